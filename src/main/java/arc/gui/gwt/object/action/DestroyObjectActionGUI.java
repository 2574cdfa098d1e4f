/*
 * Builds a confirmation panel for destroying one or more object references and, once confirmed,
 * destroys each referent asynchronously. The constructor places a stop icon beside a scrollable
 * HTML message listing the count, the type name and the ids in bold. When preconditions are given,
 * it stacks a status area under the message and registers an ActionPreconditionInterface with
 * addMustBeValid. gui() returns whichever widget was built. execute() starts destroy on every
 * referent through ObjectRef.executeForAll and reports the overall outcome to the caller's
 * listener.
 */
package arc.gui.gwt.object.action;

import arc.gui.ValidatedInterfaceComponent;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.message.StatusArea;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.image.PictureFrame;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.image.StandardImages;
import arc.gui.object.action.precondition.ActionPrecondition;
import arc.gui.object.action.precondition.ActionPreconditionInterface;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.AsynchronousAction;
import arc.mf.object.CanBeDestroyed;
import arc.mf.object.MultiObjectOperationHandler;
import arc.mf.object.ObjectOperation;
import arc.mf.object.ObjectRef;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public class DestroyObjectActionGUI<T extends CanBeDestroyed> extends
        ValidatedInterfaceComponent implements AsynchronousAction {

    private Widget _gui;
    /**
     * Kept from construction so that execute() destroys the same references the message listed.
     */
    private List<ObjectRef<T>> _os;

    public DestroyObjectActionGUI(final List<ObjectRef<T>> os,
            List<ActionPrecondition> ps) {
        _os = os;
        // Example: two references whose referent type name is Document give "Confirm destruction
        // of 2 document(s):" followed by both ids on separate lines.
        HTML msg = new HTML("<div>Confirm destruction of " + os.size() + " "
                + referentTypeName(os, true) + ":</div>"
                + "<div style=\"margin-left: 10px; margin-top: 10px; margin-bottom: 10px;\">"
                + objects(os) + "</div>") {
            @Override
            public boolean doLayout() {
                return super.doLayout();
            }
        };
        msg.setWidth100();

        HorizontalPanel mc = new HorizontalPanel();
        mc.fitToParent();
        mc.setBorder(1, RGB.GREY_DDD);
        mc.setBorderRadius(2);

        PictureFrame pf = new PictureFrame(StandardImages.STOP, 32, 32);
        pf.setMargin(3);
        pf.setWidth(32);
        mc.add(pf);

        mc.setSpacing(10);
        ScrollPanel ssp = new ScrollPanel(msg, ScrollPolicy.VERTICAL);
        ssp.fitToParent();
        mc.add(ssp);

        // With null preconditions, the bordered message row is the whole GUI; otherwise it is
        // wrapped in a vertical panel together with a status area.
        if (ps == null) {
            _gui = mc;
        } else {
            VerticalPanel vs = new VerticalPanel();
            vs.fitToParent();
            vs.setSpacing(10);
            vs.setWidth100();
            vs.setMargin(10);

            vs.add(mc);

            StatusArea sa = new StatusArea() {
                @Override
                public boolean doLayout() {
                    return super.doLayout();
                }
            };
            sa.setBorder(1, RGB.GREY_DDD);
            vs.add(sa);

            ActionPreconditionInterface pci = new ActionPreconditionInterface(
                    sa, ps);
            // The preconditions run as soon as the panel is built and report into the status area;
            // the interface is then registered through addMustBeValid, inherited from
            // ValidatedInterfaceComponent.
            pci.execute();
            addMustBeValid(pci);
            _gui = vs;
        }
    }

    /**
     * Lower-cases the first reference's type name and, when asked, appends "(s)" only for more
     * than one reference, so one gives "document" and three give "document(s)". An empty list
     * makes get(0) throw.
     */
    private static <T> String referentTypeName(List<ObjectRef<T>> os,
            boolean makePlural) {
        String tn = os.get(0).referentTypeName().toLowerCase();
        if (os.size() > 1 && makePlural) {
            tn += "(s)";
        }
        return tn;
    }

    /**
     * Wraps each id in bold and separates entries with <br/>, so three ids give three lines with
     * no trailing break.
     */
    private static <T> String objects(List<ObjectRef<T>> os) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < os.size(); i++) {
            if (i > 0) {
                sb.append("<br/>");
            }
            sb.append("<b>");
            sb.append(os.get(i).idToString());
            sb.append("</b>");
        }

        return sb.toString();
    }

    @Override
    public Widget gui() {
        return _gui;
    }

    @Override
    public void execute(final ActionListener l) {
        // Destroy is started on each referent through executeForAll; the handler maps a null
        // result list to false and any non-null list to true for l.
        ObjectRef.executeForAll(_os, new ObjectOperation<T>() {

            @Override
            public void execute(final ObjectRef<T> o, ActionListener al) {
                o.referent().destroy(al);
            }
        }, new MultiObjectOperationHandler<T>() {

            @Override
            public void executed(List<T> os) {
                if (os == null) {
                    l.executed(false);
                } else {
                    l.executed(true);
                }
            }
        });
    }

}
