/*
 * Checks the reader that the host builds for the .db extension, on small files in a temporary
 * folder: each test writes a file, reads its header, then reads spectra by scan index, and closes
 * the reader. The VUV.stepSize system property sets the wavelength grid of the returned spectra,
 * so it is cleared after every test.
 */
package com.calmetra.importfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmetra.CalmeTra;
import com.calmetra.MassSpectrum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalmeTraVUVRemoteReaderTest
{
    /**
     * Default grid, 125 to 126 nm in 0.2 nm steps with both ends included.
     */
    private static final float[] GRID = { 125f, 125.2f, 125.4f, 125.6f, 125.8f, 126f };

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    @After
    public void clearStepSize()
    {
        System.clearProperty("VUV.stepSize");
    }

    /** Reads a file of two scans, 30 s apart, at 125 and 126 nm, through the reader that the host creates. */
    private CalmeTraPluginRemoteReader open() throws Exception
    {
        File file = _folder.newFile("two.db");
        // The times 0 and 0.5 come back as 0 and 30 s, so the file gives them in minutes.
        Files.writeString(file.toPath(), "time,125,126\n0,0.1,0.2\n0.5,1.0,0\n");
        CalmeTraPluginRemoteReader reader = CalmeTra.createReader(file);
        assertTrue(reader.readHeader(file));
        assertArrayEquals(new float[] { 0f, 30f }, reader.getScanAcquisitionTimes(), 1e-4f);
        return reader;
    }

    private static void assertSpectrum(float[] wavelengths, float[] absorbances, MassSpectrum spectrum)
    {
        assertArrayEquals(wavelengths, (float[]) spectrum.getMZArray(), 1e-4f);
        assertArrayEquals(absorbances, (float[]) spectrum.getIntensityArray(), 1e-4f);
    }

    @Test
    public void spectraComeBackOnTheDefaultGrid() throws Exception
    {
        CalmeTraPluginRemoteReader reader = open();
        // Grid values are interpolated between the measured wavelengths: at 125.2 nm, scan 0 gives
        // 0.1 + 0.2 * (0.2 - 0.1) = 0.12 and scan 1 gives 1.0 - 0.2 * 1.0 = 0.8.
        assertSpectrum(GRID, new float[] { 0.1f, 0.12f, 0.14f, 0.16f, 0.18f, 0.2f }, reader.readSpectrum(0));
        assertSpectrum(GRID, new float[] { 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f }, reader.readSpectrum(1));
        reader.close();
    }

    @Test
    public void stepSizeSettingSetsTheGrid() throws Exception
    {
        // A 1 nm step from 125 keeps just the two measured wavelengths, with their values
        // unchanged.
        System.setProperty("VUV.stepSize", "1");
        CalmeTraPluginRemoteReader reader = open();
        assertSpectrum(new float[] { 125f, 126f }, new float[] { 0.1f, 0.2f }, reader.readSpectrum(0));
        assertSpectrum(new float[] { 125f, 126f }, new float[] { 1f, 0f }, reader.readSpectrum(1));
        reader.close();
    }

    @Test
    public void negativeStepSizeIsLoggedAndSpectraStillComeBack() throws Exception
    {
        System.setProperty("VUV.stepSize", "-1");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The warning is expected on System.err, and the finally block restores the real stream
        // even when open fails.
        System.setErr(new PrintStream(log, true));
        CalmeTraPluginRemoteReader reader;
        try
        {
            reader = open();
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("wavelength step size parameter is invalid"));
        // The invalid step falls back to the default grid.
        assertSpectrum(GRID, new float[] { 1f, 0.8f, 0.6f, 0.4f, 0.2f, 0f }, reader.readSpectrum(1));
        reader.close();
    }

    @Test
    public void fileThatCannotBeReadIsRefused() throws Exception
    {
        File file = _folder.newFile("other.db");
        Files.writeString(file.toPath(), "not a VUV data file\n");
        CalmeTraPluginRemoteReader reader = CalmeTra.createReader(file);
        // Text without the expected layout gives false rather than an exception.
        assertFalse(reader.readHeader(file));
        reader.close();
    }
}
