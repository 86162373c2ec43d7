// Stand-in of the CalmeTra host: the scans of a data file.
package com.calmetra;

import java.util.List;

public class ScanSource
{
    private final float[] _scanTimes;
    private final List<MassSpectrum> _spectra;

    /** @param scanTimes in s, null when the reader has none */
    public ScanSource(float[] scanTimes, List<MassSpectrum> spectra)
    {
        _scanTimes = scanTimes;
        _spectra = spectra;
    }

    public float[] getScanAcquisitionTimes()
    {
        return _scanTimes;
    }

    public double getScanAcquisitionTimeAt(int index)
    {
        return _scanTimes[index];
    }

    public MassSpectrum getSpectrum(int index)
    {
        return _spectra.get(index);
    }
}
