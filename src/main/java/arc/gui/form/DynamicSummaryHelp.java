/*
 * Receiver of summary help text, supplied as a string through its single setter.
 */
package arc.gui.form;

public interface DynamicSummaryHelp {

    public void setSummaryHelpText(String text);

}
