// Stand-in of the CalmeTra host: the image view, the TIC of each scan at x = second-column pixel,
// y = first-column pixel (one modulation per row), drawn at a fixed zoom; a right click opens an MS View of that pixel.
package com.calmetra;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EditView extends JPanel
{
    private static final int ZOOM = 40;

    private final ProcessedImage _processedImg;
    private final BufferedImage _image;

    public EditView(ProcessedImage processedImg)
    {
        _processedImg = processedImg;
        MultiChannelDataManager mcdm = processedImg.getMultiChannelDataManager();
        Chromatogram chrom = mcdm.getChromatogram();
        _image = new BufferedImage(chrom.getScansPerModulation(), chrom.getModulationCount(), BufferedImage.TYPE_BYTE_GRAY);

        float[][] tic = new float[_image.getHeight()][_image.getWidth()];
        float max = Float.MIN_VALUE;
        for (int col1 = 0; col1 < _image.getHeight(); col1++)
        {
            for (int col2 = 0; col2 < _image.getWidth(); col2++)
            {
                int scan = chrom.getScanIndex(mcdm.getUnShiftedPixelIndex(col1, col2));
                if (scan >= 0)
                {
                    for (float intensity : (float[]) mcdm.getMainScanSource().getSpectrum(scan).getIntensityArray())
                    {
                        tic[col1][col2] += intensity;
                    }
                    max = Math.max(max, tic[col1][col2]);
                }
            }
        }
        for (int col1 = 0; col1 < _image.getHeight(); col1++)
        {
            for (int col2 = 0; col2 < _image.getWidth(); col2++)
            {
                int gray = Math.round(255 * Math.max(0, tic[col1][col2]) / max);
                _image.setRGB(col2, col1, gray * 0x010101);
            }
        }
        setPreferredSize(new Dimension(_image.getWidth() * ZOOM, _image.getHeight() * ZOOM));

        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    openMSView(winToImageCoord(new Point2D.Double(e.getX(), e.getY()), null));
                }
            }
        });
    }

    private void openMSView(Point2D.Double point)
    {
        clipPoint(point);
        MultiChannelDataManager mcdm = _processedImg.getMultiChannelDataManager();
        int scan = mcdm.getChromatogram().getScanIndex(mcdm.getUnShiftedPixelIndex((int) point.y, (int) point.x));
        if (scan >= 0)
        {
            Point location = new Point((int) point.x, (int) point.y);
            new MassSpecGraphDialog(SwingUtilities.getWindowAncestor(this), "MS View", location, "scan " + scan).setVisible(true);
        }
    }

    public ProcessedImage getProcessedImg()
    {
        return _processedImg;
    }

    public Point2D.Double winToImageCoord(Point2D.Double winPoint, Point2D.Double imagePoint)
    {
        Point2D.Double result = imagePoint == null ? new Point2D.Double() : imagePoint;
        result.setLocation(winPoint.x / ZOOM, winPoint.y / ZOOM);
        return result;
    }

    /** Moves the point inside the image. */
    public void clipPoint(Point2D.Double point)
    {
        point.setLocation(Math.max(0, Math.min(_image.getWidth() - 1, point.x)), Math.max(0, Math.min(_image.getHeight() - 1, point.y)));
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.drawImage(_image, 0, 0, _image.getWidth() * ZOOM, _image.getHeight() * ZOOM, null);
    }
}
