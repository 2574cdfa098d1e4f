/*
 * Keeps one static client session for the page: it stores the login dialog settings, registers
 * session handlers, and sends service calls to RemoteServer with error display. initialize runs
 * once and installs exception reporting, a logoff on window close, body styling and a file chooser
 * factory. It then hands off to createInitialSession, which installs a logon handler and builds or
 * adopts the dialogs. That method replays the stored settings and picks auto-logon, an identity
 * token, or HTTP or interactive logon. When RemoteServer asks for a logon, the handlers are told
 * the session expired, the request is queued in _logonActions, and the queue is replayed after the
 * next successful logon. Setters can run before or after initialization: each stores its value and
 * pushes it to the login dialog if one exists.
 */
package arc.mf.session;

import arc.gui.file.FileChooser;
import arc.gui.file.impl.AutoSensingFileChooserFactory;
import arc.gui.gwt.colour.Colour;
import arc.gui.image.Image;
import arc.mf.client.LocalAgent;
import arc.mf.client.LogonHandler;
import arc.mf.client.Output;
import arc.mf.client.ProgressHandler;
import arc.mf.client.RemoteServer;
import arc.mf.client.ResponseHandler;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceContext;
import arc.mf.client.ServiceRequest;
import arc.mf.client.file.LocalFile;
import arc.mf.client.util.Action;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ServerLog;
import arc.mf.client.util.UnhandledException;
import arc.mf.client.util.UnhandledExceptionHandler;
import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.DataType;
import arc.mf.model.authentication.UserRef;

import com.google.gwt.dom.client.BodyElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * All fields and methods are static, so every caller shares the same session state, handler list
 * and dialogs.
 */
public class Session {

	/**
	 * Internal Logon Handler - implements the LogonHandler.
	 * 
	 */
	private static class SessionLogonHandler implements LogonHandler {

		/**
		 * RemoteServer receives an instance of this class through setLogonHandler in
		 * createInitialSession, and calls it with the request that needs a logon.
		 */
		@Override
		public void processLogon(ServiceRequest sr) {
			// The request is passed on so that showLoginDialog can queue it and replay it after
			// the user or stored credentials log on again.
			showLoginDialog(sr);
		}

	}

	/**
	 * Shared by initialize and initializeForPlugin, so only the first of the two to be called does
	 * any work.
	 */
	private static boolean _init = false;

	/**
	 * Null until a handler is added. addSessionHandler creates it lazily, and createInitialSession
	 * replaces it with the list built there.
	 */
	private static List<SessionHandler> _shs = null;

	// Custom login dialog
	//
	private static String _loginTitle = null;
	/**
	 * Separates an explicit null title from a title never set, so that setLoginTitle(null) still
	 * reaches a dialog created later.
	 */
	private static boolean _loginTitleSet = false;
	/**
	 * Also the domain used for auto-logon, so setLoginDomain and setAutoLogonCredentials write the
	 * same field.
	 */
	private static String _loginDomain = null;
	private static String _loginUser = null;
	private static String _loginPassword = null;
	private static Image _loginIcon = null;
	private static String _loginVersion = null;
	private static Colour _loginVersionColour = null;
	private static String _app = null;
	
	// User type
	//
	private static String _userLabel = null;
	private static DataType _userType = null;
	private static String _userDesc = null;
	
	/**
	 * Domain and user of the last successful logon, used to prefill the dialog when a session
	 * expires. userLogon clears both.
	 */
	private static String _currentDomain = null;
	private static String _currentUser = null;
	/**
	 * Cached result of user(). It is reset to null wherever a new logon might change the identity.
	 */
	private static UserRef _user = null;

	private static AccountCreationHandler _ach = null;
	private static PasswordRecoveryHandler _prh = null;
	private static PasswordResetHandler _prsh = null;
	
	private static LoginDialog.IconPosition _iconPos = null;
	private static Colour _loginBackgroundColour = null;
	private static Colour _loginFormLabelColour = null;
	private static Colour _loginFormBackgroundColour = null;
	private static Colour _loginInfoColour = null;

