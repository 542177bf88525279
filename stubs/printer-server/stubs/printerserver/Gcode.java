// Stand-in for the printer server (it commands a machine, so it is not rebuilt): the G-code its slicer makes and its file analysis reads.
package stubs.printerserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes G-code for a model and reads back what the file listing reports of a G-code file.
 */
final class Gcode {
    private static final Pattern LAYER_HEIGHT = Pattern.compile(";Layer height: ([\\d.]+)");
    private static final Pattern LAYER_COUNT = Pattern.compile(";LAYER_COUNT:(\\d+)");
    private static final Pattern INFILL = Pattern.compile(";infill_sparse_density = (\\d+)");
    private static final Pattern VERTEX = Pattern.compile("vertex\\s+\\S+\\s+\\S+\\s+(\\S+)");
    /** Cross-section of 1.75 mm filament in mm². */
    private static final double FILAMENT_AREA = Math.PI * 0.875 * 0.875;

    private Gcode() {
    }

    static boolean isGcode(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".gcode") || lower.endsWith(".gco");
    }

    /** Decimal text without trailing zeros, e.g. 210.0 gives "210". */
    static String num(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** Value of the word starting with letter in a split G-code line, or fallback. */
    static double arg(String[] words, char letter, double fallback) {
        for (int i = 1; i < words.length; i++) {
            if (words[i].length() > 1 && words[i].charAt(0) == letter) {
                try {
                    return Double.parseDouble(words[i].substring(1));
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    /** Height of an ASCII or binary STL model; 10 mm when it holds no vertex. */
    static double modelHeight(byte[] stl) {
        double low = Double.MAX_VALUE;
        double high = -Double.MAX_VALUE;
        String text = new String(stl, StandardCharsets.ISO_8859_1);
        if (text.startsWith("solid") && text.contains("vertex")) {
            Matcher m = VERTEX.matcher(text);
            while (m.find()) {
                double z = Double.parseDouble(m.group(1));
                low = Math.min(low, z);
                high = Math.max(high, z);
            }
        } else if (stl.length >= 84) {
            // 80 bytes header, triangle count, then 50 bytes per triangle: normal and 3 vertices.
            ByteBuffer b = ByteBuffer.wrap(stl).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < b.getInt(80) && 134 + i * 50 <= stl.length; i++) {
                for (int v = 0; v < 3; v++) {
                    double z = b.getFloat(84 + i * 50 + 20 + v * 12);
                    low = Math.min(low, z);
                    high = Math.max(high, z);
                }
            }
        }
        return high > low ? high - low : 10;
    }

    /**
     * Slices a model of the given height as a 20 mm square outline per layer with infill lines,
     * one line per 10 % of fill density, between the heating and the cooling commands.
     */
    static String slice(double height, double layerHeight, int fillDensity, double toolTemp, double bedTemp,
                        String support, String adhesion) {
        int layers = (int) Math.max(1, Math.round(height / layerHeight));
        double ePerMm = layerHeight * 0.4 / FILAMENT_AREA;
        StringBuilder g = new StringBuilder();
        // Support and adhesion only go into these header comments and change no moves, whereas
        // Cura adds support, brim or raft paths for them.
        g.append(";Layer height: ").append(num(layerHeight))
                .append("\n;infill_sparse_density = ").append(fillDensity)
                .append("\n;support = ").append(support)
                .append("\n;platform_adhesion = ").append(adhesion)
                .append("\n;LAYER_COUNT:").append(layers)
                .append("\nM140 S").append(num(bedTemp)).append("\nM104 S").append(num(toolTemp))
                .append("\nM190 S").append(num(bedTemp)).append("\nM109 S").append(num(toolTemp))
                .append("\nG28\nG90\nM82\nG92 E0\n");
        double e = 0;
        int infillLines = fillDensity / 10;
        for (int layer = 0; layer < layers; layer++) {
            g.append(String.format(Locale.US, ";LAYER:%d\nG0 Z%.2f F600\nG0 X90 Y90 F6000\n", layer, (layer + 1) * layerHeight));
            int[][] corners = {{110, 90}, {110, 110}, {90, 110}, {90, 90}};
            for (int[] corner : corners) {
                e += 20 * ePerMm;
                g.append(String.format(Locale.US, "G1 X%d Y%d E%.5f F1800\n", corner[0], corner[1], e));
            }
            for (int i = 1; i <= infillLines; i++) {
                double y = 90 + 20.0 * i / (infillLines + 1);
                e += 20 * ePerMm;
                g.append(String.format(Locale.US, "G0 X90 Y%.2f F6000\nG1 X110 Y%.2f E%.5f F1800\n", y, y, e));
            }
        }
        return g.append("M104 S0\nM140 S0\nM84\n").toString();
    }

    /** Walks the moves of a G-code text: time at the given feed rates and filament pushed. */
    static Analysis analyse(String gcode) {
        Analysis a = new Analysis();
        double x = 0, y = 0, z = 0, e = 0, feed = 3000;
        boolean relative = false;
        boolean relativeE = false;
        for (String line : gcode.split("\n")) {
            Matcher m;
            if ((m = LAYER_HEIGHT.matcher(line)).find()) {
                a.layerHeight = m.group(1);
            } else if ((m = LAYER_COUNT.matcher(line)).find()) {
                a.layers = m.group(1);
            } else if ((m = INFILL.matcher(line)).find()) {
                a.infill = m.group(1);
            }
            int comment = line.indexOf(';');
            String code = (comment < 0 ? line : line.substring(0, comment)).trim().toUpperCase();
            if (code.isEmpty()) {
                continue;
            }
            String[] w = code.split("\\s+");
            switch (w[0]) {
                case "G0":
                case "G1":
                    feed = arg(w, 'F', feed);
                    double nx = relative ? x + arg(w, 'X', 0) : arg(w, 'X', x);
                    double ny = relative ? y + arg(w, 'Y', 0) : arg(w, 'Y', y);
                    double nz = relative ? z + arg(w, 'Z', 0) : arg(w, 'Z', z);
                    double ne = relative || relativeE ? e + arg(w, 'E', 0) : arg(w, 'E', e);
                    double distance = Math.sqrt((nx - x) * (nx - x) + (ny - y) * (ny - y) + (nz - z) * (nz - z));
                    a.time += (distance > 0 ? distance : Math.abs(ne - e)) / feed * 60;
                    a.length += Math.max(0, ne - e);
                    x = nx;
                    y = ny;
                    z = nz;
                    e = ne;
                    break;
                case "G90":
                    relative = false;
                    break;
                case "G91":
                    relative = true;
                    break;
                case "M82":
                    relativeE = false;
                    break;
                case "M83":
                    relativeE = true;
                    break;
                case "G92":
                    e = arg(w, 'E', e);
                    break;
                case "M104":
                case "M109":
                    a.toolTemp = a.toolTemp > 0 ? a.toolTemp : arg(w, 'S', 0);
                    break;
                case "M140":
                case "M190":
                    a.bedTemp = a.bedTemp > 0 ? a.bedTemp : arg(w, 'S', 0);
                    break;
            }
        }
        return a;
    }

    /** What the analysis found; the temperatures are the first heating commands. */
    static final class Analysis {
        double time;
        double length;
        double toolTemp;
        double bedTemp;
        String layerHeight;
        String layers;
        String infill;

        /** {"estimatedPrintTime": s, "filament": {"tool0": {"length": mm, "volume": cm³}}} */
        JsonObject gcodeAnalysis() {
            JsonObject o = new JsonObject();
            o.addProperty("estimatedPrintTime", Math.round(time));
            if (length > 0) {
                o.add("filament", filament());
            }
            return o;
        }

        JsonObject filament() {
            JsonObject tool0 = new JsonObject();
            tool0.addProperty("length", Math.round(length * 100) / 100.0);
            tool0.addProperty("volume", Math.round(length * FILAMENT_AREA / 10) / 100.0);
            JsonObject filament = new JsonObject();
            filament.add("tool0", tool0);
            return filament;
        }

        /** {"layer height": "0.15", "infill": "20", "layers": "67"}, null without a layer height. */
        JsonObject roboData() {
            if (layerHeight == null) {
                return null;
            }
            JsonObject o = new JsonObject();
            o.addProperty("layer height", layerHeight);
            if (infill != null) {
                o.addProperty("infill", infill);
            }
            if (layers != null) {
                o.addProperty("layers", layers);
            }
            return o;
        }
    }
}
