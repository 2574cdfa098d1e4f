/*
 * Collects domain, user and password in a modal window that the user cannot close, and logs on
 * through Session.logon. The setters only store settings. Each call of show reads them to build a
 * fresh form, links row, info line and button bar, and reassigns the widget fields that the click,
 * change and submit callbacks use. A logon click or Enter calls logon, which disables the button
 * and sets _loggingOn until the server answers. Success closes the window and runs the caller's
 * action, an expired password hands over to the PasswordChangeDialog, and any other error goes to
 * the info line and re-enables the button.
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
import arc.gui.gwt.widget.button.Button;
import arc.gui.gwt.widget.button.ButtonBar;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.window.Window;
import arc.gui.image.Image;
import arc.gui.window.WindowProperties;
import arc.mf.client.ExServiceError;
import arc.mf.client.Output;
import arc.mf.client.RemoteServer;
import arc.mf.client.ResponseHandler;
import arc.mf.client.util.Action;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.DataType;
import arc.mf.dtype.PasswordType;
import arc.mf.dtype.StringType;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.List;

/**
 * The default login dialog: a modal window with domain, user and password fields. A failed logon
 * is reported in the dialog, which stays open; an expired password opens the password change
 * dialog, and the logon completes once the password has been changed.
 */
public class DefaultLoginDialog implements LoginDialog {

	/**
	 * The base window size; show adds the icon's width or height plus 8 when the icon sits at a
	 * side or at the top or bottom.
	 */
	public static final String TITLE = "Log On";
	public static final int WIDTH = 360;
	public static final int HEIGHT = 300;

	private String _title = TITLE;
	private String _version;
	private Colour _versionColour = RGB.GREY_888;
	/**
	 * Whether the domain field is shown; setDomain(null) turns it off, and logon then sends
	 * _domain instead of a field value.
	 */
	private boolean _showDomain = true;
	private String _domain;
	private AccountCreationHandler _ach;
	private PasswordRecoveryHandler _prh;
	private PasswordResetHandler _prsh;
	private Image _icon;
	private IconPosition _ipos;
	private Colour _backgroundColour;
	private Colour _formLabelColour;
	private Colour _formBackgroundColour;
	private Colour _infoColour = RGB.RED;
	private String _userLabel = "User";
	private DataType _userType = StringType.DEFAULT;
	private String _userDesc = "The user name";

	/**
	 * These are reassigned on every show; the callbacks reach the current dialog through them.
	 */
	private Window _winModal;
	private Form _form;
	private Field<String> _domainField;
	private Field<String> _userField;
	private Field<String> _passwordField;
	private Button _logonButton;
	private HTML _info;
	/**
	 * True from the start of a logon until its response, its failure, or the password change
	 * dialog's report; the Enter submit checks it so a second logon is not started meanwhile.
	 */
	private boolean _loggingOn;

	@Override
	public void setTitle(String title) {
		_title = title;
	}

	@Override
	public void setVersion(String version) {
		_version = version;
	}

	@Override
	public void setVersionColour(Colour colour) {
		_versionColour = colour;
	}

	@Override
	public void setDomain(String domain) {
		_domain = domain;
		_showDomain = domain != null;
	}

	@Override
	public void setAllowAccountCreation(AccountCreationHandler accountCreator) {
		_ach = accountCreator;
	}

	@Override
	public void setAllowPasswordRecovery(PasswordRecoveryHandler passwordRecoveryHandler) {
		_prh = passwordRecoveryHandler;
	}

	@Override
	public void setAllowPasswordReset(PasswordResetHandler passwordResetHandler) {
		_prsh = passwordResetHandler;
	}

	@Override
	public void setIcon(Image icon, IconPosition position) {
		_icon = icon;
		_ipos = position;
	}

	@Override
	public void setBackgroundColour(Colour colour) {
		_backgroundColour = colour;
	}

	@Override
	public void setFormLabelColour(Colour colour) {
		_formLabelColour = colour;
	}

	@Override
	public void setFormBackgroundColour(Colour colour) {
		_formBackgroundColour = colour;
	}

	@Override
	public void setInfoColour(Colour colour) {
		_infoColour = colour;
	}

	@Override
	public void setUserLabel(String label) {
		// Null falls back to the default label, as setUserType falls back to StringType.DEFAULT,
		// so the user field always gets a label and a type.
		_userLabel = label == null ? "User" : label;
	}

	@Override
	public void setUserType(DataType dt) {
		_userType = dt == null ? StringType.DEFAULT : dt;
	}

	@Override
	public void setUserDescription(String desc) {
		_userDesc = desc;
	}

