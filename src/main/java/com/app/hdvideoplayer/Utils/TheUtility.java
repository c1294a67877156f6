package com.app.hdvideoplayer.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * Bytes in words: 1000-based units (kB, MB) when si is true, 1024-based ones (KiB, MiB)
     * otherwise; 1536 gives "1.5 KiB", 999 gives "999 B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
