// Stand-in of the CalmeTra host: the time axes of a GCxGC chromatogram, scans folded by the modulation period.
package com.calmetra;

public class Chromatogram
{
    private final double _startTime;
    private final double _scanInterval;
    private final int _scansPerModulation;
    private final int _scanCount;

    /** Times in s. */
    public Chromatogram(double startTime, double scanInterval, double modulationPeriod, int scanCount)
    {
        _startTime = startTime;
        _scanInterval = scanInterval;
        _scansPerModulation = (int) Math.round(modulationPeriod / scanInterval);
        _scanCount = scanCount;
    }

    public int getScansPerModulation()
    {
        return _scansPerModulation;
    }

    public int getModulationCount()
    {
        return (_scanCount + _scansPerModulation - 1) / _scansPerModulation;
    }

    public double getFirstColumnTime(int col1)
    {
        return _startTime + col1 * _scansPerModulation * _scanInterval;
    }

    public double getSecondColumnTime(int col2)
    {
        return col2 * _scanInterval;
    }

    public double getSecondColumnTimeDifference(int shift)
    {
        return shift * _scanInterval;
    }

    public int getFirstColumnPixel(double seconds, boolean clip)
    {
        return toPixel((seconds - _startTime) / (_scansPerModulation * _scanInterval), getModulationCount(), clip);
    }

    public int getSecondColumnPixel(double seconds, boolean clip)
    {
        return toPixel(seconds / _scanInterval, _scansPerModulation, clip);
    }

    private static int toPixel(double pixel, int count, boolean clip)
    {
        int nearest = (int) Math.round(pixel);
        return clip ? Math.max(0, Math.min(count - 1, nearest)) : nearest;
    }

    /** @return the scan at that index of the data, or -1 where there is none */
    public int getScanIndex(int dataIndex)
    {
        return dataIndex >= 0 && dataIndex < _scanCount ? dataIndex : -1;
    }
}
