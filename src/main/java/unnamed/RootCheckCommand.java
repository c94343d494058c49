package unnamed;

/**
 * Shell commands for checking the device state.
 */
public enum RootCheckCommand {

    /**
     * The shell command for running which su so we get the path
     */
    check_su_binary(new String[]{"/system/xbin/which", "su"});

    /**
     * The command.
     */
    String[] command;

    /**
     * Runtime.exec takes this array as the program path followed by its arguments.
     */
    RootCheckCommand(final String[] command) {
        this.command = command;
    }
}
