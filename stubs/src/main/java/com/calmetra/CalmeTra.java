// Stand-in of the CalmeTra host: its start, the import of a data file and its log.
package com.calmetra;

import com.calmetra.importfile.CalmeTraPluginRemoteReader;
import com.calmetra.importfile.ImportImageModuleDescriptor;
import com.calmetra.importfile.ImportImageModuleManager;
import com.calmetra.plugin.PluginDescriptor;
import com.calmetra.plugin.PluginManager;
import com.google.common.io.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CalmeTra
{
    public static CalmeTraFrame _staticFrame = null;

    /** Arguments: [data file [modulation period in s, 5 by default]] */
    public static void main(String[] args) throws Exception
    {
        List<PluginDescriptor> descriptors = PluginManager.getAllDescriptors();
        SwingUtilities.invokeAndWait(() ->
        {
            _staticFrame = new CalmeTraFrame(descriptors);
            _staticFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            _staticFrame.setVisible(true);
        });
        if (args.length > 0)
        {
            importFile(new File(args[0]), args.length > 1 ? Double.parseDouble(args[1]) : 5);
        }
    }

    /** Reads every scan of the file with the import module for its extension and shows its TIC image. */
    private static void importFile(File file, double modulationPeriod) throws Exception
    {
        CalmeTraPluginRemoteReader reader = createReader(file);
        MultiChannelDataManager mcdm = null;
        if (reader.readHeader(file))
        {
            float[] times = reader.getScanAcquisitionTimes();
            List<MassSpectrum> spectra = new ArrayList<MassSpectrum>();
            for (int i = 0; i < times.length; i++)
            {
                spectra.add(reader.readSpectrum(i));
            }
            double scanInterval = times.length > 1 ? (times[times.length - 1] - times[0]) / (times.length - 1) : 1;
            ScanSource source = new ScanSource(reader.hasScanAcquisitionTime() ? times : null, spectra);
            mcdm = new MultiChannelDataManager(file.getPath(), source, new Chromatogram(times[0], scanInterval, modulationPeriod, times.length));
        }
        reader.close();

        MultiChannelDataManager imported = mcdm;
        SwingUtilities.invokeAndWait(() ->
        {
            if (imported == null)
            {
                JOptionPane.showMessageDialog(_staticFrame, "Could not read " + file, "Error", JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                _staticFrame.showChromatogram(imported, file.getName() + " - " + reader.getFileFormat() + " (" + reader.getMSDataType() + ")");
            }
        });
    }

    /** Creates the reader of the import module for the file's extension. */
    public static CalmeTraPluginRemoteReader createReader(File file) throws ReflectiveOperationException
    {
        String extension = Files.getFileExtension(file.getName());
        for (ImportImageModuleDescriptor desc : ImportImageModuleManager.getAllDescriptors())
        {
            if (extension.equals(desc.getFileExtension()))
            {
                Class<?> readerClass = Class.forName(desc.getReaderClass());
                return (CalmeTraPluginRemoteReader) readerClass.getConstructor(ImportImageModuleDescriptor.class).newInstance(desc);
            }
        }
        throw new IllegalArgumentException("No import module reads *." + extension + " files");
    }

    public static void log(int level, String message)
    {
        System.err.println("CalmeTra log (" + level + "): " + message);
    }
}
