// Stand-in of the CalmeTra host: finds the installed plug-ins by their plugin.properties on the class path.
package com.calmetra.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class PluginManager
{
    // The plug-ins' folders, relative to the folder where the program starts
    public static final String PLUGIN_FOLDER = "stubs/plugins";

    public static List<PluginDescriptor> getAllDescriptors() throws IOException
    {
        List<PluginDescriptor> descriptors = new ArrayList<PluginDescriptor>();
        for (URL url : Collections.list(PluginManager.class.getClassLoader().getResources("plugin.properties")))
        {
            Properties properties = new Properties();
            try (InputStream in = url.openStream())
            {
                properties.load(in);
            }
            descriptors.add(new PluginDescriptor(properties));
        }
        return descriptors;
    }
}
