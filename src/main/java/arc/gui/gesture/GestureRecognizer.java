/*
 * Attaches gesture handlers to one widget. Each add method calls addHandler, which creates a
 * PENDING GestureRegistration and asks GestureSupport to initialize before returning that
 * registration, so the caller can cancel it while it waits. When GestureSupport reports ready, the
 * registration is committed at once if the widget is attached, or otherwise on the widget's first
 * attach. Committing skips a cancelled registration and stores the RegistrationKey obtained from
 * GestureSupport. Options given per call take precedence over the global options supplied at
 * creation.
 */
package arc.gui.gesture;

import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.event.shared.HandlerRegistration;

public class GestureRecognizer {

	private BaseWidget _widget = null;	
	private GestureOptions _globalOptions = null;
	
	public static GestureRecognizer forWidget(BaseWidget widget, GestureOptions globalOptions){
		return new GestureRecognizer(widget, globalOptions);
	}
	 
	private GestureRecognizer(BaseWidget widget, GestureOptions globalOptions) {
		// A null widget is rejected here because canRegister and the attach listener both
		// dereference it.
		if(widget == null) {
			throw new RuntimeException("GestureRecognizer must be instatiated for an Widget");
		}
		
		_widget = widget;
		_globalOptions = globalOptions;
	}
	
	
	private Boolean canRegister() {
		return _widget.isAttached();
	}
	
	private GestureRegistration addHandler(final GestureType gutype, final GestureHandler handler, final GestureOptions options) {
		
		// When both the per-call and global options are null, the registration carries null
		// options.
		final GestureOptions appliedOptions = options != null ? options : _globalOptions;
		final GestureRegistration gr = new GestureRegistration(gutype, handler, appliedOptions);
		
		GestureSupport.initialize(new GestureSupportHandler() {

			@Override
			public void ready() {
				if(canRegister()) {
					commitHandlerRegistration(gr);
				} else {
					// The attach handler removes itself after the first attach, so the gesture is
					// registered only once.
					final HandlerRegistration[] attachReg = new HandlerRegistration[1];
					// The one-element array lets the anonymous handler reach its own
					// HandlerRegistration, which exists only after addAttachHandler returns.
					attachReg[0] = _widget.addAttachHandler(new AttachEvent.Handler() {
						
						public void onAttachOrDetach(AttachEvent event) {
							// Detach events are ignored, and the listener stays in place until an
							// attach arrives.
							if(!event.isAttached()){
								return;
							}
							commitHandlerRegistration(gr);
							attachReg[0].removeHandler();
						}
					});
				}
			}

			@Override
			public void error(String error) {
				// After an initialization failure nothing commits the registration, so it stays
				// PENDING.
				throw new RuntimeException("Failed to initialize touch gesture support. Reason: " + error);
			}
			
		});
		
		return gr;
	}
	
	/**
	 * A handler unregistered while pending stays CANCELLED and is not registered.
	 */
	private void commitHandlerRegistration(GestureRegistration gr) {		
		if (gr.status() == RegistrationStatus.CANCELLED) {
			return;
		}
		// The key is kept on the registration so that unregister can later remove the handler
		// through GestureSupport.
		RegistrationKey key = GestureSupport.registerHandler(gr.gesture(), _widget, gr.handler(), gr.options()); 
		gr.updateTo(RegistrationStatus.REGISTERED, key);
	}
	
	
	/**
	 * Each add method binds exactly one GestureType. Passing null options uses the recognizer's
	 * global options.
	 */
	public GestureRegistration addHoldHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.HOLD, handler, options);
	}
	
	public GestureRegistration addTapHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.SINGLE_TAP, handler, options);
	}
	
	public GestureRegistration addDoubleTapHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.DOUBLE_TAP, handler, options);
	}
	
	public GestureRegistration addDragHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.DRAG, handler, options);
	}

	public GestureRegistration addDragUpHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.DRAG_UP, handler, options);
	}
	
	public GestureRegistration addDragDownHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.DRAG_DOWN, handler, options);
	}
	
	public GestureRegistration addDragLeftHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.DRAG_LEFT, handler, options);
	}
	
	public GestureRegistration addDragRightHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.DRAG_RIGHT, handler, options);
	}
	
	public GestureRegistration addSwipeHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.SWIPE, handler, options);
	}
	
	public GestureRegistration addSwipeUpHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.SWIPE_UP, handler, options);
	}
	
	public GestureRegistration addSwipeDownHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.SWIPE_DOWN, handler, options);
	}
	
	public GestureRegistration addSwipeLeftHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.SWIPE_LEFT, handler, options);
	}
	
	public GestureRegistration addSwipeRightHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.SWIPE_RIGHT, handler, options);
	}
	
	public GestureRegistration addTransformHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.TRANSFORM, handler, options);
	}
	
	public GestureRegistration addTransformStartHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.TRANSFORM_START, handler, options);
	}
	
	public GestureRegistration addTransformEndHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.TRANSFORM_END, handler, options);
	}
	
	public GestureRegistration addRotateHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.ROTATE, handler, options);
	}
	
	public GestureRegistration addPinchHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.PINCH, handler, options);
	}
	
	public GestureRegistration addPinchInHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.PINCH_IN, handler, options);
	}
	
	public GestureRegistration addPinchOutHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.PINCH_OUT, handler, options);
	}
	
	public GestureRegistration addTouchHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.TOUCH, handler, options);
	}
	
	public GestureRegistration addReleaseHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.RELEASE, handler, options);
	}
	
	public GestureRegistration addDragEndHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.DRAG_END, handler, options);
	}
	
	/**
	 * DRAG_START follows the same deferred registration path as every other gesture type.
	 */
	public GestureRegistration addDragStartHandler(GestureHandler handler, GestureOptions options) {
		return addHandler(GestureType.DRAG_START, handler, options);
	}
}