	/**
	 * Requests waiting for a re-logon. Non-null means a logon is in progress; executeLogonActions
	 * sets it back to null after the replay.
	 */
	private static List<ServiceRequest> _logonActions = null;

	private static LoginDialog _ld = null;
	private static ErrorDialog _ed = null;
	private static PasswordChangeDialog _pcd = null;

	/**
	 * Kept so that an error dialog created later in createInitialSession gets the same version
	 * HTML.
	 */
	private static String _edVersion = null;

	private static ProxyAuthDialog _pad = null;

	public static boolean created() {
		return RemoteServer.haveSession();
	}

	public static void setLoginTitle(String title) {

		_loginTitle = title;
		_loginTitleSet = true;
		if (_ld != null) {
			_ld.setTitle(title);
		}
	}

	public static String application() {

		return _app;
	}

	public static void setApplication(String app) {

		_app = app;
		RemoteServer.setApplicationName(app);
		/*
		 * set application name for tracing too
		 */
		ServerLog.setApplication(app);
	}

	public static void setLoginDomain(String domain) {

		_loginDomain = domain;
		if (_ld != null) {
			_ld.setDomain(domain);
		}
	}
	
	public static void setUserLabel(String label) {
		
		_userLabel = label;
		if (_ld != null) {
			_ld.setUserLabel(label);
		}
	}

	public static void setUserType(DataType type) {

		_userType = type;
		if (_ld != null) {
			_ld.setUserType(type);
		}
	}

	public static void setUserDescription(String desc) {

		_userDesc = desc;
		if (_ld != null) {
			_ld.setUserDescription(desc);
		}
	}

	public static void setAccountCreationHandler(AccountCreationHandler ach) {

		_ach = ach;
		if (_ld != null) {
			_ld.setAllowAccountCreation(ach);
		}
	}

	public static void setLoginPasswordRecoveryHandler(PasswordRecoveryHandler prh) {

		_prh = prh;
		if (_ld != null) {
			_ld.setAllowPasswordRecovery(prh);
		}
	}

	public static void setLoginPasswordResetHandler(PasswordResetHandler prh) {

		_prsh = prh;
		if (_ld != null) {
			_ld.setAllowPasswordReset(prh);
		}
	}

	/**
	 * Only stores the dialog. If initialize is later given a null login dialog,
	 * createInitialSession uses this one instead of creating a default.
	 */
	public static void setLoginDialog(LoginDialog ld) {

		_ld = ld;
	}

	public static void setPasswordChangeDialog(PasswordChangeDialog pcd) {

		_pcd = pcd;
	}

	/**
	 * All three values must be non-null. For example, setAutoLogonCredentials("d", "u", null)
	 * leaves this returning false, and the interactive path is used.
	 */
	public static boolean haveAutoLogonCredentials() {

		if ((_loginDomain != null) && (_loginUser != null) && (_loginPassword != null)) {
			return true;
		}
		return false;
	}

	public static void setAutoLogonCredentials(String domain, String user, String password) {

		_loginDomain = domain;
		_loginUser = user;
		_loginPassword = password;
	}
	
	public static void setIdentityToken(String token) {
		
		RemoteServer.setIdentityToken(token);
	}

	public static void setLoginIcon(Image image, LoginDialog.IconPosition position) {

		_loginIcon = image;
		_iconPos = position;
		if (_ld != null) {
			_ld.setIcon(image, position);
		}
	}

	public static void setLoginVersion(String version) {

		setLoginVersion(version, null);
	}

	/**
	 * The colour is applied before the text. A null colour leaves the current dialog's colour
	 * unchanged, but clears the stored colour, so a later dialog is not given one.
	 */
	public static void setLoginVersion(String version, Colour colour) {

		_loginVersion = version;
		_loginVersionColour = colour;
		if (_ld != null) {
			if (colour != null) {
				_ld.setVersionColour(colour);
			}
			_ld.setVersion(version);
		}
	}

