// The start: a console player standing for the game's scripts and the phone's screen. Under
// Robolectric (Android as the host) it starts the stand-in server, then the app as Android does
// (the manifest's Application, then MainGameActivity), and reads commands from standard input:
//   <method>|<arg>|...   calls that public method of MainGameActivity and prints what it returns
//   screen               prints every window the app shows, the top-most first, and its views
//   type|<id>|<text>     types into a view;  tap|<id>[|<n>]  taps the view (the n-th of that id, or text)
//   scroll|<id>          swipes a list to its end
//   back                 presses back;       pick|<file>      picks a file for the activity on top
//   js|<type>|<json>     the web page on top calls the app's bridge
//   install|<package>    puts another app on the phone
//   wechat|login|<errCode>|<code>, wechat|share|<errCode>   WeChat's answer, played
//   allow, deny          answers the app's last permission request, as the phone's dialog
//   wait|<seconds>       lets that much time pass, for the app's worker threads too;  restart   the app's next start
//   hotfix|<file>|<ver>  the stand-in server offers that file as the hot fix from now on
// After each command the app runs until it is quiet; a new toast prints as "toast: <text>".
package standin;

import com.lanravex.snake.MainGameActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConsolePlayer {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ConsolePlayer.class);
        if (!result.wasSuccessful()) {
            System.out.println(result.getFailures().get(0).getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Harness h = new Harness();
        MainGameActivity game = h.startGame();
        printToast(h);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            String[] parts = line.split("\\|", -1);
            try {
                switch (parts[0]) {
                    case "screen":
                        System.out.print(h.screen());
                        break;
                    case "type":
                        h.type(parts[1], parts.length > 2 ? parts[2] : "");
                        break;
                    case "tap":
                        h.tap(h.find(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 0));
                        break;
                    case "scroll":
                        h.scroll(parts[1]);
                        break;
                    case "back":
                        h.back();
                        break;
                    case "pick":
                        h.pick(parts[1]);
                        break;
                    case "js":
                        h.js(Integer.parseInt(parts[1]), String.join("|", Arrays.copyOfRange(parts, 2, parts.length)));
                        break;
                    case "install":
                        Harness.installApp(parts[1]);
                        break;
                    case "wechat":
                        h.weChatAnswers(weChatAnswer(parts));
                        break;
                    case "allow":
                    case "deny":
                        h.answerPermissions(parts[0].equals("allow"));
                        break;
                    case "wait":
                        // Second by second: worker threads sleep in real time, the main looper runs what each second brings.
                        for (int s = Integer.parseInt(parts[1]); s > 0; s--) {
                            Thread.sleep(1000);
                            h.idleFor(1);
                        }
                        h.idle();
                        break;
                    case "restart":
                        game = h.restart();
                        break;
                    case "hotfix":
                        h.server.offerHotfix(Files.readAllBytes(Paths.get(parts[1])), parts[2]);
                        break;
                    default:
                        call(game, parts);
                        h.idle();
                }
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            printToast(h);
        }
    }

    /** wechat|login|<errCode>|<code> or wechat|share|<errCode>. */
    private static BaseResp weChatAnswer(String[] parts) {
        BaseResp resp;
        if (parts[1].equals("login")) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = parts.length > 3 ? parts[3] : null;
            resp = auth;
        } else if (parts[1].equals("share")) {
            resp = new SendMessageToWX.Resp();
        } else {
            throw new IllegalArgumentException("no WeChat answer " + parts[1]);
        }
        resp.errCode = Integer.parseInt(parts[2]);
        return resp;
    }

    private static void printToast(Harness h) {
        String toast = h.newToast();
        if (toast != null) System.out.println("toast: " + toast);
    }

    private static void call(MainGameActivity game, String[] parts) throws Exception {
        for (Method m : MainGameActivity.class.getMethods()) {
            if (m.getName().equals(parts[0]) && m.getParameterTypes().length == parts.length - 1
                    && m.getDeclaringClass() == MainGameActivity.class) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) values[i] = convert(types[i], parts[i + 1]);
                Object value = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : game, values);
                if (m.getReturnType() != void.class) System.out.println(value);
                return;
            }
        }
        throw new IllegalArgumentException("no command " + Arrays.toString(parts));
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        return text;
    }
}
