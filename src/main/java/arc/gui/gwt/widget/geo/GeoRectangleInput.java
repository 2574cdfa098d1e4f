/*
 * Edits a geographic rectangle through four form fields (north, east, south and west) below a well
 * that accepts dropped GeoRectangle values. Values flow two ways: setValue or a drop writes the
 * fields, and value() reads them back as a rectangle only when all four are present and valid.
 * addGeoRectangleListener installs one shared field listener that turns per-field changes into
 * invalid, changed and cleared events. It uses _heard and _hadSomeValue to remember what listeners
 * were last told. _enabled gates both drops and field editing.
 */
package arc.gui.gwt.widget.geo;

import arc.gui.form.Field;
import arc.gui.form.Form;
import arc.gui.form.FormItem;
import arc.gui.form.FormItemListener;
import arc.gui.form.FormItemValueListener;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.dnd.DropCheck;
import arc.gui.gwt.dnd.DropHandler;
import arc.gui.gwt.dnd.DropListener;
import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.WellPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.mf.client.util.IsNotValid;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.ObjectUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Validity;
import arc.mf.dtype.GeoLatitudeType;
import arc.mf.dtype.GeoLongitudeType;
import arc.mf.dtype.ValidationHandler;
import arc.mf.model.geo.GeoRectangle;
import arc.mf.model.geo.GeoShape;

