package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Executes shell commands.
 */
public class ShellCommandRunner {

    /**
     * Executes the command and collects its standard output one line at a time.
     */
    private static String TAG = ShellCommandRunner.class.getName();

    /**
     * Executes the commands.
     *
     * @param command the commands to execute
     * @return the output lines in an array list or null in case execution fails
     */
    public static ArrayList<String> execute(final RootCheckCommand command) {
        final Process process;
        final ArrayList<String> result;
        try {
            result = new ArrayList<String>();
            // null is returned only when the process cannot be started.
            process = Runtime.getRuntime().exec(command.command);
        } catch (final Exception ex) {
            return null;
        }

        @SuppressWarnings ("unused")
        final BufferedWriter output = new BufferedWriter(
            new OutputStreamWriter(process.getOutputStream()));
        final BufferedReader input = new BufferedReader(
            new InputStreamReader(process.getInputStream()));
        // Blocks until the process closes its standard output. If reading fails, the lines read so
        // far are still returned.
        try {
            String line = "";
            while ((line = input.readLine()) != null) {
                result.add(line);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            process.destroy();
        }

        return result;
    }
}
