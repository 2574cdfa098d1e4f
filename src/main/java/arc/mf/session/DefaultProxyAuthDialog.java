/*
 * Shows a modal window that asks for a proxy user name, a password and an optional "remember" flag
 * on behalf of a ProxyAuthCheck. An icon set through setIcon enlarges the window and is placed
 * around the content by createIconGUI. The form's change listener enables Authenticate only while
 * the form is valid. Authenticate, or Enter on a valid form, runs doAuth, which passes the
 * credentials to authCheck.check; on success it calls authCheck.succeeded and closes the window.
 * Cancel calls authCheck.failed and closes the window.
 */
package arc.mf.session;

import arc.gui.form.Field;
import arc.gui.form.FieldDefinition;
import arc.gui.form.Form;
import arc.gui.form.FormSubmitListener;
import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.Spacer;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.window.Window;
import arc.gui.image.Image;
import arc.gui.window.WindowProperties;
import arc.mf.client.util.StateChangeListener;
import arc.mf.dtype.BooleanType;
import arc.mf.dtype.ConstantType;
import arc.mf.dtype.PasswordType;
import arc.mf.dtype.StringType;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

/**
 * Proxy authentication dialog.
 * 
 * 
 */
public class DefaultProxyAuthDialog implements ProxyAuthDialog {

    private String _title = "Proxy Authentication";
    private Colour _backgroundColour = null;
    private Image _icon = null;
    /**
     * If an icon is set with a null position, the window size is unchanged and createIconGUI
     * returns the content without the icon.
     */
    private IconPosition _ipos = null;
    private Window _winModal;
    private Button _loginButton;
    private Field<String> _userField;
    private Field<String> _passwordField;
    private Field<Boolean> _saveField;
    private arc.gui.gwt.widget.HTML _info;

    public String title() {
        return _title;
    }

    @Override
    public void setTitle(String title) {
        _title = title;
    }

    public void setIcon(Image icon, IconPosition position) {
        _icon = icon;
        _ipos = position;
    }

    public void setBackgroundColour(Colour colour) {
        _backgroundColour = colour;
    }

