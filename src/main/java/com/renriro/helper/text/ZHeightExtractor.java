/*
 * Reads the current line of a PrintDataExtractor and builds results only when the labels appear
 * together on that one line, in nested order. A "Z = " value gives the RoboData, then "Filament
 * length:" gives the GcodeAnalysis, and a build time is added only inside that.
 */
package com.renriro.helper.text;

import android.support.v4.util.Pair;

import com.renriro.model.file.GcodeAnalysis;
import com.renriro.model.file.RoboData;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ZHeightExtractor implements Callable<Pair<GcodeAnalysis, RoboData>> {
    final PrintDataExtractor extractor;

    ZHeightExtractor(PrintDataExtractor extractor) {
        this.extractor = extractor;
    }

    @Override
    public Pair<GcodeAnalysis, RoboData> call() throws Exception {
        GcodeAnalysis gcodeAnalysis = null;
        RoboData roboData = null;

        Pattern p = Pattern.compile("Z = ([+-]?\\d*\\.?\\d+)");
        Matcher m = p.matcher(extractor.getLine());

        if (m.find()) {
            String val = m.group(1);
            roboData = new RoboData();
            roboData.setLayerHeight(val);

            p = Pattern.compile("Filament length: ([+-]?\\d*\\.?\\d+)");
            m = p.matcher(extractor.getLine());

            if (m.find()) {
                gcodeAnalysis = new GcodeAnalysis();
                gcodeAnalysis.setFilament(extractor.getFilament(m));

                p = Pattern.compile("Build time: (\\d+) hours (\\d+) minutes");
                m = p.matcher(extractor.getLine());

                if (m.find()) {
                    int h = Integer.valueOf(m.group(1));
                    int min = Integer.valueOf(m.group(2));
                    // Converts to seconds; for example, 1 hours 30 minutes gives (1*60 + 30) * 60
                    // = 5400. A line with no build time leaves the analysis without one.
                    gcodeAnalysis.setEstimatedPrintTime((h*60 + min) * 60);
                }
            }
        }

        return Pair.create(gcodeAnalysis, roboData);
    }
}
