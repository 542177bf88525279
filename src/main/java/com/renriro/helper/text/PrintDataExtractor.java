/*
 * Reads a G-code file line by line and passes every line that starts with ';' to each of two
 * parsers, which share this object's line, roboData and gcodeAnalysis fields. The parsers run in
 * list order, so when both set the same kind of value from one line, the second parser's result
 * replaces the first. Scanning stops as soon as a layer height, a filament and a nonzero print
 * time are all known. Otherwise it runs to the end of the file and returns what it found, with
 * null for any part that never matched.
 */
package com.renriro.helper.text;

import android.support.v4.util.Pair;

import com.renriro.model.file.Filament;
import com.renriro.model.file.GcodeAnalysis;
import com.renriro.model.file.RoboData;
import com.renriro.model.file.Tool0;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans the comment lines of a G-code file for layer height, filament length and estimated print
 * time. Each of the parsers recognises one set of comment formats.
 */
public class PrintDataExtractor {
    private RoboData roboData;
    private GcodeAnalysis gcodeAnalysis;
    /**
     * Holds the line being scanned; extract sets it, and the parsers and getLine read it. It is
     * null before the first read and once the file is exhausted.
     */
    private String line;
    // Each parser inspects the current comment line and fills roboData / gcodeAnalysis
    private List<Runnable> parsers = new ArrayList<>();

    public PrintDataExtractor() {
        // Checks one label per line: a "Z = " value, otherwise "Filament length:", otherwise a
        // build time, so a line that holds two of them yields only the first.
        parsers.add(() -> {
            Pattern p = Pattern.compile("Z = ([+-]?\\d*\\.?\\d+)");
            Matcher m = p.matcher(line);

            if (m.find()) {
                String val = m.group(1);
                roboData = new RoboData();
                roboData.setLayerHeight(val);
            } else {
                p = Pattern.compile("Filament length: ([+-]?\\d*\\.?\\d+)");
                m = p.matcher(line);

                if (m.find()) {
                    createGcodeAnalysisIfNeeded();
                    gcodeAnalysis.setFilament(getFilament(m));
                } else {
                    p = Pattern.compile("Build time: (\\d+) hours (\\d+) minutes");
                    m = p.matcher(line);

                    if (m.find()) {
                        createGcodeAnalysisIfNeeded();
                        int h = Integer.valueOf(m.group(1));
                        int min = Integer.valueOf(m.group(2));
                        // Hours and minutes become seconds; for example, 2 hours 15 minutes gives
                        // (2*60 + 15) * 60 = 8100.
                        gcodeAnalysis.setEstimatedPrintTime((h*60 + min) * 60);
                    }
                }
            }
        });


        // Returns right after a layer-height match, so filament and time are read only from lines
        // with no layer height. Each match creates a fresh RoboData, so the last layer height seen
        // is the one kept.
        parsers.add(() -> {
            List<String> patternStrings = new ArrayList<>();
            patternStrings.add("Layer height: ([+-]?\\d*\\.?\\d+)");
            patternStrings.add("layer_height = ([+-]?\\d*\\.?\\d+)");

            for (String ptnString : patternStrings) {
                Pattern p = Pattern.compile(ptnString);
                Matcher m = p.matcher(line);

                if (m.find()) {
                    String val = m.group(1);
                    roboData = new RoboData();
                    roboData.setLayerHeight(val);
                    return;
                }
            }

            Pattern p = Pattern.compile("Filament used: ([+-]?\\d*\\.?\\d+)");
            Matcher m = p.matcher(line);

            if (m.find()) {
                createGcodeAnalysisIfNeeded();
                gcodeAnalysis.setFilament(getFilament(m));
            } else {
                p = Pattern.compile("TIME:(\\d+)");
                m = p.matcher(line);

                if (m.find()) {
                    createGcodeAnalysisIfNeeded();
                    double time = Double.valueOf(m.group(1));
                    gcodeAnalysis.setEstimatedPrintTime(time);
                }
            }
        });
    }

    public Pair<GcodeAnalysis, RoboData> extract(File gcodeFile) {
        InputStream is = null;
        BufferedReader br = null;

        try {
            is = new FileInputStream(gcodeFile);
            br = new BufferedReader(new InputStreamReader(is));

            while ((line = br.readLine()) != null) {
                if (line.startsWith(";")) {
                    for (Runnable parser : parsers) {
                        parser.run();
                    }

                    // A time of 0 counts as not found, so a file that reports zero seconds is
                    // scanned to the end.
                    if (roboData != null && gcodeAnalysis != null
                            && gcodeAnalysis.getFilament() != null
                            && gcodeAnalysis.getEstimatedPrintTime() != 0) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error ends the scan, and the method still returns the values found up to that
            // point.
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return Pair.create(gcodeAnalysis, roboData);
    }

    String getLine() {
        return line;
    }

    /**
     * Wraps the first captured number, for example 1234.5 from "Filament used: 1234.5", as the
     * length of a Tool0 inside a new Filament.
     */
    Filament getFilament(Matcher matcher) {
        // The patterns need at least one digit, so a label with no number does not match.
        double length = Double.valueOf(matcher.group(1));
        Tool0 tool0 = new Tool0();
        tool0.setLength(length);
        Filament filament = new Filament();
        filament.setTool0(tool0);

        return filament;
    }

    /**
     * Created lazily so that filament and time found on different lines end up in one shared
     * GcodeAnalysis.
     */
    private void createGcodeAnalysisIfNeeded() {
        if (gcodeAnalysis == null) {
            gcodeAnalysis = new GcodeAnalysis();
        }
    }
}
