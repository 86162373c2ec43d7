// Stand-in of the CalmeTra host: one spectrum, its m/z (here wavelength) and intensity arrays.
package com.calmetra;

public class MassSpectrum
{
    private final Object _mzArray;
    private final Object _intensityArray;

    public MassSpectrum(Object mzArray, Object intensityArray)
    {
        _mzArray = mzArray;
        _intensityArray = intensityArray;
    }

    public Object getMZArray()
    {
        return _mzArray;
    }

    public Object getIntensityArray()
    {
        return _intensityArray;
    }
}
