package arc.gui.gwt.dnd;

import arc.gui.gwt.dnd.plugin.PluginDragAndDrop;
import arc.gui.gwt.dnd.plugin.PluginDragResponder;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.panel.RootPanel;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.mf.client.dti.DTI;
import arc.mf.client.dti.file.DTINativeFile;
import arc.mf.client.file.BrowserFile;
import arc.mf.client.file.BrowserFileList;
import arc.mf.client.file.LocalBrowserFile;
import arc.mf.client.plugin.Plugin;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.UserAgent;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.DragOverEvent;
import com.google.gwt.event.dom.client.DragOverHandler;
import com.google.gwt.event.dom.client.DropEvent;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * All drag state is static, so only one drag, internal or native, is tracked at a time.
 */
public class DragAndDrop {

	public static final Image ADD = new Image("resources/images/add.png");
	public static final Image REMOVE = new Image("resources/images/remove.png");
	private static final String IFRAME_TAG = "iframe";
	//
	private static List<DragResponder> _drs = new Vector<DragResponder>();
	//
	private static boolean _dragging = false;
	private static DragProxy _dp = null;
	private static DragResponder _dr = null;
	private static HoverMonitor _hm = null;
	private static DropHandler _dh = null;
	private static PopupPanel _pup = null;
	private static DragStatus _ds = null;
	private static Timer _dsTimer = null;
	
	/*
	 * Whether the DTI file drop zone is currently shown.
	 */
	private static boolean _dropZoneIsActive = false;

	/*
	 * Whether a native (external) drag is in progress.
	 */
	private static boolean _nativeDrag = false;

	private static Element _glass;
	private static boolean _glassActive = false;


	public static void initialize() {
		PluginDragAndDrop.initialize();
		registerExternalDragResponder();
	}

	/**
	 * Makes ds draggable; returns the listener that handles the drag.
	 */
	public static DragListener makeDraggable(DragSource ds) {

		return new DragListener(ds);
	}

	/**
	 * Registers a drop-target
	 */
	public static void registerDropTarget(DropTarget dt) {

		registerDragResponder(dt);
	}

	/**
	 * Deregisters a drop-target
	 */
	public static void deregisterDropTarget(DropTarget dt) {

		deregisterDragResponder(dt);
	}

	/**
	 * Registers object that responds to drags.
	 */
	public static void registerDragResponder(DragResponder dr) {

		// In a plugin environment responders go to PluginDragAndDrop and never into _drs, so
		// dragResponderAt finds none there.
		if (Plugin.isPluginEnvironment()) {
			PluginDragAndDrop.registerDragResponder(dr);
		} else {
			// Registering twice is ignored, so one deregister always removes it.
			if (_drs.contains(dr)) return;
			_drs.add(dr);
		}
	}

	/**
	 * Deregisters an object that responds to drags.
	 */
	public static void deregisterDragResponder(DragResponder dr) {

		if (Plugin.isPluginEnvironment()) {
			PluginDragAndDrop.deregisterDragResponder(dr);
		} else {
			_drs.remove(dr);
		}
	}

	/**
	 * Returns the element at (x,y) in the document.
	 */	
	private static native JavaScriptObject nativeElementAt(Document d, int x, int y) /*-{
		return $doc.elementFromPoint(x, y);
	}-*/;
	