	public static void setLoginBackgroundColour(Colour colour) {

		_loginBackgroundColour = colour;
		if (_ld != null) {
			_ld.setBackgroundColour(colour);
		}
	}

	public static void setLoginFormLabelColour(Colour colour) {

		_loginFormLabelColour = colour;
		if (_ld != null) {
			_ld.setFormLabelColour(colour);
		}
	}

	public static void setLoginFormBackgroundColour(Colour colour) {

		_loginFormBackgroundColour = colour;
		if (_ld != null) {
			_ld.setFormBackgroundColour(colour);
		}
	}

	public static void setLoginInfoColour(Colour colour) {

		_loginInfoColour = colour;
		if (_ld != null) {
			_ld.setInfoColour(colour);
		}
	}

    public static void setErrorVersionHTML(String version) {
	
    	_edVersion = version;
    	if (_ed != null) {
    		_ed.setVersionHTML(version);
    	}
    }
	
	public static String domainName() {

		return RemoteServer.domain();
	}

	public static String userName() {

		return RemoteServer.user();
	}

	public static String personName() {

		return RemoteServer.personName();
	}

	/**
	 * Built lazily from the RemoteServer domain and user, then cached. After a different user logs
	 * on, the logon paths clear _user, so the next call builds a new one.
	 */
	public static UserRef user() {
		
		if (_user == null) {
			_user = new UserRef(domainName(), userName());
		}
		return _user;
	}

	/**
	 * Returns the domain name, a ":" and the user name.
	 * 
	 * @return A "domain:username" string.
	 */
	public static String actorName() {
		return domainName() + ":" + userName();
	}

	/**
	 * Passing nulls lets createInitialSession fall back to dialogs set earlier or to the default
	 * dialogs.
	 */
	public static void initialize(SessionHandler sh) {

		initialize(sh, null, null, null);
	}

	public static void initialize(SessionHandler sh, LoginDialog ld, ErrorDialog ed, ProxyAuthDialog pad) {

		initialize(sh, ld, ed, pad, null);
	}

	public static void initialize(SessionHandler sh, LoginDialog ld, ErrorDialog ed, ProxyAuthDialog pad, PasswordChangeDialog pcd) {

		// A second call returns at once, even with a different handler or dialogs. Handlers added
		// later must use addSessionHandler.
		if (_init) {
			return;
		}
		_init = true;

		/*
		 * Catch unhandled exceptions
		 */
		initializeUnhandledExceptionHandler();

		/*
		 * Session destruction on window close event
		 */
		Window.addCloseHandler(new CloseHandler<Window>() {

			@Override
			public void onClose(CloseEvent<Window> event) {

				// Logs off only if a session exists, with showDialog false, so no new logon starts
				// while the page is unloading.
				if (created()) {
					try {
						// Any Throwable is caught so that a failed logoff cannot escape the close
						// handler.
						Session.logoff(false);
					} catch (Throwable t) {
					}
				}
			}
		});

		/*
		 * Configure BODY element.
		 */
		configureBodyElement();

		/*
		 * Provide default file chooser factory.
		 */
		FileChooser.setFactoryIfNotSet(new AutoSensingFileChooserFactory());

		/*
		 * Create the initial session.
		 */
		createInitialSession(sh, ld, ed, pad, pcd);
	}

	/**
	 * Minimal initialization for use from a plugin: no window close handler,
	 * no BODY configuration and no initial session.
	 */
	public static void initializeForPlugin() {
		if (_init) {
			return;
		}
		_init = true;
		
		/*
		 * Catch unhandled exceptions
		 */
		initializeUnhandledExceptionHandler();
		
		/*
		 * Provide default file chooser factory.
		 */
		FileChooser.setFactoryIfNotSet(new AutoSensingFileChooserFactory());
	}

