package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game script's part, as no engine runs here: launches AppActivity under Robolectric,
 * then makes each script call given as an argument, Class.method or Class.method(arg,arg) in
 * org.cocos2dx.javascript, by reflection as the engine's bridge does. After each call it prints the
 * return value, the script lines handed back and the views over the content; at the end it lets the
 * delayed work run out and prints the views once more. Not a test: surefire leaves it alone.
 */
public class ScriptRun {
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)(?:\\((.*)\\))?");
    private static final long BACKGROUND_MILLIS = 10000;

    public static void main(String[] args) {
        // A property, as Robolectric loads Session and this class anew in its own class loader.
        System.setProperty("script.calls", String.join("\n", args));
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Makes the call, then waits, within a bound, for the threads that it started. */
    static Object callAndWait(Callable<Object> call) throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Object value = call.call();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) {
                thread.join(BACKGROUND_MILLIS);
            }
        }
        return value;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void play() throws Exception {
            Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
            for (String call : System.getProperty("script.calls").split("\n")) {
                Matcher m = CALL.matcher(call.trim());
                if (!m.matches()) {
                    System.out.println("not a call: " + call);
                    continue;
                }
                Object[] args = m.group(3) == null || m.group(3).isEmpty() ? new Object[0] : m.group(3).split(",");
                Method method = find(Class.forName("org.cocos2dx.javascript." + m.group(1)), m.group(2), args.length);
                System.out.println("> " + call);
                Object value = callAndWait(() -> method.invoke(null, args));
                if (method.getReturnType() != void.class) {
                    System.out.println("returns: " + value);
                }
                settle(app);
            }
            System.out.println("> (the delayed work runs out)");
            shadowOf(getMainLooper()).runToEndOfTasks();
            settle(app);
        }

        private static Method find(Class<?> type, String name, int count) throws NoSuchMethodException {
            for (Method method : type.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == count) {
                    return method;
                }
            }
            throw new NoSuchMethodException(type.getSimpleName() + "." + name + " with " + count + " arguments");
        }

        /** Runs the main looper, launches what the code started, as Android would, and prints the views. */
        private static void settle(Activity app) throws ClassNotFoundException {
            shadowOf(getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity started = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("started " + type.getSimpleName() + (started.isFinishing() ? ", which finished" : ""));
                shadowOf(getMainLooper()).idle();
            }
            ViewGroup content = app.findViewById(android.R.id.content);
            if (content.getChildCount() == 0) {
                System.out.println("nothing over the content");
            }
            for (int i = 0; i < content.getChildCount(); i++) {
                View view = content.getChildAt(i);
                System.out.println("over the content: " + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
                        + view.getHeight() + " at " + view.getLeft() + "," + view.getTop() + " of " + content.getWidth() + "x" + content.getHeight());
            }
        }
    }
}
