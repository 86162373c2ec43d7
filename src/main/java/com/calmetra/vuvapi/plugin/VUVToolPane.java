/*
 * Builds a Swing panel where the user picks a VUV data file and a location, converts that location
 * to a retention time, and sends it in minutes to an external VUV tool over a socket connection.
 * The location is either typed as two column times or taken from the pixel point of an open mass
 * spectrum view. setExtraTime opens the connection on first use through openConnection, and
 * closeConnection tears it down, for example when a new file is browsed; _validOpen records
 * whether the connection is usable. validateAllValues refreshes the spectrum dropdown and the data
 * path from the current data manager, and updateTimeTextFields lets an image-view mouse listener
 * fill the location fields.
 */
package com.calmetra.vuvapi.plugin;

import com.calmetra.Chromatogram;
import com.calmetra.CalmeTraLookup;
import com.calmetra.MassSpecGraphDialog;
import com.calmetra.MultiChannelDataManager;
import com.calmetra.ScanSource;
import com.calmetra.plugin.PluginDescriptor;
import com.calmetra.plugin.PluginManager;
import com.calmetra.remote.SocketRemoteConnection;
import com.calmetra.window.DialogView;
import com.calmetra.window.UIComponent;
import com.calmetra.window.View;
import com.calmetra.window.ViewManager;
import com.google.common.io.Files;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.filechooser.FileNameExtensionFilter;

public class VUVToolPane extends UIComponent
{
  /**
   * openConnection resolves this executable inside the plugin's own folder under the plugin
   * directory.
   */
  protected static final String EXE_FILE_NAME = "VUVToolPlugin.exe";

  private File _exeFile;
  private String _dataFile;
  private MultiChannelDataManager _mcdm;
  private SocketRemoteConnection _conn;
  private VUVToolIO _vuvExtra;

  /**
   * Pixel locations of the open MS views, kept in the same order as the _msChooser items so a
   * combo index selects its point; getOpenMSViews rebuilds it on each refresh.
   */
  private Vector<Point> _msPoints = new Vector<Point>(5);
  /**
   * Set by getOpenMSViews and read by initMSDialogs to decide whether MS mode can be offered.
   */
  private boolean hasMsViews = false;

  private PluginDescriptor _pluginDesc = null;

  // Components
  private JTextField _pathField;
  private JButton _browseBtn;

  private JRadioButton _locRadio;
  private JFormattedTextField _loc1;
  private JFormattedTextField _loc2;

  private JRadioButton _msRadio;
  private JComboBox<String> _msChooser;

  /**
   * Becomes true only when the VUV tool accepted the data file; it controls whether setExtraTime
   * reopens and whether closeConnection shuts anything down.
   */
  private boolean _validOpen = false;

  public VUVToolPane(MultiChannelDataManager mcdm, PluginDescriptor pluginDesc)
  {
    _pluginDesc = pluginDesc;
    _mcdm = mcdm;
    initComponents();
  }

