package unnamed;

/** Told the outcome of an update check: the info found, or null when the check failed. */
public interface UpdateCheckListener {
    void onUpdateChecked(UpdateInfo info);
}
