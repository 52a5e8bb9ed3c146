/*
 * Lets test threads poll Swing state instead of blocking on it. waitFor rechecks a condition every
 * 50 ms for up to 20 seconds. window() builds on waitFor to find a showing window and then drains
 * the event thread with an empty onEdt call. find() searches a window's component tree depth
 * first.
 */
package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * Finds windows and components the way a user sees them, and waits for what the event thread
 * does.
 */
public final class Swing
{
    private Swing()
    {
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
    {
        // The condition is tested before the deadline, so a condition that turns true just before
        // the limit still passes.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Waits for a showing window that passes the test, then lets the event thread handle what its
     * showing queued (a JOptionPane resets its value on its own "shown" event), so that a click
     * made in it afterwards is not wiped out.
     */
    public static Window window(Predicate<Window> test) throws InterruptedException, InvocationTargetException
    {
        // A one-element array lets the lambda hand the window out, since a lambda can only capture
        // effectively final locals.
        Window[] found = new Window[1];
        waitFor("a window", () -> {
            for (Window window : Window.getWindows())
            {
                boolean showing;
                // A window's show posts its "shown" event before it lets go of the tree lock.
                synchronized (window.getTreeLock())
                {
                    showing = window.isShowing();
                }
                if (showing && test.test(window))
                {
                    found[0] = window;
                    return true;
                }
            }
            return false;
        });
        // invokeAndWait runs the empty task behind the events queued before it, the shown event
        // included, and returns only after all of them are handled.
        onEdt(() -> {
        });
        return found[0];
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
    {
        // Depth first: a matching child is returned before its own children are searched, and the
        // first match in component order wins. Gives null when nothing matches.
        for (Component child : root.getComponents())
        {
            if (type.isInstance(child) && test.test(type.cast(child)))
            {
                return type.cast(child);
            }
            if (child instanceof Container container)
            {
                T found = find(container, type, test);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends Component> T named(Container root, Class<T> type, String name)
    {
        // Components with a null name never match, and name itself must not be null.
        return find(root, type, c -> name.equals(c.getName()));
    }

    public static void onEdt(Runnable action) throws InterruptedException, InvocationTargetException
    {
        // Blocks until the action has run on the event thread, and an exception from the action
        // comes back wrapped in InvocationTargetException. Calling this from the event thread
        // throws Error.
        SwingUtilities.invokeAndWait(action);
    }
}
