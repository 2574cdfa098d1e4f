/*
 * A field set with a settable name, whose copyOf rebuilds a section with the same name holding
 * copies of only the items its filter accepts.
 */
package arc.gui.form;

import arc.mf.client.util.Predicate;

import java.util.List;

public class Section extends FieldSet {

    private String _name;

    public Section() {
        _name = null;
    }

    public Section(String name) {
        _name = name;
    }

    @Override
    public String name() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * A null filter keeps every item, and each kept item is copied with the same filter passed on.
     * A null field list gives an empty section rather than an error.
     */
    public Section copyOf(Predicate<FormItem> filter) {

        Section s = new Section(_name);
        List<FormItem> items = super.fields();
        if (items != null) {
            for (FormItem fi : items) {
                if (filter == null || filter.eval(fi)) {
                    s.add(fi.copyOf(filter));
                }
            }
        }
        return s;
    }

}
