// The start: a console player standing for the game's scripts and the phone's screen. Under
// Robolectric (Android as the host) it starts the stand-in server, then the app as Android does
// (the manifest's Application, then MainGameActivity), and reads commands from standard input:
//   <method>|<arg>|...   calls that public method of MainGameActivity and prints what it returns
//   screen               prints the views of the window on top
//   type|<id>|<text>     types into a view;  tap|<id>[|<n>]  taps the view (the n-th of that id)
//   back                 presses back;       pick|<file>      picks a file for the activity on top
// After each command the app runs until it is quiet; a new toast prints as "toast: <text>".
package standin;

import com.lanravex.snake.MainGameActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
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
                    case "back":
                        h.back();
                        break;
                    case "pick":
                        h.pick(parts[1]);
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
