/*
 * Converts between byte counts and readable sizes in decimal units of 1000. bytesToUnits picks the
 * unit name and bytesToUnitSize scales the count using the same thresholds, and bytesToString
 * joins the two into text such as "1.23 MB"; the per-second pair does the same for a rate.
 * stringToBytes reads such text back, including the "infinity bytes" marker.
 */
package arc.gui.util;

public class DataSize {

    /**
     * Units are powers of 1000, not 1024. EB is 10^18, which still fits in a long.
     */
    public static final long KB = 1000;
    public static final long MB = 1000 * KB;
    public static final long GB = 1000 * MB;
    public static final long TB = 1000 * GB;
    public static final long PB = 1000 * TB;
    public static final long EB = 1000 * PB;

    public static String bytesToString(long bytes) {
        // A negative count renders as "-". Long.MAX_VALUE is shown as unlimited, with a marker
        // that stringToBytes maps back.
        if (bytes < 0) {
            return "-";
        }
        if (bytes == Long.MAX_VALUE) {
            return "infinity bytes";
        }
        String units = bytesToUnits(bytes);

        double db = DataSize.bytesToUnitSize(bytes);

        // Example: 1,234,567 gives 1.23 and "MB", so "1.23 MB". A count of 1000 or less comes back
        // unscaled as a double, so 500 prints as "500.0 bytes".
        return db + " " + units;
    }

    /**
     * Divides by the largest unit strictly below the count, so exactly 1000 stays 1000 rather than
     * 1 KB. Scaled values keep two decimals: 1.234567 becomes round(123.4567) = 123, then 1.23.
     * The thresholds must match bytesToUnits.
     */
    public static double bytesToUnitSize(long bytes) {
        double db = bytes;
        if (bytes > EB) {
            db /= (double) EB;
        } else if (bytes > PB) {
            db /= (double) PB;
        } else if (bytes > TB) {
            db /= (double) TB;
        } else if (bytes > GB) {
            db /= (double) GB;
        } else if (bytes > MB) {
            db /= (double) MB;
        } else if (bytes > KB) {
            db /= (double) KB;
        } else {
            return bytes;
        }

        /*
         * truncate and round
         */
        db = Math.round(db * 100) / (double) 100;

        return db;
    }

    /**
     * Convert to the size in the largest fitting unit, for a byte count given as double.
     */
    public static double bytesToUnitSize(double bytes) {
        // Uses the same thresholds as the long version, for fractional values such as a per-second
        // rate.
        double db = bytes;
        if (bytes > EB) {
            db /= (double) EB;
        } else if (bytes > PB) {
            db /= (double) PB;
        } else if (bytes > TB) {
            db /= (double) TB;
        } else if (bytes > GB) {
            db /= (double) GB;
        } else if (bytes > MB) {
            db /= (double) MB;
        } else if (bytes > KB) {
            db /= (double) KB;
        } else {
            return bytes;
        }

        /*
         * truncate and round
         */
        db = Math.round(db * 100) / (double) 100;

        return db;
    }

    /**
     * Uses the same strict greater-than tests as bytesToUnitSize, so the name agrees with the
     * scaled number. 1 gives "byte", while 0 and 2 to 1000 give "bytes".
     */
    public static String bytesToUnits(long bytes) {
        if (bytes > EB) {
            return "EB";
        } else if (bytes > PB) {
            return "PB";
        } else if (bytes > TB) {
            return "TB";
        } else if (bytes > GB) {
            return "GB";
        } else if (bytes > MB) {
            return "MB";
        } else if (bytes > KB) {
            return "KB";
        } else {
            if (bytes == 1) {
                return "byte";
            } else {
                return "bytes";
            }
        }
    }

    public static String bytesToUnits(double bytes) {
        if (bytes > EB) {
            return "EB";
        } else if (bytes > PB) {
            return "PB";
        } else if (bytes > TB) {
            return "TB";
        } else if (bytes > GB) {
            return "GB";
        } else if (bytes > MB) {
            return "MB";
        } else if (bytes > KB) {
            return "KB";
        } else {
            if (bytes == 1) {
                return "byte";
            } else {
                return "bytes";
            }
        }
    }

    public static double bytesToUnitSizePerSecond(double bytes, double secs) {
        // A zero duration returns 0 instead of dividing by zero. Example: 3,000,000 bytes over 2
        // seconds is 1,500,000 per second, which gives 1.5.
        if (secs == 0) {
            return 0;
        }
        double b = bytes / secs;
        return bytesToUnitSize(b);

    }

    public static String bytesToUnitsPerSecond(double bytes, double secs) {
        // Pairs with bytesToUnitSizePerSecond for the same arguments, so the example above gives
        // "MB/S". A zero duration yields plain "bytes" with no suffix.
        if (secs == 0) {
            return "bytes";
        }
        double b = bytes / secs;
        return bytesToUnits(b) + "/S";

    }

    /**
     * Accepts text such as "1.5 GB" case-insensitively. The number is multiplied before it is
     * rounded to whole bytes, so "1.5 GB" gives 1.5 GB. Invalid numbers throw
     * NumberFormatException.
     */
    public static long stringToBytes(String s) throws Throwable {
        // Upper-casing lets "gb", "Gb" and "GB" all match. A null string throws here.
        s = s.toUpperCase();

        // Reads back the text that bytesToString writes for Long.MAX_VALUE.
        if (s.equals("INFINITY BYTES")) {
            return Long.MAX_VALUE;
        }
        // Units are tried from largest to smallest, and only the text before the match is parsed.
        // So "2 GB free" gives 2,000,000,000, and "1.5 GB" gives 1.5 × 1,000,000,000 =
        // 1,500,000,000.
        int idx = s.indexOf("EB");
        if (idx != -1) {
            s = s.substring(0, idx).trim();
            return parseToLong(s, EB);
        } else {
            idx = s.indexOf("PB");
            if (idx != -1) {
                s = s.substring(0, idx).trim();
                return parseToLong(s, PB);
            } else {
                idx = s.indexOf("TB");
                if (idx != -1) {
                    s = s.substring(0, idx).trim();
                    return parseToLong(s, TB);
                } else {
                    idx = s.indexOf("GB");
                    if (idx != -1) {
                        s = s.substring(0, idx).trim();
                        return parseToLong(s, GB);
                    } else {
                        idx = s.indexOf("MB");
                        if (idx != -1) {
                            s = s.substring(0, idx).trim();
                            return parseToLong(s, MB);
                        } else {
                            idx = s.indexOf("KB");
                            if (idx != -1) {
                                s = s.substring(0, idx).trim();
                                return parseToLong(s, KB);
                            } else {
                                idx = s.indexOf("B");
                                if (idx != -1) {
                                    // assume bytes, we may get to this case if the chars are: BYTE
                                    // or BYTES
                                    // ordering is important
                                    s = s.substring(0, idx).trim();
                                    return parseToLong(s, 1);
                                } else {
                                    // Text with no unit letters is taken as a plain byte count:
                                    // "250" gives 250.
                                    return parseToLong(s, 1);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Math.round of the product returns a long, so fractions round to the nearest whole byte: "2.5
     * B" gives 3.
     */
    private static long parseToLong(String s, long unit) {
        // Parses as a double so that decimals are accepted, then rounds to whole bytes.
        return Math.round(Double.parseDouble(s) * unit);
    }

}
