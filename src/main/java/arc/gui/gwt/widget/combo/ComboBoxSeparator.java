/*
 * An entry with null label, value and description, so hasLabel() reports false for it.
 */
package arc.gui.gwt.widget.combo;

public class ComboBoxSeparator<T> extends ComboBoxEntry<T> {

    public ComboBoxSeparator() {
        super(null, null, null);
    }

}
