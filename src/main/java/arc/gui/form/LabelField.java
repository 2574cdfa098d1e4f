/*
 * A field whose data type is a ConstantType built from the label text. The shorter constructors
 * pass a null name, and the one-argument form also passes a null description.
 */
package arc.gui.form;

import arc.mf.dtype.ConstantType;

public class LabelField extends Field {

    public LabelField(String name, String label, String description) {
        super(name, new ConstantType(label), description);
    }

    public LabelField(String label) {
        this(null, label, null);
    }

    public LabelField(String label, String description) {
        this(null, label, description);
    }

}
