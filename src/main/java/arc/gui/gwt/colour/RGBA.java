/*
 * Extends RGB with a double alpha that is carried through lighter, darker and withAlpha, written
 * as an "a" value in XML and emitted in rgba() HTML. The static save and restore wrap a colour in
 * a named element whose type attribute picks the class to rebuild.
 */
package arc.gui.gwt.colour;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

public class RGBA extends RGB {
	
	public static final Colour TRANSPARENT = new RGBA(0, 0, 0, 0.0);
	
	private double _alpha;
	
	public RGBA(int r, int g, int b, double alpha) {
		super(r, g, b);
		
		_alpha = alpha;
	}

	/**
	 * Parse from XML
	 * 
	 * @param xe
	 * @throws Throwable
	 */
	public RGBA(XmlElement xe) throws Throwable {
		super(xe);
		
		// A missing "a" reads as 1.0, so an element holding only channels restores as an opaque
		// RGBA.
		_alpha = xe.doubleValue("a", 1.0);
	}
	
	
	@Override
	public double alpha() {
		return _alpha;
	}
	
	
	@Override
	public boolean equals(Colour c) {
		
		// Needs both sides to be RGBA with equal channels and alpha; a plain RGB argument gives
		// false here, even though RGB.equals accepts an RGBA.
		if (c instanceof RGBA) {
			if (!super.equals(c))
				return false;
			RGBA rgba = (RGBA)c;
			if (_alpha != rgba._alpha)
				return false;
			
			return super.equals(c);
		}
		return false;
	}
	
	
	@Override
	public RGBA withAlpha(double alpha) {
		return new RGBA(red(), green(), blue(), alpha);
	}

	@Override
	public RGBA withMultipliedAlpha(double alpha) {
		// Scales the current alpha rather than replacing it: 0.5 multiplied by 0.4 gives 0.2.
		return new RGBA(red(), green(), blue(), alpha() * alpha);
	}
	
	@Override
	public String toHTML() {
		return "rgba(" + clamp(red()) + "," + clamp(green()) + "," + clamp(blue()) + "," + alpha() + ")";
	}
	
	@Override
	public void save(XmlWriter w) {
		super.save(w);
		w.add("a", _alpha);
	}
	
	public static void save(String name, Colour c, XmlWriter w) {
		// A null colour writes no element at all, which restore then reads back as null.
		if (c==null) {
			return;
		}
		
		String type = (c instanceof RGBA ? "rgba" : "rgb");
		
		w.push(name, new String[]{"type", type});
		if (c instanceof RGBA) {
			((RGBA)c).save(w);
		} else {
			((RGB)c).save(w);
		}
		w.pop();
	}
	
	
	public static Colour restore(String name, XmlElement xe) throws Throwable {
		XmlElement ce = xe.element(name);
		if (ce==null) {
			return null;
		}
		
		// If not set, assume we have an RGBA object, since we might have specified transparent.
		String type = ce.stringValue("@type", "rgba");
		if (type.equals("rgba")) {
			return new RGBA(ce);
		} else {
			return new RGB(ce);	// will never have an alpha
		}
	}
	
	@Override
    public Colour lighter(double by) {
    	int dx = (int)(256 * by);
    	return new RGBA(red() + dx, green() + dx, blue() + dx, _alpha);
    }
    
    @Override
    public Colour darker(double by) {
    	int dx = (int)(256 * by);
    	return new RGBA(red() - dx, green() - dx, blue() - dx, _alpha);
    }
	

}
