/*
 * Builds a button-driven dialog on a framework window and offers static helpers that post
 * information, confirmation and warning dialogs. A constructor lays out the content, with
 * scrolling adjusted to the content's sizing, above a centered bar holding a cancel button and an
 * action button that starts disabled. Pressing the action disables both buttons and hands a close
 * action to the DialogCallback, which either closes the window or re-enables the buttons.
 * Cancelling calls the callback's cancel and then closes the window. The postDialog helpers turn
 * an ActionListener and an optional AsynchronousAction into that callback and keep the action
 * button enabled in step with the content's validity.
 */
package arc.gui.gwt.widget.dialog;

import arc.gui.ValidatedInterfaceComponent;
import arc.gui.dialog.DialogCallback;
import arc.gui.dialog.DialogCloseAction;
import arc.gui.dialog.DialogCloseListener;
import arc.gui.dialog.DialogProperties;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.Spacer;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.PictureFrame;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.gwt.widget.window.Window;
import arc.gui.gwt.widget.window.WindowCloseListener;
import arc.gui.image.StandardImages;
import arc.gui.window.WindowProperties;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.AsynchronousAction;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.UnhandledException;
import arc.mf.client.util.Validity;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

public class Dialog implements arc.gui.dialog.Dialog {

    /**
     * Label used for the second button by the constructor overload and the factory method that
     * take no cancel label.
     */
    public static final String DEFAULT_CANCEL_BUTTON = "Cancel";

    private String _title;
    private Window _win;
    private Button _ok;
    private Button _cancel;
    /**
     * Receives ok and cancel; when it is null the action button just closes the window.
     */
    private DialogCallback _dcb;
    /**
     * When true, the cancel button first posts a nested confirmation dialog; the constructor
     * starts it as false.
     */
    private boolean _confirmCancel;

    /**
     * HTML subclass that exists to carry its own registered style, set in the static block at the
     * end.
     */
    public static class DialogHTML extends HTML {

        public DialogHTML(String html) {
            super(html);
        }
    }

    public Dialog(arc.gui.window.Window owner, String title, String okButton, Widget content, int width, int height, ScrollPolicy sp,
            DialogCallback dcb) {
        // Framework window owners are unwrapped through nativeWindow() to the GWT Window;
        // overloads without a modal flag pass false.
        this(owner == null ? null : (Window) owner.nativeWindow(), title, okButton, DEFAULT_CANCEL_BUTTON, content, width, height, false, sp,
                dcb);
    }

    public Dialog(arc.gui.window.Window owner, String title, String okButton, String cancelButton, Widget content, int width, int height,
            ScrollPolicy sp, DialogCallback dcb) {
        this(owner == null ? null : (Window) owner.nativeWindow(), title, okButton, cancelButton, content, width, height, false, sp, dcb);
    }

    public Dialog(Window owner, String title, String okButton, String cancelButton, Widget content, int width, int height, ScrollPolicy sp,
            DialogCallback dcb) {
        this(owner, title, okButton, cancelButton, content, width, height, false, sp, dcb);
    }

    public Dialog(arc.gui.window.Window owner, String title, String okButton, String cancelButton, Widget content, int width, int height,
            boolean modal, ScrollPolicy sp, DialogCallback dcb) {
        this(owner == null ? null : (Window) owner.nativeWindow(), title, okButton, cancelButton, content, width, height, modal, sp, dcb);
    }

    /**
     * Primary constructor; every other constructor ends up here.
     */
    public Dialog(Window owner, String title, String okButton, String cancelButton, Widget content, int width, int height, boolean modal,
            ScrollPolicy sp, DialogCallback dcb) {
        _title = title;
        _dcb = dcb;
        WindowProperties wp = new WindowProperties();
        wp.setOwnerWindow(owner);
        wp.setTitle(title);
        wp.setSize(width, height);
        wp.setModal(modal);
        // The window itself cannot be closed, so the dialog ends only through its buttons,
        // executeAction or destroy.
        wp.setCanBeClosed(false);
        wp.setShadow(true);
        if (title == null) {
            // With no title the header is hidden entirely.
            wp.setShowHeader(false);
        }
        _win = Window.create(wp);
        _win.setContent(createDialogContent(okButton, cancelButton, content, sp));
        // An owned dialog is centered over its owner, otherwise over the page.
        if (owner == null) {
            _win.centerInPage();
        } else {
            _win.centerOnOwner();
        }
        _confirmCancel = false;
    }