    @Override
    public void show(final String proxyHost, final ProxyAuthCheck authCheck) {

        // Base size is 360 by 320; a 64-pixel-wide icon at LEFT or RIGHT widens the window to 360
        // + 64 + 8 = 432, and a BACKGROUND icon changes neither dimension.
        int width = 360;
        int height = 320;
        if (_icon != null) {
            if (_ipos == IconPosition.LEFT || _ipos == IconPosition.RIGHT) {
                width += _icon.width() + 8;
            } else {
                if (_ipos == IconPosition.TOP || _ipos == IconPosition.BOTTOM) {
                    height += _icon.height() + 8;
                }
            }
        }
        WindowProperties wp = new WindowProperties();
        wp.setTitle("<i>" + title() + "</i>");
        wp.setShadow(true);
        wp.setSize(width, height);
        wp.setCanBeClosed(false);
        wp.setCanBeResized(false);
        wp.setModal(true);
        wp.setCentered(true);

        // The window is created empty; its content is set once the layout is built below.
        _winModal = Window.create(RootPanel.container(), wp);

        Form form = new Form();
        form.setShowHelp(false);
        form.setSubmitOnEnter(true);
        form.setWidth100();
        form.setPadding(5);

        // A constant-typed field with zero occurrences that only displays the proxy host.
        Field proxyField = new Field(new FieldDefinition("Proxy", ConstantType.DEFAULT, "The proxy server", null, 0, 0));
        proxyField.setValue(proxyHost);
        form.add(proxyField);

        _userField = new Field<String>(new FieldDefinition("User", StringType.DEFAULT, "The authentication user name",
                null, 1, 1));
        form.add(_userField);

        _passwordField = new Field<String>(new FieldDefinition("Password", PasswordType.DEFAULT,
                "The authentication password", null, 1, 1));
        form.add(_passwordField);

        // Optional (0 to 1 occurrences); doAuth reads it with value(false), so an unset box counts
        // as false.
        _saveField = new Field<Boolean>(new FieldDefinition("Remember my password", BooleanType.DEFAULT_TRUE_FALSE,
                "Save the user/password for automatic logon?", null, 0, 1));
        form.add(_saveField);

        VerticalPanel vp = new VerticalPanel();
        vp.setSpacing(5);
        vp.setWidth100();
        vp.setHeight100();

        String msg = "<html>";
        msg += "<div style=\"margin: 4px\">";
        msg += "<div>Your browser is configured to use a proxy server that requires authentication.</div>";
        msg += "<div style=\"margin-top: 5px\">The desktop integration agent requires your credentials"
                + " in order to communicate with the server.</div>";
        msg += "</div>";
        msg += "</html>";

        HTML hm = new HTML(msg);
        hm.setBorder(1, RGB.GREY_DDD);
        hm.setPadding(4);
        hm.setFontSize(11);
        hm.setWidth100();
        vp.add(hm);

        form.setBorder(1, RGB.GREY_DDD);
        form.setPadding(4);
        form.setWidth100();
        vp.add(form.gui());

        // Error reporting
        _info = new HTML();
        _info.setMarginLeft(15);
        _info.setMarginRight(10);
        _info.setHeight(20);
        _info.setFontSize(11);
        _info.setWordWrap(false);
        vp.add(_info);

        ButtonBar bb = new ButtonBar(ButtonBar.Alignment.CENTER);
        bb.setWidth100();
        bb.setColourEnabled(false);

        // Cancel button and handler
        Button cancelButton = bb.addButton("Cancel");
        cancelButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                authCheck.failed();
                _winModal.close();
            }
        });

        _loginButton = bb.addButton("Authenticate");
        // Kept disabled until the change listener finds the form valid.
        _loginButton.disable();

        vp.add(bb);

        vp.add(new Spacer(1, 10));

        BaseWidget gui = createIconGUI(vp);
        if (_backgroundColour != null) {
            gui.setBackgroundColour(_backgroundColour);
        }
        gui.setMarginLeft(4);
        gui.setMarginRight(4);
        _winModal.setContent(gui);

        // Every form change clears the status line and re-evaluates whether authentication may be
        // attempted.
        form.addChangeListener(new StateChangeListener() {
            public void notifyOfChangeInState() {
                _info.setHTML(null);
                _loginButton.setEnabled(form.valid().valid());
            }
        });
        form.setSubmitListener(new FormSubmitListener() {
            public void submit(Form form) {
                // Enter does not go through the button, so validity is checked again here.
                if (form.valid().valid()) {
                    doAuth(authCheck);
                }
            }
        });
        _loginButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                doAuth(authCheck);
            }
        });

        _winModal.show();
    }

    /**
     * Add the icon to the window GUI.
     * 
     * @param gui
     * @return
     */
    private BaseWidget createIconGUI(BaseWidget gui) {
        // With no icon, the content is returned as it is.
        if (_icon == null) {
            return gui;
        }
        // A BACKGROUND icon is drawn behind the content instead of beside it.
        if (_ipos == IconPosition.BACKGROUND) {
            gui.setBackgroundImage(new arc.gui.gwt.widget.image.Image(_icon));
            return gui;
        }
        arc.gui.gwt.widget.image.Image img = new arc.gui.gwt.widget.image.Image(_icon);
        // TOP and BOTTOM stack the image and the content vertically, while LEFT and RIGHT place
        // them side by side, with the image first for TOP or LEFT.
        if (_ipos == IconPosition.TOP || _ipos == IconPosition.BOTTOM) {
            VerticalPanel il = new VerticalPanel();
            il.setWidth100();
            il.setHeight100();
            il.setSpacing(4);
            if (_ipos == IconPosition.TOP) {
                il.add(img);
                il.add(gui);
            } else {
                il.add(gui);
                il.add(img);
            }
            return il;
        } else if (_ipos == IconPosition.LEFT || _ipos == IconPosition.RIGHT) {
            HorizontalPanel il = new HorizontalPanel();
            il.setWidth100();
            il.setHeight100();
            il.setSpacing(4);
            if (_ipos == IconPosition.LEFT) {
                il.add(img);
                il.add(gui);
            } else {
                il.add(gui);
                il.add(img);
            }
            return il;
        }
        return gui;
    }

    private void doAuth(final ProxyAuthCheck authCheck) {
        // Disabling the button stops repeat submissions while the check is pending; after a
        // failure it stays disabled until a form change re-enables it.
        _loginButton.disable();
        _info.setHTML("Checking..");
        authCheck.check(_userField.valueAsString(), _passwordField.valueAsString(), _saveField.value(false),
                new ProxyAuthCheckResponse() {

                    // On success the check is told first and the window is closed afterwards.
                    public void suceeded() {
                        authCheck.succeeded();
                        _winModal.close();
                    }

                    public void failed() {
                        // On failure the window stays open and shows the error inline, so the user
                        // can correct the entries.
                        _info.setHTML("<span style=\"color: red; font-weight: bold\">Authentication failure.</span>");
                    }
                });
    }
}
