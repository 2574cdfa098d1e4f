/*
 * Base listener for value changes only: property changes are ignored, so subclasses supply
 * itemValueChanged.
 */
package arc.gui.form;

public abstract class FormItemValueChangedListener<T> implements FormItemListener<T> {

    @Override
    public void itemPropertyChanged(FormItem<T> f, FormItem.Property property) {
        // Do nothing
    }
}
