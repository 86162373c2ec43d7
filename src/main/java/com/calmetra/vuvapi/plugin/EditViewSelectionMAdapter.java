package com.calmetra.vuvapi.plugin;

import com.calmetra.EditView;
import com.calmetra.MultiChannelDataManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.ParseException;

import javax.swing.SwingUtilities;

public class EditViewSelectionMAdapter extends MouseAdapter
{
  private VUVToolPane _vuvToolPane = null;

  public EditViewSelectionMAdapter(VUVToolPane vuvPane)
  {
    _vuvToolPane = vuvPane;
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    updateDataPoint(e);
  }

  /**
   * Updates the data point with the image coordinates of the point where the event occurred.
   * 
   * @param e Mouse event.
   */
  public void updateDataPoint(MouseEvent e)
  {
    if (SwingUtilities.isLeftMouseButton(e))
    {
      EditView editView = (EditView) e.getSource();
      Point2D.Double tempP = editView.winToImageCoord(new Point2D.Double(e.getX(), e.getY()), null);

      // make sure the point is in bounds of the image view
      editView.clipPoint(tempP);

      // update the data point
      int col1 = (int) tempP.y;
      int col2 = (int) tempP.x;

      MultiChannelDataManager mcdm = editView.getProcessedImg().getMultiChannelDataManager();

      try
      {
        _vuvToolPane.updateTimeTextFields(mcdm.getFirstColumnValueInTime(col1), mcdm.getSecondColumnValueInTime(col2));
      } catch (ParseException e1)
      {
      }
    }
  }
}
