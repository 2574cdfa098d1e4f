/*
 * Gathers help for a form item: fixed text given at construction, plus summary and detailed text
 * that a DynamicHelpController can push in later through the callbacks registered here. On click
 * it builds HTML with the fixed text first, then the detailed help, or the summary if no detailed
 * help is set, each part followed by two line breaks.
 */
package arc.gui.gwt.form;

import arc.gui.form.DynamicDetailedHelp;
import arc.gui.form.DynamicHelpController;
import arc.gui.form.DynamicSummaryHelp;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

public class HelpTextHandler implements ClickHandler {
	private String _helpText;
	private String _summaryHelp;
	private String _detailedHelp;

	public HelpTextHandler(String helpText, DynamicHelpController dhc) {
		_helpText = helpText;
		_summaryHelp = null;
		_detailedHelp = null;
		// Without a controller, the summary and detailed help stay null and only the fixed text is
		// used.
		if (dhc != null) {
			dhc.setSummaryHelp(new DynamicSummaryHelp() {

				@Override
				public void setSummaryHelpText(String detail) {
					_summaryHelp = detail;
				}
			});
			dhc.setDetailedHelp(new DynamicDetailedHelp() {

				@Override
				public void setDetailedHelpText(String detail) {
					_detailedHelp = detail;
				}
			});
		}

	}

	@Override
	public void onClick(ClickEvent event) {
		StringBuffer sb = new StringBuffer();
		if (_helpText != null) {
			sb.append(_helpText);
			sb.append("<br/>");
			sb.append("<br/>");
		}
		// Example: fixed text "A", summary "B" and no detailed help give "A<br/><br/>B<br/><br/>".
		if (_detailedHelp == null) {
			if (_summaryHelp != null) {
				sb.append(_summaryHelp);
				sb.append("<br/>");
				sb.append("<br/>");
			}
		} else {
			sb.append(_detailedHelp);
			sb.append("<br/>");
			sb.append("<br/>");
		}
	}

}
