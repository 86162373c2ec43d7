// Stand-in of the CalmeTra host: a reader that reads a data file through a plug-in's data server.
package com.calmetra.importfile;

import com.calmetra.MassSpectrum;
import com.calmetra.ms.MSDataType;
import com.calmetra.remote.PluginRemoteDataIO;

import java.io.File;
import java.io.IOException;

public abstract class CalmeTraPluginRemoteReader
{
    protected String _mzDataType;
    protected String _intensityDataType;
    protected String _fileFormat;
    protected PluginRemoteDataIO _remoteIO;

    private float[] _scanTimes = null;

    /** Starts the data server and opens the file; false when the server refuses it. */
    public boolean readHeader(File file) throws IOException
    {
        _remoteIO.init();
        if (!_remoteIO.open(file.getPath()))
        {
            return false;
        }
        _scanTimes = _remoteIO.getScanAcquisitionTimes();
        return true;
    }

    public boolean hasScanAcquisitionTime()
    {
        return false;
    }

    /** @return the scan times in s */
    public float[] getScanAcquisitionTimes()
    {
        return _scanTimes;
    }

    public MassSpectrum readSpectrum(int index) throws IOException
    {
        return _remoteIO.readSpectrum(index);
    }

    public void close() throws IOException
    {
        _remoteIO.close();
    }

    public String getFileFormat()
    {
        return _fileFormat;
    }

    public abstract MSDataType getMSDataType();
}
