/*
 * Lightweight widget backed by a single div that is created lazily on the first getElement call.
 * Content and font settings made before that call are kept in fields and replayed onto the new
 * element. Setters called afterwards write to the element at once and also update the fields. The
 * content is written as inner text or as inner HTML, depending on whether setText or setHTML was
 * called last. Width and height are read from the element once and then cached.
 */
package arc.gui.gwt.widget;

import arc.gui.gwt.style.HasStyle;
import arc.mf.dtype.DataType;

import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.Element;

public class SimpleHTML extends BaseWidget {

    private static final Document DOCUMENT = Document.get();
    
    /**
     * Optional data type supplied by the caller. It is only stored and returned by type().
     */
    private DataType _type;
    private String _html;
    /**
     * True when _html holds plain text from setText. The text is then written with setInnerText
     * instead of being parsed as markup.
     */
    private boolean _text;
    private DivElement _e;
    private int _width;
    private int _height;
    private int _fontSize;
    private String _fontFamily;
    private Style.FontStyle _fontStyle;
    private Style.FontWeight _fontWeight;
    
    public SimpleHTML() {
        this(null, null);
    }
    
    public SimpleHTML(String html) {
        this(null, html);
    }
    
    public SimpleHTML(DataType type, String html) {
        _type = type;
        _html = html;
        _text = false;
        // A value of -1 marks an unset size or an unmeasured dimension. A null marks an unset font
        // family, style or weight.
        _width = -1;
        _height = -1;
        _fontSize = -1;
        _fontFamily = null;
        _fontStyle = null;
        _fontWeight = null;
    }
    
    @Override
    public Element getElement() {
        if (_e == null) {
            _e = DOCUMENT.createDivElement();
            // The element is registered with the base widget first, and only then are the stored
            // fonts replayed through super. The font setter overrides below likewise skip super
            // while no element exists.
            super.setElement(_e);
            
            // if a font size has been set, apply now that the
            // element has been generated
            if (_fontSize != -1) {
                super.setFontSize(_fontSize);
            }
            if (_fontFamily != null) {
                super.setFontFamily(_fontFamily);
            }
            if (_fontStyle != null) {
                super.setFontStyle(_fontStyle);
            }
            if (_fontWeight != null) {
                super.setFontWeight(_fontWeight);
            }
            // Content set before creation is applied in the form chosen by the last setText or
            // setHTML call.
            if (_text) {
                _e.setInnerText(_html);
            } else {
                _e.setInnerHTML(_html);
            }
        }
        return _e.cast();
    }

    @Override
    protected void onAttach() {}

    @Override
    protected void onDetach() {}

    @Override
    public int width() {
        // The width is measured once and cached, so later content or font changes do not update
        // it. getElement must have run first, because _e is null until then. A div not yet in the
        // document reports 0, and that 0 stays cached, since only -1 triggers a new measurement.
        if (_width == -1) {
            _width = _e.getClientWidth();
        }
        return _width;
    }
    
    @Override
    public int height() {
        // Height follows the same cache rule as width.
        if (_height == -1) {
            _height = _e.getClientHeight();
        }
        return _height;
    }

    public DataType type() {
        return _type;
    }

    public boolean isText() {
        return _text;
    }
    
    public String html() {
        return _html;
    }
    
    /**
     * Returns null whenever the content was last set through setHTML, even if that markup contains
     * no tags.
     */
    public String text() {
        if (!isText()) {
            return null;
        }
        return _html;
    }
    
    public void setHTML(String html) {
        _html = html;
        _text = false;
        if (_e != null) {
            _e.setInnerHTML(html);
        }
    }
    
    public void setText(String text) {
        _html = text;
        _text = true;
        if (_e != null) {
            _e.setInnerText(text);
        }
    }

    public boolean fontSizeHasBeenSet() {
        if (_fontSize == -1) {
            return false;
        }
        return true;
    }
    
    @Override
    public int fontSize() {
        return _fontSize;
    }

    @Override
    public HasStyle setFontSize(int size) {
        // Before the element exists, only the field is stored, and getElement applies it later.
        // The same pattern holds for family, style and weight.
        if (_e != null) {
            super.setFontSize(size);
        }
        _fontSize = size;
        return this;
    }

    public boolean fontFamilyHasBeenSet() {
        if (_fontFamily == null) {
            return false;
        }
        return true;
    }

    @Override
    public String fontFamily() {
        return _fontFamily;
    }

    @Override
    public HasStyle setFontFamily(String family) {
        if (_e != null) {
            super.setFontFamily(family);
        }
        _fontFamily = family;
        return this;
    }

    public boolean fontStyleHasBeenSet() {
        if (_fontStyle == null) {
            return false;
        }
        return true;
    }

    @Override
    public Style.FontStyle fontStyle() {
        return _fontStyle;
    }

    @Override
    public HasStyle setFontStyle(Style.FontStyle style) {
        if (_e != null) {
            super.setFontStyle(style);
        }
        _fontStyle = style;
        return this;
    }

    public boolean fontWeightHasBeenSet() {
        if (_fontWeight == null) {
            return false;
        }
        return true;
    }

    @Override
    public Style.FontWeight fontWeight() {
        return _fontWeight;
    }

    @Override
    public HasStyle setFontWeight(Style.FontWeight inWeight) {
        if (_e != null) {
            super.setFontWeight(inWeight);
        }
        _fontWeight = inWeight;
        return this;
    }

}
