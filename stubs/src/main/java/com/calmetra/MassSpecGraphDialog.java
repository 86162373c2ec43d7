// Stand-in of the CalmeTra host: an MS View, the spectrum at one pixel of the image,
// registered with the ViewManager while it is open.
package com.calmetra;

import com.calmetra.window.DialogView;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class MassSpecGraphDialog extends JDialog implements DialogView
{
    public static final String VIEW_TYPE = "MassSpecView";

    public String _title;

    private final Point _location;
    private final MassSpecGraph _graph;

    /** @param location Point(col2, col1) */
    public MassSpecGraphDialog(Window owner, String title, Point location, MassSpectrum spectrum, String label)
    {
        super(owner, title);
        _title = title;
        _location = location;
        _graph = new MassSpecGraph(spectrum, label);
        add(_graph);
        setSize(400, 300);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                CalmeTraLookup.getViewManager().removeView(VIEW_TYPE, MassSpecGraphDialog.this);
            }
        });
        CalmeTraLookup.getViewManager().addView(VIEW_TYPE, this);
    }

    @Override
    public Object getMainObject()
    {
        return this;
    }

    public Point getPrimaryMSPixellocation()
    {
        return new Point(_location);
    }

    public Point getMSPixellocation()
    {
        return getPrimaryMSPixellocation();
    }

    public MassSpecGraph getMassSpecGraph()
    {
        return _graph;
    }

    /** The graph of the stand-in shows one series, itself. */
    public static class MassSpecGraph extends JPanel
    {
        private final MassSpectrum _spectrum;
        private final String _label;

        public MassSpecGraph(MassSpectrum spectrum, String label)
        {
            _spectrum = spectrum;
            _label = label;
        }

        public MassSpecGraph getActiveSeries()
        {
            return this;
        }

        public String getLabel()
        {
            return _label;
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            float[] intensity = (float[]) _spectrum.getIntensityArray();
            float max = Float.MIN_VALUE;
            for (float value : intensity)
            {
                max = Math.max(max, value);
            }
            for (int i = 0; i < intensity.length; i++)
            {
                int x = 10 + i * (getWidth() - 20) / intensity.length;
                g.drawLine(x, getHeight(), x, getHeight() - Math.round(intensity[i] / max * (getHeight() - 20)));
            }
            g.drawString(_label, 10, 15);
        }
    }
}
