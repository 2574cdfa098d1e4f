package arc.gui.gwt.widget.bar;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.dom.client.Style;

/**
 * One coloured block of a Bar, with an optional label centred over it.
 */
public class BarSection extends ContainerWidget {

	public static StyleDeclaration STYLES = new StyleDeclaration() {
		
		@Override
		protected void declaration() {
			StyleRegistry.register(BarSection.class).setBorder(1, Style.BorderStyle.SOLID, RGB.GREY_777);
		}
	};
	
	private float _size;
	private BaseWidget _label;
	private SimplePanel _p;
	/**
	 * 
	 * @param colour
	 * @param label a plain label which will be base value for the simple panel
	 * @param size a relative size
	 */
	public BarSection(RGB colour,String label,float size) {
		// A null text gives a section with no label rather than an empty label.
		this(colour,label == null ? null : new Label(label),size);
	}
	/**
	 * 
	 * @param colour
	 * @param label any baseWidget to place over the simple panel. Note we force it to absolute
	 * @param size
	 */
	public BarSection(RGB colour,BaseWidget label,float size) {
		super();
		_size = size;
		_label = label;
		_p = new SimplePanel();
		_p.setBackgroundColour(colour);
		if(_label != null) {
			// Absolute positioning lets setLabelPos place the label by left and top offsets inside
			// the panel.
			_label.setPosition(Style.Position.ABSOLUTE);
			_p.add(_label);
		}
		this.initWidget(_p);
		this.setLabelPos();
		// Clips a label larger than the section instead of letting it spill over.
		this.setOverflow(Style.Overflow.HIDDEN);
	}
	protected float size() {
		return _size;
	}
	@Override
	protected void doLayoutChildren() {
		// The label is re-centred before children lay out, so it follows every size change.
		this.setLabelPos();
		super.doLayoutChildren();
	}

	protected void setLabelPos() {
		if(_label == null) {
			return;
		}
		int w = this.width();
		int h = this.height();
		int lw = _label.width();
		int lh = _label.height();
		// Centred offsets are clamped at 0; a 40px label in a 30px section sits at 0, not at -5.
		int x = (w-lw)/2;
		x = x < 0 ? 0 : x;
		int y = (h-lh)/2;
		y = y < 0 ? 0 : y;
		
		_label.setLeft(x);
		_label.setTop(y);
	}
}
