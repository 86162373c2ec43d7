// Stand-in of the CalmeTra host: its start and its log.
package com.calmetra;

import com.calmetra.plugin.PluginDescriptor;
import com.calmetra.plugin.PluginManager;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class CalmeTra
{
    public static CalmeTraFrame _staticFrame = null;

    public static void main(String[] args) throws Exception
    {
        List<PluginDescriptor> descriptors = PluginManager.getAllDescriptors();
        SwingUtilities.invokeAndWait(() ->
        {
            _staticFrame = new CalmeTraFrame(descriptors);
            _staticFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            _staticFrame.setVisible(true);
        });
    }

    public static void log(int level, String message)
    {
        System.err.println("CalmeTra log (" + level + "): " + message);
    }
}
