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

    private Pair<GcodeAnalysis, RoboData> extract(String gcode) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), gcode.getBytes(StandardCharsets.UTF_8));
        return new PrintDataExtractor().extract(file);
    }

    /** An extractor whose current line is the given one, as the single-line extractors read it. */
    private static PrintDataExtractor line(String line) {
        return new PrintDataExtractor() {
            @Override
            String getLine() {
                return line;
            }
        };
    }

    private static void assertData(Pair<GcodeAnalysis, RoboData> data, String layerHeight, double filament, double time) {
        assertEquals(layerHeight, data.second.getLayerHeight());
        assertEquals(filament, data.first.getFilament().getTool0().getLength(), 0);
        assertEquals(time, data.first.getEstimatedPrintTime(), 0);
    }

    @Test
    public void curaHeaderAndReadingStopsOnceAllIsFound() throws Exception {
        assertData(extract(";FLAVOR:Marlin\n;TIME:5400\n;Filament used: 1.25m\n;Layer height: 0.15\n"
                + "G28\n;LAYER:0\n;Layer height: 0.3\n"), "0.15", 1.25, 5400);
    }

    @Test
    public void simplify3dAndSlic3rComments() throws Exception {
        // Hours and minutes become seconds.
        assertData(extract(";   Build time: 2 hours 15 minutes\n;   Filament length: 1234.5 mm (1.23 m)\n; Z = 0.2\n"),
                "0.2", 1234.5, 8100);
        // Slic3r's settings at the end of the file give only the layer height.
        Pair<GcodeAnalysis, RoboData> data = extract("G1 X10 Y10 E1\n; layer_height = 0.3\n");
        assertNull(data.first);
        assertEquals("0.3", data.second.getLayerHeight());
    }

    @Test
    public void onlyCommentLinesAreRead() throws Exception {
        Pair<GcodeAnalysis, RoboData> data = extract("G28\nG1 Z0.2 ; Layer height: 0.2\nM117 TIME:60\n");
        assertNull(data.first);
        assertNull(data.second);
    }

    @Test
    public void layerHeightExtractorReadsOneLine() throws Exception {
        assertData(new LayerHeightExtractor(line(";Layer height: 0.1 Filament used: 2.5m TIME:300")).call(), "0.1", 2.5, 300);
        Pair<GcodeAnalysis, RoboData> data = new LayerHeightExtractor(line("; layer_height = 0.2")).call();
        assertEquals("0.2", data.second.getLayerHeight());
        assertNull(data.first.getFilament());
        assertEquals(0, data.first.getEstimatedPrintTime(), 0);
        // Without a layer height nothing else is read.
        data = new LayerHeightExtractor(line(";Filament used: 2.5m TIME:300")).call();
        assertNull(data.first);
        assertNull(data.second);
    }

    @Test
    public void zHeightExtractorNeedsEachValueBeforeTheNext() throws Exception {
        assertData(new ZHeightExtractor(line("; Z = 0.25 Filament length: 900.5 mm Build time: 1 hours 30 minutes")).call(),
                "0.25", 900.5, 5400);
        Pair<GcodeAnalysis, RoboData> data = new ZHeightExtractor(line("; Z = 0.25 Build time: 1 hours 30 minutes")).call();
        assertEquals("0.25", data.second.getLayerHeight());
        assertNull(data.first);
        data = new ZHeightExtractor(line("; Filament length: 900.5 mm")).call();
        assertNull(data.first);
        assertNull(data.second);
    }
}
