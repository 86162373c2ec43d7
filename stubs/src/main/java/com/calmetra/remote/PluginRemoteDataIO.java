// Stand-in of the CalmeTra host: reads a data file through a plug-in's data server.
package com.calmetra.remote;

import com.calmetra.MassSpectrum;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PluginRemoteDataIO extends RemoteObject
{
    public static final byte SET_OPEN_FILE = 1;
    public static final byte GET_SCAN_TIMES = 2;
    public static final byte GET_SPECTRUM = 3;
    public static final byte SET_CLOSE_FILE = 4;

    protected final String _mzDataType;
    protected final String _intensityDataType;

    public PluginRemoteDataIO(String mzDataType, String intensityDataType, AbstractRemoteConnection connection)
    {
        super(connection);
        _mzDataType = mzDataType;
        _intensityDataType = intensityDataType;
    }

    public boolean open(String path) throws IOException
    {
        return set(SET_OPEN_FILE, new String[] { path }) == 0;
    }

    /** @return the scan times in s */
    public float[] getScanAcquisitionTimes() throws IOException
    {
        ByteBuffer buf = ByteBuffer.wrap(get(GET_SCAN_TIMES, new String[0])).order(ByteOrder.LITTLE_ENDIAN);
        float[] times = new float[buf.getInt()];
        buf.asFloatBuffer().get(times);
        return times;
    }

    public MassSpectrum readSpectrum(int index) throws IOException
    {
        return convert(get(GET_SPECTRUM, new String[] { Integer.toString(index) }));
    }

    public void close() throws IOException
    {
        set(SET_CLOSE_FILE, new String[0]);
        _connection.disconnect();
    }

    public boolean isLittleEndian()
    {
        return true;
    }

    protected MassSpectrum convert(byte[] data)
    {
        if (data[0] == 0)
        {
            return MSDataIOUtil.convertMSBytes(data, 1, _mzDataType, _intensityDataType, isLittleEndian());
        }
        else if (data[0] == 1)
        {
            return MSDataIOUtil.expand(data, 1, _mzDataType, _intensityDataType, isLittleEndian(), true);
        }
        throw new IllegalArgumentException("unknown spectrum type " + data[0]);
    }
}
