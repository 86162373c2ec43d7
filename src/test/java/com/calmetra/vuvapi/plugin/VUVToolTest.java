/*
 * Drives the VUV Tool dialog as a user would, on a host started once for the class with
 * stubs/sample.db. Every test shares that dialog, the image view and the captured output, and
 * JUnit fixes no order among them, so the test that switches the data file switches it back.
 */
package com.calmetra.vuvapi.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.CalmeTra;
import com.calmetra.EditView;
import com.calmetra.Gui;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The VUV Tool on stubs/sample.db: 40 scans 1 s apart, 5 s a modulation, so scan = 5 * Col I pixel + Col II pixel. */
public class VUVToolTest
{
  private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
  private static Window _dialog;
  private static EditView _editView;

  @BeforeClass
  public static void openTool() throws Exception
  {
    System.setOut(new PrintStream(OUT, true));
    CalmeTra.main(new String[] { "stubs/sample.db" });
    _editView = CalmeTra._staticFrame.getDocument().getActiveMultiChannelDataManager().getBaseImage().getEditView();
    SwingUtilities.invokeAndWait(CalmeTra._staticFrame.getJMenuBar().getMenu(0).getItem(0)::doClick);
    for (Window window : Window.getWindows())
    {
      _dialog = "plugin.vuvtool.dialog".equals(window.getName()) ? window : _dialog;
    }
  }

  @AfterClass
  public static void closeTool() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> button("Close").doClick());
    SwingUtilities.invokeAndWait(CalmeTra._staticFrame::dispose);
  }

  private static AbstractButton button(String text)
  {
    return Gui.find(_dialog, AbstractButton.class, b -> b.getText().contains(text));
  }

  private static JFormattedTextField field(int index)
  {
    JFormattedTextField col1 = Gui.find(_dialog, JFormattedTextField.class, f -> true);
    return index == 0 ? col1 : Gui.find(_dialog, JFormattedTextField.class, f -> f != col1);
  }

  /** Clicks "View Spectrum" and waits for the line that the tool program prints. */
  private static String viewSpectrum() throws Exception
  {
    // Cleared so that output from an earlier test cannot end the wait.
    OUT.reset();
    SwingUtilities.invokeLater(() -> button("View Spectrum").doClick());
    // At most 100 polls, 100 ms apart; on timeout the output so far is returned and the caller's
    // check fails.
    for (int tries = 0; tries < 100 && !OUT.toString().contains("spectrum at"); tries++)
    {
      Thread.sleep(100);
    }
    return OUT.toString();
  }

  private static void click(int button, int col1, int col2) throws Exception
  {
    // Releases at the pixel's middle: the view draws each pixel 40 wide, x along Col II and y
    // along Col I, so col1 3, col2 2 gives x 100, y 140, image point 2.5, 3.5.
    SwingUtilities.invokeAndWait(() -> _editView.dispatchEvent(new MouseEvent(_editView, MouseEvent.MOUSE_RELEASED, 0, 0,
        col2 * 40 + 20, col1 * 40 + 20, 1, false, button)));
  }

  private static void browse(File file) throws Exception
  {
    // The click opens a file chooser, so it is queued and this thread waits for the chooser to
    // appear.
    SwingUtilities.invokeLater(() -> button("Browse").doClick());
    JFileChooser chooser = Gui.waitFor(JFileChooser.class);
    SwingUtilities.invokeAndWait(() ->
    {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
  }

  @Test
  public void typedLocationShowsItsSpectrum() throws Exception
  {
    SwingUtilities.invokeAndWait(() ->
    {
      button("Location").doClick();
      field(0).setText("0.25");
      field(1).setText("2");
    });
    assertTrue(viewSpectrum().contains("spectrum at 0.283 min (scan 17): 125.0=0.01"));
  }

  @Test
  public void emptyLocationIsNoSample() throws Exception
  {
    SwingUtilities.invokeAndWait(() ->
    {
      button("Location").doClick();
      field(0).setText("");
    });
    // Queued so that this thread can find and close the message the click shows.
    SwingUtilities.invokeLater(() -> button("View Spectrum").doClick());
    assertEquals("A sample could not be found at the specified location.", Gui.takeMessage());
  }

  @Test
  public void leftClickInImageFillsLocation() throws Exception
  {
    // Pixel 3 is 3 * 5 s = 15 s = 0.25 min in Col I, and pixel 2 is 2 s in Col II.
    click(MouseEvent.BUTTON1, 3, 2);
    assertEquals(0.25, ((Number) field(0).getValue()).doubleValue(), 1e-9);
    assertEquals(2.0, ((Number) field(1).getValue()).doubleValue(), 1e-9);
  }

  @Test
  public void openMSViewShowsItsSpectrum() throws Exception
  {
    // A right release opens an MS View of scan 5 * 5 + 3 = 28, whose spectrum the tool should then
    // show.
    click(MouseEvent.BUTTON3, 5, 3);
    SwingUtilities.invokeAndWait(() ->
    {
      button("Refresh").doClick();
      button("Open MS").doClick();
    });
    assertTrue(viewSpectrum().contains("(scan 28):"));
  }

  @Test
  public void refusedDataFileIsReported() throws Exception
  {
    File junk = File.createTempFile("junk", ".db");
    junk.deleteOnExit();
    browse(junk);
    SwingUtilities.invokeLater(() -> button("View Spectrum").doClick());
    assertTrue(Gui.takeMessage().startsWith("The VUV Data Source file could not be opened."));
    browse(new File("stubs/sample.db"));
  }
}
