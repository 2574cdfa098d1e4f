/*
 * Swaps a form item's help icon between an exclamation image showing the item's issue reason and
 * its original image with the data-type summary tooltip, following the item's validity. The
 * original image URL is captured at construction so the normal state can be restored after an
 * issue clears.
 */
package arc.gui.gwt.form;

import arc.gui.form.Form;
import arc.gui.form.FormItem;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.widget.image.Image;

public class ErrorIconHandler {

    private Image _helpIcon;
    private String _helpSrc;
    private HelpTextHandler _hth;
    private String _dataTypeSummaryHelp;
    private FormItem _fi;
	
    public ErrorIconHandler(final Image hi, Form form, FormItem fi, HelpTextHandler hth, String dataTypeSummaryHelp) {
        _helpIcon = hi;
        _helpSrc = hi.url();
        _fi = fi;
        _dataTypeSummaryHelp = dataTypeSummaryHelp;
        // The listener is registered as a render listener for this item, so it is dropped whenever
        // the form clears that item's render listeners.
        form.addRenderListener(fi, new FormItemListener(){
			public void itemValueChanged(arc.gui.form.FormItem item) {}
			public void itemPropertyChanged(FormItem fi,	FormItem.Property property) {
				switch(property) {
				case VALIDITY:
					setStatus();
					break;
				default:
					break;
				}
			}
        });
        // An item that already has an issue when the icon is built is marked at once, because no
        // validity event will arrive for it.
        if (_fi.issue() != null) {
        	setStatus();
        }
    }
	
	private void setStatus() {
		if (_fi.issue() != null) {
			_helpIcon.setEnabledImage("resources/images/exclamation.png");
			_helpIcon.setToolTip(_fi.reasonForIssue());
		} else {
			_helpIcon.setURL(_helpSrc);
			_helpIcon.setToolTip(_dataTypeSummaryHelp);
		}
	}
}
