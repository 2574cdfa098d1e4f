package arc.gui.gwt.widget;

/**
 * CSS text-overflow choices for text that does not fit.
 */
public enum TextOverflow {
    /**
     * Crop the text instantly, so a part of a character or some whitespace may be displayed.
     */
    CLIP,
    /**
     * Render an ellipsis character (...) to
     * represent the clipped text.
     */
    ELLIPSIS;

    /**
     * Value for the CSS text-overflow property; falls back to "clip".
     */
    public String cssValue() {
        switch (this) {
        case CLIP:
            return "clip";
        case ELLIPSIS:
            return "ellipsis";
        default:
            return "clip";
        }
    }
}
