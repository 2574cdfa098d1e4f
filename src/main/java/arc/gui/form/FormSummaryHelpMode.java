package arc.gui.form;

/**
 * Where the summary help of a field is shown: underneath the field's input, or not at all.
 */
public enum FormSummaryHelpMode {
	SUMMARY_HELP_UNDERNEATH, NO_HELP
}