import com.google.gwt.dom.client.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoRectangleInput extends ContainerWidget {

	private static arc.gui.gwt.style.Style _style = StyleRegistry.register(GeoRectangleInput.class)
			.define("dropTarget").setBorder(1, Style.BorderStyle.DASHED, RGB.GREY_666).setMarginBottom(5).setMarginLeft(5).parent();
	
	
	private Field<Double> _north;
	private Field<Double> _east;
	private Field<Double> _south;
	private Field<Double> _west;

	/**
	 * Fields are kept in north, east, south, west order, and valid() reports the first failing one
	 * in this order.
	 */
	private List<Field> _inputs = new ArrayList<Field>(4);

	private List<GeoRectangleListener> _listeners;

	/**
	 * Whether any field had a value at the last value change, so rectangleCleared fires only on
	 * the transition to all fields empty.
	 */
	private boolean _hadSomeValue;

	/**
	 * Each field's value as the rectangle listeners last heard it.
	 */
	private Map<FormItem, Object> _heard = new HashMap<FormItem, Object>();

	private Form _form;

	private boolean _enabled = true;

	public GeoRectangleInput() {
		VerticalPanel p = new VerticalPanel();
		
		WellPanel wp = new WellPanel("Drop a rectangle to set coordinates");
		_style.child("dropTarget").applyTo(wp);
		wp.setHeight100();
		p.add(wp);
		
		// formLayout creates _form and the four fields, so it must run before anything reads
		// _inputs.
		p.add(formLayout());
		initWidget(p);
		
		makeDropTarget(dropHandler());
	}

	protected BaseWidget formLayout() {
		_form = new Form();

		_north = new Field<Double>("north", new GeoLatitudeType(),
				"The northern latitude of the rectangle", 1, 1);
		initInput(_north);

		_east = new Field<Double>("east", new GeoLongitudeType(),
				"The eastern longitude of the rectangle", 1, 1);
		initInput(_east);

		_south = new Field<Double>("south", new GeoLatitudeType(),
				"The southern latitude of the rectangle", 1, 1);
		initInput(_south);

		_west = new Field<Double>("west", new GeoLongitudeType(),
				"The western longitude of the rectangle", 1, 1);
		initInput(_west);

		BaseWidget gui = _form.gui();
		return gui;
	}

	/**
	 * Registers a field both in _inputs, which every listener, validity and enable loop walks, and
	 * in the form that lays it out.
	 */
	private void initInput(Field input) {
		_inputs.add(input);
		_form.add(input);
	}

	public void addChangeListener(FormItemListener<Double> l) {
		for (Field i : _inputs) {
			i.addListener(l);
		}
	}

	public void addFocusListener(final FormItemFocusListener fl) {
		for (final Field i : _inputs) {
			// A named local class keeps the field it was registered on, so focus events report
			// that Field rather than the FormItem argument.
			class Listener implements FormItemListener<Double> {

				private Field _f;

				public Listener(Field f) {
					_f = f;
				}

				@Override
				public void itemValueChanged(FormItem<Double> f) {
					// ignore
				}

				@Override
				public void itemPropertyChanged(FormItem<Double> f,
						FormItem.Property property) {

					if (property.equals(FormItem.Property.FOCUS)) {

						if (f.focus()) {
							fl.focusOn(_f);
						} else {
							fl.focusOff(_f);
						}
					}
				}
			}
			;
			i.addListener(new Listener(i));
		}
	}

	private DropHandler dropHandler() {

		return new DropHandler() {
			@Override
			public DropCheck checkCanDrop(Object data) {
				
				// A disabled input refuses every drag before the data type is checked.
				if(!_enabled) {
					return DropCheck.CANNOT;
				}
				
				if (data instanceof GeoShape) {

					if (data instanceof GeoRectangle) {
						return new DropCheck(true,
								"Drop geometry to set coordinates");
					}

					// Other GeoShape kinds get a refusal carrying a reason; non-shapes get a plain
					// CANNOT.
					return new DropCheck(false,
							"Only a rectangle can be used to set coordinates");
				}

				return DropCheck.CANNOT;
			}

			@Override
			public void drop(BaseWidget target, List<Object> list,
					DropListener dl) {

				// Only GeoRectangle items count; if there are several, the first one is used and
				// the rest are ignored.
				List<GeoRectangle> grs = Transform.filter(list,
						GeoRectangle.class);
				if (!ListUtil.isEmpty(grs)) {
					setValue(grs.get(0));
					dl.dropped(DropCheck.CAN);
					return;
				}

				dl.dropped(DropCheck.CANNOT);
			}
		};
	}

	public GeoRectangle value() {
		if (valid().valid()) {
			// GeoRectangle takes east, west, north, south in that order, unlike the field order.
			return new GeoRectangle(_east.value(), _west.value(),
					_north.value(), _south.value());
		}

		return null;
	}

	public GeoRectangleInput setValue(GeoRectangle r) {
		// A null rectangle empties the four fields.
		_north.setValue(r == null ? null : r.north());
		_east.setValue(r == null ? null : r.east());
		_south.setValue(r == null ? null : r.south());
		_west.setValue(r == null ? null : r.west());
		return this;
	}

	/**
	 * Collects one validation outcome: a data type's validate writes to it as a ValidationHandler,
	 * and callers read it as a Validity. It starts invalid with no reason.
	 */
	static class Validation implements Validity, ValidationHandler {

		private boolean _valid;
		private String _reason;

		public void setValid(boolean v) {
			_valid = v;
		}

		@Override
		public boolean valid() {
			return _valid;
		}

		public void setReasonForIssue(String s) {
			_reason = s;
		}

		@Override
		public String reasonForIssue() {
			return _reason;
		}

		@Override
		public void valid(Object o) {
			_valid = true;
		}

		@Override
		public void invalid(Object o, String reason) {
			_valid = false;
			_reason = reason;
		}
	}

	public Validity valid() {
		for (Field i : _inputs) {
			// An empty field fails before its own validity is asked; with only north filled, east
			// is reported through a message built from its name().
			if (!i.hasSomeValue()) {
				return new IsNotValid(i.name() + " has no value");
			}
			Validity v = i.valid();
			if (!v.valid()) {
				return v;
			}
		}
		return IsValid.INSTANCE;
	}

	public boolean hasSomeValue() {

		// True as soon as any one field has a value, unlike valid(), which needs all four.
		for (Field i : _inputs) {
			if (i.hasSomeValue()) {
				return true;
			}
		}

		return false;
	}

	public GeoRectangleInput setNorth(double v) {
		return setCoord(v, _north);
	}

	public GeoRectangleInput setEast(double v) {
		return setCoord(v, _east);
	}

	public GeoRectangleInput setSouth(double v) {
		return setCoord(v, _south);
	}

	public GeoRectangleInput setWest(double v) {
		return setCoord(v, _west);
	}

	private GeoRectangleInput setCoord(double v, Field input) {
		input.setValue(v);
		return this;
	}

	public void addGeoRectangleListener(final GeoRectangleListener l) {

		// Only the first listener sets up tracking. It snapshots current values into _heard and
		// _hadSomeValue and attaches one shared field listener; later listeners are just appended.
		if (_listeners == null) {
			_listeners = new ArrayList<GeoRectangleListener>();
			_hadSomeValue = hasSomeValue();
			for (Field i : _inputs) {
				_heard.put(i, i.value());
			}

			addChangeListener(new FormItemValueListener<Double>() {

				/**
				 * A side typed out of range is marked invalid and keeps its value, so no value change
				 * follows: it is reported here. A mark that comes with a new value (a side emptied, or
				 * set out of range) is left to the value change that follows.
				 */
				@Override
				public void itemPropertyChanged(FormItem<Double> field, FormItem.Property property) {
					if (property == FormItem.Property.VALIDITY && field.issue() == FormItem.Issue.ERROR
							&& ObjectUtil.equals(field.value(), _heard.get(field))) {
						// Iterates a copy so a listener can add listeners during the callback
						// without breaking the loop.
						for (GeoRectangleListener l : new ArrayList<GeoRectangleListener>(_listeners)) {
							l.rectangleIsInvalid(field.reasonForIssue());
						}
					}
				}

				@Override
				public void itemValueChanged(FormItem<Double> field) {
					// Recorded first so itemPropertyChanged can tell a validity mark on an
					// unchanged value from one that comes with this change.
					_heard.put(field, field.value());
					Validity v = field.valid();
					boolean hasSomeValue = hasSomeValue();
					
					/*
					 * If the field is invalid, report a problem
					 */
					if (field.value()!=null && !v.valid()) {
						for (GeoRectangleListener l : new ArrayList<GeoRectangleListener>(
								_listeners)) {
							l.rectangleIsInvalid(v.reasonForIssue());
						}
						
					} else  if (!hasSomeValue) {
	
						/* Changed from being 'something' to 'nothing
						 * 
						 */
						if (_hadSomeValue) {
							_hadSomeValue = false;
	
							// changed from rectangle, to no rectangle.
							for (GeoRectangleListener l : new ArrayList<GeoRectangleListener>(
									_listeners)) {
								l.rectangleCleared();
							}
						}
					} else {
						// it was valid, so publish the rectangle
						GeoRectangle rect = value();
						for (GeoRectangleListener l : new ArrayList<GeoRectangleListener>(
								_listeners)) {
							l.rectangleChangedTo(rect);
						}
					}
					
					// Updated on every change so the next call sees the state this one left.
					_hadSomeValue = hasSomeValue;
	
				}
			});
		}

		_listeners.add(l);
	}

	public void setEnabled(boolean enabled) {
		_enabled = enabled;
		// Disabling also turns off drops, because checkCanDrop reads _enabled.
		for(Field f : _inputs) {
			f.setEnabled(enabled);
		}
	}
}