	private static void initializeUnhandledExceptionHandler() {

		// Created before any session exists so that errors reported during start-up can be shown.
		// createInitialSession keeps this dialog unless the caller supplies its own.
		_ed = new DefaultErrorDialog();

		UnhandledException.setUnhandledExceptionHandler(new UnhandledExceptionHandler() {

			@Override
			public void report(String context, Throwable t) {

				displayError(context, t);
			}
		});
	}

	private static void configureBodyElement() {

		BodyElement be = Document.get().getBody();
		Style s = be.getStyle();
		// Zero margin and hidden overflow on BODY, together with a sans-serif font, set the page
		// defaults for the GUI.
		s.setMargin(0d, Style.Unit.PX);
		s.setProperty("fontFamily", "sans-serif");
		s.setOverflow(Style.Overflow.HIDDEN);
	}

	/**
	 * Duplicates are allowed, and a handler added twice is notified twice. Before initialization,
	 * handlers added here are placed after the one given to initialize.
	 */
	public static void addSessionHandler(SessionHandler sh) {

		if (_shs == null) {
			_shs = new Vector<SessionHandler>();
		}
		_shs.add(sh);
	}

	public static void removeSessionHandler(SessionHandler sh) {

		// Removing before any handler was added has no effect. List.remove drops only the first
		// matching entry.
		if (_shs == null) {
			return;
		}
		_shs.remove(sh);
	}

	/**
	 * Creates the initial Session with the given handler plus any handlers
	 * already added, doing autoLogon if credentials are available.
	 */
	private static void createInitialSession(SessionHandler sh, LoginDialog ld, ErrorDialog ed, ProxyAuthDialog pad, PasswordChangeDialog pcd) {

		// The handler passed to initialize comes first. For example, after addSessionHandler(A)
		// and addSessionHandler(B), initialize(S) gives [S, A, B].
		List<SessionHandler> shs = new ArrayList<SessionHandler>();
		shs.add(sh);
		if (_shs != null) {
			shs.addAll(_shs);
		}
		// Null arguments fall back to the dialogs already stored. _ed here is usually the
		// DefaultErrorDialog made by initializeUnhandledExceptionHandler.
		createInitialSession(shs, ld == null ? _ld : ld, ed == null ? _ed : ed, pad == null ? _pad : pad,
				pcd == null ? _pcd : pcd);
	}

