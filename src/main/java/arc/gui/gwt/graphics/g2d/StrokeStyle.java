package arc.gui.gwt.graphics.g2d;

/**
 * A dash pattern for stroking: alternating lengths, in pixels, of drawn and skipped parts. No
 * lengths (or null) mean a solid line. For example, 4, 2 draws 4 pixels then leaves a 2 pixel gap.
 */
public class StrokeStyle
{
    private int[] _sequence;

    public StrokeStyle(int... sequence) {
	// The array is kept as given, so later changes to it change this style.
	_sequence = sequence;
    }

    public int[] sequence() {
	return _sequence;
    }
}
