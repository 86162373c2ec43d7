// Stand-in of the CalmeTra host: a plug-in's registration, read from its plugin.properties.
package com.calmetra.plugin;

import java.util.Properties;

public class PluginDescriptor
{
    private final Properties _properties;

    public PluginDescriptor(Properties properties)
    {
        _properties = properties;
    }

    public static String createResourceKey(PluginDescriptor desc, String id)
    {
        return desc.getName() + "." + id;
    }

    public String getName()
    {
        return _properties.getProperty("name");
    }

    public String getParentFolderName()
    {
        return _properties.getProperty("parentFolderName");
    }

    public String getSpecificationParameter()
    {
        return _properties.getProperty("specificationParameter");
    }

    public String getFileExtension()
    {
        return _properties.getProperty("fileExtension");
    }

    public String getReaderClass()
    {
        return _properties.getProperty("readerClass");
    }
}