	private static void createInitialSession(List<SessionHandler> shs, LoginDialog ld, ErrorDialog ed,
			ProxyAuthDialog pad, PasswordChangeDialog pcd) {
		/*
		 * Assign SessionLogonHandler to the RemoteServer.
		 */
		RemoteServer.setLogonHandler(new SessionLogonHandler());

		/*
		 * Set up fields.
		 */
		_shs = shs;
		_ld = (ld == null) ? new DefaultLoginDialog() : ld;
		_ed = (ed == null) ? new DefaultErrorDialog() : ed;
		_pcd = pcd == null ? new DefaultPasswordChangeDialog() : pcd;
		// Applied after _ed is chosen, so the version reaches a supplied dialog as well as a
		// default one.
		if (_edVersion != null) {
			_ed.setVersionHTML(_edVersion);
		}
		_pad = (pad == null ? new DefaultProxyAuthDialog() : pad);

		/*
		 * Configure the LoginDialog.
		 */
		if (_loginTitle != null || _loginTitleSet) {
			_ld.setTitle(_loginTitle);
		}
		if (_loginDomain != null) {
			_ld.setDomain(_loginDomain);
		}
		if (_loginIcon != null) {
			_ld.setIcon(_loginIcon, _iconPos);
		}
		if (_loginVersion != null) {
			_ld.setVersion(_loginVersion);
		}
		if (_loginVersionColour != null) {
			_ld.setVersionColour(_loginVersionColour);
		}
		if (_loginBackgroundColour != null) {
			_ld.setBackgroundColour(_loginBackgroundColour);
		}
		if (_userLabel != null) {
			_ld.setUserLabel(_userLabel);
		}
		if (_userType != null) {
			_ld.setUserType(_userType);
		}
		if (_userDesc != null) {
			_ld.setUserDescription(_userDesc);
		}
		if (_loginFormBackgroundColour != null) {
			_ld.setFormBackgroundColour(_loginFormBackgroundColour);
		}
		if (_loginFormLabelColour != null) {
			_ld.setFormLabelColour(_loginFormLabelColour);
		}
		if (_loginInfoColour != null) {
			_ld.setInfoColour(_loginInfoColour);
		}
		if (_ach != null) {
			_ld.setAllowAccountCreation(_ach);
		}
		if (_prh != null) {
			_ld.setAllowPasswordRecovery(_prh);
		}
		if (_prsh != null) {
			_ld.setAllowPasswordReset(_prsh);
		}

		/*
		 * Perform autologon.
		 */
		if (haveAutoLogonCredentials()) {
			autoLogon(true, null);
		} else if (RemoteServer.haveIdentityToken()) {
			if (ListUtil.isNotEmpty(_shs)) {
				for (SessionHandler sh : _shs) {
					sh.sessionCreated(true);
				}
			}
		} else {
			performLogon();
		}

		/**
		 * Tell LocalAgent about the Proxy Auth Mechanism
		 */
		LocalAgent
		.setProxyAuthenticationHandler(new LocalAgent.ProxyAuthHandler() {

			@Override
			public void requestProxyCredentials(String proxyHost,
					final LocalAgent.ProxyAuthResponse rh) {
				// Maps the dialog's outcome onto the LocalAgent response: succeeded to succedded
				// and failed to failed.
				_pad.show(proxyHost, new ProxyAuthCheck() {
					
					@Override
					public void succeeded() {
						rh.succedded();
					}
					
					@Override
					public void failed() {
						rh.failed();
					}
				});
			}
		});
	}

	/**
	 * Logs on with the auto-logon credentials and, on success, notifies the
	 * session handlers and runs the given action. Errors on the initial logon
	 * are ignored; after an expiry the logon dialog is shown instead.
	 * 
	 * @param initial
	 * @param la
	 */
	private static void autoLogon(final boolean initial, final Action la) {

		// Initial logon errors are dropped. After an expiry, a failure falls back to the logon
		// dialog, which replays the queued requests once logged on.
		RemoteServer.logon(_loginDomain, _loginUser, _loginPassword, new ResponseHandler() {

			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {
				// Handlers are told the session exists before the action runs, so they are ready
				// before any queued request is replayed.
				if (ListUtil.isNotEmpty(_shs)) {
					for (SessionHandler sh : _shs) {
						sh.sessionCreated(initial);
					}
				}
				if (la != null) {
					la.execute();
				}
			}

			@Override
			public void processError(Throwable se) {
				if (!initial) {
					// Clears the cached UserRef, because the dialog may log on a different user.
					_user = null;
					_ld.show(_currentDomain, _currentUser, _pcd, new Action() {

						@Override
						public void execute() {
							// After an interactive logon, loggedOnAgain notifies handlers with
							// initial false and replays the queued requests.
							loggedOnAgain();
						}
					});
				}
			}
		});
	}

	private static void userLogon() {

		// A fresh interactive logon forgets the previous identity, so the dialog opens with empty
		// domain and user fields.
		_currentDomain = null;
		_currentUser = null;
		_user = null;

		_ld.show(null, null, _pcd, new Action() {

			@Override
			public void execute() {
				// The identity is recorded here so that a later expiry can prefill the dialog with
				// it.
				_currentDomain = domainName();
				_currentUser = userName();
				if (ListUtil.isNotEmpty(_shs)) {
					for (SessionHandler sh : _shs) {
						sh.sessionCreated(true);
					}
				}
			}
		});
	}

