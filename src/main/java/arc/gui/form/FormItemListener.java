/*
 * Receives an item's value changes and its Property state changes.
 */
package arc.gui.form;

public interface FormItemListener<T> {

    public void itemValueChanged(FormItem<T> item);

    public void itemPropertyChanged(FormItem<T> item, FormItem.Property property);

}
