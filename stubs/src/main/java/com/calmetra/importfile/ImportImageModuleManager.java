// Stand-in of the CalmeTra host: the import modules of the installed plug-ins that have a reader.
package com.calmetra.importfile;

import com.calmetra.plugin.PluginDescriptor;
import com.calmetra.plugin.PluginManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class ImportImageModuleManager
{
    public static List<ImportImageModuleDescriptor> getAllDescriptors()
    {
        List<ImportImageModuleDescriptor> descriptors = new ArrayList<ImportImageModuleDescriptor>();
        try
        {
            for (PluginDescriptor desc : PluginManager.getAllDescriptors())
            {
                if (desc.getReaderClass() != null)
                {
                    descriptors.add(new ImportImageModuleDescriptor(desc));
                }
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return descriptors;
    }
}