	private static void showLoginDialog(ServiceRequest sr) {

		// Every handler is told of the expiry each time, including when the request just joins a
		// logon that is already pending.
		if (_shs != null) {
			for (int i = 0; i < _shs.size(); i++) {
				SessionHandler sh = _shs.get(i);
				sh.sessionExpired();
			}
		}

		if (haveAutoLogonCredentials()) {
			// The request is queued and replayed once the stored credentials log on again;
			// autoLogon() has told the handlers already. A non-null queue means a logon is under
			// way, so this request waits with the others.
			boolean pending = _logonActions != null;
			// pending is read before the request is added, because adding leaves the queue
			// non-null.
			_logonActions = ListUtil.addTo(_logonActions, sr);
			if (pending) {
				return;
			}
			autoLogon(false, new Action() {
				@Override
				public void execute() {
					executeLogonActions();
				}
			});
			return;
		}

		// A dialog is already open. For example, if two requests expire, the first creates the
		// queue and shows the dialog, and the second is only appended; both run after logon.
		if (_logonActions != null) {
			_logonActions.add(sr);
			return;
		}

		_logonActions = new ArrayList<ServiceRequest>();
		_logonActions.add(sr);
		_user = null;
		_ld.show(_currentDomain, _currentUser, _pcd, new Action() {

			@Override
			public void execute() {
				loggedOnAgain();
			}
		});
	}

	/**
	 * initial is false here because this is a re-logon after expiry, not the first session.
	 */
	private static void loggedOnAgain() {

		if (ListUtil.isNotEmpty(_shs)) {
			for (SessionHandler sh : _shs) {
				sh.sessionCreated(false);
			}
		}
		executeLogonActions();
	}

	private static void executeLogonActions() {

		if (_logonActions == null) {
			return;
		}

		// Requests are re-executed in the order they failed. The queue is cleared afterwards so
		// the next expiry starts a new logon.
		for (ServiceRequest sr : _logonActions) {
			sr.execute();
		}
		_logonActions = null;
	}

	public static void displayError(String context, Throwable t) {

		// No request is involved, so the service, arguments and output count are passed as null,
		// null and -1.
		_ed.show(context, null, null, -1, t);
	}

	/**
	 * Convenience method for logging on with the given credentials.
	 * 
	 * @param domain
	 * @param user
	 * @param password
	 * @param rh
	 */
	public static void logon(String domain, String user, String password, ResponseHandler rh) {

		RemoteServer.logon(domain, user, password, rh);
	}

	public static void domainProviderList(String domain, ResponseHandler rh) {

		RemoteServer.domainProviderList(domain, rh);
	}

	/**
	 * The overloads that take a ResponseHandler go straight to RemoteServer without the
	 * error-dialog wrapping. The overloads that take a ServiceResponseHandler go through the
	 * ten-argument execute.
	 */
	public static ServiceRequest execute(String service, ResponseHandler rh) {

		return RemoteServer.execute(service, null, 0, rh);
	}

	public static ServiceRequest execute(String service, String args) {

		return RemoteServer.execute(service, args, 0, null);
	}

	public static ServiceRequest execute(Service service, ResponseHandler rh) {

		return RemoteServer.execute(service.name(), null, 0, rh);
	}

	public static ServiceRequest execute(String service, ServiceResponseHandler rh) {

		return execute(null, service, null, null, 0, rh, false);
	}

	/**
	 * With a Service this resolves to the Service overload below, which passes service.name() as
	 * the service.
	 */
	public static ServiceRequest execute(Service service, ServiceResponseHandler rh) {

		return execute(null, service, null, null, 0, rh, false);
	}

	public static ServiceRequest execute(ServiceContext ctx, String service, ServiceResponseHandler rh) {

		return execute(ctx, service, null, null, 0, rh, false);
	}

	public static ServiceRequest execute(ServiceContext ctx, Service service, ServiceResponseHandler rh) {

		return execute(ctx, service, null, null, 0, rh, false);
	}

	public static ServiceRequest execute(String service, String args, ResponseHandler rh) {

		return RemoteServer.execute(service, args, 0, rh);
	}

