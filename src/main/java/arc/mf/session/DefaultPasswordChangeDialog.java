/*
 * Shows a modal form that replaces an expired password and then logs the user on with the new one.
 * The fields unlock in a fixed order: each New value is checked on the server, and a passing value
 * enables Confirm; a matching Confirm enables Current; a non-empty Current enables Change. Each
 * check response also redraws the strength bar through setStrength. Change calls updatePassword,
 * which sets the password without a login, closes the window, logs on and reports true or false to
 * the ActionListener, while Cancel reports false. The widget fields are assigned in show and
 * shared with the anonymous listeners and response handlers.
 */
package arc.mf.session;

import arc.gui.form.Field;
import arc.gui.form.FieldDefinition;
import arc.gui.form.FieldValidHandler;
import arc.gui.form.FieldValueValidator;
import arc.gui.form.Form;
import arc.gui.form.FormItem;
import arc.gui.form.FormItemValueChangedListener;
import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.window.Window;
import arc.gui.window.WindowProperties;
import arc.mf.client.Output;
import arc.mf.client.RemoteServer;
import arc.mf.client.ResponseHandler;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.PasswordType;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;
import java.util.List;

/**
 * User change password dialog.
 * 
 * 
 */
public class DefaultPasswordChangeDialog implements PasswordChangeDialog {

    public static final String TITLE = "Change Password";
    public static final int WIDTH = 380;
    public static final int HEIGHT = 380;

    /**
     * A null title hides the window header.
     */
    private String _title;
    private Window _winModal;
    /**
     * Also applied to the strength label; a null value skips the form label setting.
     */
    private Colour _formLabelColour = RGB.SILVER;
    private Colour _backgroundColour = RGB.GREY_444;
    /**
     * Colour of the error line; when null, the line keeps its default colour.
     */
    private Colour _infoColour = RGB.RED;
    private Field<String> _newPassword;
    private Field<String> _confirmPassword;
    private Field<String> _existingPassword;
    private SimplePanel _strength;
    private arc.gui.gwt.widget.HTML _strengthLabel;
    private arc.gui.gwt.widget.HTML _info;
    private Button _cancelButton;
    private Button _changeButton;

    public DefaultPasswordChangeDialog() {
        this(TITLE);
    }

    public DefaultPasswordChangeDialog(String title) {
        _title = title;
    }

    public String title() {
        return _title;
    }

