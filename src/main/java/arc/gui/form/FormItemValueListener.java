/*
 * Value-only listener that redeclares itemValueChanged abstract, so subclasses must implement it;
 * property changes are ignored.
 */
package arc.gui.form;

public abstract class FormItemValueListener<T> implements FormItemListener<T> {

    @Override
    public abstract void itemValueChanged(FormItem<T> item);

    @Override
    public void itemPropertyChanged(FormItem<T> f, FormItem.Property property) {
        // Do nothing
    }

}