	public static ServiceRequest execute(Service service, String args, ResponseHandler rh) {

		return RemoteServer.execute(service.name(), args, 0, rh);
	}

	public static ServiceRequest execute(String service, String args, ServiceResponseHandler rh) {

		return execute(service, args, 0, rh);
	}

	public static ServiceRequest execute(Service service, String args, ServiceResponseHandler rh) {

		return execute(service, args, 0, rh);
	}

	public static ServiceRequest execute(ServiceContext ctx, String service, String args, ServiceResponseHandler rh) {

		return execute(ctx, service, args, 0, rh);
	}

	public static ServiceRequest execute(ServiceContext ctx, Service service, String args, ServiceResponseHandler rh) {

		return execute(ctx, service, args, 0, rh);
	}

	public static ServiceRequest execute(String service, String args, int nbOutputs, ResponseHandler rh) {

		return RemoteServer.execute(service, args, nbOutputs, rh);
	}

	public static ServiceRequest execute(Service service, String args, int nbOutputs, ResponseHandler rh) {

		return RemoteServer.execute(service.name(), args, nbOutputs, rh);
	}

	public static ServiceRequest execute(String service, String args, int nbOutputs, ServiceResponseHandler rh) {

		return execute(null, service, args, null, nbOutputs, rh, false);
	}

	public static ServiceRequest execute(Service service, String args, int nbOutputs, ServiceResponseHandler rh) {

		return execute(null, service, args, null, nbOutputs, rh, false);
	}

	public static ServiceRequest execute(ServiceContext ctx, String service, String args, int nbOutputs,
			ServiceResponseHandler rh) {

		return execute(ctx, service, args, null, nbOutputs, rh, false);
	}

	public static ServiceRequest execute(ServiceContext ctx, Service service, String args, int nbOutputs,
			ServiceResponseHandler rh) {

		return execute(ctx, service, args, null, nbOutputs, rh, false);
	}

	public static ServiceRequest execute(ServiceContext ctx, String service, String args, List<LocalFile> inputs,
			int nbOutputs, ServiceResponseHandler rh, boolean respondIfError) {

		return execute(ctx, service, args, inputs, nbOutputs, rh, respondIfError, null);
	}

	public static ServiceRequest execute(ServiceContext ctx, ServerRoute route, String service, String args,
			List<LocalFile> inputs,
			int nbOutputs, ServiceResponseHandler rh, boolean respondIfError) {

		return execute(ctx, route, service, args, inputs, nbOutputs, rh, respondIfError, null);
	}

	public static ServiceRequest execute(ServiceContext ctx, String service, String args, List<LocalFile> inputs,
			int nbOutputs, ServiceResponseHandler rh, boolean respondIfError, ServiceErrorHandler seh) {

		return execute(ctx, null, service, args, inputs, nbOutputs, rh, respondIfError, seh);
	}

	public static ServiceRequest execute(ServiceContext ctx, ServerRoute route, String service, String args,
			List<LocalFile> inputs,
			int nbOutputs, ServiceResponseHandler rh, boolean respondIfError, ServiceErrorHandler seh) {
		return execute(ctx, route, service, args, inputs, nbOutputs, null, rh, respondIfError, seh);
	}

