/*
 * Feeds G-code text through PrintDataExtractor by way of a temporary file and checks the pair it
 * returns. The first half is the analysis, with filament length and print time, and the second
 * half is the layer height as text. Either half is null when none of its values was found.
 */
package com.renriro.helper.text;

import android.support.v4.util.Pair;

import com.renriro.model.file.GcodeAnalysis;
import com.renriro.model.file.RoboData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The print data read from the comments slicers write into G-code. */
public class ExtractorsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder deletes the file after each test; the text is written as UTF-8.
     */
    private Pair<GcodeAnalysis, RoboData> extract(String gcode) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), gcode.getBytes(StandardCharsets.UTF_8));
        return new PrintDataExtractor().extract(file);
    }

    /**
     * A delta of 0 makes the numbers match exactly.
     */
    private static void assertData(Pair<GcodeAnalysis, RoboData> data, String layerHeight, double filament, double time) {
        assertEquals(layerHeight, data.second.getLayerHeight());
        assertEquals(filament, data.first.getFilament().getTool0().getLength(), 0);
        assertEquals(time, data.first.getEstimatedPrintTime(), 0);
    }

    @Test
    public void curaHeaderAndReadingStopsOnceAllIsFound() throws Exception {
        // The second ";Layer height: 0.3" comes after all three values are known, so 0.15 stays.
        // "1.25m" is kept as 1.25, and TIME gives 5400 seconds.
        assertData(extract(";FLAVOR:Marlin\n;TIME:5400\n;Filament used: 1.25m\n;Layer height: 0.15\n"
                + "G28\n;LAYER:0\n;Layer height: 0.3\n"), "0.15", 1.25, 5400);
    }

    /**
     * 2 hours 15 minutes is 2 × 3600 + 15 × 60 = 8100 s. The millimetre figure 1234.5 is taken as
     * the filament length, not the metres in brackets, and "; Z = 0.2" gives the layer height.
     */
    @Test
    public void simplify3dAndSlic3rComments() throws Exception {
        // Hours and minutes become seconds.
        assertData(extract(";   Build time: 2 hours 15 minutes\n;   Filament length: 1234.5 mm (1.23 m)\n; Z = 0.2\n"),
                "0.2", 1234.5, 8100);
        // Slic3r's settings at the end of the file give only the layer height.
        Pair<GcodeAnalysis, RoboData> data = extract("G1 X10 Y10 E1\n; layer_height = 0.3\n");
        // No time or filament was found, so the analysis half is null.
        assertNull(data.first);
        assertEquals("0.3", data.second.getLayerHeight());
    }

    @Test
    public void labelsWithoutANumberAreSkipped() throws Exception {
        Pair<GcodeAnalysis, RoboData> data = extract(";Filament used: \n;Layer height: x\n;TIME:60\n");
        // Empty and non-numeric values are skipped, so filament is null. TIME alone makes the
        // analysis exist, and with no layer height the second half is null.
        assertNull(data.first.getFilament());
        assertNull(data.second);
        assertEquals(60, data.first.getEstimatedPrintTime(), 0);
    }

    @Test
    public void onlyCommentLinesAreRead() throws Exception {
        // A label placed after code on the same line, or on a line not starting with ';', is
        // ignored, so both halves are null.
        Pair<GcodeAnalysis, RoboData> data = extract("G28\nG1 Z0.2 ; Layer height: 0.2\nM117 TIME:60\n");
        assertNull(data.first);
        assertNull(data.second);
    }
}
