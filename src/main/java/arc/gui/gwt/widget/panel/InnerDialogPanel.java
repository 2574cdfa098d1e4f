/*
 * Modal dialog shown as an overlay on a host: a translucent backdrop holding a white container
 * with an optional title, the caller's content and a button bar. With an action label it offers
 * Cancel and an action button. The action button runs the subclass's execute() under a busy mask,
 * then hides the dialog on success and reports the outcome through executed. Content that
 * implements MustBeValid is watched through notifyOfChangeInState so the action button follows its
 * validity. Without an action label only a Dismiss button is shown.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.CanHaveOverlay;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.mask.BusyMask;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.StateChangeListener;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Widget;

public abstract class InnerDialogPanel extends InnerPanel implements CanHaveOverlay,
        StateChangeListener {

    public static final String DEFAULT_ACTION_LABEL = "Proceed";
    public static final String DEFAULT_ACTION_MESSAGE = "Executing..";

    static {

        // The dialog itself is absolutely positioned over a 75%-opaque black backdrop. The
        // container inside gets a white, rounded, clipped box with a 10 px margin.
        Style s = StyleRegistry.register(InnerDialogPanel.class)
                .setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE)
                .setBackgroundColour(RGB.BLACK.withAlpha(0.75));
        Style sc = StyleRegistry.register(ContainerPanel.class).setBackgroundColour(RGB.WHITE)
                .setMargin(10).setBorderRadius(5)
                .setOverflow(com.google.gwt.dom.client.Style.Overflow.HIDDEN);
        s.relate(sc);
    }

    private AbsolutePanel _panel;

    /**
     * Holds the caller's widget. It is distinct from the inherited content, which is the whole
     * _panel.
     */
    private SimplePanel _content = new SimplePanel();

    private CanHaveOverlay _overlayHost;

    private Button _proceed;

    /**
     * This is the content widget when it implements MustBeValid, and null otherwise. It is
     * registered as a change listener so it drives the action button.
     */
    private MustBeValid _validator;

    public InnerDialogPanel(CanHaveOverlay overlayHost, String title) {
        this(overlayHost, title, DEFAULT_ACTION_LABEL, DEFAULT_ACTION_MESSAGE);
    }

    public InnerDialogPanel(CanHaveOverlay overlayHost, String title, String actionLabel,
            final String actionMessage) {

        _content.fitToParent();

        VerticalPanel vp = new ContainerPanel();
        vp.fitToParent();

        if (title != null) {
            TitlePanel tp = new TitlePanel(title);
            vp.add(tp);
        }

        vp.add(_content);

        Button cancelOrDismiss;
        // A null action label gives a dialog with Dismiss only. _proceed stays null, and
        // enableAction and disableAction then do nothing.
        if (actionLabel == null) {
            cancelOrDismiss = new Button("Dismiss");
        } else {
            cancelOrDismiss = new Button("Cancel");
            _proceed = new Button(actionLabel);
        }

        ButtonBar bb = new ButtonBar(ButtonBar.Alignment.CENTER);
        bb.add(cancelOrDismiss);
        if (_proceed != null) {
            bb.add(_proceed);
        }
        vp.add(bb);

        _overlayHost = overlayHost;
        cancelOrDismiss.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // The dialog is hidden before dismissed() runs, so subclasses see it already
                // closed.
                hide();
                dismissed();

            }
        });

        if (_proceed != null) {
            _proceed.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent event) {
                    // The busy mask covers the dialog until the Future from execute() completes.
                    // Only a true result closes the dialog, and executed runs either way, so a
                    // failure leaves it open for another try.
                    setBusyUntil(execute(), actionMessage).then(new FutureResult<Boolean>() {

                        @Override
                        public void result(Boolean ok) throws Throwable {
                            if (ok) {
                                hide();
                            }
                            executed(ok);
                        }

                    });
                }
            });
        }

        _panel = new AbsolutePanel();
        _panel.fitToParent();
        _panel.add(vp);

        // super is called because this class's own setContent override targets _content and would
        // treat _panel as a validator candidate.
        super.setContent(_panel);

        fitToParent();

    }

    @Override
    public void show() {
        // Showing and hiding only add this dialog to, or remove it from, the host given at
        // construction.
        _overlayHost.addOverlay(this);
    }

    @Override
    public void hide() {
        _overlayHost.removeOverlay(this);
    }

    @Override
    public void setContent(Widget w) {

        // The listener is detached from the previous validator first, so a replaced widget can no
        // longer toggle the button.
        if (_validator != null) {
            _validator.removeChangeListener(this);
            _validator = null;
        }

        _content.setContent(w);

        if (w instanceof MustBeValid) {
            _validator = (MustBeValid) w;
            _validator.addChangeListener(this);
            // The button is checked once at once, because the listener only reacts to later
            // changes.
            if (!_validator.valid().valid()) {
                disableAction();
            }
        }

    }

    public void enableAction() {
        if (_proceed != null) {
            _proceed.enable();
        }
    }

    public void disableAction() {
        if (_proceed != null) {
            _proceed.disable();
        }
    }

    /**
     * Runs when the action button is clicked. Its Boolean result decides whether the dialog
     * closes.
     */
    protected abstract Future<Boolean> execute();

    protected void dismissed() {
    }

    protected void executed(boolean succeeded) {

    }

    @Override
    public void addOverlay(BaseWidget w) {
        // Overlays placed on the dialog go onto its inner absolute panel rather than the host.
        this._panel.addOverlay(w);
    }

    @Override
    public void removeOverlay(BaseWidget w) {
        this._panel.removeOverlay(w);
    }

    protected <T> Future<T> setBusyUntil(Future<T> f, String msg) {
        return BusyMask.setBusyUntil(this, f, msg);
    }

    private static class ContainerPanel extends VerticalPanel {
    };

    @Override
    public void notifyOfChangeInState() {

        // The action button is enabled or disabled on every state change, according to the current
        // validity.
        if (_validator != null) {
            if (_validator.valid().valid()) {
                enableAction();
            } else {
                disableAction();
            }
        }

    }

}
