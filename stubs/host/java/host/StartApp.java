package host;

import com.a1248e.GoldEduVideoPlatform.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacementserver.ReplacementServer;

/**
 * The start: runs the replacement server, launches MainActivity under Robolectric (the device
 * stand-in) and prints what the screen shows after each step. Steps come from -Dsteps, separated
 * by ';': "click:<text or id name>", "type:<id name>=<text>", "swipe:<pager id name>", "pull:<list id name>",
 * "network:off|on", "back", "restart" (the app's next start on the saved data), "wait:<ms>", "open:<url>" (a browser opens a link, e.g. a mailed one);
 * "{log:<line start>}" in a step stands for the rest of the server's latest log line so begun.
 * Without -Dsteps it shows the first screen and, on a first run, taps the introduction's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer __server = ReplacementServer.start(Integer.getInteger("server.port", 18080));
        try {
            Screen __s = new Screen().launch(MainActivity.class);
            __s.settle(1500);
            System.out.println(__s.describe());
            String __steps = System.getProperty("steps", "swipe:pages_introductionView;swipe:pages_introductionView;click:立即体验");
            for (String __step : __steps.split(";")) {
                if (__step.isEmpty()) continue;
                System.out.println(">> " + __step);
                String __arg = __step.substring(__step.indexOf(':') + 1);
                // what a user reads off the server's log: {log:<line start>} stands for the rest of that line
                java.util.regex.Matcher __m = java.util.regex.Pattern.compile("\\{log:([^}]*)\\}").matcher(__arg);
                if (__m.find()) __arg = __arg.replace(__m.group(), String.valueOf(ReplacementServer.lastLog(__m.group(1))));
                try {
                if (__step.startsWith("click:")) __s.click(__arg);
                else if (__step.startsWith("type:")) __s.type(__arg.substring(0, __arg.indexOf('=')), __arg.substring(__arg.indexOf('=') + 1));
                else if (__step.startsWith("swipe:")) __s.swipe(__arg);
                else if (__step.startsWith("pull:")) __s.pull(__arg);
                else if (__step.startsWith("network:")) __s.network(__arg.equals("on"));
                else if (__step.equals("back")) __s.back();
                else if (__step.equals("restart")) __s = Screen.nextStart();
                else if (__step.startsWith("open:")) System.out.println("browser: " + new String(new java.net.URL(__arg).openStream().readAllBytes(), "UTF-8"));
                else if (__step.startsWith("wait:")) __s.settle(Long.parseLong(__arg));
                } catch (AssertionError e) {
                    System.out.println(e.getMessage().split("\n")[0]);
                }
                __s.settle(1500);
                if (__s.latestToast() != null) System.out.println("toast: " + __s.latestToast());
                System.out.println(__s.describe());
            }
            System.out.println("opened outside the app: " + __s.outside);
        } finally {
            __server.stop();
        }
    }
}
