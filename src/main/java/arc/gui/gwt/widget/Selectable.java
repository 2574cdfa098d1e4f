package arc.gui.gwt.widget;

/**
 * @see #cssString()
 */
public enum Selectable {
    /**
     * Targets that are composed of text will have the contents of the entire element highlighted
     * so that the element is selected in whole (viz. double clicking to add highlight to a
     * word).
     */
    ALL,
    /**
     * Targets that are composed of text may allow partial or complete selection of the sub-element contents
     * using highlighting (similar to triple-clicking to select multiple paragraphs).
     */
    TEXT,
    /**
     * Inherits or uses the selection definition of the parent element.
     */
    INHERIT,
    /**
     * Target is not selectable.
     */
    NONE;
    
    /**
     * Value for the CSS user-select property; any unmatched case falls back to "none".
     */
    public String cssString() {
        switch (this) {
        case ALL    : return "all";
        case TEXT   : return "text";
        case INHERIT: return "inherit";
        case NONE   : return "none";
        default     : return "none";
        }
    }
}
