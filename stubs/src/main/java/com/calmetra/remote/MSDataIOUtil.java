// Stand-in of the CalmeTra host: turns the bytes of a spectrum into a MassSpectrum.
// It reads float data, the only type that the plug-in names.
package com.calmetra.remote;

import com.calmetra.MassSpectrum;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MSDataIOUtil
{
    /** From offset: count n, n m/z values, n intensities. */
    public static MassSpectrum convertMSBytes(byte[] data, int offset, String mzDataType, String intensityDataType, boolean littleEndian)
    {
        ByteBuffer buf = wrap(data, offset, littleEndian);
        int size = buf.getInt();
        float[] mz = readFloats(buf, size);
        return new MassSpectrum(mz, readFloats(buf, size));
    }

    /** From offset: count n, first m/z, m/z step, scan time, total intensity, n intensities. */
    public static MassSpectrum expand(byte[] data, int offset, String mzDataType, String intensityDataType, boolean littleEndian, boolean unitMass)
    {
        ByteBuffer buf = wrap(data, offset, littleEndian);
        int size = buf.getInt();
        float first = buf.getFloat();
        float step = buf.getFloat();
        buf.position(buf.position() + 2 * Float.BYTES);
        float[] mz = new float[size];
        for (int i = 0; i < size; i++)
        {
            mz[i] = unitMass ? Math.round(first + i * step) : first + i * step;
        }
        return new MassSpectrum(mz, readFloats(buf, size));
    }

    private static ByteBuffer wrap(byte[] data, int offset, boolean littleEndian)
    {
        ByteBuffer buf = ByteBuffer.wrap(data);
        buf.position(offset);
        return buf.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    }

    private static float[] readFloats(ByteBuffer buf, int size)
    {
        float[] values = new float[size];
        buf.asFloatBuffer().get(values);
        buf.position(buf.position() + size * Float.BYTES);
        return values;
    }
}
