/*
 * Parses one G-code comment line, read from a PrintDataExtractor at call time, into a layer height
 * and, from that same line, the filament used and the estimated time. Both results stay null
 * unless a layer-height pattern matches. Once one matches, a GcodeAnalysis is always returned,
 * even when neither of the other labels is on the line.
 */
package com.renriro.helper.text;

import android.support.v4.util.Pair;

import com.renriro.model.file.GcodeAnalysis;
import com.renriro.model.file.RoboData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LayerHeightExtractor implements Callable<Pair<GcodeAnalysis, RoboData>> {
    final PrintDataExtractor extractor;

    LayerHeightExtractor(PrintDataExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public Pair<GcodeAnalysis, RoboData> call() throws Exception {
        GcodeAnalysis gcodeAnalysis = null;
        RoboData roboData = null;

        // The patterns are tried in order, and the loop stops at the first match; for example,
        // "layer_height = .15" yields the string ".15".
        List<String> patternStrings = new ArrayList<>();
        patternStrings.add("Layer height: ([+-]?\\d*\\.?\\d+)");
        patternStrings.add("layer_height = ([+-]?\\d*\\.?\\d+)");

        for (String ptnString : patternStrings) {
            Pattern p = Pattern.compile(ptnString);
            Matcher m = p.matcher(extractor.getLine());

            if (m.find()) {
                String val = m.group(1);
                roboData = new RoboData();
                roboData.setLayerHeight(val);
                gcodeAnalysis = new GcodeAnalysis();

                p = Pattern.compile("Filament used: ([+-]?\\d*\\.?\\d+)");
                m = p.matcher(extractor.getLine());

                if (m.find()) {
                    gcodeAnalysis.setFilament(extractor.getFilament(m));
                }

                p = Pattern.compile("TIME:(\\d+)");
                m = p.matcher(extractor.getLine());

                if (m.find()) {
                    // The digits are turned into a double unchanged, so "TIME:3600" gives 3600.0.
                    double time = Double.valueOf(m.group(1));
                    gcodeAnalysis.setEstimatedPrintTime(time);
                }

                break;
            }
        }

        return Pair.create(gcodeAnalysis, roboData);
    }
}
