/*
 * Defines the contract for one item of a form whose value has type T. An item is linked to its
 * owning form and field set, and carries its name, help text and definition data. It exposes
 * enabled, visible, validity and issue state, and accepts listeners whose callbacks are keyed to
 * the Property values. Items can be copied, visited and written to XML through a filter.
 */
package arc.gui.form;

import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.mf.client.util.CanBeBaselined;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.Validity;
import arc.mf.client.xml.XmlWriter;

public interface FormItem<T> extends MustBeValid, CanBeBaselined {

    /**
     * Ranks the severity of a reported issue; each is* test returns true only for its own
     * constant, so WARNING.isError() is false.
     */
    public static enum Issue {
        WARNING, ALLOWED_ERROR, ERROR;
        public boolean isWarning() {
            switch (this) {
            case WARNING:
                return true;
            default:
                return false;
            }
        }

        public boolean isAllowedError() {
            switch (this) {
            case ALLOWED_ERROR:
                return true;
            default:
                return false;
            }
        }

        public boolean isError() {
            switch (this) {
            case ERROR:
                return true;
            default:
                return false;
            }
        }
    }

    /**
     * Tells whether the item is written as an XML attribute or as an element, as reported by
     * xmlType().
     */
    public static enum XmlType {
        ATTRIBUTE, ELEMENT;
    }

    /**
     * Names the kind of state change passed to itemPropertyChanged and formStateUpdated.
     */
    public static enum Property {
        MANDATORY, ENABLED, VALIDITY, VISIBILITY, FOCUS, SELECT
    }

    public Form form();

    public void setForm(Form form);

    public FieldSet fieldSet();

    public void setFieldSet(FieldSet fs);

    public XmlType xmlType();

    public String name();

    public String displayName();

    public String title();

    public String description();

    public String helpText();

    public DynamicHelpController dynamicHelp();

    public FieldDefinition definition();

    public boolean enabled();

    public void enable();

    public void disable();

    public void setEnabled(boolean enabled);

    public boolean isReadOnly(FormEditMode mode);

    public boolean focus();

    public Validity valid();

    public void reset();

    public void validate();

    public void clearInvalid();

    public Issue issue();

    public String reasonForIssue();

    public void addListener(FormItemListener fil);

    public void removeListener(FormItemListener fil);

    public void removeAllListeners();

    public void setFocusListener(FormItemFocusListener listener);

    public FormItemFocusListener focusListener();

    public FormItem<T> cleanCopyOf();

    /**
     * Section.copyOf calls this with its own filter, which may be null.
     */
    public FormItem<T> copyOf(Predicate<FormItem<T>> filter);

    public boolean hasSomeValue();

    public boolean hasInitialValue();

    public boolean haveMissingMandatory();

    public boolean haveInvalidValue();

    public boolean hasBeenModified();

    public T value();

    public String valueAsString();

    public void clear();

    public void removed();

    public boolean visible();

    public void setVisible(boolean visible);

    public void visit(FormItemVisitor visitor);

    /**
     * The filter has the same type as the one copyOf takes.
     */
    public void save(XmlWriter w, Predicate<FormItem<T>> filter);

}
