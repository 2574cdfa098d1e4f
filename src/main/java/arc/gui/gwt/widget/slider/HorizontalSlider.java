package arc.gui.gwt.widget.slider;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.dnd.DragHandler;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import java.util.ArrayList;
import java.util.List;

/**
 * A slider is a single value slider.  This component is composed in the presence 
 * of a label and the slider component.
 * <pre>
 * Volume  |----|--------------
 * --------------------------------------------
 * </pre>
 */
public class HorizontalSlider extends ContainerWidget implements Slider {

	/**
	 * Slider handle.
	 */
	private class Handle extends SimplePanel { 
		
		/**
		 * Constructs the panel.
		 */
		public Handle() {
			
			// Set drag behavior
			enableDragMove(new DragHandler() {
				@Override
				public boolean isDragDown(MouseDownEvent event) {
					
					// 1. Valid to drag
					return true;
				}
				@Override
				public Style.Cursor beginDrag(int x, int y) {
					
					// 1. Notify of beginning 
					beginUpdate();
					
					// 2. Cursor change
					return Style.Cursor.COL_RESIZE;
				}
				@Override
				public void moveTo(int x, int y) {
					
					// 1. Move slider handle
					moveSliderTo(x);
				}
				@Override
				public void endDrag() {
					endUpdate();
				}
				@Override
				public boolean willBeDropped() {
					return false;
				}
			});
			
			// Set style for slider handle
			this.setWidth(8);
			this.setHeight(16);
			this.setBorder(1, RGB.GREY_666);
			this.setBorderRadius(3);
			this.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM, RGB.GREY_DDD, RGB.GREY_999));
		}
	}
	
	/**
	 * Width of an area around the track.
	 */
	private static final int CHANNEL_MARGIN_LEFT = 5;
	
	/**
	 * The range and step of the slider values.
	 */
	private long _min, _max, _step;
	/**
	 * Holds max - min; a zero range makes the position maths in updateSliderPosition divide by
	 * zero.
	 */
	private long _width; // cached as (max-min)
	/**
	 * Not clamped to [min, max] by setValue, which stores whatever it is given; incValue and
	 * decValue stop at min and max.
	 */
	private long _value; // cached as long type
	
	/**
	 * The listeners that want to be notified.
	 */
	private List<SliderValueListener> _ls;
	
	/**
	 * The slider handle that can be moved by user.
	 */
	private Handle _h;
	
	/**
	 * The channel panel.
	 */
	private SimplePanel _cp;
	
	/**
	 * Constructor without a title.
	 */
	public HorizontalSlider(long min, long max, long step) {
		
		// Delegate - no label specified
		this(((Label)null), min, max, step);
	}
	
	/**
	 * Constructor with a textual title.
	 */
	public HorizontalSlider(String title, long min, long max, long step) {
		
		// Delegate - create label from given title
		this(new Label(title), min, max, step);		
	}
	
	/**
	 * Constructor with title to display for slider.
	 * 
	 * @param title
	 * @param min
	 * @param max
	 * @param step
	 */
	public HorizontalSlider(Label title, long min, long max, long step) {
		
		// 1. Set internals
		_min = min;
		_max = max;
		_step = step;
		_value = Math.max(min, Math.min(0, max));
		_ls = null; 
		
		// 2. Create the container panel
		AbsolutePanel ap = new AbsolutePanel();
		// The absolute panel holds both the track and the handle so the handle can be placed by
		// pixel offset over the track.
		ap.fitToParent();
		
		// 3. Create track panel
		_cp = new SimplePanel();
		_cp.setWidth100();
		_cp.setHeight(6);
		_cp.setBorder(1, RGB.GREY_BBB);
		_cp.setMarginLeft(CHANNEL_MARGIN_LEFT);
		_cp.setMarginRight(CHANNEL_MARGIN_LEFT);
		_cp.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				
				// 1. Which side of the handle was clicked
				int x = event.getRelativeX(_cp.element());
				// Compares a click offset on the track with the handle's left offset in the panel,
				// so clicks left of the handle step down and others step up.
				if(x < _h.left()) {
					decValue();
				} else {
					incValue();
				}
			}
		});
		
		// 4. Create slider handle
		_h = new Handle();
		// Absolute positioning lets setLeft move the handle over the track without affecting
		// layout.
		_h.setPosition(Style.Position.ABSOLUTE);
		_h.setLeft(CHANNEL_MARGIN_LEFT);
		_h.setTop(1);
		
		// 4. Cache the value range
		_width = max - min;
		
		// 5. Add to layout
		_cp.setTop(6);
		ap.add(_cp);
		ap.add(_h);
		
		// 4. Add label
		if(title == null) {
			
			// 1. Set as initialised
			this.initWidget(ap);
			
		} else {
			
			// 1. Create panel
			HorizontalPanel hp = new HorizontalPanel();
			hp.fitToParent();
			hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			hp.setPaddingLeft(5);
			
			// 2. Add the label
			hp.add(title);
			
			// 3. Add tracker bar
			hp.add(ap);
			
			// 2. Set as initialised
			this.initWidget(hp);
		}
		
		// 5. Set as 23px
		setHeight(23);
	}
	
	/**
	 * @param colour The colour of the slider handle.
	 */
	public void setHandleColour(Colour colour) {
		_h.setBackgroundColour(colour);
	}
	
	/**
	 * @param i The image to use for the slider handle.
	 */
	public void setHandleBackgroundImage(Image i) {
		_h.setBackgroundImage(i);
	}
	
	/**
	 * @param colour The colour of the slider channel.
	 */
	public void setChannelColour(Colour colour) {
		_cp.setBackgroundColour(colour);
	}
	
	/**
	 * @param i The image to use for the slider channel.
	 */
	public void setChannelBackgroundImage(Image i) {
		_cp.setBackgroundImage(i);
	}
	
	/* (non-Javadoc)
	 * @see arc.gui.gwt.widget.slider.Slider#addValueListener(arc.gui.gwt.widget.slider.SliderValueListener)
	 */
	@Override
	public void addValueListener(SliderValueListener l) {
		
		// 1. Initialise listeners
		if(_ls == null) {
			// Created on first add so a slider with no listeners keeps _ls null, which every
			// notify method checks.
			_ls = new ArrayList<SliderValueListener>();
		}
		
		// 2. Add the listener
		_ls.add(l);
	}
	
	/* (non-Javadoc)
	 * @see arc.gui.gwt.widget.slider.Slider#removeValueListener(arc.gui.gwt.widget.slider.SliderValueListener)
	 */
	@Override
	public void removeValueListener(SliderValueListener l) {
		
		// 1. None to remove
		if(_ls == null) {
			return;
		}
		
		// 2. Remove the listener
		_ls.remove(l);
		
	}
	
	/* (non-Javadoc)
	 * @see arc.gui.gwt.widget.slider.Slider#value()
	 */
	@Override
	public long value() {
		return _value;
	}
	
	/* (non-Javadoc)
	 * @see arc.gui.gwt.widget.slider.Slider#setValue(long)
	 */
	@Override
	public void setValue(long value) {
		setValue(value, true);
	}
	
	/**
	 * Set the value.  
	 * 
	 * @param value
	 * @param fireEvent
	 */
	public void setValue(long value, boolean fireEvent) {
		
		// 1. Set value
		_value = value;
		
		// 2. Update position
		updateSliderPosition();
		
		// 3. Notify of change
		if(fireEvent) {
			// A programmatic set fires setValue then endUpdate with no beginUpdate, while a drag
			// fires beginUpdate, setValue for each move, then endUpdate.
			notifyOfChange();
			endUpdate();
		}
	}
	
	/**
	 * Increase value.
	 */
	public void incValue() {
		setValue(Math.min(_value + _step, _max));
	}
	
	/**
	 * Decrease value.
	 */
	public void decValue() {
		setValue(Math.max(_value - _step, _min));
	}
	
	/**
	 * Called when moving the slider from user interaction.
	 * @param x
	 */
	private void moveSliderTo(int x) {
		
		// 1. Adjust to relativve position on channel
		x = x - _cp.absoluteLeft();
		
		// 2. Bounds check
		if(x < CHANNEL_MARGIN_LEFT) {
			x = CHANNEL_MARGIN_LEFT;
		}
		// Keeps the handle's right edge inside the track, whose left edge sits CHANNEL_MARGIN_LEFT
		// in from the panel.
		if( (x + _h.width()) > (_cp.width() + CHANNEL_MARGIN_LEFT)) {
			x = _cp.width() + CHANNEL_MARGIN_LEFT - _h.width();
		}
		
		// 3. Calculate value
		_value = (long) (_min + ((_width * (x - ((double)CHANNEL_MARGIN_LEFT))) / (_cp.width() - _h.width())));
		
		// 4. The step is not applied to dragged values
		if(_step != 1) {
			
		}
		
		// 5. Updates x - in case it has changed
		_h.setLeft(x);
		
		// 6. Update value
		notifyOfChange();
	}
	
	/**
	 * Positions the handle to reflect the current value.
	 */
	private void updateSliderPosition() {
		
		// 1. Do nothing if not attached
		if(!isAttached()) {
			// Before attachment the widths are not measured; doLayoutChildren repositions the
			// handle once laid out.
			return;
		}
		
		// 2. Update position
		int x = (int) ((((double)(_value - _min)) / _width) * (_cp.width() - _h.width()));
		x += CHANNEL_MARGIN_LEFT;
		_h.setLeft(x);
	}
	
	@Override
	protected void doLayoutChildren() {
		
		// 1. Perform layout
		super.doLayoutChildren();
		
		// 2. Update the slider position
		updateSliderPosition();
	}
	
	/**
	 * Notifies listeners that an update is starting.
	 */
	private void beginUpdate() {
		
		// 1. Nothing to notify
		if(_ls == null) {
			return;
		}
		
		// 2. beginUpdate
		for(SliderValueListener l: _ls) {
			l.beginUpdate();
		}
	}
	
	/**
	 * Notifies listeners that an update has finished.
	 */
	private void endUpdate() {
		
		// 1. Nothing to notify
		if(_ls == null) {
			return;
		}
		
		// 2. endUpdate
		for(SliderValueListener l: _ls) {
			l.endUpdate();
		}
	}
	
	/**
	 * Notifies listeners of the current value.
	 */
	private void notifyOfChange() {
		
		// 1. Nothing to notify
		if(_ls == null) {
			return;
		}
		
		// 2. Update
		for(SliderValueListener l: _ls) {
			// Listeners are called in the order they were added; one added twice is called twice.
			l.setValue(this, _value);
		}
	}
}
