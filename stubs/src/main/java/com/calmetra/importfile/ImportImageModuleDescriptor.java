// Stand-in of the CalmeTra host: an import module, the reader class of a plug-in and the extension it reads.
package com.calmetra.importfile;

import com.calmetra.plugin.PluginDescriptor;

public class ImportImageModuleDescriptor
{
    private final PluginDescriptor _pluginDescriptor;

    public ImportImageModuleDescriptor(PluginDescriptor pluginDescriptor)
    {
        _pluginDescriptor = pluginDescriptor;
    }

    public String getFileExtension()
    {
        return _pluginDescriptor.getFileExtension();
    }

    public String getReaderClass()
    {
        return _pluginDescriptor.getReaderClass();
    }

    public PluginDescriptor getPluginDescriptor()
    {
        return _pluginDescriptor;
    }
}
