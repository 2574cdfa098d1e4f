/*
 * Result of asking a drop handler about one item: a fuzzy yes, no or maybe, plus an optional
 * reason shown in the drag status.
 */
package arc.gui.gwt.dnd;

import arc.mf.client.util.Fuzzy;

public class DropCheck {

    public static final DropCheck CAN = new DropCheck(Fuzzy.YES);
    public static final DropCheck CANNOT = new DropCheck(Fuzzy.NO);
    public static final DropCheck MAYBE = new DropCheck(Fuzzy.MAYBE);

    private Fuzzy _can;
    private String _why;

    public DropCheck(Fuzzy can) {
        this(can, null);
    }

    public DropCheck(Fuzzy can, String why) {
        _can = can;
        _why = why;
    }

    /**
     * The boolean form gives only YES or NO, never MAYBE.
     */
    public DropCheck(boolean can, String why) {
        this(can ? Fuzzy.YES : Fuzzy.NO, why);
    }

    public Fuzzy canDrop() {
        return _can;
    }

    public String why() {
        return _why;
    }
}
