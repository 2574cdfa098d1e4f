/*
 * Lays out a row or column of sections in one inner panel, giving each a share of the bar's width
 * or height in proportion to its relative size. The bar's pixel size across that axis is passed on
 * to every section.
 */
package arc.gui.gwt.widget.bar;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.mf.client.util.ListUtil;

import com.google.gwt.dom.client.Style;

import java.util.List;

public class Bar extends ContainerWidget {

	public static StyleDeclaration STYLES = new StyleDeclaration() {
		
		@Override
		protected void declaration() {
			StyleRegistry.register(Bar.class).setBorder(1, Style.BorderStyle.SOLID, RGB.BLACK);
		}
	};
	
	public enum Orientation {
		HORIZONTAL,
		VERTICAL
	}
	
	/**
	 * Sections in display order; init adds each one to the inner panel, and setHeight and setWidth
	 * walk the same list.
	 */
	private List<BarSection> _sections;
	private Orientation _o;
	public Bar(Orientation o,BarSection s) {
		_sections = ListUtil.addTo(_sections, s);
		_o = o;
		// init reads both fields, so they must be set before it runs.
		init();
	}
	public Bar(Orientation o,List<BarSection> s) {
		_sections = ListUtil.addAllTo(_sections, s);
		_o = o;
		init();
	}
	private void init() {
		// With no sections, initWidget is never called, so the bar has no inner panel.
		if(ListUtil.isEmpty(_sections)) {
			return;
		}
		
		ContainerWidget _c = null;
		switch(_o) {
		case HORIZONTAL:
			_c = new HorizontalPanel();
			break;
		case VERTICAL:
			_c = new VerticalPanel();
			break;
		}
		
		
		// For sizes 1, 1 and 2 the total is 4 and the shares are 0.25, 0.25 and 0.5; if every size
		// is zero, each float division gives NaN.
		float totalSize = 0;
		for(BarSection s : _sections) {
			totalSize += s.size();
		}
		
		for(BarSection s : _sections) {
			_c.add(s);
			float d = s.size()/totalSize;
			switch(_o) {
			case HORIZONTAL:
				s.setPreferredWidth(d);
				break;
			case VERTICAL:
				s.setPreferredHeight(d);
				break;
			}
		}
		_c.fitToParent();

		this.initWidget(_c);
		// Children are laid out only after the panel is wrapped.
		this.doLayoutChildren();
	}
	
	
	/* A horizontal bar passes its height on to every section.
	 */
	@Override
	public boolean setHeight(int px) {
		if(_o.equals(Orientation.HORIZONTAL)) {
			for(BarSection s : _sections) {
				s.setHeight(px);
			}
		}
		return super.setHeight(px);
	}
	/**
	 * A vertical bar passes its width on to every section.
	 */
	@Override
	public boolean setWidth(int px) {
		if(_o.equals(Orientation.VERTICAL)) {
			for(BarSection s : _sections) {
				s.setWidth(px);
			}
		}
		return super.setWidth(px);
	}
	
	
}
