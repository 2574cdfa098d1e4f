/*
 * Builds an HTML error report and posts it in a modal, scrollable warning dialog of 600 by 400
 * pixels. show assembles an optional header, the current time in server format, any version HTML
 * stored by setVersionHTML, and the service name. It then adds a stack-trace section whose shape
 * depends on the kind of error: the server-side stack for service errors, one trace per cause for
 * umbrella exceptions, or otherwise the local trace followed by its chain of causes. append
 * renders a single throwable, and appendCause repeats it down the getCause links.
 */
package arc.mf.session;

import arc.gui.dialog.DialogProperties;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.Selectable;
import arc.gui.gwt.widget.dialog.Dialog;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.mf.client.ExServiceError;
import arc.mf.client.RemoteException;
import arc.mf.client.util.DateTime;
import arc.mf.client.util.ThrowableUtil;

import com.google.gwt.event.shared.UmbrellaException;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Set;

public class DefaultErrorDialog implements ErrorDialog 
{

    /**
     * Version HTML stored by setVersionHTML and inserted as given; while it is null, the version
     * block is left out of the report.
     */
    private String _version;

    /**
     * Sets the version information shown in the error dialog.
     * @param versionHtml
     */
    @Override
    public void setVersionHTML(String versionHtml){
        _version = versionHtml;
    }
    

    @Override
    public void show(String header, String service, String serviceArgs, int nbServiceOutputs, Throwable error) {
        StringBuffer msg = new StringBuffer();
        msg.append("<div style=\"font-size: 11px\">");
        if (header != null) {
            msg.append("<div style=\"margin-bottom: 16px\">");
            msg.append(header);
            msg.append("</div>");
        }
        msg.append("<div style=\"color: red\"><b>Exception:</b></div>");
        msg.append("<div style=\"margin-top: 6px\">Occurred at: ");
        msg.append(DateTime.currentDateTimeInServerFormat());
        msg.append("</div>");       
        if(_version!=null){
        	msg.append("<div style=\"margin-top: 2px; margin-bottom: 5px\">");
        	msg.append(_version);
        	msg.append("</div>");
        }
        if (service != null) {
            msg.append("<div style=\"margin-top: 6px\">Executing service: ");
            msg.append(service);
            msg.append("</div>");
        }
        StringBuffer sb = new StringBuffer();
        // Service errors carry the server's stack as text, and it is HTML-escaped so characters
        // such as < show literally; if there is no remote exception or no stack, the report has no
        // trace section.
        if (error instanceof ExServiceError) {
            RemoteException remote = ((ExServiceError) error).exception();
            if (remote != null && remote.stack() != null) {
                sb.append("<div style=\"margin-top: 12px\"><b>Stack Trace:</b></div>");
                sb.append("<pre style=\"margin-top: 6px\">");
                sb.append(SafeHtmlUtils.htmlEscape(remote.stack()));
                sb.append("</pre>");
            }
        } else if (error instanceof UmbrellaException) {
            UmbrellaException umbrella = (UmbrellaException) error;
            Set<Throwable> causes = umbrella.getCauses();
            if (causes != null) {
                for (Throwable t : causes) {
                    sb.append("<div style=\"margin-top: 12px\"><b>Stack Trace:</b></div>");
                    append(sb, t);
                }
            }
        } else {
            // Any other throwable, which must be non-null here because append and getCause
            // dereference it, is shown with its full cause chain.
            sb.append("<div style=\"margin-top: 12px\"><b>Stack Trace:</b></div>");
            append(sb, error);
            Throwable cause = error.getCause();
            appendCause(sb, cause);
        }
        msg.append(sb.toString());
        msg.append("</div>");

        final arc.gui.gwt.widget.HTML hm = new arc.gui.gwt.widget.HTML(msg.toString());
        // Makes the whole report selectable so the user can copy it.
        hm.setSelectable(Selectable.ALL);

        DialogProperties dp = new DialogProperties(DialogProperties.Type.WARN, "Error", hm);
        dp.setWidth(600);
        dp.setHeight(400);
        dp.setScrollPolicy(ScrollPolicy.BOTH);
        dp.setModal(true);

        Dialog.postDialog(dp, null);
    }

    private static void appendCause(StringBuffer sb, Throwable t) {
        // Follows getCause links until one is null, giving each a "Caused By:" heading.
        while (t != null) {
            sb.append("<div style=\"margin-top: 12px\"><b>");
            sb.append("Caused By:");
            sb.append("</b></div>");
            append(sb, t);
            t = t.getCause();
        }
    }

    private static void append(StringBuffer sb, Throwable t) {
        sb.append("<div style=\"margin-top: 6px\">" + SafeHtmlUtils.htmlEscape(t.getClass().getName()) + "</div>");
        // String.valueOf turns a null message into the text "null" before escaping.
        sb.append("<div style=\"margin-top: 6px\">" + SafeHtmlUtils.htmlEscape(String.valueOf(t.getMessage())) + "</div>");
        sb.append("<pre style=\"margin-top: 6px\">");
        ThrowableUtil.appendStackTrace(sb, t.getStackTrace());
        sb.append("</pre>");
    }
}
