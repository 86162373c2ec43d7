// Stand-in of the CalmeTra host: an open chromatogram, its source file, scans and image.
package com.calmetra;

public class MultiChannelDataManager
{
    private final String _source;
    private final ScanSource _mainScanSource;
    private final Chromatogram _chromatogram;
    private final ProcessedImage _baseImage;

    public MultiChannelDataManager(String source, ScanSource mainScanSource, Chromatogram chromatogram)
    {
        _source = source;
        _mainScanSource = mainScanSource;
        _chromatogram = chromatogram;
        _baseImage = new ProcessedImage(this);
    }

    public String getSource()
    {
        return _source;
    }

    public ScanSource getMainScanSource()
    {
        return _mainScanSource;
    }

    public Chromatogram getChromatogram()
    {
        return _chromatogram;
    }

    public ProcessedImage getBaseImage()
    {
        return _baseImage;
    }

    /** The stand-in host shifts no image. */
    public int getTotalShift()
    {
        return 0;
    }

    public int getUnShiftedPixelIndex(int col1, int col2)
    {
        return col1 * _chromatogram.getScansPerModulation() + col2 - getTotalShift();
    }

    /** @return in min */
    public double getFirstColumnValueInTime(int col1)
    {
        return _chromatogram.getFirstColumnTime(col1) / 60;
    }

    /** @return in s */
    public double getSecondColumnValueInTime(int col2)
    {
        return _chromatogram.getSecondColumnTime(col2);
    }
}
