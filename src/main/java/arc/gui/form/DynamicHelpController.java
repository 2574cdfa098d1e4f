/*
 * Accepts the summary help receiver and the detailed help receiver, each through its own setter.
 */
package arc.gui.form;

public interface DynamicHelpController {

    public void setSummaryHelp(DynamicSummaryHelp sh);

    public void setDetailedHelp(DynamicDetailedHelp dh);

}
