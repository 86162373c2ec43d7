/*
 * Runs a plugin tool as a single dialog bound to the active chromatogram's data manager. run
 * reuses a visible dialog of the same name, or else checks for an active manager and its file
 * extension before building the pane and dialog. While the dialog is open, a mouse adapter sits on
 * the base image's edit view, and each focus gain re-checks which manager is active. When the
 * manager changes, the adapter moves to the new manager and the pane's connection is closed. Close
 * calls dispose, which closes the connection, removes the adapter and clears the shared fields.
 */
package com.calmetra.vuvapi.plugin;

import com.calmetra.EditView;
import com.calmetra.CalmeTra;
import com.calmetra.CalmeTraFrame;
import com.calmetra.MultiChannelDataManager;
import com.calmetra.ProcessedImage;
import com.calmetra.plugin.PluginDescriptor;
import com.calmetra.plugin.PluginManager;
import com.calmetra.toolbox.ToolRunnable;
import com.calmetra.util.StandardEvent;
import com.calmetra.window.OkCancelOptionComponent;
import com.google.common.io.Files;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VUVToolRunnable extends OkCancelOptionComponent implements ToolRunnable
{
  // Dialog name used to find an already opened dialog.
  private static final String VUVTOOL_DIALOG_NAME = "plugin.vuvtool.dialog";

  // Parent Window
  private CalmeTraFrame _frame = null;

  private VUVToolPane _pane;
  private MultiChannelDataManager _mcdm;
  private EditViewSelectionMAdapter _selectionMAdapter;

  /**
   * Compared without the dot to Guava's Files.getFileExtension, which returns the text after the
   * last dot. "run1.db" gives "db", while "run1.DB" does not match because equals is
   * case-sensitive.
   */
  protected static final String FILE_EXTENSION = "db";

  // Components
  private JButton _refreshButton;
  private JButton _help;

  private PluginDescriptor _pluginDesc = null;
  private List<PluginDescriptor> _descriptors = null;

  /**
   * setParentWindow must be called first, because _frame is dereferenced here without a null
   * check.
   */
  @Override
  public void run()
  {
    // Check if already open
    for (Window window : Window.getWindows())
    {
      // Only a visible dialog with this name is brought forward. A hidden one with the same name
      // is passed over and a new dialog is built.
      if (VUVTOOL_DIALOG_NAME.equals(window.getName()))
      {
        if (window.isVisible())
        {
          window.toFront();
          return;
        }
      }
    }

    // Get the Active Manager
    _mcdm = _frame.getDocument().getActiveMultiChannelDataManager();

    if (_mcdm == null)
    {
      JOptionPane.showMessageDialog(_frame, "No open chromatogram!", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Make sure it is a VUV file
    if (!FILE_EXTENSION.equals(Files.getFileExtension(_mcdm.getSource())))
    {
      int ok = JOptionPane
          .showConfirmDialog(_frame, "This chromatogram's source file is not a VUV file (." + FILE_EXTENSION + ")!\nClick OK to continue anyway.", "Warning", JOptionPane.OK_CANCEL_OPTION);
      if (ok != JOptionPane.OK_OPTION)
      {
        return;
      }
    }

    // _pane is assigned only in createAllComponents, and the adapter is built from it, so this
    // order matters. addListener then needs the adapter to be non-null before it registers it.
    initComponents();
    _selectionMAdapter = new EditViewSelectionMAdapter(_pane);
    addListener();

    JDialog dialog = constructDialog(_frame);
    dialog.setName(VUVTOOL_DIALOG_NAME);

    // Need to update spectrum names when window gains focus
    dialog.addWindowFocusListener(new WindowFocusListener()
    {
      @Override
      public void windowLostFocus(WindowEvent e)
      {
      }

      @Override
      public void windowGainedFocus(WindowEvent e)
      {
        // Focus returning may mean the user switched chromatograms or closed the document, so
        // every gain re-syncs with the frame.
        validateAllValues();
      }
    });

    dialog.setVisible(true);

    // Force the class loader to load VUVToolIO.
    try
    {
      // A ClassNotFoundException is swallowed, so run still returns normally.
      ClassLoader loader = getClass().getClassLoader();
      loader.loadClass(VUVToolIO.class.getName());

    } catch (ClassNotFoundException e)
    {
    }
  }

  @Override
  public void setParentWindow(Window window)
  {
    // Any other window, including null, falls back to the application's static frame.
    if (window instanceof CalmeTraFrame)
    {
      _frame = (CalmeTraFrame) window;
    } else
    {
      _frame = CalmeTra._staticFrame;
    }
  }

  @Override
  public void dispose()
  {
    // removeListener reads _mcdm, so it must run before the fields are cleared below.
    if (_pane != null)
    {
      _pane.closeConnection();
    }
    removeListener();
    _selectionMAdapter = null;
    _frame = null;
    _mcdm = null;
    _pane = null;
  }

  /**
   * Unlike removeListener, this assumes the base image and its edit view are non-null.
   */
  private void addListener()
  {
    // Tell the imageView that we are waiting for user input
    if (_mcdm != null)
    {
      ProcessedImage baseImage = _mcdm.getBaseImage();
      EditView editView = baseImage.getEditView();
      editView.addMouseListener(_selectionMAdapter);
    }
  }

  private void removeListener()
  {
    // Tell the imageView that we are no longer waiting for user input
    if (_mcdm != null)
    {
      ProcessedImage baseImg = _mcdm.getBaseImage();
      if (baseImg != null)
      {
        EditView editView = baseImg.getEditView();
        if (editView != null)
        {
          editView.removeMouseListener(_selectionMAdapter);
        }
      }
    }
  }

  @Override
  protected void createAllComponents()
  {
    super.createAllComponents();
    try
    {
      _descriptors = PluginManager.getAllDescriptors();
    } catch (IOException e2)
    {
      JOptionPane.showMessageDialog(_frame, "Could not find Plugins!", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Get the plugin description for this plugin
    for (PluginDescriptor plug : _descriptors)
    {
      // The descriptor whose specification parameter equals this class's fully qualified name is
      // chosen. If none matches, _pluginDesc stays null and is handed to the pane as null.
      if (this.getClass().getName().equals(plug.getSpecificationParameter()))
      {
        _pluginDesc = plug;
        break;
      }
    }

    _refreshButton = new JButton("Refresh");
    _help = new JButton("Help");
    _pane = new VUVToolPane(_mcdm, _pluginDesc);
  }

  @Override
  protected void layoutAllComponents()
  {
    setLayout(new BorderLayout());
    add(_pane, BorderLayout.CENTER);

    setDisplayName("VUV Tool");

    // Get preferred size and set width to be 350
    Dimension d = getPreferredSize();
    // The computed height is kept, and only the width is forced to 350.
    setPreferredSize(new Dimension(350, d.height));
  }

  @Override
  protected void initValues()
  {
    // Add listener for refreshing open MSViews
    _refreshButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _pane.initMSDialogs();
      }
    });

    // Add listener for help
    _help.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (Desktop.isDesktopSupported())
        {
          try
          {
            // The file opened is PLUGIN_FOLDER/<parent folder name>/readme.pdf. An IOException is
            // ignored, so a missing file shows nothing.
            File parentPlugin = new File(PluginManager.PLUGIN_FOLDER, _pluginDesc.getParentFolderName());
            File pluginReadMe = new File(parentPlugin, "readme.pdf");
            Desktop.getDesktop().open(pluginReadMe);
          } catch (IOException e1)
          {
          }
        }
      }
    });
  }

  @Override
  protected JPanel getOkCancelButtonPanel()
  {
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
    buttonPane.add(_help);
    buttonPane.add(_refreshButton);
    buttonPane.add(Box.createHorizontalGlue());

    // The inherited OK and Cancel buttons are relabelled and placed after glue, so they sit right
    // of Help and Refresh.
    _okButton.setText("View Spectrum");
    buttonPane.add(_okButton);

    _cancelButton.setText("Close");
    buttonPane.add(_cancelButton);

    buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

    return buttonPane;
  }

  @Override
  public boolean okActionPerformed(ActionEvent e)
  {
    // The extra time is pushed only when the superclass accepts the action, and any exception is
    // shown as a message. The method always returns false, while cancel returns true after
    // dispose.
    boolean result = super.okActionPerformed(e);
    if (result)
    {
      try
      {
        _pane.setExtraTime();
      } catch (Exception e1)
      {
        JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    return false;
  }

  @Override
  public boolean cancelActionPerformed(ActionEvent e)
  {
    dispose();
    return true;
  }

  @Override
  protected void validateAllComponents()
  {
  }

  @Override
  protected boolean validateAllValues()
  {

    // If no open frame and the dialog is displayed, close and fire event
    if (_frame == null || _frame.getDocument() == null)
    {
      cancelActionPerformed(null);
      _eventNotifier.fireEvent(new StandardEvent(this, 0, null));
      return false;
    }

    // Get the active MCDM from the frame
    MultiChannelDataManager activeMcdm = _frame.getDocument().getActiveMultiChannelDataManager();

    // Check to see if this MCDM is different from the MCDM stored in this Runnable
    if (activeMcdm == null || _mcdm != activeMcdm)
    {

      removeListener();
      _mcdm = activeMcdm;
      addListener();

      // Close any open connections
      _pane.closeConnection();
    }

    // Either update the focus to the current active manager or set to null
    _pane.validateAllValues(_mcdm);

    // Without an active manager there is nothing to view or refresh, so both buttons are disabled
    // until a chromatogram becomes active again.
    if (_mcdm == null)
    {
      _okButton.setEnabled(false);
      _refreshButton.setEnabled(false);
    } else
    {
      _okButton.setEnabled(true);
      _refreshButton.setEnabled(true);
    }

    return true;
  }
}
