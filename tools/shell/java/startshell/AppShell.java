package startshell;

import com.obdedor.wanwupai.home.HomeActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The start command's host: runs the stand-in server and the app's launcher under Robolectric,
 * prints what the screen shows (visible texts and tappable views, top to bottom, with their ids),
 * then takes one step a line from standard input and prints the screen after each:
 * tap TEXT-OR-ID, type ID TEXT, enter ID (the keyboard's search/done key), scroll [ID], back,
 * wait, quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screen.QUALIFIERS)
public class AppShell {

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start(0);
        pointAppAt(server);
        // The server is started and its address put into system properties before this call, since
        // the run method below only launches the app once JUnit runs it.
        Result result = JUnitCore.runClasses(AppShell.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's server setting, pointed at the stand-in on this machine. */
    public static void pointAppAt(StubServer server) {
        System.setProperty("wanwupai.api_scheme", "http://");
        System.setProperty("wanwupai.api_host", server.getHost());
        System.setProperty("wanwupai.rank_host", server.getHost());
        System.setProperty("wanwupai.weibo_api", server.getBaseUrl() + "/");
    }

    @Test
    public void run() throws Exception {
        Screen screen = Screen.launch(HomeActivity.class);
        System.out.print(screen.show());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // End of input ends the session the same way quit does.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            // A failed step prints its message and the session goes on; settle runs before the
            // screen is printed again.
            try {
                screen.step(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
                screen.settle();
            }
            // A step such as back can close the app, so the loop stops here instead of printing a
            // screen that is gone.
            if (screen.isClosed()) {
                System.out.println("(the app has closed)");
                break;
            }
            System.out.print(screen.show());
        }
    }
}