	/**
	 * Shows the dialog, with the fields filled with the given domain (or the one set with
	 * setDomain) and user. The action runs once logged on, after the dialog has closed.
	 */
	@Override
	public void show(String domain, String user, final PasswordChangeDialog pcd, final Action authCallback) {

		// Example: a 100x50 icon on the LEFT gives 360+100+8 = 468 wide by 300 high; on TOP it
		// gives 360 by 300+50+8 = 358. A BACKGROUND icon or a null position keeps the base size.
		int width = WIDTH;
		int height = HEIGHT;
		if (_icon != null) {
			if (_ipos == IconPosition.LEFT || _ipos == IconPosition.RIGHT) {
				width += _icon.width() + 8;
			} else if (_ipos == IconPosition.TOP || _ipos == IconPosition.BOTTOM) {
				height += _icon.height() + 8;
			}
		}

		_form = new Form();
		_form.setShowHelp(false);
		_form.setSubmitOnEnter(true);
		_form.setWidth100();
		_form.setPadding(5);
		if (_formLabelColour != null) {
			_form.setLabelColour(_formLabelColour);
		}
		if (_formBackgroundColour != null) {
			_form.setBackgroundColour(_formBackgroundColour);
		}

		_domainField = null;
		if (_showDomain) {
			_domainField = new Field<String>(new FieldDefinition("Domain", StringType.DEFAULT,
					"The authentication domain", null, 1, 1));
			// A domain passed to show wins over the one from setDomain.
			_domainField.setValue(domain == null ? _domain : domain);
			_form.add(_domainField);
		}

		_userField = new Field<String>(new FieldDefinition(_userLabel, _userType, _userDesc, null, 1, 1));
		if (user != null) {
			_userField.setValue(user);
		}
		_form.add(_userField);

		_passwordField = new Field<String>(new FieldDefinition("Password", PasswordType.DEFAULT,
				"The authentication password", null, 1, 1));
		_form.add(_passwordField);

		// The first empty field gets the focus.
		if (_domainField != null && _domainField.valueAsString() == null) {
			// The domain field counts as empty when both the argument and _domain are null.
			_domainField.setFocus(true);
		} else if (user == null) {
			_userField.setFocus(true);
		} else {
			_passwordField.setFocus(true);
		}

		VerticalPanel vp = new VerticalPanel();
		vp.setSpacing(5);
		vp.setWidth100();
		vp.setHeight100();
		vp.add(_form.gui());

		// Account creation, password recovery and reset, when handlers are set.
		HorizontalPanel links = new HorizontalPanel();
		links.setSpacing(10);
		links.setMarginLeft(10);
		if (_ach != null) {
			links.add(link("Create Account", new ClickHandler() {
				public void onClick(ClickEvent event) {
					// Each handler reports its outcome in the info line through listener; the
					// message stays until the form next changes.
					_ach.create(listener("Account created: you may log on.", "The account was not created."));
				}
			}));
		}
		if (_prh != null) {
			links.add(link("Recover Password", new ClickHandler() {
				public void onClick(ClickEvent event) {
					_prh.recover(listener("Password recovery has started.", "The password was not recovered."));
				}
			}));
		}
		if (_prsh != null) {
			links.add(link("Reset Password", new ClickHandler() {
				public void onClick(ClickEvent event) {
					_prsh.reset(listener("The password has been reset.", "The password was not reset."));
				}
			}));
		}
		// The links row is added only when it holds at least one link.
		if (_ach != null || _prh != null || _prsh != null) {
			vp.add(links);
		}

		// Error reporting
		_info = new HTML();
		_info.setMarginLeft(15);
		_info.setMarginRight(10);
		_info.setHeight(20);
		_info.setFontSize(11);
		_info.setFontWeight(Style.FontWeight.BOLD);
		_info.setColour(_infoColour);
		vp.add(_info);

		// The filler is fitted to its parent, so the panel's spare space sits between the info
		// line and the button bar.
		SimplePanel fill = new SimplePanel();
		fill.fitToParent();
		vp.add(fill);

		ButtonBar bb = new ButtonBar(ButtonBar.Alignment.CENTER);
		bb.setWidth100();
		bb.setColourEnabled(false);
		_logonButton = bb.addButton("Log On");
		// The button starts enabled only if the form is already valid, for example with every
		// field prefilled; the change listener below keeps it in step after that.
		_logonButton.setEnabled(_form.valid().valid());
		_logonButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The button is disabled during a logon, so unlike the Enter path this one needs
				// no _loggingOn check.
				logon(pcd, authCallback);
			}
		});
		vp.add(bb);

		if (_version != null) {
			HTML version = new HTML(_version);
			version.setFontSize(10);
			version.setMarginLeft(10);
			version.setMarginBottom(4);
			if (_versionColour != null) {
				version.setColour(_versionColour);
			}
			vp.add(version);
		}

		_form.addChangeListener(new StateChangeListener() {
			public void notifyOfChangeInState() {
				// Any edit clears the last error or status message.
				_info.clear();
				_logonButton.setEnabled(_form.valid().valid());
			}
		});
		_form.setSubmitListener(new FormSubmitListener() {
			public void submit(Form form) {
				// Enter is ignored during a logon or while the form is invalid.
				if (!_loggingOn && form.valid().valid()) {
					logon(pcd, authCallback);
				}
			}
		});

		BaseWidget gui = createIconGUI(vp);
		if (_backgroundColour != null) {
			gui.setBackgroundColour(_backgroundColour);
		}

		WindowProperties wp = new WindowProperties();
		wp.setTitle(_title);
		// A null title hides the window header.
		if (_title == null) {
			wp.setShowHeader(false);
		}
		wp.setShadow(true);
		wp.setSize(width, height);
		// The user can neither close nor resize the window; in this class it is closed only after
		// a successful logon, either in logon or in the password change dialog's callback.
		wp.setCanBeClosed(false);
		wp.setCanBeResized(false);
		wp.setModal(true);
		wp.setCentered(true);
		if (_backgroundColour != null) {
			wp.setBackgroundColour(_backgroundColour);
		}
		wp.setContent(gui);
		_winModal = Window.create(RootPanel.container(), wp);
		_winModal.show();
	}

	/**
	 * Logs on with the values entered. On success the dialog closes and the action runs; an
	 * expired password goes to the password change dialog; any other failure is shown.
	 */
	private void logon(final PasswordChangeDialog pcd, final Action authCallback) {

		// The current show's widgets are copied into finals so the asynchronous callbacks act on
		// the dialog that started this logon, even if a later show has replaced the fields.
		final Window win = _winModal;
		final Button button = _logonButton;
		final HTML info = _info;
		// Without a domain field, the domain set by setDomain is used.
		final String domain = _domainField == null ? _domain : _domainField.valueAsString();
		final String user = _userField.valueAsString();
		final String password = _passwordField.valueAsString();
		button.disable();
		_loggingOn = true;
		info.setHTML("Logging on..");
		Session.logon(domain, user, password, new ResponseHandler() {

			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				// Cleared before closing so a later show starts with no logon in progress.
				_loggingOn = false;
				win.close();
				authCallback.execute();
			}

			@Override
			public void processError(Throwable t) {
				// The change dialog is used only when one was given and the error is a service
				// error of the password-expired type; otherwise the error is shown like any other.
				if (pcd != null && t instanceof ExServiceError
						&& RemoteServer.PASSWORD_EXPIRED_ERROR.equals(((ExServiceError) t).type())) {
					info.setHTML("The password has expired and must be changed.");
					// The change dialog logs on with the new password once it is changed.
					pcd.show(domain, user, password, new ActionListener() {
						public void executed(boolean succeeded) {
							// Until this callback runs, _loggingOn stays true and the button stays
							// disabled, so no other logon can start while the change dialog is
							// open.
							_loggingOn = false;
							if (succeeded) {
								win.close();
								authCallback.execute();
							} else {
								info.setHTML("The password was not changed.");
								button.enable();
							}
						}
					});
					return;
				}
				String message = t.getMessage();
				// The message is escaped because setHTML would render it as markup; a null message
				// becomes "Logon failed.".
				info.setHTML(SafeHtmlUtils.htmlEscape(message == null ? "Logon failed." : message));
				_loggingOn = false;
				button.enable();
			}
		});
	}

	/**
	 * Links are underlined HTML with a pointer cursor, coloured like the info line when an info
	 * colour is set.
	 */
	private HTML link(String text, ClickHandler ch) {
		HTML link = new HTML(text, Style.Cursor.POINTER);
		link.setFontSize(11);
		link.element().getStyle().setTextDecoration(Style.TextDecoration.UNDERLINE);
		if (_infoColour != null) {
			link.setColour(_infoColour);
		}
		link.addClickHandler(ch);
		return link;
	}

	/**
	 * The info widget is captured when the listener is made, so a late report lands in the dialog
	 * that started the action.
	 */
	private ActionListener listener(final String succeeded, final String failed) {
		final HTML info = _info;
		return new ActionListener() {
			public void executed(boolean ok) {
				info.setHTML(ok ? succeeded : failed);
			}
		};
	}

	/**
	 * Places the icon around (or behind) the dialog's content.
	 */
	private BaseWidget createIconGUI(BaseWidget gui) {
		if (_icon == null) {
			return gui;
		}
		// A BACKGROUND icon becomes the content's background image, with no panel around it and no
		// change to the window size.
		if (_ipos == IconPosition.BACKGROUND) {
			gui.setBackgroundImage(new arc.gui.gwt.widget.image.Image(_icon));
			return gui;
		}
		arc.gui.gwt.widget.image.Image img = new arc.gui.gwt.widget.image.Image(_icon);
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
		// Reached when the position is null or none of the handled ones; the icon is then not
		// shown.
		return gui;
	}
}
