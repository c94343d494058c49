package unnamed;

/**
 * Which ends of a PullRefreshView may be pulled to refresh; while a pull or refresh runs, its
 * current mode is the end being pulled.
 */
public enum RefreshMode {
	DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

	final boolean allowsStart() {
		return this == PULL_FROM_START || this == BOTH;
	}

	final boolean allowsEnd() {
		return this == PULL_FROM_END || this == BOTH;
	}
}