	/**
	 * Returns the DragResponder that is 'at' (x,y) in the document; null if none. Of the
	 * registered responders containing (x,y), the one with the highest z-index is asked.
	 */
	public static DragResponder dragResponderAt(int x, int y, EventTarget target) {

		// Among registered responders containing (x,y) the highest zIndex wins; on a tie the one
		// registered first is kept. The winner then resolves any nested responder.
		DragResponder mdt = null;
		BaseWidget dw = null;
		for (DragResponder dt : _drs) {

			BaseWidget bw = dt.widget();
			if (! bw.intersects(x, y)) continue;

			if (dw == null) {
				dw = bw;
				mdt = dt;
			} else if (bw.zIndex() > dw.zIndex()) {
				dw = bw;
				mdt = dt;
			}
		}
		if (mdt == null) return null;
		try {
			return mdt.dragResponderAt(x, y, target);
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Returns whether a drag-n-drop operation is presently occurring.
	 */
	public static boolean dragging() {

		return _dragging;
	}

	/**
	 * During a drag-n-drop operation, brings the drag-label to the front of the desktop.
	 */
	public static void bringToFront() {

		if (! _dragging) return;
		if (_dp == null) return;
		_dp.bringToFront();
	}

	/**
	 * For use by DragProxy only.
	 */
	protected static void beginDrag() {

		_dragging = true;
		//
		// Hide any tool tip
		ToolTipController.hideToolTip();
	}

	/**
	 * For use by DragProxy only.
	 */
	protected static void setDragProxy(DragProxy dp) {

		_dp = dp;
	}

	/**
	 * For use by DragProxy only.
	 * Returns true if there was a drag-n-drop in progress, false otherwise.
	 */
	protected static boolean endDrag() {

		// Clears the proxy even when no drag was active; the result tells DragProxy whether one
		// was.
		boolean wasDragging = _dragging;
		_dragging = false;
		_dp = null;
		return wasDragging;
	}

	private static int descale(int v) {
		
		return RootPanel.scale(v);
    }
    
    /*
     * Registers handlers on the root widget for drags that originate outside the application.
     */
    private static void registerExternalDragResponder() {
    	
    	Widget rw = com.google.gwt.user.client.ui.RootPanel.get().asWidget();
    	
    	// On Mac OS X, DTI is switched to its heavy drop zone before any drag starts.
    	if (UserAgent.fullVersion().toLowerCase().contains("mac os x")) {
    		DTI.useHeavyDropZone();
    	}
    	
    	//
        rw.addDomHandler(new DragOverHandler() {

            public void onDragOver(DragOverEvent de) {

            	NativeEvent ne = de.getNativeEvent();
            	int sx = descale(ne.getScreenX());
                int sy = descale(ne.getScreenY());
                int x = descale(ne.getClientX());
                int y = descale(ne.getClientY());
                EventTarget target = ne.getEventTarget();
                //
                // We have a potential external drag in progress.
                //
                DragResponder dr = DragAndDrop.dragResponderAt(x, y, target);
                //
                // Inform dr that the drag is over it (perhaps changing it's appearence).
                //
                dragIsOver(dr, x, y, sx, sy, target);
                //
                // See if the dragged items can be dropped on a DropTarget (put up the status). 
                //
                DataTransfer dt = de.getDataTransfer().cast();
                dragIsOverTarget(dr, x, y, sx, sy, dt);
                
                // Cancelling dragover is what marks the page as accepting the drop; without it the
                // browser does not deliver the drop event here.
                de.stopPropagation();
                de.preventDefault();
            }
        }, DragOverEvent.getType());

        rw.addDomHandler(new MouseOutHandler() {

            public void onMouseOut(MouseOutEvent me) {

            	// With DTI installed, leaving the root does not cancel, so the drop zone can still
            	// receive the files.
            	if (DTI.installed()) return;

            	DragAndDrop.cancelDrag(true);
            }
        }, MouseOutEvent.getType());

        rw.addDomHandler(new com.google.gwt.event.dom.client.DropHandler() {

            public void onDrop(DropEvent de) {

            	// With DTI installed the browser drop is swallowed; the files reach the target
            	// through checkIfDropped polling DTI.droppedFiles.
            	if (DTI.installed()) {
            		de.stopPropagation();
            		de.preventDefault();
            		return;
            	}
            	if (_dh != null) {
            		DataTransfer dt = de.getDataTransfer().cast();
            		List<Object> data = dataFor(dt);
            		_dh.drop(_dr.widget(), data, new DropListener() {
            			public void dropped(DropCheck dc) {
            				dragIsOut(_dr);
            			}
            		});
            	} 
            	cancelDrag(true);
            	de.preventDefault();
            	de.stopPropagation();
            }
        }, DropEvent.getType());
    }

    /**
     * Returns true only when a new non-null responder takes over the drag.
     */
    private static boolean dragIsOver(DragResponder dr, int x, int y, int sx, int sy, EventTarget target) {
    	
    	_nativeDrag = true;

    	//
    	// Postpone the drop check while the drag continues.
    	//
    	if (_dsTimer != null) {
    		// GWT's Timer.schedule cancels any pending run, so while dragover events keep arriving
    		// checkIfDropped stays postponed. It fires only 500 ms after the last one.
    		_dsTimer.schedule(500);
    	}
    	
    	// If the element under the mouse has not changed, do nothing
    	if (ObjectUtil.equals(_dr, dr)) return false;

    	//
    	// The drag is not over the last drag responder, so signal such.
    	//
    	dragIsOut(_dr);

    	//
    	// Now deal with the Drag-over-responder.
    	//
    	if (dr == null) {
    		//
    		// There is no target -- hide DTI
    		//
    		DTI.hideFileDropTarget();
    		return false;
    	}

    	//
    	// dr responds to the drag (+ mouse drags)
    	//
    	_dr = dr;
    	// Plugin responders are checked first and use their own hover flag rather than the
    	// DragHoverResponder interface.
    	if (dr instanceof PluginDragResponder) {
    		PluginDragResponder pr = (PluginDragResponder) dr;
    		pr.dragIsOver(x, y, target);
    		if (pr.isHoverResponder()) {
    			_hm = new HoverMonitor(pr);
    		}
    	} else {
    		if (dr instanceof DragOverResponder) {
    			((DragOverResponder) dr).dragIsOver(x, y, target);
    		}
    		if (dr instanceof DragHoverResponder) {
    			_hm = new HoverMonitor((DragHoverResponder) dr);
    		}
    	}
    	return true;
    }

    /*
     * dr is a DragResponder, if not null, you will need to check that it is also a target
     */
    private static void dragIsOverTarget(DragResponder dr, int x, int y, int sx, int sy, DataTransfer dt) {
    	
    	List<Object> data = dataFor(dt);
    	if (dr == null) {
    		setCanDrop(x, y, data, Fuzzy.NO, null);
    		_dh = null;
    		hideFileDropZone();
    	} else if (dr instanceof DropTarget) {
    		dragIsOverTarget((DropTarget)dr, x, y, sx, sy, data);
    	} else {
    		setCanDrop(x, y, data, Fuzzy.NO, null);
    		_dh = null;
    		hideFileDropZone();
    	}
    }
    
    private static void hideFileDropZone() {
    	
    	if (_dropZoneIsActive) {
        	DTI.hideFileDropTarget();
        	_dropZoneIsActive = false;
    	}
    }
    
    private static void showFileDropZoneAt(int x, int y, int sx, int sy) {
    	
    	if (DTI.showFileDropTargetAt(x, y, sx, sy)) {
    		_dropZoneIsActive = true;
    	}
    }
    
    /**
     * _dh is left non-null and the file drop zone shown only when the drop check answers yes;
     * every other outcome clears both.
     */
    private static void dragIsOverTarget(DropTarget target, int x, int y, int sx, int sy, List<Object> data) {

		DropHandler dh = target.dropHandler();
		// drag is over target, see if it can be dropped
		if (dh == null) {
			setCanDrop(x, y, data, Fuzzy.NO, null);
			_dh = null;
    		hideFileDropZone();
		} else { 
			// A null check result is treated the same as a refusal.
			DropCheck dc = DragListener.checkCanDrop(dh, data);
			if (dc == null) {
				setCanDrop(x, y, data, Fuzzy.NO, null);
				_dh = null;
	    		hideFileDropZone();
			}
			else {
				Fuzzy can = dc.canDrop();
				//
				setCanDrop(x, y, data, can, dc.why());
				if (can.yes()) {
					showFileDropZoneAt(x, y, sx, sy);
					_dh = dh;
				} else {
					_dh = null;
		    		hideFileDropZone();
				}
			}
		}
    }

    /*
     * Does not set can-drop.
     */
    private static void initializeDragStatus(int x, int y, List<Object> data) {
		
    	if (data == null) return; 
    	
		// Later calls only move the existing popup, 20 pixels below the pointer. The item count is
		// fixed when it is first created and lasts until cancelDrag(true) drops it.
		if (_pup != null) {
			_pup.setPopupPosition(x, y + 20);
			return;
		}

		int nbItems = data == null ? 0 : data.size();
		//
		_pup = new PopupPanel(null, null, false);
		_ds = new DragStatus("files", nbItems, null);
		if (DTI.enabled()) {
			// The drop-check timer exists only when DTI is enabled; without DTI drops arrive
			// through the browser drop event.
			_dsTimer = new Timer() {
				public void run() {
					checkIfDropped();
				}
			};
			_dsTimer.schedule(500);
		}
		//
		_pup.setContent(_ds);
		_pup.setPopupPosition(x, y);
		_pup.show();
    }
    
    /**
     * Don't keep creating these things!
     */
    private static void setCannotDrop(int x, int y, List<Object> data, String why) {

    	initializeDragStatus(x, y, data);
		if (_ds != null)
			_ds.setCanDrop(Fuzzy.NO, why);
    }

 
    /**
     * Don't keep creating these things!
     */
    private static void setCanDrop(int x, int y, List<Object> data, Fuzzy can, String why) {

    	initializeDragStatus(x, y, data);
		if (_ds != null)
			_ds.setCanDrop(can, why);
    }	
    
    private static List<Object> dataFor(DataTransfer dt) {
    	
    	BrowserFileList files = dt.files();
        // During dragover browsers may hide the file list and expose only the "Files" type. One
        // placeholder file then stands in so drop checks and the status have data, and the count
        // shows 1.
        if (files == null || files.length() == 0) {
        	DOMStringList tl = dt.types();
        	if (tl != null && tl.contains("Files")) {
        		List<Object> data = new ArrayList<Object>(1);
        		data.add(new DTINativeFile("dummy"));
        		return data;
        	} else {
        		// Null for drags carrying no files; initializeDragStatus then creates no status
        		// popup.
        		return null;
        	} 
        } else {
        	int nb = files.length();
        	List<Object> data = new ArrayList<Object>(nb);
        	for (int i=0; i<files.length(); i++) {
        		BrowserFile f = files.file(i);
        		// Uses the agent-specific object when one is returned, else wraps the plain
        		// browser file.
        		Object o = UserAgent.agent().droppedFile(f, dt, i);
        		if (o == null) {
        			o = new LocalBrowserFile(f);
        		}
        		data.add(o);
        	}
        	return data;
        }
    }

    private static void dragOver(JavaScriptObject jso) {
    }

	private static void dragIsOut(DragResponder dr) {

		if (dr == null) {
			return;
		} else if (dr instanceof DragOverResponder) {
			((DragOverResponder) dr).dragIsOut();
		}

		cancelDrag(false);
	}

	/**
	 * With DTI, periodically checks whether files have been dropped on the drop zone.
	 */
	private static void checkIfDropped () {
		
		// fs null: no drop zone, hide it and poll again in 500 ms. Empty: poll again in 200 ms.
		// Non-empty: deliver to the current responder and stop.
		if (! DTI.enabled()) return;
		if (_dropZoneIsActive) {
			List fs = DTI.droppedFiles();
			if (fs == null) {
				// no files dropped -- hide the drop zone and check again later
				hideFileDropZone();
				_dsTimer.schedule(500);
			} else if (! fs.isEmpty()) {
				// these are dropped
				if (_dr != null) {
					// Yes a target still -- drop it here
					_dh.drop(_dr.widget(),  fs, new DropListener() {
						public void dropped (DropCheck dc) {
							// nothing to do
						}
					});
					cancelDrag(true);
				}
				hideFileDropZone();
			} else {
				// nothing yet, schedule again
				_dsTimer.schedule(200);
			}
		} else {
			// no targets
			// turn off drag
			cancelDrag(true);
		}
	}

	/**
	 * Does nothing unless a native drag is active. With cancelStatus false only the responder
	 * state is cleared; the popup, timer and _nativeDrag survive so the drag can move on to
	 * another responder.
	 */
	private static void cancelDrag(boolean cancelStatus) {

		//
		if (! _nativeDrag) return;
		//
		_dr = null;
		_dh = null;
		if (cancelStatus) {
			if (_pup != null) {
				_pup.hide();
				_pup = null;
			}
			DTI.hideFileDropTarget();
			if (_dsTimer != null) {
				_dsTimer.cancel();
				_dsTimer = null;
			}
			_nativeDrag = false;
		}
		if (_hm != null) {
			_hm.cancel();
			_hm = null;
		}
	}

	private static class DOMStringList extends JavaScriptObject {

		protected DOMStringList() {
			// nothing to do.
		}

		public final native int length() /*-{
			return this.length;
		}-*/;

		public final native String item(int index) /*-{
			return this[index];
		}-*/;
		
		/**
		 * Exact, case-sensitive match against each listed type.
		 */
		public final boolean contains(String s) {
			int nb = length();
			for (int i=0; i<nb; i++) {
				if (item(i).equals(s)) return true;
			}
			return false;
		}
	}

	private static class DataTransfer extends JavaScriptObject {

		protected DataTransfer() {}

		public final native void clearData() /*-{
			this.clearData();
		}-*/;

		public final native void clearData(String type) /*-{
			this.clearData(type);
		}-*/;

		public final native String getData(String type) /*-{
			return this.getData(type);
		}-*/;

		public final native void setData(String type, String data) /*-{
			this.setData(type, data);
		}-*/;

		public final native void setDragImage(Element image, int x, int y) /*-{
			this.setDragImage(image, x, y);
		}-*/;

		public final native DOMStringList types() /*-{
			return this.types;
		}-*/;

		public final native BrowserFileList files() /*-{
			return this.files;
		}-*/;
	}

	private static final native void addDragOverResponder(Element el) /*-{

        el.addEventListener("dragover", function(e) {

            $wnd.alert("DRAG OVER ");
            // enable the drop handler

            e.stopPropagation();
            e.preventDefault();
        }, false);
    }-*/;


	private static final native void addDropResponder(Element el) /*-{
    el.addEventListener("drop", function(e) {

        $wnd.alert("DROPPED FILES");
        // e.dataTransfer.files is the list of files

        e.stopPropagation();
        e.preventDefault();
    }, false);
}-*/;
}
