package arc.gui.gesture;

import arc.gui.gwt.widget.BaseWidget;
import arc.mf.client.script.JavaScriptHandler;

import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.dom.client.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * An API to support hookup gesture handlers using <a href="http://eightmedia.github.io/hammer.js/">hammer.js</a>.
 * 
 * The handlers are registered on components as function callbacks so events 
 * can be passed from the touch API.
 * 
 * The script is injected into the top window with ScriptInjector; the waiting 
 * handlers are called once it has loaded or failed to load.
 *
 */
public class GestureSupport {

	// Supported gestures
	private static String HAMMERJS_PATH = "resources/js/hammer.min.js";
	private static String HAMMER_HOLD = "press"; 
	private static String HAMMER_TAP = "tap";
	private static String HAMMER_DOUBLETAP = "doubletap";	
	private static String HAMMER_DRAG = "pan";
	private static String HAMMER_DRAGSTART = "panstart";
	private static String HAMMER_DRAGEND = "panend";
	private static String HAMMER_DRAGUP = "panup";
	private static String HAMMER_DRAGDOWN = "pandown";
	private static String HAMMER_DRAGLEFT = "panleft";
	private static String HAMMER_DRAGRIGHT = "panright";
	private static String HAMMER_SWIPE = "swipe";
	private static String HAMMER_SWIPEUP = "swipeup";
	private static String HAMMER_SWIPEDOWN = "swipedown";
	private static String HAMMER_SWIPELEFT = "swipeleft";
	private static String HAMMER_SWIPERIGHT = "swiperight";
	// The pinch recognizer runs with rotate, so its events carry both scale and rotation.
	private static String HAMMER_TRANSFORM = "pinchmove";
	private static String HAMMER_TRANSFORMSTART = "pinchstart";
	private static String HAMMER_TRANSFORMEND = "pinchend";
	private static String HAMMER_ROTATE = "rotate";
	private static String HAMMER_PINCH = "pinch";
	private static String HAMMER_PINCHIN = "pinchin";
	private static String HAMMER_PINCHOUT = "pinchout";	
	// Emitted by hookHandler from hammer.js's "hammer.input" event, on its first and final input.
	private static String HAMMER_TOUCH = "touch";
	private static String HAMMER_RELEASE = "release";

	
	/**
	 * Shared by all callers: _loading is true while one injection is in flight, _init once it has
	 * succeeded, and _jshs holds every handler waiting on a load.
	 */
	private static boolean _loading = false;
	private static boolean _init = false;
	private static List<JavaScriptHandler> _jshs = null; 
	
	
	/**
	 * Calls gsh.ready() at once, on the caller's stack, when the script is already loaded.
	 * Otherwise gsh is queued and told the load outcome later, which may be an error.
	 */
	public static void initialize(final GestureSupportHandler gsh) {

		if (_init) {
			gsh.ready();
		} else {
			JavaScriptHandler jsh = new JavaScriptHandler() {
				public void loadedJavaScript() {
			        gsh.ready();
				}
				public void failedToLoadJavaScript(String error) {
					gsh.error(error);			
				}
			};
			
			// Listen till the JS is ready
			load(jsh);
		}
	}
	
	private static void load(final JavaScriptHandler jsh) {
		
		if (_jshs == null) {
			_jshs = new ArrayList<JavaScriptHandler>();
		}
		// Queued before the _loading check so callers arriving during an injection are notified by
		// the single callback instead of injecting again.
		_jshs.add(jsh);
		
		// Already loading . . 
		if (_loading) {
			return;
		}

		_loading = true;
        String url = GWT.getModuleBaseURL();
        url += HAMMERJS_PATH;
        
		// Injected into the top window because hookHandler and disableEventPropagation look up
		// Hammer on $wnd.
		ScriptInjector.fromUrl(url)
	    					.setCallback(new Callback<Void, Exception>(){
			
                                    // Clearing _loading lets a later initialize inject again;
                                    // _init stays false.
                                    @Override
                                    public void onFailure(Exception reason) {
                                        // Trigger error
                                        _loading = false;
                                        List<JavaScriptHandler> jshs = _jshs;
                                        _jshs = null;
                                        for (JavaScriptHandler jh : jshs) {
                                            jh.failedToLoadJavaScript(reason.getMessage());
                                        }
                                    }

                                    // _init is set before the handlers run, so a ready() that
                                    // calls initialize again is answered immediately rather than
                                    // queued.
                                    @Override
                                    public void onSuccess(Void result) {
                                        // Trigger ready
                                        _init = true;
                                        _loading = false;

                                        // No handlers waiting
                                        if (_jshs == null) {
                                            return;
                                        }

                                        for (JavaScriptHandler jh : _jshs) {
                                            jh.loadedJavaScript();
                                        }
                                    }
	    	
		        }).setWindow(ScriptInjector.TOP_WINDOW).inject();

	}

