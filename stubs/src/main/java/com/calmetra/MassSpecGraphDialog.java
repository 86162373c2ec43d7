// Stand-in of the CalmeTra host: an MS View of one pixel of the image, showing its label,
// registered with the ViewManager while it is open.
package com.calmetra;

import com.calmetra.window.DialogView;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class MassSpecGraphDialog extends JDialog implements DialogView
{
    public static final String VIEW_TYPE = "MassSpecView";

    public String _title;

    private final Point _location;
    private final MassSpecGraph _graph;

    /** @param location Point(col2, col1) */
    public MassSpecGraphDialog(Window owner, String title, Point location, String label)
    {
        super(owner, title);
        _title = title;
        _location = location;
        _graph = new MassSpecGraph(label);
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

    /** The graph of the stand-in shows one series, itself, by its label. */
    public static class MassSpecGraph extends JLabel
    {
        public MassSpecGraph(String label)
        {
            super(label);
        }

        public MassSpecGraph getActiveSeries()
        {
            return this;
        }

        public String getLabel()
        {
            return getText();
        }
    }
}
