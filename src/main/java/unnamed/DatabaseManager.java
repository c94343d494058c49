package unnamed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * SQLite on the app's database, for the statements the Java side writes itself (the device
 * tables). Work goes by cursor key: a key's transaction is committed by commitTransaction__N and
 * rolled back if the key is closed first. The database opens on first use and creates the
 * "Device Info" and "Device Images" tables when they are missing.
 */
public final class DatabaseManager {
    private static final String CREATE_DEVICE_INFO = "create table if not exists \"Device Info\" ("
            + "SmartfacePlatform, SmartfacePlatformID, SmartfaceSubPlatform, SmartfaceSubPlatformID, "
            + "DeviceScreenWidth, DeviceScreenHeight, DeviceIMEI, GpsStatus, GpsLatitude, GpsLongitude, "
            + "DeviceCellID, DeviceCurrentDate, RoamingStatus, CarrierNames, MCC, MNC, SMSServiceCenter, "
            + "DeviceOS, DeviceOSVersion, TouchScreenSupport, LAC, DeviceIMSI, MacID, UID, IMSI, HasMenuKey, "
            + "SMSHandlingCapability, BrandName, BrandModel, FirmwareVersion, "
            + "ModifiedOS, AppID, SmartfaceAppName, SmartfaceUID, SmartfaceAppVersion)";
    private static final String CREATE_DEVICE_IMAGES = "create table if not exists \"Device Images\" ("
            + "ID integer, Type, FileName, File, DataTime, Size integer)";

    private final String path;
    private SQLiteDatabase database;
    private int lastKey;
    private final Set<Integer> inTransaction = new HashSet<Integer>();

    public DatabaseManager(String path) {
        this.path = path;
    }

    public synchronized void openDatabase() {
        if (database != null && database.isOpen())
            return;
        database = SQLiteDatabase.openOrCreateDatabase(path, null);
        database.execSQL(CREATE_DEVICE_INFO);
        database.execSQL(CREATE_DEVICE_IMAGES);
    }

    public synchronized void closeDatabase() {
        if (database != null)
            database.close();
        database = null;
        inTransaction.clear();
    }

    private synchronized SQLiteDatabase database() {
        openDatabase();
        return database;
    }

    public synchronized int getNewCursorKey__N() {
        return ++lastKey;
    }

    public void beginTransaction__N(int key) {
        database().beginTransaction();
        synchronized (this) {
            inTransaction.add(key);
        }
    }

    /** Runs one statement; returns the rows it changed, or -1 when it fails. */
    public int executeUpdate__N(int key, String sql) {
        try {
            SQLiteStatement statement = database().compileStatement(sql);
            try {
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            Log.e("DatabaseManager", "Failed: " + sql, e);
            return -1;
        }
    }

    public void commitTransaction__N(int key) {
        synchronized (this) {
            if (!inTransaction.remove(key))
                return;
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /** Frees the key; a transaction it left open is rolled back. */
    public void closeCursor__N(int key) {
        synchronized (this) {
            if (!inTransaction.remove(key))
                return;
        }
        database.endTransaction();
    }
}
