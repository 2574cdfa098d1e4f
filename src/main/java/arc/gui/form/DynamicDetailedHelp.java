/*
 * Receiver of detailed help text, supplied as a string through its single setter.
 */
package arc.gui.form;

public interface DynamicDetailedHelp {

    public void setDetailedHelpText(String text);

}
