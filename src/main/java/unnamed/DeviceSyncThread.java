package unnamed;

import com.garvavex.sprat.SpDeviceTables;

import java.util.Vector;

/**
 * Reads the device's contacts off the engine's thread, then tells the engine, for each contacts
 * request queued meanwhile, that they are read. A request queued after the queue ran empty
 * starts a new thread.
 */
public final class DeviceSyncThread extends Thread {
    final SpDeviceTables tables;

    public DeviceSyncThread(SpDeviceTables tables) {
        this.tables = tables;
    }

    @Override
    public void run() {
        SpDeviceTables.readContacts(tables);
        Vector pendingIds = SpDeviceTables.getPendingIds(tables);
        while (true) {
            long id;
            synchronized (pendingIds) {
                if (pendingIds.isEmpty()) {
                    SpDeviceTables.endSync(tables);
                    return;
                }
                id = (Long) pendingIds.remove(0);
            }
            SpDeviceTables.notifyContactsRead(tables, id);
        }
    }
}