	/**
	 * Requires the script to be loaded, since it writes onto $wnd.Hammer.
	 */
	public native static void disableEventPropagation()/*-{
	$wnd.Hammer.disableEvent = { getTouchAction: function(){ return []; } };
	}-*/;

	/**
	 * Hammer is always treated as available.
	 */
	public static boolean isAvailable() {
		// Reports true even before the script has loaded; use initialize to wait for it.
		return true;
	}
	
	/**
	 * The script must already be loaded, as hookHandler calls $wnd.Hammer directly. The returned
	 * key is needed to remove the handler later.
	 */
	public static RegistrationKey registerHandler(GestureType gesture, BaseWidget widget, GestureHandler handler, GestureOptions options) {
	    
	    RegistrationKey reg = null;
		
	    Element e = widget.element();
	    	    
	    String gestureName = null;
	    switch (gesture) {
    		case HOLD:
    	        gestureName = HAMMER_HOLD;
    	        break;
    		
    		case SINGLE_TAP:
    	        gestureName = HAMMER_TAP;
    	        break;
    	        
    		case DOUBLE_TAP:
    	        gestureName = HAMMER_DOUBLETAP;
    	        break;
    	        
    		case DRAG:
    	        gestureName = HAMMER_DRAG;
    	        break;
    	        
    		case DRAG_START:
    	        gestureName = HAMMER_DRAGSTART;
    	        break;
    	        
    		case DRAG_END:
    	        gestureName = HAMMER_DRAGEND;
    	        break;
    	        
    		case DRAG_UP:
    	        gestureName = HAMMER_DRAGUP;
    	        break;
    	        
    		case DRAG_DOWN:
    	        gestureName = HAMMER_DRAGDOWN;
    	        break;
    	        
    		case DRAG_LEFT:
    	        gestureName = HAMMER_DRAGLEFT;
    	        break;
    	        
    		case DRAG_RIGHT:
    	        gestureName = HAMMER_DRAGRIGHT;
    	        break;
    	        
    		case SWIPE:
    	        gestureName = HAMMER_SWIPE;
    	        break;
    	        
    		case SWIPE_UP:
    	        gestureName = HAMMER_SWIPEUP;
    	        break;
    	        
    		case SWIPE_DOWN:
    	        gestureName = HAMMER_SWIPEDOWN;
    	        break;
    	        
    		case SWIPE_LEFT:
    	        gestureName = HAMMER_SWIPELEFT;
    	        break;
    	        
    		case SWIPE_RIGHT:
    	        gestureName = HAMMER_SWIPERIGHT;
    	        break;
    	        
    		case TRANSFORM:
    	        gestureName = HAMMER_TRANSFORM;
    	        break;
    	        
    		case TRANSFORM_START:
    	        gestureName = HAMMER_TRANSFORMSTART;
    	        break;
    	        
    		case TRANSFORM_END:
    	        gestureName = HAMMER_TRANSFORMEND;
    	        break;
    	        
    		case ROTATE:
    	        gestureName = HAMMER_ROTATE;
    	        break;
    	        
    		case PINCH:
    	        gestureName = HAMMER_PINCH;
    	        break;
    	        
    		case PINCH_IN:
    	        gestureName = HAMMER_PINCHIN;
    	        break;
    	        
    		case PINCH_OUT:
    	        gestureName = HAMMER_PINCHOUT;
    	        break;
    	        
    		case TOUCH:
    	        gestureName = HAMMER_TOUCH;
    	        break;
    	        
    		case RELEASE:
    	        gestureName = HAMMER_RELEASE;
    	        break;
    	        
    	    default:
    	        // Any GestureType without a case here fails at registration, so a new constant
    	        // needs a case before it can be registered.
    	        throw new RuntimeException("Gesture " + gesture.toString().toUpperCase() + " is not supported.");
    	}
	    
	    reg = hookHandler(gestureName, e, handler, options);
	    return reg;
	}