    private BaseWidget createDialogContent(String okButton, String cancelButton, Widget content, ScrollPolicy sp) {

        // A scroll bar is needed in a direction only when the content is not sized to 100% in that
        // direction and the requested policy scrolls that way.
        boolean needVSB = true;
        boolean needHSB = true;

        if (content instanceof BaseWidget) {
            BaseWidget bw = (BaseWidget) content;
            if (bw.isWidth100()) {
                needHSB = false;
            }
            if (bw.isHeight100()) {
                needVSB = false;
            }
        }
        if (needHSB && (sp == null || !(sp.scrollHorizontal()))) {
            needHSB = false;
        }
        if (needVSB && (sp == null || !(sp.scrollVertical()))) {
            needVSB = false;
        }
        // Now redo the scroll policy to reflect what we want
        VerticalPanel layout = new VerticalPanel();
        layout.setWidth100();
        layout.setHeight100();
        layout.setMarginBottom(5);
        SimplePanel cp = new SimplePanel();
        // Drops the horizontal part of the policy when it is not needed: a policy scrolling both
        // ways becomes VERTICAL, a horizontal-only one becomes null, and the content panel takes
        // the full width instead.
        if (!needHSB) {
            if (sp != null) {
                if (sp.scrollHorizontal()) {
                    if (sp.scrollVertical()) {
                        sp = ScrollPolicy.VERTICAL;
                    } else {
                        sp = null;
                    }
                }
            }
            cp.setWidth100();
        }
        // Same for the vertical part; for example, content with height 100% under a policy
        // scrolling both ways yields HORIZONTAL, and the panel takes the full height.
        if (!needVSB) {
            if (sp != null) {
                if (sp.scrollVertical()) {
                    if (sp.scrollHorizontal()) {
                        sp = ScrollPolicy.HORIZONTAL;
                    } else {
                        sp = null;
                    }
                }
            }
            cp.setHeight100();
        }
        // Neither direction needs scrolling, so no scroll panel is built at all.
        if (!needHSB && !needVSB) {
            sp = null;
        }
        cp.setContent(content);
        if (sp != null && !sp.equals(ScrollPolicy.NONE)) {
            ScrollPanel ssp = new ScrollPanel(cp, sp);
            // The scroll panel is sized to fit its parent layout rather than the content.
            ssp.fitToParent();
            layout.add(ssp);
        } else {
            // No scrolling: clip the content to the panel
            cp.setOverflow(Style.Overflow.HIDDEN);
            layout.add(cp);
        }
        Widget buttonBar = createButtonsBar(okButton, cancelButton);
        // When both labels are null there is no bar, so the content stands alone with no spacer.
        if (buttonBar != null) {
            layout.add(new Spacer(1, 5));
            layout.add(buttonBar);
        }
        return layout;
    }