  @Override
  protected void createAllComponents()
  {
    _pathField = new JTextField();
    _pathField.setEnabled(false);
    _browseBtn = new JButton("Browse");

    _locRadio = new JRadioButton("<html><b>Location</b> (edit text fields or select a point in the image view):</html>");
    _locRadio.setToolTipText("Manually enter the location or select a point on the TIC image view.");
    NumberFormat decimalFormat = NumberFormat.getNumberInstance();
    _loc1 = new JFormattedTextField(decimalFormat);
    _loc1.setToolTipText("Manually enter the column 1 time or select a point on the TIC image view.");
    _loc2 = new JFormattedTextField(decimalFormat);
    _loc2.setToolTipText("Manually enter the column 2 time or select a point on the TIC image view.");

    _msRadio = new JRadioButton("<html><b>Open MS</b> (select a spectrum from an open MS View):</html>");
    _msRadio.setToolTipText("Select a location via an open MS View.");
    _msChooser = new JComboBox<String>();
    _msChooser.setToolTipText("Select a location via an open MS View.");

    // Add listeners
    _browseBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent ae)
      {

        // FileNameExtensionFilter compares extensions without regard to case, so the uppercased
        // extension still matches lowercase file names.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("VUV File (*." + VUVToolRunnable.FILE_EXTENSION + ")", VUVToolRunnable.FILE_EXTENSION.toUpperCase());

        // A null _dataFile starts the chooser in the user's default directory.
        JFileChooser fileChooser = new JFileChooser(_dataFile);
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setAcceptAllFileFilterUsed(false);

        int returnVal = fileChooser.showOpenDialog(VUVToolPane.this);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
          // Drops the current connection before switching files, so the next setExtraTime reopens
          // it with the newly chosen path.
          closeConnection();

          File selectedFile = fileChooser.getSelectedFile();
          _pathField.setText(selectedFile.getAbsolutePath());
          _dataFile = selectedFile.toString();
        }
      }
    });

    _locRadio.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // MS mode disables the typed fields and location mode disables the combo, so only one
        // source stays editable at a time.
        _msChooser.setEnabled(false);
        _loc1.setEnabled(true);
        _loc2.setEnabled(true);
      }
    });

    _msRadio.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _msChooser.setEnabled(true);
        _loc1.setEnabled(false);
        _loc2.setEnabled(false);
      }
    });

    // Selection Group
    ButtonGroup group = new ButtonGroup();
    group.add(_locRadio);
    group.add(_msRadio);
  }

  @Override
  protected void layoutAllComponents()
  {

    // Main VUV input
    JPanel mainPane = new JPanel();
    mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));

    // VUV source
    JPanel tmpPane = new JPanel();
    Border etched = BorderFactory.createEtchedBorder();
    tmpPane.setBorder(BorderFactory.createTitledBorder(etched, "VUV Data Source"));
    tmpPane.setLayout(new BorderLayout(5, 5));
    tmpPane.add(_pathField, BorderLayout.CENTER);
    tmpPane.add(_browseBtn, BorderLayout.EAST);
    mainPane.add(tmpPane);

    // Location Pane
    tmpPane = new JPanel(new BorderLayout());
    tmpPane.add(_locRadio, BorderLayout.WEST);
    mainPane.add(tmpPane);

    tmpPane = new JPanel();
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    tmpPane.add(Box.createHorizontalStrut(10));
    tmpPane.add(new JLabel("Col I (min)"));
    tmpPane.add(Box.createHorizontalStrut(5));
    tmpPane.add(_loc1);
    tmpPane.add(Box.createHorizontalStrut(5));
    tmpPane.add(new JLabel("Col II (sec)"));
    tmpPane.add(Box.createHorizontalStrut(5));
    tmpPane.add(_loc2);
    mainPane.add(tmpPane);

    // MS Pane
    tmpPane = new JPanel(new BorderLayout());
    tmpPane.add(_msRadio, BorderLayout.WEST);
    mainPane.add(tmpPane);

    // MS CBox
    tmpPane = new JPanel(new BorderLayout());
    tmpPane.setLayout(new BoxLayout(tmpPane, BoxLayout.X_AXIS));
    tmpPane.add(Box.createHorizontalStrut(10));
    tmpPane.add(_msChooser);
    mainPane.add(tmpPane);

    setLayout(new BorderLayout(5, 5));
    add(mainPane, BorderLayout.NORTH);

  }

  @Override
  protected void initValues()
  {
    _locRadio.setSelected(true);

    // Enable the location fields
    _loc1.setEnabled(true);
    _loc2.setEnabled(true);

    validateAllValues();
  }

  @Override
  protected void validateAllComponents()
  {
  }

  public void validateAllValues(MultiChannelDataManager mcdm)
  {
    // Compared by reference; a different manager means the stored path belongs to another dataset,
    // so it is cleared and refilled below from the new manager's source.
    if (_mcdm != mcdm)
    {
      _mcdm = mcdm;
      _dataFile = null;
    }
    validateAllValues();
  }

  private void validateAllValues()
  {
    initMSDialogs();

    if (_mcdm == null)
    {
      _dataFile = null;
      _browseBtn.setEnabled(false);
    } else
    {
      // A path the user browsed to is kept; only a missing or empty path falls back to the
      // manager's source.
      if (_dataFile == null || _dataFile.isEmpty())
      {
        _dataFile = _mcdm.getSource();
      }
      _browseBtn.setEnabled(true);
    }
    _pathField.setText(_dataFile);
  }

  /**
   * Populates the dropdown menu with the names of all MassSpecDialogs that are currently open and updates the locs of all open MassSpecDialogs points. Additionally, if no MassSpecDialogs are open then sets the msRadio button to be disabled.
   */
  public void initMSDialogs()
  {
    // Get previous selection so it can be reselected
    String selection = _msChooser.getItemAt(_msChooser.getSelectedIndex());
    // The prior selection is read before clearing so it can be restored by name after the list is
    // rebuilt.
    _msChooser.removeAllItems();

    String[] msViews = getOpenMSViews();
    for (int i = 0; i < msViews.length; i++)
    {
      _msChooser.insertItemAt(msViews[i], i);
    }

    // Select previous selection
    _msChooser.setSelectedItem(selection);

    // If selection was deleted
    if (_msChooser.getSelectedIndex() == -1)
    {
      // When the old name is gone, the first entry is chosen; this is either the first open view
      // or the placeholder label, so index 0 always exists.
      _msChooser.setSelectedIndex(0);
    }

    // If not ms dialogs
    if (!hasMsViews)
    {
      // doClick fires the location radio's listener, which enables the typed fields and disables
      // the combo.
      _msRadio.setEnabled(false);
      _msChooser.setEnabled(false);

      // Click the location tab
      _locRadio.doClick();
    } else
    {
      _msRadio.setEnabled(true);
      // The combo is only editable if MS mode is already selected; otherwise it stays greyed out
      // until the MS radio is clicked.
      _msChooser.setEnabled(_msRadio.isSelected());
    }
  }

  public void openConnection()
  {
    // Open exe
    File parent = new File(PluginManager.PLUGIN_FOLDER, _pluginDesc.getParentFolderName());
    _exeFile =  new File(parent, EXE_FILE_NAME);
    
    _conn = new SocketRemoteConnection(_exeFile.getPath(), 2048, new String[] {});
    _vuvExtra = new VUVToolIO(_conn);
    
    // Try to open the selected _dataFile, returns false if the file is
    // invalid (For instance, if it was .raw)
    try
    {
      // The open is attempted only for an existing file whose extension exactly equals
      // FILE_EXTENSION; unlike the chooser filter, this check is case sensitive. A non-VUV source
      // such as a raw file taken from the data manager just leaves _validOpen false, with no
      // dialog.
      if (new File(_dataFile).exists() && VUVToolRunnable.FILE_EXTENSION.equals(Files.getFileExtension(_dataFile)))
      {
        _vuvExtra.init();
        _validOpen = _vuvExtra.open(_dataFile);
      } else
      {
        _validOpen = false;
      }
    } catch (IOException e1)
    {
      _validOpen = false;
      // Only an IOException shows this dialog; a rejected file reports its failure later through
      // setExtraTime's exception.
      JOptionPane.showMessageDialog(this, "Could not open VUV connection", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  public void setExtraTime() throws Exception
  {
    // If not opened, try to open it
    if (!_validOpen)
    {
      openConnection();
    }

    // If that didn't work, notify the user
    if (!_validOpen)
    {
      throw new Exception("The VUV Data Source file could not be opened. Make sure the file is a VUV (*." + VUVToolRunnable.FILE_EXTENSION + ") file and the file path is correct.");
    }

    // Extra
    Chromatogram chrom = _mcdm.getChromatogram();
    // A scan source with no acquisition times is treated as absent, so the time is computed from
    // the column positions instead.
    ScanSource source = _mcdm.getMainScanSource();

    // Ensure scan source has times
    if (source.getScanAcquisitionTimes() == null)
    {
      source = null;
    }

    // Negative means no sample was found; it also stays -1 if neither radio is selected.
    double seconds = -1;

    if (_locRadio.isSelected())
    {
      try
      {
        // commitEdit throws ParseException on unparsable text, and an empty field gives a null
        // value whose cast throws; both are caught below and leave seconds at -1.
        _loc1.commitEdit();
        _loc2.commitEdit();

        double xRaw = ((Number) _loc1.getValue()).doubleValue();
        double yRaw = ((Number) _loc2.getValue()).doubleValue();

        // Convert minutes to seconds and ensure x is within range of the baseImage
        int col1 = chrom.getFirstColumnPixel(xRaw * 60, true);
        // The first field is in minutes and is converted to seconds before the pixel lookup (12.5
        // min becomes 750 s); the second field is already in seconds.
        int col2 = chrom.getSecondColumnPixel(yRaw, true);

        int dataIndex = _mcdm.getUnShiftedPixelIndex(col1, col2);
        int index = chrom.getScanIndex(dataIndex);

        if (source == null || index < 0)
        {
          // Fallback when no measured scan time exists: add both column times and subtract the
          // shift difference. For example, a 600 s first column, a 3.2 s second column and a 0.2 s
          // delta give 603.0 s.
          double shiftDelta = chrom.getSecondColumnTimeDifference(_mcdm.getTotalShift());
          seconds = chrom.getFirstColumnTime(col1) + chrom.getSecondColumnTime(col2) - shiftDelta;
        } else
        {
          // When the pixel maps to a real scan, its recorded acquisition time is used instead of
          // the computed one.
          seconds = source.getScanAcquisitionTimeAt(index);
        }

      } catch (Exception e)
      {
        seconds = -1;
      }
    }
    if (_msRadio.isSelected())
    {
      try
      {
        int msIndex = _msChooser.getSelectedIndex();
        // With no open views _msPoints is empty while the combo still holds the placeholder, so
        // this get throws and seconds stays -1.
        Point location = _msPoints.get(msIndex);

        // The point's y is column 1 and its x is column 2, matching the image-click mapping.
        int col1 = (int) location.getY();
        int col2 = (int) location.getX();
        int dataIndex = _mcdm.getUnShiftedPixelIndex(col1, col2);
        int index = chrom.getScanIndex(dataIndex);

        if (source == null || index < 0)
        {
          double shiftDelta = chrom.getSecondColumnTimeDifference(_mcdm.getTotalShift());
          seconds = chrom.getFirstColumnTime(col1) + chrom.getSecondColumnTime(col2) - shiftDelta;
        } else
        {
          seconds = source.getScanAcquisitionTimeAt(index);
        }

      } catch (Exception e)
      {
        seconds = -1;
      }
    }

    if (seconds < 0)
    {
      throw new Exception("A sample could not be found at the specified location.");
    }

    // Set Extra Time
    float time = (float) seconds / 60;
    // The tool receives minutes: 750 s becomes 12.5.
    _vuvExtra.setExtraTime(time);
  }

  public void closeConnection()
  {
    try
    {
      // Only an open connection is closed; the flag is cleared in every case so the next
      // setExtraTime reopens.
      if (_validOpen)
      {
        _vuvExtra.close();
        _conn.disconnect();
      }
    } catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, "Could not close connection", "Error", JOptionPane.ERROR_MESSAGE);
    }
    _validOpen = false;
  }

  /**
   * Gets all open MS Views via the ViewManager and then updates the Vector of locations. Then returns the MassSpecDialog names.
   * 
   * @return The array of MassSpecDialog names.
   */
  private String[] getOpenMSViews()
  {
    List<String> labels = new ArrayList<String>(5);
    _msPoints.clear();

    // Add names corresponding to all open MS Views
    List<MassSpecGraphDialog> msDlgs = getMsDlgs();
    int size = msDlgs.size();
    if (size > 0)
    {
      hasMsViews = true;

      for (int i = 0; i < size; i++)
      {
        // Add location
        MassSpecGraphDialog msDlg = msDlgs.get(i);

        // If not the same app version, use deprecated method
        Point point;
        try
        {
          // Catching the linkage error lets the pane fall back to the older method when the
          // running application lacks getPrimaryMSPixellocation.
          point = msDlg.getPrimaryMSPixellocation();
        } catch (NoSuchMethodError e)
        {
          point = msDlg.getMSPixellocation();
        }

        _msPoints.add(point);

        // Add label
        labels.add(msDlg._title + " (" + msDlg.getMassSpecGraph().getActiveSeries().getLabel() + ")");
      }

    } else
    {
      hasMsViews = false;
      // The placeholder keeps the combo non-empty, so initMSDialogs can always select index 0.
      labels.add("No open spectra available");
    }

    return labels.toArray(new String[0]);
  }

  private List<MassSpecGraphDialog> getMsDlgs()
  {
    List<MassSpecGraphDialog> msDlgs = new ArrayList<MassSpecGraphDialog>();
    // A null view manager yields an empty list, which getOpenMSViews treats as no open spectra.
    ViewManager manager = CalmeTraLookup.getViewManager();
    if (manager != null)
    {
      List<View> msViews = manager.getViews("MassSpecView");
      DialogView dlgView;
      int size = msViews.size();
      for (int i = 0; i < size; i++)
      {
        // Each MassSpecView is cast to DialogView and its main object to MassSpecGraphDialog; any
        // other type throws ClassCastException.
        dlgView = (DialogView) msViews.get(i);
        msDlgs.add((MassSpecGraphDialog) dlgView.getMainObject());
      }
      return msDlgs;
    } else
    {
      return msDlgs;
    }
  }

  /**
   * The values are set and committed at once, so setExtraTime reads them even if the user never
   * edits the fields. The typed fields are labelled minutes for column 1 and seconds for column 2.
   */
  public void updateTimeTextFields(double col1, double col2) throws ParseException
  {
    _loc1.setValue(col1);
    _loc1.commitEdit();
    _loc2.setValue(col2);
    _loc2.commitEdit();
  }
}