    /**
     * Show the modal password change dialog.
     * 
     * @param domain
     * @param user
     * @param password
     *            the current password, used when checking the new password
     * @param action
     *            false on cancel or error, true on success
     */
    @Override
    public void show(final String domain, final String user, final String password, final ActionListener action) {

        Form form = new Form();
        form.setShowHelp(false);
        form.setSubmitOnEnter(true);
        if (_formLabelColour != null) {
            form.setLabelColour(_formLabelColour);
        }
        form.setPadding(5);

        // New Password entry field
        _newPassword = new Field<String>(new FieldDefinition("New", PasswordType.DEFAULT, "New authentication password",
                null, 1, 1));
        _newPassword.setFocus(true);
        // The validator refers to _confirmPassword, _existingPassword and _info before show
        // assigns them, which works because it only runs on user input after show has built the
        // dialog.
        _newPassword.addValueValidator(new FieldValueValidator<String>() {
            public void validate(Field<String> field, final FieldValidHandler handler) {
                // The check sends the domain, the user, the password passed to show and the
                // candidate value, and the result is reported to the handler asynchronously.
                XmlStringWriter w = new XmlStringWriter();
                w.add("domain", domain);
                w.add("user", user);
                w.add("old-password", password);
                w.add("password", field.valueAsString());
                RemoteServer.executeWithoutLogin("authentication.domain.password.check", w.document(),
                        new ResponseHandler() {

                            public void processResponse(XmlElement xe, List<Output> outputs) {

                                try {
                                    boolean valid = xe.booleanValue("valid");
                                    if (valid) {
                                            // A passing value clears any earlier message and
                                            // unlocks the Confirm step.
                                            handler.setValid();
                                            _confirmPassword.enable();
                                            _info.clear();
                                    } else {
                                        // Reasons are joined with <br/> and set as HTML, so "too
                                        // short" and "no digit" become "too short<br/>no digit".
                                        handler.setInvalid("Does not meet minimum requirements");
                                        Collection<String> rs = xe.values("reason");
                                        if (rs != null) {
                                            String info = null;
                                            for (String r : rs) {
                                                if (info == null) {
                                                    info = r;
                                                } else {
                                                    info += "<br/>";
                                                    info += r;
                                                }
                                            }
                                            _info.setHTML(info);
                                        }
                                        // Confirm and Current are cleared and locked again, so the
                                        // chain has to restart from a passing New value.
                                        _confirmPassword.disable();
                                        _confirmPassword.clear();
                                        _existingPassword.disable();
                                        _existingPassword.clear();
                                    }
                                    // Strength
                                    int strength = xe.intValue("strength/@score");
                                    String strengthLabel = xe.value("strength");
                                    setStrength(strength, strengthLabel, valid);
                                } catch (Throwable t) {
                                    // Ignore
                                }

                            }

                            // A failed check call enables nothing and reports nothing.
                            public void processError(Throwable t) {
                                // Ignore error
                            }
                        });
            }
        });
        _newPassword.addListener(new FormItemValueChangedListener<String>() {
            public void itemValueChanged(FormItem<String> item) {
                // Any edit to New discards Confirm, so it has to be typed again to match.
                _confirmPassword.clear();
            }
        });
        form.add(_newPassword);

        // Confirm password
        _confirmPassword = new Field<String>(new FieldDefinition("Confirm", PasswordType.DEFAULT,
                "Confirm the new authentication password", null, 1, 1));
        form.add(_confirmPassword);
        _confirmPassword.disable();
        _confirmPassword.addListener(new FormItemValueChangedListener<String>() {
            public void itemValueChanged(FormItem<String> item) {
                // When Confirm matches New, Current is unlocked; otherwise Current is cleared and
                // locked, Change is disabled and the mismatch is reported.
                if (StringUtil.equals(_newPassword.valueAsString(), item.valueAsString())) {
                    _info.clear();
                    _existingPassword.enable();
                } else {
                    _info.setHTML("New passwords do not match");
                    _existingPassword.disable();
                    _existingPassword.clear();
                    _changeButton.disable();
                }
            }
        });

        // Existing password entry field
        _existingPassword = new Field<String>(new FieldDefinition("Current", PasswordType.DEFAULT,
                "Current authentication password", null, 1, 1));
        form.add(_existingPassword);
        _existingPassword.disable();
        _existingPassword.addListener(new FormItemValueChangedListener<String>() {
            public void itemValueChanged(FormItem<String> item) {
                // Change is enabled only while Current holds some value.
                if (item.hasSomeValue()) {
                    _changeButton.enable();
                } else {
                    _changeButton.disable();
                }
            }
        });

        VerticalPanel vp = new VerticalPanel();
        vp.fitToParent();

        // Password info
        SimplePanel sp = new SimplePanel();
        sp.setMargin(5);
        sp.setPadding(5);
        sp.setBorderRadius(3);
        sp.setBorder(1, _backgroundColour.lighter(1.10));
        sp.setWidth100();

        // Fixed text that tells the user the password has expired and must be changed.
        arc.gui.gwt.widget.HTML info = new arc.gui.gwt.widget.HTML(
                "Your password has expired and must be changed immediately."
                        + "<br/><br/>Please enter your new password, then confirm the new password"
                        + " and enter your existing password to change.");
        info.setColour(_backgroundColour.lighter(2.0));
        sp.setContent(info);
        vp.add(sp);

        // Entry form
        SimplePanel fp = new SimplePanel();
        fp.setMargin(5);
        fp.setPadding(5);
        fp.setBorderRadius(3);
        fp.setBorder(1, _backgroundColour.lighter(1.10));
        fp.setWidth100();
        fp.setContent(form.gui());
        fp.setBackgroundColour(_backgroundColour.darker(0.05));
        vp.add(fp);

        // Password strength
        _strength = new SimplePanel();
        _strength.setHeight100();
        _strength.setBorderRadius(2);
        _strength.setLeft(2);
        _strength.setTop(2);
        _strength.setPosition(Style.Position.ABSOLUTE);
        _strengthLabel = new arc.gui.gwt.widget.HTML();
        _strengthLabel.setFontSize(11);
        _strengthLabel.setColour(_formLabelColour);
        _strengthLabel.setFontWeight(Style.FontWeight.BOLD);
        _strengthLabel.setRight(10);
        _strengthLabel.setBottom(0);
        _strengthLabel.setPosition(Style.Position.ABSOLUTE);

        AbsolutePanel scp = new AbsolutePanel();
        scp.setMargin(5);
        scp.setPadding(2);
        scp.setHeight(16);
        scp.setWidth100();
        scp.setBorder(1, _backgroundColour.lighter(1.10));
        scp.setBorderRadius(3);
        scp.setMarginLeft(10);
        scp.setMarginRight(10);
        scp.add(_strength);
        scp.add(_strengthLabel);
        scp.setToolTip("Password strength");
        vp.add(scp);

        // Error reporting
        _info = new arc.gui.gwt.widget.HTML();
        _info.setMarginLeft(15);
        _info.setMarginRight(10);
        _info.setHeight(20);
        _info.setFontSize(11);
        _info.setFontWeight(Style.FontWeight.BOLD);
        if (_infoColour != null) {
            _info.setColour(_infoColour);
        }
        _info.setWordWrap(false);
        vp.add(_info);

        // Fill
        SimplePanel fill = new SimplePanel();
        fill.fitToParent();
        vp.add(fill);

        // Buttons
        ButtonBar bb = new ButtonBar(ButtonBar.Alignment.CENTER);
        bb.setWidth100();
        bb.setColourEnabled(false);

        // Cancel button and handler
        _cancelButton = bb.addButton("Cancel");
        // Cancel closes the window before reporting false.
        _cancelButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                _winModal.close();
                action.executed(false);
            }
        });

        _changeButton = bb.addButton("Change");
        // Starts disabled and stays so until Current has a value.
        _changeButton.disable();
        _changeButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                updatePassword(domain, user, action);
            }
        });
        vp.add(bb);

        WindowProperties wp = new WindowProperties();
        wp.setTitle(title());
        if (title() == null) {
            wp.setShowHeader(false);
        }
        wp.setShadow(true);
        wp.setSize(WIDTH, HEIGHT);
        wp.setCanBeClosed(false);
        wp.setCanBeResized(false);
        wp.setModal(true);
        wp.setCentered(true);
        wp.setBackgroundColour(_backgroundColour);
        // Glass opacity is 0.1 when both domain and user are null and 0.8 otherwise.
        if (domain == null && user == null) {
            wp.setGlassOpacity(0.1);
        } else {
            wp.setGlassOpacity(0.8);
        }
        wp.setContent(vp);
        _winModal = Window.create(RootPanel.container(), wp);
        _winModal.show();
    }

    private void setStrength(int strength, String label, boolean valid) {

        // The score is read as a percentage of the track width less 4 pixels for the border: score
        // 75 in a 300-pixel container gives (int)(0.75 * 300 - 4) = 221, and score 0 gives -4,
        // which is clamped to 0.
        double fraction = ((double) strength) / 100.0;
        ContainerWidget container = _strength.parent();
        int containerWidth = container.width();
        // reduce width to allow for container border
        int width = (int) (fraction * containerWidth - 4);
        // the container may report a width too small for the border
        if (width < 0) {
            width = 0;
        }
        _strength.setWidth(width);
        // The colour follows the server's verdict, not the score, so a high score that fails the
        // check is still drawn red.
        if (valid) {
            _strength.setBackgroundColour(RGB.GREEN);
        } else {
            _strength.setBackgroundColour(RGB.RED);
        }
        _strengthLabel.setHTML(label);
    }

    /**
     * Update password.
     * 
     * @param domain
     * @param user
     * @param action
     */
    private void updatePassword(final String domain, final String user, final ActionListener action) {
        XmlStringWriter w = new XmlStringWriter();
        w.add("domain", domain);
        w.add("user", user);
        // The old password sent here is what the user typed into Current, not the password passed
        // to show.
        w.add("old-password", _existingPassword.valueAsString());
        w.add("password", _newPassword.valueAsString());
        RemoteServer.executeWithoutLogin("authentication.user.password.expired.set", w.document(), new ResponseHandler() {

            public void processResponse(XmlElement r, List<Output> outputs) {
                // The window closes before logon, so a logon failure is reported only as false to
                // the listener, with no dialog left open.
                _winModal.close();
                Session.logon(domain, user, _newPassword.valueAsString(), new ResponseHandler() {

                    public void processResponse(XmlElement r, List<Output> outputs) {
                        action.executed(true);
                    }

                    public void processError(Throwable t) {
                        action.executed(false);
                    }
                });
            }

            public void processError(Throwable t) {
                // The server's message is escaped and shown in the status line, and the window
                // stays open for another try.
                String message = t.getMessage();
                _info.setHTML(message == null ? null : SafeHtmlUtils.htmlEscape(message));
            }
        });
    }
}
