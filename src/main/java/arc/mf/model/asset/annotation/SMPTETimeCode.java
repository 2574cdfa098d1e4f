/*
 * Holds an hours:minutes:seconds:frames timecode, built directly or by parse from a
 * colon-separated string. It becomes fractional seconds only once a frame rate is given, so the
 * same value yields different seconds at different rates.
 */
package arc.mf.model.asset.annotation;

import arc.mf.client.util.StringTokenizer;

import java.util.List;

public class SMPTETimeCode {

    private int _hours;
    private int _mins;
    private int _secs;
    private int _frames;

    public SMPTETimeCode(int hours, int mins, int secs, int frames) {

        _hours = hours;
        _mins = mins;
        _secs = secs;
        _frames = frames;
    }

    /**
     * Frames become a fraction of a second, e.g. 01:02:03:15 at 29.97 gives 3600 + 120 + 3 +
     * 15/29.97 ≈ 3723.5005.
     */
    public double convertToSeconds(double frameRate) {

        double ss = _frames / frameRate;
        return _hours * 3600 + _mins * 60 + _secs + ss;
    }

    /**
     * Returns null for null input, for any token count other than four, or when a token is not an
     * integer; field ranges are not checked, so 00:75:00:99 is accepted.
     */
    public static SMPTETimeCode parse(String value) {

        if (value == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(value, ":");
        List<String> toks = st.tokens();
        if (toks != null && toks.size() == 4) {
            try {
                int hours = Integer.parseInt(toks.get(0));
                int mins = Integer.parseInt(toks.get(1));
                int secs = Integer.parseInt(toks.get(2));
                int frames = Integer.parseInt(toks.get(3));
                return new SMPTETimeCode(hours, mins, secs, frames);
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }
}
