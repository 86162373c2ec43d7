// Replacement of VUV's programs (VUVDataServer.exe and VUVToolPlugin.exe), which can't be had here: it connects to the loopback
// port given as first argument and serves their commands on a VUV data file in the stand-in's format,
// a text file: first line "time" and the wavelengths (nm), then a line a scan: its time (min) and an
// absorbance per wavelength, comma separated.
package vuv;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VUVServer
{
    private static final float DEFAULT_STEP = 0.2f;

    private float[] _wavelengths = null;
    private float[] _times = null;
    private float[][] _absorbances = null;
    private float _step = DEFAULT_STEP;
    private boolean _sendWavelengths = true;
    private byte _code = 0;

    public static void main(String[] args) throws IOException
    {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])))
        {
            new VUVServer().serve(new DataInputStream(new BufferedInputStream(socket.getInputStream())),
                new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())));
        }
    }

    /** Request: command byte, argument count, each argument in UTF. Reply: code byte (0 = done), length, payload. */
    private void serve(DataInputStream in, DataOutputStream out) throws IOException
    {
        while (true)
        {
            byte command;
            try
            {
                command = in.readByte();
            }
            catch (EOFException e)
            {
                return;
            }
            String[] args = new String[in.readInt()];
            for (int i = 0; i < args.length; i++)
            {
                args[i] = in.readUTF();
            }

            _code = 0;
            ByteBuffer payload;
            try
            {
                payload = reply(command, args);
            }
            catch (IOException | RuntimeException e)
            {
                _code = 1;
                payload = allocate(0);
            }
            out.writeByte(_code);
            out.writeInt(payload.capacity());
            out.write(payload.array());
            out.flush();
        }
    }

    private ByteBuffer reply(byte command, String[] args) throws IOException
    {
        switch (command)
        {
            case 1:
            case 101:
                read(args[0]);
                return allocate(0);
            case 2:
                ByteBuffer times = allocate(Integer.BYTES + Float.BYTES * _times.length).putInt(_times.length);
                for (float time : _times)
                {
                    times.putFloat(time * 60);
                }
                return times;
            case 3:
                return spectrum(Integer.parseInt(args[0]));
            case 4:
            case 102:
                _times = null;
                return allocate(0);
            case 110:
                setStep(args[0]);
                return allocate(0);
            case 103:
                printSpectrum(Float.parseFloat(args[0]));
                return allocate(0);
            default:
                throw new IllegalArgumentException("unknown command " + command);
        }
    }

    private void read(String path) throws IOException
    {
        List<String> lines = Files.readAllLines(Paths.get(path));
        if (lines.isEmpty() || !lines.get(0).startsWith("time,"))
        {
            throw new IOException("not a VUV data file: " + path);
        }
        float[] wavelengths = parse(lines.get(0).split(","), 1);
        float[] times = new float[lines.size() - 1];
        float[][] absorbances = new float[times.length][];
        for (int i = 0; i < times.length; i++)
        {
            float[] values = parse(lines.get(i + 1).split(","), 0);
            times[i] = values[0];
            absorbances[i] = Arrays.copyOfRange(values, 1, values.length);
        }
        _wavelengths = wavelengths;
        _times = times;
        _absorbances = absorbances;
        _sendWavelengths = true;
    }

    private static float[] parse(String[] fields, int from)
    {
        float[] values = new float[fields.length - from];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = Float.parseFloat(fields[from + i].trim());
        }
        return values;
    }

    /** A negative or unreadable step answers code 110 and keeps the old one; 0 means the default step. */
    private void setStep(String value)
    {
        float step;
        try
        {
            step = Float.parseFloat(value);
        }
        catch (NumberFormatException e)
        {
            step = Float.NaN;
        }
        if (!(step >= 0))
        {
            _code = 110;
            return;
        }
        _step = step == 0 ? DEFAULT_STEP : step;
        _sendWavelengths = true;
    }

    /**
     * The scan's absorbances on the step's grid, linearly interpolated: the first after an open or a new step
     * as type 0 (count, wavelengths, absorbances), the others as type 2 (count, first wavelength, step,
     * time in s, total absorbance, absorbances).
     */
    private ByteBuffer spectrum(int index)
    {
        float first = _wavelengths[0];
        int size = (int) Math.floor((_wavelengths[_wavelengths.length - 1] - first) / _step + 1e-4) + 1;
        float[] values = new float[size];
        float total = 0;
        for (int i = 0; i < size; i++)
        {
            values[i] = interpolate(_absorbances[index], first + i * _step);
            total += values[i];
        }

        ByteBuffer buf;
        if (_sendWavelengths)
        {
            buf = allocate(1 + Integer.BYTES + 2 * Float.BYTES * size).put((byte) 0).putInt(size);
            for (int i = 0; i < size; i++)
            {
                buf.putFloat(first + i * _step);
            }
        }
        else
        {
            buf = allocate(1 + Integer.BYTES + Float.BYTES * (4 + size)).put((byte) 2).putInt(size);
            buf.putFloat(first).putFloat(_step).putFloat(_times[index] * 60).putFloat(total);
        }
        for (float value : values)
        {
            buf.putFloat(value);
        }
        _sendWavelengths = false;
        return buf;
    }

    /** The tool program shows the spectrum of the scan nearest the time (min). */
    private void printSpectrum(float time)
    {
        int nearest = 0;
        for (int i = 1; i < _times.length; i++)
        {
            if (Math.abs(_times[i] - time) < Math.abs(_times[nearest] - time))
            {
                nearest = i;
            }
        }
        StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "spectrum at %.3f min (scan %d):", _times[nearest], nearest));
        for (int i = 0; i < _wavelengths.length; i++)
        {
            line.append(' ').append(_wavelengths[i]).append('=').append(_absorbances[nearest][i]);
        }
        System.out.println(line);
    }

    private float interpolate(float[] absorbances, float wavelength)
    {
        int i = 1;
        while (i < _wavelengths.length - 1 && _wavelengths[i] < wavelength)
        {
            i++;
        }
        float fraction = (wavelength - _wavelengths[i - 1]) / (_wavelengths[i] - _wavelengths[i - 1]);
        return absorbances[i - 1] + fraction * (absorbances[i] - absorbances[i - 1]);
    }

    private static ByteBuffer allocate(int size)
    {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
