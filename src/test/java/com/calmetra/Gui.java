package com.calmetra;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds what the program shows, as a user would see it. */
public final class Gui
{
    /**
     * Depth-first in component order: the first match wins, and a matching container is returned
     * before its children are searched. The root itself is never tested. Gives null when nothing
     * matches.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test)
    {
        for (Component child : root.getComponents())
        {
            if (type.isInstance(child) && test.test(type.cast(child)))
            {
                return type.cast(child);
            }
            if (child instanceof Container)
            {
                T found = find((Container) child, type, test);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a shown window that holds a T and returns that T. */
    public static <T extends Component> T waitFor(Class<T> type) throws Exception
    {
        // Makes 100 tries 100 ms apart, so it waits about 10 s. Call it off the event thread, or
        // the sleep would hold up the very window it waits for.
        for (int tries = 0; tries < 100; tries++)
        {
            for (Window window : Window.getWindows())
            {
                // getWindows also lists hidden and disposed windows, so only shown ones count.
                T found = window.isShowing() ? find(window, type, t -> true) : null;
                if (found != null)
                {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " was shown");
    }

    /** Waits for a shown message, closes it and returns its text. */
    public static String takeMessage() throws Exception
    {
        JOptionPane pane = waitFor(JOptionPane.class);
        // Disposing on the event thread closes the dialog and ends the call that showed it.
        SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(pane)::dispose);
        return String.valueOf(pane.getMessage());
    }
}