	/**
	 * Every ServiceResponseHandler overload ends here. The wrapper decides how errors from the
	 * server, and errors thrown by rh itself, are reported.
	 */
	public static ServiceRequest execute(final ServiceContext ctx, ServerRoute route, final String service,
			final String args, List<LocalFile> inputs, final int nbOutputs,
			ProgressHandler ph, final ServiceResponseHandler rh, final boolean respondIfError,
			final ServiceErrorHandler seh) {
		ServiceRequest sr = RemoteServer.execute(route, service, args, inputs, nbOutputs, ph,
				new ResponseHandler() {

			@Override
			public void processError(Throwable se) {

				boolean displayError = true;
				if (seh != null) {
					// The error handler gets the first chance. If it returns true, no dialog is
					// shown. With a null ctx, null context information is passed.
					if (seh.handle(ctx == null ? null : ctx.information(), service, args, nbOutputs, se)) {
						displayError = false;
					}
				}
				if (displayError) {
					_ed.show(ctx == null ? null : ctx.information(), service, args, nbOutputs, se);
				}
				// When respondIfError is set, rh still gets processResponse(null, null), so the
				// caller can finish its work after a failure. Any Throwable from that call is
				// dropped.
				if (respondIfError) {
					try {
						rh.processResponse(null, null);
					} catch (Throwable t) {
					}
				}
			}

			@Override
			public void processResponse(XmlElement xe, List<Output> outputURLs) {

				try {
					rh.processResponse(xe, outputURLs);
				} catch (Throwable t) {
					// An exception thrown inside the caller's handler is shown with the same
					// request details as a server error.
					_ed.show(ctx == null ? null : ctx.information(), service, args, nbOutputs, t);
				}
			}
		});
		// The context is attached to the request returned to the caller.
		sr.setContext(ctx);
		return sr;
	}

	public static ServiceRequest execute(ServiceContext ctx, Service service, String args, List<LocalFile> inputs,
			int nbOutputs, ServiceResponseHandler rh, boolean respondIfError) {

		return execute(ctx, service.name(), args, inputs, nbOutputs, rh, respondIfError);
	}

	/**
	 * Logs off the session.
	 * 
	 * @param showDialog
	 */
	public static void logoff(boolean showDialog) {

		logoff(showDialog, null);
	}

	/**
	 * Logs off the session and notifies the session handlers once the
	 * server has responded. If showDialog then this calls
	 * createInitialSession().
	 * 
	 * @param showDialog
	 * @param sh
	 *            A SessionHandler to be notified that the logoff has
	 *            occurred. Useful for guaranteeing that the notification has
	 *            occurred.
	 */
	public static void logoff(final boolean showDialog, final SessionHandler sh) {

		// Success and error are handled the same way, so handlers are notified of termination
		// whatever the server answers.
		RemoteServer.logoff(new ResponseHandler() {
			@Override
			public void processError(Throwable se) {
				loggedOff();
			}

			@Override
			public void processResponse(XmlElement xe, List<Output> outputURLs) {
				loggedOff();
			}

			private void loggedOff() {
				// The explicit handler is notified before the registered ones. If it is also
				// registered, it is notified twice.
				if (sh != null) {
					sh.sessionTerminated();
				}
				if (_shs != null) {
					for (int i = 0; i < _shs.size(); i++) {
						SessionHandler sh = _shs.get(i);
						sh.sessionTerminated();
					}
				}
				if (showDialog) {
					// Restarts the logon choice with the current handlers and dialogs. Stored
					// auto-logon credentials are not cleared, so they log straight back on.
					createInitialSession(_shs, _ld, _ed, _pad, _pcd);
				}
			}
		});
	}

	private static void performLogon() {

		// Without an application name there is nothing to send for HTTP authentication, so the
		// interactive dialog is used.
		if (_app == null) {
			userLogon();
			return;
		}

		RemoteServer.attemptHttpAuthentication(_app, new ResponseHandler() {

			@Override
			public void processResponse(XmlElement xe, List<Output> outputs) {

				try {
					// A missing "authenticated" value counts as false. For example, an empty
					// response leads to userLogon.
					boolean val = xe.booleanValue("authenticated", false);
					if (!val) {
						userLogon();
					} else {
						_currentDomain = domainName();
						_currentUser = userName();
						if (ListUtil.isNotEmpty(_shs)) {
							for (SessionHandler sh : _shs) {
								sh.sessionCreated(true);
							}
						}
					}
				} catch (Throwable se) {
					// Errors here go to the UnhandledException handler, which initialize routes to
					// displayError.
					UnhandledException.report("Logon", se);
				}
			}

			@Override
			public void processError(Throwable se) {

				// A failed HTTP authentication attempt falls back to the interactive dialog.
				userLogon();
			}
		});
	}
}
