/*
 * Base for actions that resolve and lock one or more objects, then show an interface built by the
 * subclass in a wizard or a dialog. The target is held either as one mutable reference or as a
 * list of them, never both. execute resolves and locks only the references not yet resolved,
 * showing a busy status meanwhile, then builds the component through createInterface and displays
 * it. The outcome releases locks, checks system events on success and calls the finished or
 * cancelled hooks. Subclasses supply actionName and may override needToLock, the error handler
 * chain and the title.
 */
package arc.gui.object.action;

import arc.gui.InterfaceComponent;
import arc.gui.InterfaceCreateHandler;
import arc.gui.InterfaceFactory;
import arc.gui.dialog.Dialog;
import arc.gui.dialog.DialogCallback;
import arc.gui.dialog.DialogCloseAction;
import arc.gui.dialog.DialogCloseListener;
import arc.gui.dialog.DialogFactory;
import arc.gui.gwt.widget.wizard.Wizard;
import arc.gui.gwt.widget.wizard.WizardListener;
import arc.gui.object.action.precondition.ActionPrecondition;
import arc.gui.window.BusyEvent;
import arc.gui.window.Window;
import arc.gui.window.WindowManager;
import arc.mf.client.ExServiceError;
import arc.mf.client.util.Action;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.AsynchronousAction;
import arc.mf.client.util.CanBeDisabledAction;
import arc.mf.client.util.Mutable;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.event.SystemEventChannel;
import arc.mf.object.ObjectLock;
import arc.mf.object.ObjectRef;
import arc.mf.object.ObjectResolveAllHandler;
import arc.mf.session.ServiceErrorHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionInterface<T> implements InterfaceFactory, CanBeDisabledAction {

	/**
	 * Object type name, used by title when there is no single object.
	 */
	private String _otype;
	/**
	 * Single target; object() reads the holder's value on each call. Null when the list form or no
	 * target is used.
	 */
	private Mutable<? extends ObjectRef<T>> _o;
	/**
	 * List form of the targets; only the list constructor sets it, and it leaves _o null.
	 */
	private List<Mutable<? extends ObjectRef<T>>> _os;
	private Window _owner;
	private int _width;
	private int _height;
	private boolean _modal;

	/**
	 * Null entries are tolerated here: the before and during filters drop them.
	 */
	private List<ActionPrecondition> _preconditions;

	/**
	 * Listeners made by each shown dialog to refresh its title and action text; the list is
	 * created on first add.
	 */
	private List<ActionChangeListener> _als;

	public ActionInterface(String otype, List<ActionPrecondition> preconditions, Window owner,
			int width, int height) {
		// The cast selects the holder constructor and passes no target, so objects() returns null
		// and execute shows the interface without resolving.
		this(otype, (Mutable<ObjectRef<T>>) null, preconditions, owner, width, height);
	}

	public ActionInterface(String otype, ObjectRef<T> o, List<ActionPrecondition> preconditions,
			Window owner, int width, int height) {
		// A null reference stays null rather than being wrapped, so numberOfObjects reports 0 for
		// it.
		this(otype, (o == null) ? null : new Mutable<arc.mf.object.ObjectRef<T>>(o),
				preconditions, owner, width, height);
	}

	public ActionInterface(String otype, Mutable<? extends ObjectRef<T>> o,
			List<ActionPrecondition> preconditions, Window owner, int width, int height) {
		_otype = otype;
		_o = o;
		_os = null;
		_owner = owner;
		_width = width;
		_height = height;
		_modal = false;

		_preconditions = preconditions;
	}

	public ActionInterface(String otype, List<Mutable<? extends ObjectRef<T>>> os,
			List<ActionPrecondition> preconditions, Window owner, int width, int height) {
		_otype = otype;
		_o = null;
		_os = os;
		_owner = owner;
		_width = width;
		_height = height;
		_modal = false;

		_preconditions = preconditions;
	}

	/**
	 * Wraps each reference in its own holder and keeps list order; null input gives null, an empty
	 * list gives an empty list.
	 */
	protected static <T> List<Mutable<? extends ObjectRef<T>>> mutables(
			List<? extends ObjectRef<T>> os) {
		if (os == null) {
			return null;
		}
		List<Mutable<? extends ObjectRef<T>>> ms = new ArrayList<Mutable<? extends ObjectRef<T>>>(
				os.size());
		for (ObjectRef<T> o : os) {
			ms.add(new Mutable<ObjectRef<T>>(o));
		}
		return ms;
	}

	/**
	 * Gives 0 with no targets, 1 for the single form, otherwise the list size, which may itself be
	 * 0.
	 */
	public int numberOfObjects() {
		if (_os == null) {
			if (_o == null) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return _os.size();
		}
	}

	public ObjectRef<T> object() {
		if (_o == null) {
			return null;
		} else {
			return _o.value();
		}
	}

	/**
	 * Returns null with no targets, a new one-element list for the single form, or the holders'
	 * current values for the list form.
	 */
	public List<ObjectRef<T>> objects() {
		if (_os == null) {
			if (_o == null) {
				return null;
			} else {
				List<ObjectRef<T>> os = new ArrayList<ObjectRef<T>>(1);
				os.add(_o.value());
				return os;
			}
		} else {
			return Transform.transform(_os,
					new Transformer<Mutable<? extends ObjectRef<T>>, ObjectRef<T>>() {

						@Override
						protected ObjectRef<T> doTransform(Mutable<? extends ObjectRef<T>> m)
								throws Throwable {
							return m.value();
						}
					});
		}
	}

	public Window owner() {
		return _owner;
	}

	public int width() {
		return _width;
	}

	public int height() {
		return _height;
	}

	public boolean modal() {
		return _modal;
	}

	public void setModal(boolean modal) {
		_modal = modal;
	}

	public List<ActionPrecondition> preconditions() {
		return _preconditions;
	}

	/**
	 * Keeps the non-null preconditions whose evaluation applies before interaction; each call
	 * evaluates every entry again.
	 */
	public List<ActionPrecondition> beforeInteractionPreconditions() {
		return Transform.filter(_preconditions, new Predicate<ActionPrecondition>() {

			@Override
			protected boolean doEval(ActionPrecondition pc) throws Throwable {
				if (pc == null) {
					return false;
				}
				return pc.evaluate().beforeInteraction();
			}
		});
	}

	/**
	 * Same filter, but for checks that apply while the interaction is running.
	 */
	public List<ActionPrecondition> duringInteractionPreconditions() {
		return Transform.filter(_preconditions, new Predicate<ActionPrecondition>() {

			@Override
			protected boolean doEval(ActionPrecondition pc) throws Throwable {
				if (pc == null) {
					return false;
				}
				return pc.evaluate().duringInteraction();
			}
		});
	}

	/**
	 * Final, so every action goes through the same resolve, lock and display path.
	 */
	public final void execute() {
		List<ObjectRef<T>> os = objects();
		if (os == null) {
			// No objects to resolve. Launch interaction right away.
			displayActionDialog(null);
		} else {
			resolveLockAndExecute(os);
		}
	}

	private void resolveLockAndExecute(List<ObjectRef<T>> os) {
		/*
		 * Only resolve and lock objects that still need to be resolved. If all objects
		 * are already resolved, resolve all is not called.
		 */
		final List<ObjectRef<T>> toResolve = new ArrayList<ObjectRef<T>>();
		// Only references that answer yes to needToResolve(true) are resolved, locked and later
		// released by this method.
		for (ObjectRef<T> o : os) {
			if (o.needToResolve(true)) {
				toResolve.add(o);
			}
		}

		// The busy state is raised only when there is something to fetch.
		final BusyEvent be = (toResolve.size() == 0) ? null : WindowManager.setBusy();
		if (be != null) {
			// Example: three references to resolve give "Retrieving & locking object <first id>,
			// plus 2 others..", while one gives just the first id followed by "..".
			String msg = "Retrieving & locking object " + toResolve.get(0).idToString();
			int remain = toResolve.size() - 1;
			if (remain > 0) {
				msg += ", plus " + remain + " other";
				if (remain > 1) {
					msg += "s";
				}
			}
			msg += "..";
			be.setBusyStatus(msg);
		}
		if (toResolve.size() == 0) {
			/*
			 * All objects already resolved. Launch display of interface without asking for
			 * resolve.
			 */
			displayActionDialog(new ActionListener() {

				@Override
				public void executed(boolean succeeded) {
					/*
					 * End of interaction: always unlock objects, whether operation succeeded or not.
					 */
					for (ObjectRef<T> o : toResolve) {
						ObjectLock l = o.lock();
						if (l != null) {
							l.release();
						}
					}
				}
			});
		} else {
			/* Retrieve all the "to resolve" objects and lock them. */
			ObjectResolveAllHandler<T> orh = new ObjectResolveAllHandler<T>() {
				@Override
				public void resolved(List<T> os) {
					// The busy status is cleared before the result is checked, so it ends even
					// when resolving yields null; a null list shows no dialog.
					if (be != null) {
						be.notBusy();
					}
					if (os != null) {
						displayActionDialog(new ActionListener() {

							@Override
							public void executed(boolean succeeded) {
								// Releases the lock of each reference resolved here, whatever the
								// outcome of the interaction.
								for (ObjectRef<T> o : toResolve) {
									ObjectLock l = o.lock();
									if (l != null) {
										l.release();
									}
								}
							}
						});
					}
				}
			};
			// When a subclass returns false from needToLock, a plain resolve runs with no error
			// handler passed.
			if (needToLock()) {
				ObjectRef.resolveAndLockAll(toResolve, orh, new ServiceErrorHandler() {

					@Override
					public boolean handle(String context, String service, String args,
							int nbOutputs, Throwable se) {
						// Routes the error into the overridable handler chain below and returns
						// that chain's boolean to the resolve call.
						return ActionInterface.this.handleResolveAndLockError(context, service, args,
								nbOutputs, se);
					}
				});
			} else {
				ObjectRef.resolveAll(toResolve, orh);
			}
		}
	}

	protected boolean needToLock() {
		return true;
	}

	/**
	 * Each overload drops some arguments and passes on to the next, so a subclass can override
	 * whichever level it needs. Errors that are not service errors stop here with false, and the
	 * last level also returns false.
	 */
	protected boolean handleResolveAndLockError(String context, String service, String args,
			int nbOutputs, Throwable se) {
		if (se instanceof ExServiceError) {
			return handleResolveAndLockError(context, service, args, nbOutputs,
					(ExServiceError) se);
		}
		return false;
	}

	protected boolean handleResolveAndLockError(String context, String service, String args,
			int nbOutputs, ExServiceError se) {
		return handleResolveAndLockError(context, service, se);
	}

	protected boolean handleResolveAndLockError(String context, String service, ExServiceError se) {
		return handleResolveAndLockError(service, se);
	}

	protected boolean handleResolveAndLockError(String service, ExServiceError se) {
		return handleResolveAndLockError(se);
	}

	protected boolean handleResolveAndLockError(ExServiceError se) {
		return false;
	}

	/**
	 * Releases only the single-form object's lock; list targets are released by the listener built
	 * in resolveLockAndExecute.
	 */
	private void unlockIfLocked() {
		ObjectRef<T> o = object();
		if (o != null) {
			ObjectLock lock = o.lock();
			if (lock != null) {
				lock.release();
			}
		}
	}

	/**
	 * createInterface delivers the component through a handler, and the dialog or wizard is shown
	 * only once the handler receives it.
	 */
	private void displayActionDialog(final ActionListener al) {
		createInterface(new InterfaceCreateHandler() {

			@Override
			public void created(InterfaceComponent ic) {
				displayActionDialog(ic, al);
			}
		});
	}

	private void displayActionDialog(InterfaceComponent ic, final ActionListener al) {
		// On the wizard path the listener al is called when the wizard ends.
		if (ic instanceof Wizard) {
			/*
			 * Wizard.
			 */
			final Wizard w = (Wizard) ic;
			w.addListener(new WizardListener() {

				@Override
				public void cancelled() {
					// Unlocking comes before the hook and the listener, so both see the object
					// already released.
					unlockIfLocked();
					ActionInterface.this.cancelled();
					if (al != null) {
						al.executed(false);
					}
				}

				@Override
				public void finished() {
					unlockIfLocked();
					/*
					 * Check system events now rather than waiting for the system timer.
					 */
					SystemEventChannel.checkNow();
					ActionInterface.this.finished();
					if (al != null) {
						al.executed(true);
					}
				}
			});
			w.show();
		} else {
			/*
			 * Non-wizard.
			 */
			final Dialog dialog = DialogFactory.create(owner(), title(), actionButtonName(), ic,
					width(), height(), modal(), new DialogCallback() {

						@Override
						public void ok(final DialogCloseAction ca) {
							// The component decides how OK completes: as an asynchronous action, a
							// synchronous action, or neither, tested in that order.
							if (ic instanceof AsynchronousAction) {
								AsynchronousAction aa = (AsynchronousAction) ic;
								aa.execute(new ActionListener() {

									@Override
									public void executed(boolean succeeded) {
										/*
										 * Notify the dialog of the outcome.
										 */
										ca.executed(succeeded);
										if (succeeded) {
											/*
											 * If operation was successful, unlock object (if
											 * locked), and check system events now rather than
											 * waiting for the system timer.
											 */
											unlockIfLocked();
											SystemEventChannel.checkNow();
										}
										if (al != null) {
											al.executed(succeeded);
										}
									}
								});
							} else if (ic instanceof Action) {
								Action a = (Action) ic;
								// If execute throws, the dialog and al are told of the failure,
								// as on the asynchronous path.
								try {
									a.execute();
									/*
									 * If operation was successful, unlock object (if locked).
									 */
									unlockIfLocked();
									ca.executed(true);
									if (al != null) {
										al.executed(true);
									}
								} catch (Throwable t) {
									ca.executed(false);
									if (al != null) {
										al.executed(false);
									}
								}
							} else {
								/*
								 * Unlock object (if locked).
								 */
								unlockIfLocked();
								ca.executed(true);
								if (al != null) {
									al.executed(true);
								}
							}
							// finished runs on every OK path right after the action starts, so
							// with an asynchronous component it may run before the outcome
							// arrives, and it also runs after a synchronous action that threw.
							ActionInterface.this.finished();
						}

						@Override
						public void cancel() {
							/*
							 * End of interaction: unlock object (if locked).
							 */
							unlockIfLocked();
							ActionInterface.this.cancelled();
							if (al != null) {
								al.executed(false);
							}
						}
					});
			// Keep the dialog title and action text in step with the action.
			ActionChangeListener acl = new ActionChangeListener() {

				@Override
				public void notifyActionHasChanged() {
					dialog.setTitle(ActionInterface.this.title());
					dialog.setActionText(ActionInterface.this.actionButtonName());
				}
			};
			// One listener is registered per dialog and removed when it closes, so
			// notifyActionHasChanged reaches only open dialogs.
			addActionChangeListener(acl);
			dialog.addCloseListener(new DialogCloseListener() {

				@Override
				public void closed(Dialog d) {
					removeActionChangeListener(acl);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Example: action Modify on an object whose id is 12 gives "Modify 12"; with no single object
	 * it falls back to the type name given at construction.
	 */
	public String title() {
		ObjectRef<T> or = object();
		String target;
		if (or == null) {
			target = _otype;
		} else {
			target = or.idToString();
		}
		return actionName() + " " + target;
	}

	public abstract String actionName();

	/**
	 * Override to give the OK button different text from the action name.
	 */
	public String actionButtonName() {
		return actionName();
	}

	private static interface ActionChangeListener {

		public void notifyActionHasChanged();
	}

	private void addActionChangeListener(ActionChangeListener al) {
		if (_als == null) {
			_als = new ArrayList<ActionChangeListener>();
		}
		_als.add(al);
	}

	private void removeActionChangeListener(ActionChangeListener al) {
		if (_als == null) {
			return;
		}
		_als.remove(al);
	}

	/**
	 * Subclasses call this after changing the title or action name, so open dialogs show the new
	 * text.
	 */
	protected void notifyActionHasChanged() {
		if (_als != null) {
			for (ActionChangeListener l : _als) {
				l.notifyActionHasChanged();
			}
		}
	}

	/**
	 * Passed to menu entries as their description; none by default.
	 */
	public String actionDescription() {
		return null;
	}

	/**
	 * Returns a disabled form that, when executed, opens a modal dialog titled after this action.
	 */
	@Override
	public Action disabledAction(String reason) {
		return DisabledActionInterface.create(this, reason);
	}

	/**
	 * Hook run after unlocking when the wizard or dialog is cancelled; empty by default.
	 */
	protected void cancelled() {

	}

	/**
	 * Hook run on wizard finish or dialog OK; empty by default.
	 */
	protected void finished() {

	}
}
