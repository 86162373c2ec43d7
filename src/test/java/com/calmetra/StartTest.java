/*
 * Starts the host with no data file, checks that the first item of the first menu is the VUV Tool,
 * and checks the message that clicking it shows when no chromatogram is open.
 */
package com.calmetra;

import static org.junit.Assert.assertEquals;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StartTest
{
    @Test
    public void vuvToolWithoutChromatogramSaysSo() throws Exception
    {
        CalmeTra.main(new String[0]);
        JMenuItem item = CalmeTra._staticFrame.getJMenuBar().getMenu(0).getItem(0);
        assertEquals("VUV Tool", item.getText());

        SwingUtilities.invokeLater(item::doClick);
        assertEquals("No open chromatogram!", Gui.takeMessage());
        SwingUtilities.invokeAndWait(CalmeTra._staticFrame::dispose);
    }
}
