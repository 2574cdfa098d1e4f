/*
 * Where a form label sits relative to its field: above or to the left.
 */
package arc.gui.form;

public enum FormLabelPosition {
    ABOVE, LEFT;
}