	/**
	 * Each call builds its own Hammer instance on the element, and the key's remover is that
	 * instance, so removeHandler destroys it alone. The Hammer event is passed on to
	 * onGesture. Pinch and rotate, off in hammer.js's defaults, are turned on and pan and swipe
	 * take every direction. The duration from options is set as the press recognizer's time
	 * only when options is non-null.
	 */
	private native static RegistrationKey hookHandler(String gestureName, Element element, GestureHandler handler, GestureOptions options)/*-{
	    
	    var ele = element;    
	    var dval = null;
	    if (options != null) {
	        dval = options.@arc.gui.gesture.GestureOptions::duration()();
	    }
	  	    
	    var hamhdl = (function(handler){
	        function hamhdl(n) { 
	            handler.@arc.gui.gesture.GestureHandler::onGesture(*)(n); 
	        };
	        return hamhdl;
	    }(handler));
	    
	    var hammer = $wnd.Hammer(ele, {});
	    hammer.get('pinch').set({ enable: true });
	    hammer.get('rotate').set({ enable: true });
	    hammer.get('pan').set({ direction: $wnd.Hammer.DIRECTION_ALL });
	    hammer.get('swipe').set({ direction: $wnd.Hammer.DIRECTION_ALL });
	    hammer.on('hammer.input', function(n) {
	        if (n.isFirst) {
	            hammer.emit('touch', n);
	        }
	        if (n.isFinal) {
	            hammer.emit('release', n);
	        }
	    });
	    hammer.on(gestureName, hamhdl);
	    
	    if (dval != null) {
		    hammer.get('press').set({ time: dval });
	    }
	    
	    var key = { remover: hammer, access: function() { return ele; } };
	    return key;
	}-*/;
	
	/**
	 * Reverse of registerHandler's mapping, matched case-insensitively. A null or unknown name
	 * raises AssertionError, an Error that catch (Exception) will not catch.
	 */
	public static GestureType gestureTypeFor(String name) {

		if (name == null) {
			throw new AssertionError("A name must be supplied to find corresponding GestureType");
		} else if (name.equalsIgnoreCase(HAMMER_HOLD)) {
			return GestureType.HOLD;
		} else if (name.equalsIgnoreCase(HAMMER_TAP)) {
			return GestureType.SINGLE_TAP;
		} else if (name.equalsIgnoreCase(HAMMER_DOUBLETAP)) {
			return GestureType.DOUBLE_TAP;
		} else if (name.equalsIgnoreCase(HAMMER_DRAG)) {
			return GestureType.DRAG;
		} else if (name.equalsIgnoreCase(HAMMER_DRAGSTART)) {
			return GestureType.DRAG_START;
		} else if (name.equalsIgnoreCase(HAMMER_DRAGEND)) {
			return GestureType.DRAG_END;
		} else if (name.equalsIgnoreCase(HAMMER_DRAGUP)) {
			return GestureType.DRAG_UP;
		} else if (name.equalsIgnoreCase(HAMMER_DRAGDOWN)) {
			return GestureType.DRAG_DOWN;
		} else if (name.equalsIgnoreCase(HAMMER_DRAGLEFT)) {
			return GestureType.DRAG_LEFT;
		} else if (name.equalsIgnoreCase(HAMMER_DRAGRIGHT)) {
			return GestureType.DRAG_RIGHT;
		} else if (name.equalsIgnoreCase(HAMMER_SWIPE)) {
			return GestureType.SWIPE;
		} else if (name.equalsIgnoreCase(HAMMER_SWIPEUP)) {
			return GestureType.SWIPE_UP;
		} else if (name.equalsIgnoreCase(HAMMER_SWIPEDOWN)) {
			return GestureType.SWIPE_DOWN;
		} else if (name.equalsIgnoreCase(HAMMER_SWIPELEFT)) {
			return GestureType.SWIPE_LEFT;
		} else if (name.equalsIgnoreCase(HAMMER_SWIPERIGHT)) {
			return GestureType.SWIPE_RIGHT;
		} else if (name.equalsIgnoreCase(HAMMER_TRANSFORM)) {
			return GestureType.TRANSFORM;
		} else if (name.equalsIgnoreCase(HAMMER_TRANSFORMSTART)) {
			return GestureType.TRANSFORM_START;
		} else if (name.equalsIgnoreCase(HAMMER_TRANSFORMEND)) {
			return GestureType.TRANSFORM_END;
		} else if (name.equalsIgnoreCase(HAMMER_ROTATE)) {
			return GestureType.ROTATE;
		} else if (name.equalsIgnoreCase(HAMMER_PINCH)) {
			return GestureType.PINCH;
		} else if (name.equalsIgnoreCase(HAMMER_PINCHIN)) {
			return GestureType.PINCH_IN;
		} else if (name.equalsIgnoreCase(HAMMER_PINCHOUT)) {
			return GestureType.PINCH_OUT;
		} else if (name.equalsIgnoreCase(HAMMER_TOUCH)) {
			return GestureType.TOUCH;
		} else if (name.equalsIgnoreCase(HAMMER_RELEASE)) {
			return GestureType.RELEASE;
		} else {
			throw new AssertionError("No corresponding GestureType defined for name:" + name);
		}
	}

}
