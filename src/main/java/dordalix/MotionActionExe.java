/*
 * Runs the command from the settings through the Windows command interpreter when motion is
 * detected, on a thread that the constructor starts. run only hands the work to another thread
 * when the command is set.
 */
package dordalix;

public class MotionActionExe extends Thread {

    Main main;

    public MotionActionExe(Main main) {
        this.main = main;
        this.setName("MotionActionExeThread");
        this.start();
    }

    public void run() {
        // A null or empty command setting means nothing is launched.
        if (main.setHldr.getMotionExeFile() != null && !main.setHldr.getMotionExeFile().equals("")) {
            // The command is launched from a further thread. Its output is discarded, its input is
            // closed, and it is not waited for.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String shell = "cmd.exe";
                    String osName = System.getProperty("os.name");
                    // The os.name value must match one of these three names exactly to choose
                    // command.exe; any other system gets cmd.exe.
                    if (osName.equals("Windows 95")
                            || osName.equals("Windows 98")
                            || osName.equals("Windows ME")) {
                        shell = "command.exe";
                    } else {
                        shell = "cmd.exe";
                    }

                    try {
                        // "/c" makes the shell run the given string and then exit.
                        Process p = new ProcessBuilder(shell, "/c", main.setHldr.getMotionExeFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
                        // Closing the child's standard input gives it end-of-input at once, so a
                        // command that reads input does not wait on it.
                        p.getOutputStream().close();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
            }).start();

        }
    }
}
