// Stand-in of the CalmeTra host: its main window, with the Tools menu of the plug-ins' tools.
package com.calmetra;

import com.calmetra.plugin.PluginDescriptor;
import com.calmetra.toolbox.ToolRunnable;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

public class CalmeTraFrame extends JFrame
{
    private final Document _document = new Document();

    public CalmeTraFrame(List<PluginDescriptor> descriptors)
    {
        super("CalmeTra");
        JMenu tools = new JMenu("Tools");
        for (PluginDescriptor desc : descriptors)
        {
            if (desc.getSpecificationParameter() != null)
            {
                JMenuItem item = new JMenuItem(desc.getName() + " Tool");
                item.addActionListener(e -> runTool(desc));
                tools.add(item);
            }
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(tools);
        setJMenuBar(menuBar);
        setSize(500, 450);
    }

    private void runTool(PluginDescriptor desc)
    {
        try
        {
            ToolRunnable tool = (ToolRunnable) Class.forName(desc.getSpecificationParameter()).getConstructor().newInstance();
            tool.setParentWindow(this);
            tool.run();
        }
        catch (ReflectiveOperationException e)
        {
            CalmeTra.log(5, "Could not start the tool " + desc.getSpecificationParameter() + ": " + e);
        }
    }

    public Document getDocument()
    {
        return _document;
    }

    /** Shows an imported chromatogram's image and makes it the active one. */
    public void showChromatogram(MultiChannelDataManager mcdm, String title)
    {
        _document._activeMultiChannelDataManager = mcdm;
        setTitle("CalmeTra - " + title);
        add(new JScrollPane(mcdm.getBaseImage().getEditView()));
        revalidate();
    }

    public static class Document
    {
        private MultiChannelDataManager _activeMultiChannelDataManager = null;

        public MultiChannelDataManager getActiveMultiChannelDataManager()
        {
            return _activeMultiChannelDataManager;
        }
    }
}
