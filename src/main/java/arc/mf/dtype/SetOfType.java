/*
 * Set variant of ListOfType under the type name "set"; here it differs only in its help text, such
 * as "Set of: string".
 */
package arc.mf.dtype;

public class SetOfType extends ListOfType {

    public static final String TYPE_NAME = "set";

    public SetOfType(DataType type) {
        super(TYPE_NAME, type);
    }

    public String summaryHelpText() {
        return "Set of: " + type().name();
    }
}