    private Widget createButtonsBar(String okButton, String cancelButton) {

        // With no labels, no buttons are created and _ok stays unset, so enableAction,
        // disableAction, executeAction and setActionText rely on a bar having been built.
        if (okButton == null && cancelButton == null) {
            return null;
        }
        _ok = new Button(okButton);
        // Starts disabled; postDialog or the caller enables it once the content allows the action.
        _ok.disable();
        _ok.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                executeAction();
            }
        });
        ButtonBar bb;
        if (cancelButton != null) {
            _cancel = new Button(cancelButton);
            // Cancel goes through confirmDestroy so that the optional confirmation step applies.
            _cancel.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent event) {
                    confirmDestroy();
                }
            });
            // These overrides only forward to ButtonBar, so the bar behaves as a plain centered
            // bar.
            bb = new ButtonBar(ButtonBar.Alignment.CENTER) {

                public void setVisible(boolean v) {
                    super.setVisible(v);
                }

                public boolean setWidth(int w) {
                    return super.setWidth(w);
                }

                public boolean setHeight(int h) {
                    return super.setHeight(h);
                }

                public boolean doLayout() {
                    return super.doLayout();
                }
            };
            bb.setButtonSpacing(20);
            // Cancel is added before the action button, placing it first in the bar.
            bb.add(_cancel);
            bb.add(_ok);
        } else {
            // Without a cancel label only the action button is shown, and _cancel is null, which
            // executeAction checks before touching it.
            _cancel = null;
            bb = new ButtonBar(ButtonBar.Alignment.CENTER);
            bb.add(_ok);
        }
        return bb;
    }

    @Override
    public void setTitle(String title) {
        _win.setTitle(title);
    }

    public void setPosition(int left, int top) {
        _win.setPosition(left, top);
    }

    @Override
    public void enableAction() {
        _ok.enable();
    }

    @Override
    public void disableAction() {
        _ok.disable();
    }

    @Override
    public void executeAction() {
        // Both buttons are disabled first so that a second click cannot start the action again
        // while the callback works, possibly asynchronously.
        _ok.disable();
        if (_cancel != null) {
            _cancel.disable();
        }
        if (_dcb == null) {
            // no callback, just destroy it
            _win.close();
        } else {
            // The callback decides the outcome: executed(true) closes the window, and
            // executed(false) re-enables both buttons so the user can retry or cancel.
            _dcb.ok(new DialogCloseAction() {

                @Override
                public void executed(boolean ok) {
                    if (ok) {
                        _win.close();
                    } else {
                        _ok.enable();
                        if (_cancel != null) {
                            _cancel.enable();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        _win.show();
    }

    @Override
    public void hide() {
        _win.hide();
    }

    /**
     * The user has tried to cancel the dialog - asks for confirmation first if that is enabled
     */
    private void confirmDestroy() {
        if (_confirmCancel) {
            // The confirmation is itself a dialog owned by this window; only its "Yes, cancel"
            // button (its action) reaches destroy, while "No" gives the listener false and leaves
            // this dialog open.
            postDialog(_win, new Image(StandardImages.QUESTION), "Cancel?", "Yes, cancel", "No",
                    new DialogHTML("<div>Do you wish to cancel:</div>" + "<div style=\"margin-left: 10px; margin-top: 10px\">" + _title + "</div>"),
                    280, 180, new ActionListener() {

                        @Override
                        public void executed(boolean cancel) {
                            if (cancel) {
                                destroy();
                            }
                        }
                    });
        } else {
            destroy();
        }
    }

    /**
     * Actually destroy this thing...
     */
    public void destroy() {
        if (_dcb != null) {
            // The callback's cancel runs before the window closes, so for dialogs built by
            // postDialog the listener is told false first.
            _dcb.cancel();
        }
        _win.close();
    }

    /**
     * Should we confirm that a user wishes to cancel the dialog? The default is false.
     */
    public boolean confirmCancel() {
        return _confirmCancel;
    }

    @Override
    public void setConfirmCancel(boolean confirm) {
        _confirmCancel = confirm;
    }

    /**
     * POST A DIALOG
     */
    public static Dialog inform(String what) {
        // Inform dialogs have a single Dismiss action button and no cancel, and use the default
        // 400 by 300 size unless a size is given.
        return inform("Information", new DialogHTML(what), null);
    }

    public static Dialog inform(String title, String what) {
        return inform(title, new DialogHTML(what), null);
    }

    public static Dialog inform(String title, String what, int width, int height) {
        return postDialog(null, new Image(StandardImages.INFORMATION), title, "Dismiss", null, new DialogHTML(what), width, height, null);
    }

    public static Dialog inform(String title, String what, ActionListener al) {
        return inform(title, new DialogHTML(what), al);
    }

    public static Dialog inform(arc.gui.window.Window owner, String title, String what, ActionListener al) {
        return inform(owner, title, new DialogHTML(what), al);
    }

    public static Dialog inform(String title, Widget what, ActionListener al) {
        return postDialog(null, new Image(StandardImages.INFORMATION), title, "Dismiss", null, what, al);
    }

    public static Dialog inform(arc.gui.window.Window owner, String title, Widget what, ActionListener al) {
        return postDialog(owner, new Image(StandardImages.INFORMATION), title, "Dismiss", null, what, al);
    }

    public static Dialog confirm(String title, String what, ActionListener al) {
        return confirm(title, new DialogHTML(what), al);
    }

    public static Dialog confirm(arc.gui.window.Window owner, String title, String what, ActionListener al) {
        return confirm(owner, title, new DialogHTML(what), al);
    }

    public static Dialog confirm(String title, Widget what, ActionListener al) {
        // Confirm and yes/no dialogs use a fixed 320 by 200 size; the listener gets true from the
        // action button and false from cancel.
        return postDialog(null, new Image(StandardImages.QUESTION), title, "Confirm", "Cancel", what, 320, 200, al);
    }

    public static Dialog confirmYesNo(String title, Widget what, ActionListener al) {
        return postDialog(null, new Image(StandardImages.QUESTION), title, "Yes", "No", what, 320, 200, al);
    }

    public static Dialog confirmYesNo(arc.gui.window.Window owner, arc.gui.image.Image icon, String title, String what, ActionListener al) {
        return postDialog(owner, new Image(icon), title, "Yes", "No", new DialogHTML(what), 320, 200, al);
    }

    public static Dialog confirm(arc.gui.window.Window owner, String title, Widget what, ActionListener al) {
        return postDialog(owner, new Image(StandardImages.QUESTION), title, "Confirm", "Cancel", what, 320, 200, al);
    }

    public static Dialog confirm(arc.gui.window.Window owner, arc.gui.image.Image icon, String title, String what, ActionListener al) {
        return postDialog(owner, new Image(icon), title, "Confirm", "Cancel", new DialogHTML(what), 320, 200, al);
    }

    public static Dialog confirm(arc.gui.window.Window owner, arc.gui.image.Image icon, String title, Widget what, ActionListener al) {
        return postDialog(owner, new Image(icon), title, "Confirm", "Cancel", what, 320, 200, al);
    }

    public static Dialog warn(String what) {
        return warn("Warning", new DialogHTML(what), null);
    }

    public static Dialog warn(String title, String what) {
        return warn(title, new DialogHTML(what), null);
    }

    public static Dialog warn(String title, String what, ActionListener al) {
        return warn(title, new DialogHTML(what), al);
    }

    public static Dialog warn(arc.gui.window.Window owner, String title, String what, ActionListener al) {
        return warn(owner, title, new DialogHTML(what), al);
    }

    public static Dialog warn(String title, Widget what, int width, int height, ActionListener al) {
        return warn(null, title, what, width, height, al);
    }

    public static Dialog warn(String title, Widget what, ActionListener al) {
        return warn(null, title, what, al);
    }

    public static Dialog warn(arc.gui.window.Window owner, String title, Widget what, ActionListener al) {
        return postDialog(owner, new Image(StandardImages.WARNING), title, "Dismiss", null, what, al);
    }

    public static Dialog warn(arc.gui.window.Window owner, String title, Widget what, int width, int height, ActionListener al) {
        return postDialog(owner, new Image(StandardImages.WARNING), title, "Dismiss", null, what, width, height, al);
    }

    private static Dialog postDialog(arc.gui.window.Window owner, Image icon, String title, String buttonLabel, String cancelLabel,
            Widget what, ActionListener al) {
        // Default size for dialogs posted without explicit dimensions.
        return postDialog(owner, icon, title, buttonLabel, cancelLabel, what, 400, 300, al);
    }

    private static Dialog postDialog(arc.gui.window.Window owner, Image icon, String title, String okLabel, String cancelLabel, Widget what,
            int width, int height, ActionListener al) {
        // Icon and content sit side by side in a full-width row aligned to the top, and the whole
        // row scrolls vertically.
        HorizontalPanel hp = new HorizontalPanel();
        hp.setWidth100();
        hp.setSpacing(10);
        hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        hp.add(new PictureFrame(icon));
        hp.add(what);
        hp.setMargin(5);
        return postDialog(owner, icon, title, okLabel, cancelLabel, hp, width, height, ScrollPolicy.VERTICAL, al);
    }

    public static Widget dialogContent(DialogProperties dp) {

        Widget content;
        Image icon;
        // Without an icon the content is used as it is; with one, it is wrapped in a row beside
        // the icon.
        if (dp.icon() == null) {
            icon = null;
            content = dp.content();
        } else {
            icon = new Image(dp.icon());
            HorizontalPanel hp = new HorizontalPanel();
            hp.setSpacing(10);
            hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
            Widget w = dp.content();
            // The content's 100% sizing is copied to the wrapping row because createDialogContent
            // only inspects the outer widget; this way the matching scroll bar is still
            // suppressed.
            if (w instanceof BaseWidget) {
                BaseWidget bw = (BaseWidget) w;
                if (bw.isWidth100()) {
                    hp.setWidth100();
                }
                if (bw.isHeight100()) {
                    hp.setHeight100();
                }
            }
            hp.add(new PictureFrame(icon));
            hp.add(w);
            hp.setMargin(4);
            content = hp;
        }
        return content;
    }

    public static Image dialogIcon(DialogProperties dp) {
        if (dp.icon() == null) {
            return null;
        }
        return new Image(dp.icon());
    }

    public static Dialog postDialog(DialogProperties dp) {
        // Posts with no listener, so the outcome shows only through any action held in the
        // properties.
        return postDialog(dp, null);
    }

    public static Dialog postDialog(DialogProperties dp, ActionListener al) {
        Widget content = dialogContent(dp);
        Image icon = dialogIcon(dp);
        return postDialog(dp.owner(), icon, dp.title(), dp.buttonLabel(), dp.cancelLabel(), dp.modal(), dp.actionEnabled(), content,
                dp.validatedInterface(), dp.width(), dp.height(), dp.scrollPolicy(), dp.action(), al);
    }

    public static Dialog postDialog(arc.gui.window.Window owner, Image icon, String title, String buttonLabel, String cancelButton,
            Widget content, int width, int height, ScrollPolicy sp, ActionListener al) {
        // Modal and enabled by default, with no validated component and no asynchronous action.
        return postDialog(owner, icon, title, buttonLabel, cancelButton, true, true, content, null, width, height, sp, null, al);
    }

    public static Dialog postDialog(arc.gui.window.Window owner, Image icon, String title, String buttonLabel, String cancelButton,
            ValidatedInterfaceComponent ic, int width, int height, ScrollPolicy sp, ActionListener al) {
        // The component's gui() becomes the content, and its validity drives the action button.
        return postDialog(owner, icon, title, buttonLabel, cancelButton, true, true, ic.gui(), ic, width, height, sp, null, al);
    }

    public static Dialog postDialog(arc.gui.window.Window owner, Image icon, String title, String buttonLabel, String cancelButton,
            boolean modal, boolean enabled, Widget content, ValidatedInterfaceComponent ic, int width, int height, ScrollPolicy sp,
            AsynchronousAction ba, ActionListener al) {

        // The callback adapts the listener: cancel reports false, while ok runs the optional
        // asynchronous action before telling the listener.
        Dialog dd = new Dialog(owner, title, buttonLabel, cancelButton, content, width, height, modal, sp, new DialogCallback() {

            @Override
            public void cancel() {
                if (al != null) {
                    al.executed(false);
                }
            }

            @Override
            public void ok(DialogCloseAction ca) {
                // Without an asynchronous action the listener runs at once; if it throws, the
                // dialog stays open with its buttons re-enabled and the error is reported,
                // otherwise the dialog closes.
                if (ba == null) {
                    if (al != null) {
                        try {
                            al.executed(true);
                        } catch (Throwable t) {
                            ca.executed(false);
                            UnhandledException.report("Executing " + title, t);
                            return;
                        }
                    }
                    ca.executed(true);
                } else {
                    // With an asynchronous action, the listener gets the action's result, and the
                    // dialog closes only when the action reports success; on failure the buttons
                    // are enabled again.
                    ba.execute(new ActionListener() {

                        @Override
                        public void executed(boolean succeeded) {
                            if (al != null) {
                                try {
                                    al.executed(succeeded);
                                } catch (Throwable t) {
                                    ca.executed(false);
                                    UnhandledException.report("Executing " + title, t);
                                }
                            }
                            ca.executed(succeeded);
                        }
                    });
                }
            }
        });

        // Sets the action button's state: a validated component or MustBeValid content tracks
        // validity through a change listener, and otherwise the enabled flag decides once.
        if (ic == null) {
            if (content != null && content instanceof MustBeValid) {
                final MustBeValid mbv = (MustBeValid) content;
                StateChangeListener l = new StateChangeListener() {

                    @Override
                    public void notifyOfChangeInState() {
                        Validity v = mbv.valid();
                        if (v.valid()) {
                            dd.enableAction();
                        } else {
                            dd.disableAction();
                        }
                    }
                };
                mbv.addChangeListener(l);
                // Called once straight away so the button shows the current validity before any
                // change occurs.
                l.notifyOfChangeInState();
            } else {
                if (enabled) {
                    dd.enableAction();
                } else {
                    dd.disableAction();
                }
            }
        } else {
            // Sets the initial state first, then the listener keeps it in step; the enabled
            // argument is ignored on this path.
            Validity v = ic.valid();
            if (v.valid()) {
                dd.enableAction();
            } else {
                dd.disableAction();
            }
            ic.addChangeListener(new StateChangeListener() {

                @Override
                public void notifyOfChangeInState() {
                    Validity v = ic.valid();
                    if (v.valid()) {
                        dd.enableAction();
                    } else {
                        dd.disableAction();
                    }
                }
            });
        }
        // The dialog is shown only after the button state has been set.
        dd.show();
        return dd;

    }

    @Override
    public void setActionText(String text) {
        // Relabels the action button.
        _ok.setText(text);
    }

    @Override
    public void addCloseListener(final DialogCloseListener cl) {
        // Forwards each window close event to the listener, passing this dialog rather than the
        // window.
        _win.addCloseListener(new WindowCloseListener() {

            @Override
            public void closed(Window w) {
                cl.closed(Dialog.this);
            }
        });
    }

    static {
        // Runs once when the class loads, giving every DialogHTML the Helvetica font at size 12.
        StyleRegistry.register(DialogHTML.class).setFontFamily("Helvetica").setFontSize(12);
    }

}
