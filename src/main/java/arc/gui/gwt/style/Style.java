/*
 * Holds the CSS properties of one widget style, writes them out as CSS rules through a
 * CSSOutputStream, and adds or removes the style's class names on DOM elements. Styles link into a
 * graph. The _extends list holds super styles, which the dimension and font getters search from
 * last to first when a value is UNSET. The child, variant and pseudo-class maps hold named
 * sub-styles whose _parent points back here, and related styles are rendered together with this
 * one. Until the first render, setters only change fields; after it, markDirty asks the owning
 * StyleSet to update. applyTo calls renderIfNot so the CSS exists before a class name is used. An
 * order number from the StyleSet and the Type specificity decide how compareTo sorts styles, and a
 * style can also be built from, or partly written to, XML.
 */
package arc.gui.gwt.style;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.style.dom.CSSOutputStream;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HasElement;
import arc.gui.gwt.widget.browser.UserAgentGUI;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.style.BoxSizing;
import arc.gui.gwt.widget.style.Display;
import arc.mf.client.util.ClassUtil;
import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.Clear;
import com.google.gwt.dom.client.Style.Cursor;
import com.google.gwt.dom.client.Style.Float;
import com.google.gwt.dom.client.Style.FontStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.OutlineStyle;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.Position;
import com.google.gwt.dom.client.Style.TextAlign;
import com.google.gwt.dom.client.Style.TextDecoration;
import com.google.gwt.dom.client.Style.TextOverflow;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.dom.client.Style.WhiteSpace;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * One node in the style graph. It is both a property holder (HasStyle) and a sortable unit, so a
 * StyleSet can put rules of lower specificity ahead of higher ones.
 */
public class Style implements HasStyle, Comparable<Style> {

    /**
     * Marks an int property as not specified. Getters that find it look in super styles, and
     * createStyleCSS writes no declaration for it.
     */
    public static final int UNSET = Integer.MIN_VALUE;

    /**
     * Callback that sets several properties on a style at once, invoked through
     * mixin(Style.Mixin).
     */
    public interface Mixin {
        void applyTo(Style s);
    }

    /**
     * The role a style plays relative to its _parent. The specificity numbers rank PARENT 0,
     * VARIANT 1, CHILD 2, PSEUDO_CLASS 3, and compareTo uses them before creation order.
     */
    private enum Type {
        PARENT(0), VARIANT(1), CHILD(2), PSEUDO_CLASS(3);
        private int _s;
        Type(int s) { _s = s; }
        public int specificity() { return _s; }
    };

    /**
     * Static counter shared by every create call that has no name, so each unnamed style gets a
     * distinct name in this process.
     */
    private static int _autoNameId = 0;

    /**
     * Owning style set. It supplies _order at construction and receives the update requests from
     * markDirty and renderIfNot, so it must be non-null.
     */
    private StyleSet _ss;

    /**
     * Either a String or a Class. name() strips the package from a Class, and variantFor casts the
     * result to String.
     */
    private Object _name;

    /**
     * May be <code>null</code> if variant of child style.
     */
    private String _cssClassName;

    /**
     * An optional CSS selector that replaces the default
     * "." + class name selector for this style.
     */
    private String _selector;

    /**
     * If set, this style is either a child style or a variant
     * of another style (which can be accessed by _parent).
     */
    private Type _childType = Type.PARENT;

    // List of all super styles, PSEUDO, CHILD styles
    // list of size 1 for VARIANT styles - just the parent.
    private List<Style> _extends;

    /**
     * If a variant, the parent may be non-null.
     * If a child, then the parent may be non-null.
     * The name of this style will be used to
     * extend the parent's style.
     */
    private Style _parent;

    /**
     * Similar to a CSS @import - will be written to front of CSS.
     */
    private List<String> _imports;

    /**
     * Extra class names that applyTo puts on the element before the style's own name.
     * createStyleCSS writes no rule for them and revokeFrom does not remove them.
     */
    private List<String> _externalClassNames;

    /**
     * Child styles keyed by the name passed to define. Each child has this style as _parent with
     * Type.CHILD.
     */
    private HashMap<String, Style> _childStyles;
    /**
     * Variants keyed by name. Each one extends this style and uses the bare name as its class.
     */
    private HashMap<String, Style> _variants;
    /**
     * Pseudo-classes such as hover or focus, keyed by name. Created lazily by pseudoClasses() even
     * on a plain lookup.
     */
    private HashMap<String, Style> _pseudoClasses;

    // for now at least, need to relate some styles to each other
    private Style _relatedRoot;
    /**
     * Styles written right after this one's rules in createStyleCSS(CSSOutputStream).
     */
    private List<Style> _related;

    // Size Hint
    private BoxSizing _boxSizing;

    // colours
    private Colour _fgColour;
    private Colour _bgColour;

    // font
    private String _fontFamily;
    /**
     * Pixels when written. UNSET means look in super styles.
     */
    private int  _fontSize=UNSET;
    private com.google.gwt.dom.client.Style.FontStyle _fontStyle;
    private com.google.gwt.dom.client.Style.FontWeight _fontWeight;
    private FontVariant   _fontVariant;
    private TextShadow _textShadow;
    private TextTransform _textTransform;
    private com.google.gwt.dom.client.Style.TextAlign _textAlign;
    private com.google.gwt.dom.client.Style.TextOverflow _textOverflow;

    // image
    private double _opacity = -1;
    /**
     * Set at the end of createStyleCSS(o, selector). Before that, markDirty does nothing because
     * the first render picks up the current values anyway.
     */
    private boolean _rendered;
    private Image _backgroundImage;

    // margins, padding & border
    private Margins _m;
    private Padding _p;
    /**
     * The four sides may point at one shared Border after setBorder or the XML constructor. They
     * are replaced, never mutated, by the per-side setters.
     */
    private Border  _bl; // Border/bottom, left, right, top
    private Border  _br;
    private Border  _bt;
    private Border  _bb;
    /**
     * Unit for all four corner radii. null is written as PX.
     */
    private Unit _bru;
    /**
     * A radius of 0 writes no declaration, so 0 also means not set.
     */
    private int _brtl=0, _brtr=0, _brbl=0, _brbr=0; // Border Radius values
    private BoxShadow _bs;

    // display
    private boolean _wordWrap;
    private WordBreak _wordBreak;
    private WhiteSpace _whiteSpace;
    private Cursor _cursor;
    private Overflow _overflow;
    private Display _display;
    private VerticalAlign _vertAlign;
    private Clear _clear;
    private Float _float;
    /**
     * When true, createStyleCSS writes extra :before and :after rules for the selector. Nothing
     * sets it back to false.
     */
    private boolean _addClearfix=false;
    /**
     * Percent, not pixels. createStyleCSS writes it with Unit.PCT.
     */
    private int _lineHeight=UNSET;
    private int _zIndex=UNSET;
    private Position _position;

    private Colour _borderColour;

    private TextDecoration _textDecoration;

    // Creation order within the style set, used for specificity.
    private int _order;

    private Transition _transition;

    private Outline _outline;

    /**
     * Unnamed style in the global StyleSet.INSTANCE, with no super styles.
     */
    public Style() {
        this((String)null);
    }

    public Style(String name) {
        this(StyleSet.INSTANCE, name, null);
    }

    protected Style(StyleSet ss) {
        this(ss, null, null);
    }

    protected Style(StyleSet ss, Object name) {
        this(ss, name, null);
    }

    /**
     * New unnamed style in the base style's set that extends only the base. A null base gives the
     * global set and no super styles.
     */
    protected Style(Style baseStyle) {
        this(
                baseStyle == null ? StyleSet.INSTANCE : baseStyle.styleSet(),
                null,
                baseStyle == null ? null : ListUtil.list(baseStyle)
        );
    }

    /**
     * Every constructor except the XML one ends here. ss is dereferenced at once to draw the order
     * number, so a null set fails.
     */
    protected Style(StyleSet ss, Object name, List<Style> extendStyles) {
        _ss      = ss;
        _name    = name;
        _extends = extendStyles;
        _order   = ss.generateOrder();
   }

    /**
     * For a Class name, returns the simple class name string. Any other name object is returned as
     * it is.
     */
    public Object name() {
        if (_name instanceof Class) {
            return ClassUtil.stripPackage(((Class)_name).getName());
        } else {
            return _name;
        }
    }

    @Override
    public Colour foregroundColour() {
        return _fgColour;
    }

    @Override
    public Style setForegroundColour(Colour c) {
        // markDirty runs after the field is stored, so any re-render sees the new value. The same
        // pattern holds for every setter below that calls it.
        _fgColour = c;

        markDirty();

        return this;
    }

    @Override
    public Colour backgroundColour() {
        return _bgColour;
    }

    @Override
    public Style setBackgroundColour(Colour c) {
        _bgColour = c;

        markDirty();

        return this;
    }

    @Override
    public int fontSize() {
        // A value set locally always wins. Otherwise the super styles are searched from the last
        // added to the first, each one recursively. Example: own UNSET with _extends [A=12, B=14]
        // returns 14, because B was added later.
        if ( _fontSize != UNSET ) {
           return _fontSize;
        }
         if (_extends!=null) {
            for (int i=_extends.size()-1; i>=0; i--) {
                Style ps = _extends.get(i);
                int b = ps.fontSize();
                if (b!=Style.UNSET) {
                    return b;
                }
            }
        }
       return Style.UNSET;
    }

    @Override
    public FontStyle fontStyle() {
        return _fontStyle;
    }

    @Override
    public Style setFontSize(int size) {
        _fontSize = size;

        markDirty();

        return this;
    }

    @Override
    public Style setFontStyle(com.google.gwt.dom.client.Style.FontStyle font) {
        _fontStyle = font;

        markDirty();

        return this;
    }

    @Override
    public FontWeight fontWeight() {
        return _fontWeight;
    }

    @Override
    public Style setFontWeight(FontWeight weight) {
        _fontWeight = weight;

        markDirty();

        return this;
    }

    @Override
    public Border borderTop() {
        return _bt;
    }

    // Quick check for all styles - NOT to be used with
    // GWT Style (will return an incorrect value)
    @Override
    public int borderTopWidth() {
        // Converts UNSET to 0 so callers can add widths directly. Use borderTopWidthIfSet to tell
        // "no border anywhere" from a width of zero.
        int b=borderTopWidthIfSet();
        return (b==Style.UNSET) ? 0 : b;
    }

    /**
     * A non-null own _bt always decides, even when its width is 0. Only a null _bt falls through
     * to the super styles, last first. The bottom, left and right versions below work the same
     * way.
     */
    public int borderTopWidthIfSet() {
        if (_bt==null) {
            if (_extends!=null) {
                for (int i=_extends.size()-1;i>=0;i--) {
                    Style ps=_extends.get(i);
                    int b=ps.borderTopWidthIfSet();
                    if (b!=UNSET) {
                        return b;
                    }
                }
            }
            return UNSET;
        }
        return _bt.width();
    }

    @Override
    public Border borderBottom() {
        return _bb;
    }

    // Quick check for all styles - NOT to be used with
    // GWT Style (will return an incorrect value)
    @Override
    public int borderBottomWidth() {
        int b=borderBottomWidthIfSet();
        return (b==Style.UNSET) ? 0 : b;
    }

    public int borderBottomWidthIfSet() {
        if (_bb==null) {
            if (_extends!=null) {
                for (int i=_extends.size()-1;i>=0;i--) {
                    Style ps=_extends.get(i);
                    int b=ps.borderBottomWidthIfSet();
                    if (b!=UNSET) {
                        return b;
                    }
                }
            }
            return UNSET;
        }
        return _bb.width();
    }

    @Override
    public Border borderLeft() {
        return _bl;
    }

    // Quick check for all styles - NOT to be used with
    // GWT Style (will return an incorrect value)
    @Override
    public int borderLeftWidth() {
        int b=borderLeftWidthIfSet();
        return (b==Style.UNSET) ? 0 : b;
    }

    public int borderLeftWidthIfSet() {
        if (_bl==null) {
            if (_extends!=null) {
                for (int i=_extends.size()-1;i>=0;i--) {
                    Style ps=_extends.get(i);
                    int b=ps.borderLeftWidthIfSet();
                    if (b!=UNSET) {
                        return b;
                    }
                }
            }
            return UNSET;
        }
        return _bl.width();
    }

    @Override
    public Border borderRight() {
        return _br;
    }

    // Quick check for all styles - NOT to be used with
    // GWT Style (will return an incorrect value)
    @Override
    public int borderRightWidth() {
        int b=borderRightWidthIfSet();
        return (b==Style.UNSET) ? 0 : b;
    }

    public int borderRightWidthIfSet() {
        if (_br==null) {
            if (_extends!=null) {
                for (int i=_extends.size()-1;i>=0;i--) {
                    Style ps=_extends.get(i);
                    int b=ps.borderRightWidthIfSet();
                    if (b!=UNSET) {
                        return b;
                    }
                }
            }
            return UNSET;
        }
        return _br.width();
    }

    @Override
    public Style setBorder(int width, Colour colour) {
        return setBorder(width, BorderStyle.SOLID, colour);
    }

    public Style setBorderWidth(int width) {
        // Passes a null colour, so the Border has no colour of its own. Any colour then comes from
        // the border-color declaration set by setBorderColour.
        return setBorder(width, BorderStyle.SOLID, null);
    }

    @Override
    public Style setBorderColour(Colour c) {
        // Stored apart from the per-side borders and written as border-color before them in
        // createStyleCSS.
        _borderColour = c;

        markDirty();

        return this;
    }

    @Override
    public int borderRadiusTopLeft() {
        return _brtl;
    }

    @Override
    public int borderRadiusTopRight() {
        return _brtr;
    }

    @Override
    public int borderRadiusBottomLeft() {
        return _brbl;
    }

    @Override
    public int borderRadiusBottomRight() {
        return _brbr;
    }

    @Override
    public Style setBorder(int width, BorderStyle style, Colour colour) {
        // The same Border instance is shared by all four sides.
        Border b = new Border(width, style, colour);
        // The four sides now share one Border object, so later per-side setters replace a side and
        // do not change the others.
        _bt = b;
        _bb = b;
        _bl = b;
        _br = b;

        markDirty();

        return this;
    }

    @Override
    public Style setBorderLeft(int w, BorderStyle s, Colour colour) {
        // Replaces only the left side. The other sides keep whatever instance they had, including
        // one shared from setBorder.
        _bl = new Border(w, s, colour);

        markDirty();

        return this;
    }

    @Override
    public Style setBorderRight(int w, BorderStyle s, Colour colour) {
        _br = new Border(w, s, colour);

        markDirty();

        return this;
    }

    @Override
    public Style setBorderTop(int w, BorderStyle s, Colour colour) {
        _bt = new Border(w, s, colour);

        markDirty();

        return this;
    }

    @Override
    public Style setBorderBottom(int w, BorderStyle s, Colour colour) {
        _bb = new Border(w, s, colour);

        markDirty();

        return this;
    }

    @Override
    public Style removeBorder() {
        // Nulling the fields makes the width lookups fall back to super styles. This is not the
        // same as a zero-width border.
        _bl = null;
        _br = null;
        _bt = null;
        _bb = null;

        markDirty();

        return this;
    }

    @Override
    public Style removeBorderLeft() {
        _bl = null;

        markDirty();

        return this;
    }

    @Override
    public Style removeBorderRight() {
        _br = null;

        markDirty();

        return this;
    }

    @Override
    public Style removeBorderTop() {
        _bt = null;

        markDirty();

        return this;
    }

    @Override
    public Style removeBorderBottom() {
        _bb = null;

        markDirty();

        return this;
    }

    @Override
    public Style setBorderRadius(int r) {
        return setBorderRadius(r, com.google.gwt.dom.client.Style.Unit.PX);
    }

    /**
     * A null unit keeps the unit already stored. If none was ever stored, createStyleCSS uses PX.
     */
    public Style setBorderRadius(int r, com.google.gwt.dom.client.Style.Unit u) {
        _brtl = _brtr = _brbl = _brbr = r;

        if (u != null) {
            _bru = u;
        }

        markDirty();

        return this;
    }

    public Style setBorderRadius(int tl, int tr, int br, int bl) {
        return setBorderRadius(tl, tr, br, bl, com.google.gwt.dom.client.Style.Unit.PX);
    }

    /**
     * The arguments run clockwise (top-left, top-right, bottom-right, bottom-left), unlike the
     * field declaration order, so br goes to _brbr and bl to _brbl.
     */
    public Style setBorderRadius(int tl, int tr, int br, int bl, com.google.gwt.dom.client.Style.Unit u) {
        _brtl = tl;
        _brtr = tr;
        _brbr = br;
        _brbl = bl;

        if (u != null) {
            _bru = u;
        }

        markDirty();

        return this;
    }

    @Override
    public Style setBorderRadiusTopLeft(int r) {
        _brtl = r;

        markDirty();

        return this;
    }

    @Override
    public Style setBorderRadiusTopRight(int r) {
        _brtr = r;

        markDirty();

        return this;
    }

    @Override
    public Style setBorderRadiusBottomLeft(int r) {
        _brbl = r;

        markDirty();

        return this;
    }

    @Override
    public Style setBorderRadiusBottomRight(int r) {
        _brbr = r;

        markDirty();

        return this;
    }

    /**
     * Counts widths inherited from super styles, not just this style's own borders.
     */
    public boolean hasAnyBorderSet() {
        if (borderLeftWidthIfSet() != UNSET) {
            return true;
        }
        if (borderRightWidthIfSet() != UNSET) {
            return true;
        }
        if (borderTopWidthIfSet() != UNSET) {
            return true;
        }
        if (borderBottomWidthIfSet() != UNSET) {
            return true;
        }
        return false;
    }

    @Override
    public Style setMargin(int m) {
        // Reuses an existing Margins object, so a margin set earlier on one side is overwritten
        // too.
        if (_m==null) {
            _m=new Margins(m);
        } else {
            _m.setAll(m);
        }

        markDirty();

        return this;
    }

    /**
     * The argument order is top, left, bottom, right, not CSS's top, right, bottom, left. For
     * example, setMargin(1, 2, 3, 4) gives left 2 and right 4.
     */
    public Style setMargin(int top, int left, int bottom, int right) {
        if (_m==null) {
            _m=new Margins(top, left, bottom, right);
        } else {
            _m.setTop(top);
            _m.setRight(right);
            _m.setBottom(bottom);
            _m.setLeft(left);
        }

        markDirty();

        return this;
    }

    @Override
    public int marginTop() {
        int m=marginTopIfSet();
        return m==UNSET ? 0 : m;
    }

    /**
     * Checks each side on its own: when this style set only left, top still comes from the super
     * styles, last first.
     */
    public int marginTopIfSet() {
        if (_m!=null && (_m.top() != UNSET))
        {
            return _m.top();
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int m=ps.marginTopIfSet();
                if (m!=UNSET) {
                    return m;
                }
            }
        }
        return UNSET;
    }

    @Override
    public Style setMarginTop(int m) {
        if (_m==null) {
            // A new Margins filled with UNSET keeps the other three sides unspecified, so they go
            // on inheriting and are not written as 0.
            _m=new Margins(UNSET);
        }
        _m.setTop(m);

        markDirty();

        return this;
    }

    @Override
    public int marginBottom() {
        int m=marginBottomIfSet();
        return m==UNSET ? 0 : m;
    }

    public int marginBottomIfSet() {
        if (_m!=null && (_m.bottom() != UNSET))
        {
            return _m.bottom();
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int m=ps.marginBottomIfSet();
                if (m!=UNSET) {
                    return m;
                }
            }
        }
        return UNSET;
    }

    @Override
    public Style setMarginBottom(int m) {
        if (_m==null) {
            _m=new Margins(UNSET);
        }
        _m.setBottom(m);

        markDirty();

        return this;
    }

    @Override
    public int marginLeft() {
        int m=marginLeftIfSet();
        return m==UNSET ? 0 : m;
    }

    public int marginLeftIfSet() {
        if (_m!=null && (_m.left() != UNSET))
        {
            return _m.left();
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int m=ps.marginLeftIfSet();
                if (m!=UNSET) {
                    return m;
                }
            }
        }
        return UNSET;
    }

    @Override
    public Style setMarginLeft(int m) {
        if (_m==null) {
            _m=new Margins(UNSET);
        }
        _m.setLeft(m);

        markDirty();

        return this;
    }

    @Override
    public int marginRight() {
        int m=marginRightIfSet();
        return m==UNSET ? 0 : m;
    }

    public int marginRightIfSet() {
        if (_m!=null && (_m.right()!=UNSET))
        {
            return _m.right();
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int m=ps.marginRightIfSet();
                if (m!=UNSET) {
                    return m;
                }
            }
        }
        return UNSET;
    }

    @Override
    public Style setMarginRight(int m) {
        if (_m==null) {
            _m=new Margins(UNSET);
        }
        _m.setRight(m);

        markDirty();

        return this;
    }

    /**
     * Includes sides inherited through _extends.
     */
    public boolean hasAnyMarginSet() {
        if (marginLeftIfSet() != UNSET) {
            return true;
        }
        if (marginRightIfSet() != UNSET) {
            return true;
        }
        if (marginTopIfSet() != UNSET) {
            return true;
        }
        if (marginBottomIfSet() != UNSET) {
            return true;
        }
        return false;
    }

    @Override
    public Style setPadding(int m) {
        if (_p==null) {
            _p=new Padding(m);
        } else {
            _p.setAll(m);
        }

        markDirty();

        return this;
    }

    /**
     * Same top, left, bottom, right argument order as setMargin(int,int,int,int).
     */
    public Style setPadding(int top, int left, int bottom, int right) {
        if (_p==null) {
            _p=new Padding(top, left, bottom, right);
        } else {
            _p.setTop(top);
            _p.setRight(right);
            _p.setBottom(bottom);
            _p.setLeft(left);
        }

        markDirty();

        return this;
    }

    @Override
    public int paddingTop() {
        int p=paddingTopIfSet();
        return p==UNSET ? 0 : p;
    }

    /**
     * Resolves per side like marginTopIfSet: a local side that is not UNSET wins, otherwise the
     * super styles are searched from last to first.
     */
    public int paddingTopIfSet() {
        if (_p!=null && (_p.top() != UNSET))
        {
            return _p.top();
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int p=ps.paddingTopIfSet();
                if (p!=UNSET) {
                    return p;
                }
            }
        }
        return UNSET;
    }

    @Override
    public Style setPaddingTop(int m) {
        if (_p==null) {
            // Starts all sides at UNSET so only the top side becomes specified.
            _p=new Padding(UNSET);
        }
        _p.setTop(m);

        markDirty();

        return this;
    }

    @Override
    public int paddingBottom() {
        int p=paddingBottomIfSet();
        return p==UNSET ? 0 : p;
    }

    public int paddingBottomIfSet() {
        if (_p!=null && (_p.bottom() != UNSET))
        {
            return _p.bottom();
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int p=ps.paddingBottomIfSet();
                if (p!=UNSET) {
                    return p;
                }
            }
        }
        return UNSET;
    }

    @Override
    public Style setPaddingBottom(int m) {
        if (_p==null) {
            _p=new Padding(UNSET);
        }
        _p.setBottom(m);

        markDirty();

        return this;
    }

    @Override
    public int paddingLeft() {
        int p=paddingLeftIfSet();
        return p==UNSET ? 0 : p;
    }

    public int paddingLeftIfSet() {
        if (_p!=null && (_p.left() != UNSET))
        {
            return _p.left();
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int p=ps.paddingLeftIfSet();
                if (p!=UNSET) {
                    return p;
                }
            }
        }
        return UNSET;
    }

    @Override
    public Style setPaddingLeft(int m) {
        if (_p==null) {
            _p=new Padding(UNSET);
        }
        _p.setLeft(m);

        markDirty();

        return this;
    }

    @Override
    public int paddingRight() {
        int p=paddingRightIfSet();
        return p==UNSET ? 0 : p;
    }

    public int paddingRightIfSet() {
        if (_p!=null && (_p.right()!=UNSET))
        {
            return _p.right();
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int p=ps.paddingRightIfSet();
                if (p!=UNSET) {
                    return p;
                }
            }
        }
        return UNSET;
    }

    @Override
    public Style setPaddingRight(int m) {
        if (_p==null) {
            _p=new Padding(UNSET);
        }
        _p.setRight(m);

        markDirty();

        return this;
    }

    public boolean hasAnyPaddingSet() {
        if (paddingLeftIfSet() != UNSET) {
            return true;
        }
        if (paddingRightIfSet() != UNSET) {
            return true;
        }
        if (paddingTopIfSet() != UNSET) {
            return true;
        }
        if (paddingBottomIfSet() != UNSET) {
            return true;
        }
        return false;
    }

    /**
     * True when a border width, margin or padding side is given here or in any super style.
     */
    public boolean specifiesAnyBoxDimension() {
        if (hasAnyBorderSet()) {
            return true;
        }
        if (hasAnyMarginSet()) {
            return true;
        }
        if (hasAnyPaddingSet()) {
            return true;
        }

        return false;
    }

    @Override
    public double opacity() {
        // -1 represents "not set"
        if (_opacity == -1.0) {
            return 1.0;
        }
        return _opacity;
    }

    @Override
    public Style setOpacity(double opacity) {
        _opacity = opacity;

        markDirty();

        return this;
    }

    @Override
    public Image backgroundImage() {
        return _backgroundImage;
    }

    @Override
    public Style setBackgroundImage(Image image) {
        _backgroundImage = image;

        markDirty();

        return this;
    }

    public String cssClassName() {
        return _cssClassName;
    }

    /**
     * Does not call markDirty. It is meant for setup before rendering, as in newChild.
     */
    protected Style setCssClassName(String name) {
        _cssClassName = name;
        return this;
    }

    /**
     *  Apply this style to a BaseWidget (s). Use to avoid excessive casting or
     *  if you do not want to return the Style itself.
     *
     * @param w
     * @return this style for chaining.
     */
    public Style applyTo(BaseWidget w) {
        // when this has already specfied style, must extend and apply itself
        Style widgetStyle = w.styleForUpdate();
        if (widgetStyle!=this) {
            // extend appends without checking for duplicates, so each call adds this style again
            // to the widget style's list.
            widgetStyle.extend(this);
        }
        return applyTo(w.element());
    }

    /**
     * Apply this style any HasElement
     *
     * @param he
     * @return this style for chaining.
     */
    public Style applyTo(HasElement he) {
        return applyTo(he.element());
    }

    /**
     * Apply this style to any GWT widget.
     *
     * @param w
     * @return this style for chaining.
     */
    public Style applyTo(Widget w) {
        return applyTo(w.getElement());
    }

    /**
     * Apply this style to the element.
     *
     * @param e
     * @return this style for chaining.
     */
    public Style applyTo(com.google.gwt.dom.client.Element e) {
        // Renders first so the CSS rule exists before an element carries the class name.
        renderIfNot();
        if (_extends!=null) {
            // Super styles add their class names first and in list order. Example: with A (class
            // "a") extending B (class "b"), an empty class string becomes "b a".
            for (Style ps : _extends) {
                ps.applyTo(e);
            }
        }
        // Read only after the super styles have run, so it includes the names they added.
        String cn = e.getClassName();
        String ccn = cssClassName();
        // If we already have the base class name, assume we have the descendants as well
        if (ccn == null || haveStyle(cn, ccn)) {
            return this;
        }
        // External names come before the style's own name in the class string.
        if (_externalClassNames!=null) {
            for (String ecn : _externalClassNames) {
                cn=applyClassName(cn, ecn);
            }
        }
        cn=applyClassName(cn, ccn);

        e.setClassName(cn);
        // A variant's parent usually also appears in _extends, because defineVariant extends it.
        // applyClassName skips names already present, so no class is added twice.
        if (isVariant()) {
            _parent.applyTo(e);
        }

        return this;
    }

    /**
     * Revoke this style and bring in super style (if style extends one)
     *
     * @param w
     * @return this style not the style extended.
     */
    public Style revokeFrom(BaseWidget w) {
        // Removes this style from the widget style's super list through the private unExtend.
        // Removal matches by equals and takes only the first occurrence.
        w.styleDefn().unExtend(this);
        return revokeFrom(w.element());
    }

    /**
     * Revoke this style from the GWT widget.
     *
     * @param w
     * @return this style for chaining.
     */
    public Style revokeFrom(Widget w) {
        return revokeFrom(w.getElement());
    }

    /**
     * Revoke this style from an HasElement
     */
    public Style revokeFrom(HasElement he) {
        return revokeFrom(he.element());
    }

    /**
     * Revoke this style from the Element.
     */
    public Style revokeFrom(Element e) {
        // Removes every whole-word occurrence of the class name. A null class name yields the
        // string "null", which matches nothing in normal use.
        String cn=revokeClassName(e.getClassName(), cssClassName());
        e.setClassName(cn);

        // Super styles are only revoked when this is not a variant.
        if (isVariant()) {
            return this;
        }

        // Removal goes by name, so a super class that another applied style also put on the
        // element is removed as well.
        if (_extends!=null) {
            for (Style ps : _extends) {
                ps.revokeFrom(e);
            }
        }
        return this;
    }

    public static void applyClassName(Element el, String toApply) {
        el.setClassName(applyClassName(el.getClassName(), toApply));
    }

    /**
     * Treats cn as a list of names separated by single spaces and matches whole names only.
     * Example: "btn-x btn" contains "btn" through the endsWith test, while "btn_large" does not
     * contain "btn".
     */
    private static boolean haveStyle(String cn, String style) {
        // eq, starts with, ends with or contained as a whole word.
        if (cn.equals(      style)) {
            return true;
        }
        if (cn.startsWith(  style+" ")) {
            return true;
        }
        if (cn.endsWith(    " "+style)) {
            return true;
        }
        if (cn.contains(" "+style+" ")) {
            return true;
        }
        return false;
    }

    /**
     * Appends with one separating space, or returns toApply alone when the list is empty, so no
     * leading space appears.
     */
    public static String applyClassName(String cn, String toApply) {
        if (haveStyle(cn, toApply)) {
            return cn;
        }
        if (cn.length() == 0) {
            return toApply;
        }
        return cn + " " + toApply;
    }

    public static void revokeClassName(Element el, String toRevoke) {
        el.setClassName(revokeClassName(el.getClassName(), toRevoke));
    }

    public static String revokeClassName(String cn, String toRevoke) {
        // Removes whole class names only: revoking "btn" from "btn btn_large" leaves "btn_large".
        cn = (" " + cn + " ").replace(" " + toRevoke + " ", " ");
        return cn.trim();
    }

    /**
     * Plain substring replacement, not whole-name matching. Replacing "btn" with "b" in
     * "btn_large" gives "b_large".
     */
    public static String replaceClassWith(String cn, String replace, String with) {
        cn = cn.replace(replace, with);
        return cn;
    }

    /**
     * true applies the style, false revokes it. Both go through the BaseWidget overloads, so the
     * widget's super list changes as well.
     */
    public void toggle(BaseWidget w, boolean b) {
        if (b) {
            applyTo(w);
        } else {
            revokeFrom(w);
        }
    }

    public void createStyleCSS(CSSOutputStream o) {

        // This style's own rule and nested rules come first. Then each related style is written
        // through this same method, so its own related styles follow it.
        createStyleCSS(o, selector());
        if (_related!=null){
            for (Style r : _related) {
                r.createStyleCSS(o);
            }
        }
    }

    public List<Style> related(){
        return _related;
    }

    public void createStyleCSS(CSSOutputStream o, String selector) {

        // Imports are handed to the stream before any rule, so it can place them at the front of
        // the CSS.
        if (_imports!=null) {
            for (String url : _imports) {
                o.addImport(url);
            }
        }

        // Every declaration up to o.pop() belongs to this selector. Only properties that were set
        // are written.
        o.push(selector);

        if (_boxSizing != null) {
            // Box sizing, the corner radii, box shadow and text shadow go through
            // UserAgentGUI.agent() and are not written as plain declarations.
            UserAgentGUI.agent().setBoxSizing(o, _boxSizing);
        }

        if (_fgColour!=null) {
            o.add("color",_fgColour);
        }

        if (_bgColour!=null) {
            o.add("background-color", _bgColour);
        }

        if (_fontFamily != null) {
            o.add("font-family", _fontFamily);
        }
        if (_fontStyle != null) {
            o.add("font-style", _fontStyle.getCssName());
        }

        if (_fontWeight != null) {
            o.add("font-weight", _fontWeight.getCssName());
        }

        if (_fontSize != UNSET) {
            o.add("font-size", _fontSize, Unit.PX);
        }

        if (_fontVariant != null) {
            o.add("font-variant", _fontVariant.cssValue());
        }

        if (_lineHeight != UNSET) {
            o.add("line-height", _lineHeight, Unit.PCT);
        }

        // Same exact -1.0 sentinel that opacity() checks.
        if (_opacity != -1.0) {
            o.add("opacity", _opacity);
        }

        if (_backgroundImage != null) {
            _backgroundImage.createStyleCSS(o);
        }

        if (_m!=null) {
            if (_m.anySet()) {
                // When all four sides match, one shorthand is written using the left value.
                // Otherwise only the sides that are set appear. Example: only top = 4 writes
                // margin-top 4px and nothing else.
                if (_m.allTheSame()) {
                    o.add("margin", _m.left(), Unit.PX);
                } else {
                    if (_m.leftIsSet()) {
                        o.add("margin-left",_m.left() , Unit.PX);
                    }
                    if (_m.rightIsSet()) {
                        o.add("margin-right",_m.right() , Unit.PX);
                    }
                    if (_m.topIsSet()) {
                        o.add("margin-top",_m.top() , Unit.PX);
                    }
                    if (_m.bottomIsSet()) {
                        o.add("margin-bottom",_m.bottom() , Unit.PX);
                    }
                }
            }
        }
        if (_p!=null) {
            if (_p.anySet()) {
                if (_p.allTheSame()) {
                    o.add("padding", _p.left(), Unit.PX);
                } else {
                    if (_p.leftIsSet()) {
                        o.add("padding-left",_p.left() , Unit.PX);
                    }
                    if (_p.rightIsSet()) {
                        o.add("padding-right",_p.right() , Unit.PX);
                    }
                    if (_p.topIsSet()) {
                        o.add("padding-top",_p.top() , Unit.PX);
                    }
                    if (_p.bottomIsSet()) {
                        o.add("padding-bottom",_p.bottom() , Unit.PX);
                    }
                }
            }
        }

        if (_borderColour != null) {
            o.add("border-color", _borderColour.toHTML());
        }

        if (_bl != null) {
            o.add("border-left", _bl.cssValue());
        }
        if (_br != null) {
            o.add("border-right", _br.cssValue());
        }
        if (_bt != null) {
            o.add("border-top", _bt.cssValue());
        }
        if (_bb != null) {
            o.add("border-bottom", _bb.cssValue());
        }
        // Each corner is written only when non-zero, in _bru or PX by default.
        if (_brtl != 0) {
            UserAgentGUI.agent().setBorderRadiusTopLeft(o, _brtl, _bru
                    == null ? Unit.PX : _bru);
        }
        if (_brtr != 0) {
            UserAgentGUI.agent().setBorderRadiusTopRight(o, _brtr, _bru
                    == null ? Unit.PX : _bru);
        }
        if (_brbl != 0) {
            UserAgentGUI.agent().setBorderRadiusBottomLeft(o, _brbl, _bru
                    == null ? Unit.PX : _bru);
        }
        if (_brbr != 0) {
            UserAgentGUI.agent().setBorderRadiusBottomRight(o, _brbr, _bru
                    == null ? Unit.PX : _bru);
        }

        if (_bs != null) {
            UserAgentGUI.agent().setBoxShadow(o, _bs);
        }

        // Word wrap writes white-space normal. An explicit _whiteSpace is added after it in the
        // same rule.
        if (_wordWrap) {
            o.add("white-space", "normal");
            o.add("word-wrap", "break-word");
        }
        if (_whiteSpace != null) {
            o.add("white-space", _whiteSpace.getCssName());
        }
        if (_wordBreak != null) {
            o.add("word-break", _wordBreak.cssValue());
        }
        if (_cursor != null) {
            o.add("cursor", _cursor.getCssName());
        }

        if (_overflow != null) {
            o.add("overflow", _overflow.getCssName());
        }

        if (_textShadow != null) {
            UserAgentGUI.agent().setTextShadow(o, _textShadow.x(), _textShadow.y(),
                    _textShadow.blurRadius(), _textShadow.colour().toHTML());
        }

        if (_textTransform != null) {
            o.add("text-transform", _textTransform.cssValue());
        }

        if (_textAlign != null) {
            o.add("text-align", _textAlign.getCssName());
        }

        if (_textOverflow != null) {
            o.add("text-overflow", _textOverflow.getCssName());
        }

        if (_textDecoration != null) {
            o.add("text-decoration", _textDecoration.getCssName());
        }

        if (_display != null) {
            o.add("display", _display.getCssValue());
        }
        if (_outline != null) {
            o.add("outline", _outline.cssValue());
        }
        if (_vertAlign != null) {
            o.add("vertical-align", _vertAlign.getCssName());
        }

        if (_float != null) {
            o.add("float", _float.getCssName());
        }

        if (_clear != null) {
            o.add("clear", _clear.getCssName());
        }

        if (_zIndex != UNSET) {
            o.add("z-index", _zIndex);
        }

        if (_position != null) {
            o.add("position", _position.toString());
        }

        if (_transition != null) {
            o.add("transition", _transition.toCSS());
        }

        // Closes this style's own rule before writing nested rules, which each push their own
        // selector.
        o.pop();


        if (_childStyles!=null) {
            for (Style s : _childStyles.values()) {
                // For a variant, a child's selector is the variant selector, then "> ", then the
                // child class. Otherwise it is just the child class. Example: child "label" of
                // variant "primary" of ".btn" gets ".btn.primary > .btn_label".
                String childSelector = (isVariant() ? selector + " > ." : ".") + s.cssClassName();
                s.createStyleCSS(o, childSelector);
            }
        }
        if (_variants!=null) {
            for (Style s : _variants.values()) {
                // A variant's class is its bare name appended to this selector. Example: ".btn"
                // plus "primary" gives ".btn.primary".
                s.createStyleCSS(o, selector +"."+s.cssClassName());
            }
        }
        if (_pseudoClasses != null) {
            for (Style s : _pseudoClasses.values()) {
                // Pseudo-classes join with a colon. Example: ".btn" plus "hover" gives
                // ".btn:hover".
                s.createStyleCSS(o, selector+":" + s.cssClassName());
            }
        }
        // Writes the clearfix pair: empty generated content shown as a table before and after, and
        // clear both after.
        if (_addClearfix) {
            o.push(selector+":before,\n"+selector+":after");
            o.add("content", "\"\"");
            o.add("display", "table");
            o.pop();
            o.push(selector+":after");
            o.add("clear", "both");
            o.pop();
        }
        // Set last, after the nested rules. The recursive calls above have already marked
        // children, variants and pseudo-classes as rendered.
        _rendered = true;
    }

    private void markDirty() {
        // only mark dirty if style previously rendered.
        if (_rendered) {
            // Only a style that has already been written needs the StyleSet to rewrite it. Before
            // that, the first render includes the change anyway.
            _ss.update(this);
        }
    }

    /**
     * Public entry point that always checks the related root first.
     */
    public void renderIfNot() {
        renderIfNot(true);
    }

    private void renderIfNot(boolean checkRelatedRoot) {
        if (_rendered) {
            return;
        }
        if (checkRelatedRoot) {
            if (_relatedRoot!=null) {
                _relatedRoot.renderIfNot();
                // Rendering the root writes its related styles, this one included, so _rendered is
                // checked again to avoid a second update.
                if (_rendered) {
                    return;
                }
            }
        }
        // The StyleSet update is expected to render this style, which sets _rendered.
        _ss.update(this);
    }

    @Override
    public Style setBoxShadow(int hoffset, int voffset, int blurDistance,
            int spread, Colour colour) {
        return setBoxShadow(
                new BoxShadow(hoffset, voffset, blurDistance,
                spread, colour));
    }

    @Override
    public Style setBoxShadow(BoxShadow bs) {
        _bs = bs;

        markDirty();

        return this;
    }

    @Override
    public Style removeBoxShadow() {
        _bs = null;

        markDirty();

        return this;
    }

    @Override
    public String fontFamily() {
        return _fontFamily;
    }

    @Override
    public Style setFontFamily(String family) {
        _fontFamily = family;

        markDirty();

        return this;
    }

    @Override
    public Style setWordWrap(boolean wrap) {
        // Used only as a flag in createStyleCSS, where true adds the white-space and word-wrap
        // pair.
        _wordWrap = wrap;

        markDirty();

        return this;
    }

    @Override
    public Style setWordBreak(WordBreak wordBreak) {
        _wordBreak = wordBreak;

        markDirty();

        return this;
    }

    @Override
    public Style setWhiteSpace(WhiteSpace whiteSpace) {
        _whiteSpace = whiteSpace;

        markDirty();

        return this;
    }

    @Override
    public Style setCursor(Cursor c) {
        _cursor = c;

        markDirty();

        return this;
    }

    @Override
    public Style setOverflow(Overflow overflow) {
        _overflow = overflow;

        markDirty();

        return this;
    }

    @Override
    public Style setTextShadow(int x, int y, int blurRadius, Colour colour) {
        _textShadow = new TextShadow(x, y, blurRadius, colour);

        markDirty();

        return this;
    }

    @Override
    public Style setFontVariant(FontVariant variant) {
        _fontVariant = variant;

        markDirty();

        return this;
    }

    @Override
    public Style setTextTransform(TextTransform transform) {
        _textTransform = transform;

        markDirty();

        return this;
    }

    @Override
    public Style setDisplay(Display display) {
        _display = display;

        markDirty();

        return this;
    }

    @Override
    public Style setVerticalAlign(VerticalAlign align) {
        _vertAlign = align;

        markDirty();

        return this;
    }

    public Style setClear(Clear clear) {
        _clear = clear;

        markDirty();

        return this;
    }

    @Override
    public Style setFloat(Float f) {
        _float = f;

        markDirty();

        return this;
    }

    /**
     * One-way switch: after it, each render adds the clearfix rules.
     */
    public Style setClearFix() {
        _addClearfix = true;

        markDirty();

        return this;
    }

    @Override
    public Style setLineHeight(int pct) {
        _lineHeight = pct;

        markDirty();

        return this;
    }

    @Override
    public int lineHeight() {
        if ( _lineHeight != UNSET ) {
           return _lineHeight;
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int b=ps.lineHeight();
                if (b!=Style.UNSET) {
                    return b;
                }
            }
        }
        return Style.UNSET;
    }

    public int zIndex() {
        // Resolves through super styles like lineHeight. UNSET means no z-index anywhere in the
        // chain.
        if ( _zIndex != UNSET ) {
           return _zIndex;
        }
        if (_extends!=null) {
            for (int i=_extends.size()-1;i>=0;i--) {
                Style ps=_extends.get(i);
                int zi=ps.zIndex();
                if (zi!=Style.UNSET) {
                    return zi;
                }
            }
        }
        return Style.UNSET;
    }

    public Style setZIndex(int i) {
        return setZIndex(i,false);
    }

    /**
     * Does not call markDirty itself. A change after rendering reaches the StyleSet only through
     * setPosition, that is, when setPositionRelative is true.
     */
    public Style setZIndex(int i, boolean setPositionRelative) {

        _zIndex = i;

        if (setPositionRelative) {
            setPosition(Position.RELATIVE);
        }

        return this;
    }

    public Style setPosition(Position p) {
        _position = p;

        markDirty();

        return this;
    }

    @Override
    public Style setTextAlign(TextAlign textAlign) {
        _textAlign = textAlign;

        markDirty();

        return this;
    }

    public Style setTextOverflow(TextOverflow textOverflow) {
        _textOverflow = textOverflow;

        markDirty();

        return this;
    }

    public int lineHeightPx() {
        // The pixel value comes from Typography.lineHeightPx.
        return Typography.lineHeightPx(this);
    }

    public Style setTextDecoration(TextDecoration t) {
        _textDecoration = t;

        markDirty();

        return this;
    }

    public TextDecoration textDecoration() {
        return _textDecoration;
    }

    /**
     * Links a child, variant or pseudo-class to its owner, and the Type sets its specificity.
     * Nothing else changes.
     */
    protected Style setParent(Style parent, Type t) {
        _parent = parent;
        _childType = t;

        return this;
    }

    public Style parent() {
        return _parent;
    }

    public Style style()
    {
        return this;
    }

    public Style child(String name) {
        //  Local children of (this) must override PARENT children
        if (_childStyles!=null) {
            Style s=_childStyles.get(name);
            if (s!=null) {
                return s;
            }
        }
        if (_parent!=null) {
            return _parent.child(name);
        }
        return null;
    }

    /**
     * Returns the existing child of that name, or creates and caches one. Later calls with the
     * same name return the same object.
     */
    public Style define(String name){

        if (_childStyles == null) {
            _childStyles = new HashMap<String,Style>();
        }
        // get style if it exists - cannot use a convenience method
        // for this ... but perhaps we should, as it is so common.
        Style style = _childStyles.get(name);
        if (style == null) {

            // determine the correct class name
            // variants extend this style.
            String className=null;
            if (isVariant()) {
                // A variant's child reuses the class of the same-named child in the parent,
                // defining it there first if needed. This keeps one class per child across
                // variants.
                Style childInParent=_parent.define(name);
                className=childInParent.cssClassName();
            } else {
                // Example: "label" under class "btn" gives "btn_label". A null _cssClassName gives
                // "null_label" through string concatenation.
                className = _cssClassName+"_"+name;
            }
            style = newChild(name, className, Type.CHILD);
            _childStyles.put(name, style);
        }

        return style;
    }

    protected Style newChild(String name, String cssClassName, Type t) {
        // Children start with no super styles and share this style's StyleSet, so they draw their
        // order numbers from it.
        return new Style(_ss, name, null).setCssClassName(cssClassName).setParent(this, t);
    }

    public HashMap<String,Style> children() {
        return _childStyles;
    }

    /**
     * Only direct children of this style with the given names are returned.
     * Just one look down the tree from (this).
     */
    public List<Style> children(String...elements) {
        if (_childStyles==null) {
            return null;
        }
        List<String> names=Arrays.asList(elements);
        List<Style>  els = new ArrayList<Style>();

        for (Entry<String,Style> e : _childStyles.entrySet()) {
            if (names.contains(e.getKey())) {
                els.add(e.getValue());
            }
        }
        return els;
    }


    public Style variant(String name){

        // check for explicitly defined variant
        if (_variants!=null) {
            Style s = _variants.get(name);
            if (s!=null) {
                return s;
            }
        }
        // pass on to parent (with special method)
        if (_parent!=null) {
            Style s=_parent.variantFor(this,name);
            if (s!=null) {
                return s;
            }
            // nothing in the parents hierarchy, so explicitly
            // defined on N parent, so get it directly.
            return _parent.variant(name);
        }
        return null;
    }

    public Style defineVariant(String name){

        if (_variants == null) {
            _variants = new HashMap<String,Style>();
        }
        // get style if it exists - cannot use a convenience method
        // for this ... but perhaps we should, as it is so common.
        Style style = _variants.get(name);
        if (style == null) {
            // The variant's class is just the name, and it extends this style at once. Inherited
            // lookups therefore see the base values, and applyTo also adds the base class.
            style = newChild(name, name, Type.VARIANT);
            // Extend RIGHT away ... this is a variant!
            style.extend(this);

            _variants.put(name, style);
        }

        return style;
    }

    protected Style variantFor(Style style, String name) {
        // Some assumptions:
        // 1/ style is the style of the object being styled
        //    and this is the parent.
        // 2/ if style is the variant type a testing for exists
        //    otherwise determine the child first.
        Style variant = null;
        if (style.isVariant()) {
            // name is the variant name.
            variant=variant(name);
            if (variant==style) {
                variant=null;
            }
        } else {
            // style.name() is cast to String, so the styled object's name must be a String or a
            // Class.
            Style child=child((String) style.name());
            if (child!=null && child!=style) {
                variant=child.variant(name);
            }
        }
        // this is the parent ...
        if (variant==null && _parent!=null) {
            variant=_parent.variantFor(style, name);
        }
        return variant;
    }

    private boolean isVariant() {
        // The null check is kept, although the field starts as PARENT.
        return _childType != null && _childType == Type.VARIANT;
    }

    private boolean isChild() {
        return _childType != null && _childType == Type.CHILD;
    }

    public Map<String, Style> variants(){
        return _variants;
    }

    /**
     * Lookup only. Returns null when not defined, but still creates the empty map.
     */
    public Style psuedoClass(String name)
    {
        return pseudoClass(name, false);
    }

    /**
     * Creates the pseudo-class if it is missing.
     */
    public Style definePsuedoClass(String name) {
        return pseudoClass(name, true);
    }

    public Style pseudoClass(String name, boolean create)
    {
        HashMap<String,Style> els = pseudoClasses();
        Style style = els.get(name);
        if (style == null && create)
        {
            // The pseudo-class name is also its class name, which createStyleCSS appends after a
            // colon.
            style = newChild(name, name, Type.PSEUDO_CLASS);
            els.put(name, style);
        }

        return style;
    }

    public HashMap<String,Style> pseudoClasses()
    {
        if (_pseudoClasses == null)
        {
            _pseudoClasses = new HashMap<String,Style>();
        }
        return _pseudoClasses;
    }

    public List<Style> superStyles()
    {
        return _extends;
    }

    public Style subclass(Class cl)
    {
        Style s = StyleRegistry.styleFor(cl);
        if (s!=null) {
            setParent(s, Type.CHILD);
        }
        return this;
    }

    public Style extend(Class cl)
    {
        Style s = StyleRegistry.styleFor(cl);
        if (s == null)
        {
            throw new AssertionError("No style for class: " + cl);
        }

        extend(s);

        return this;
    }

    /**
     * Apply the styling specified in the superStyle to this Style
     * before the current specification is applied. Useful when you
     * have a style that has a boat-load of properties over-ridden via
     * {@link setBorder()} etc. and want to toggle back and forwards with
     * another class ({@link applyTo(Element)} and
     * {@link revokeFrom(Element)}.
     *
     * @param superStyle the super style to be applied to this style before this style.
     * @return this style
     */
    public Style extend(Style superStyle) {
        // The list is created lazily. The new super style goes at the end, which gives it the
        // highest precedence in the last-first lookups.
        if ( _extends == null ) {
            _extends = new ArrayList<Style>();
        }
        _extends.add(superStyle);

        markDirty();

        return this;
    }

    /**
     * Private: only revokeFrom(BaseWidget) calls it on the widget style. It removes the first
     * equal entry and marks dirty even when nothing was removed.
     */
    private Style unExtend(Style superStyle) {
        // Needs to be explicitly called...
        if ( _extends != null ) {
            _extends.remove(superStyle);
            markDirty();
        }

        return this;
    }

    /**
     * Apply the styling specified in the superStyles to this Style
     * before the current specification is applied. Useful when you
     * have a style that has a boat-load of properties over-ridden via
     * {@link setBorder()} etc. and want to toggle back and forwards with
     * another class ({@link applyTo(Element)} and
     * {@link revokeFrom(Element)}.
     *
     * @return this style
     */
    public Style extendStyles(Style... superStyles) {
        if ( _extends == null ) {
            _extends = new ArrayList<Style>();
        }
        for (Style s : superStyles) {
            _extends.add(s);
        }

        markDirty();

        return this;
    }

    /**
     * Add this style to an extend of existing style.
     *
     * @param superStyle
     * @return this style
     */
    public Style addTo(Style superStyle) {
        superStyle.extend(this);
        return this;
    }

    /**
     * Add this style to existing styles.
     *
     * @param superStyles
     * @return this style
     */
    public Style addTo(List<Style> superStyles) {
        for (Style s : superStyles) {
            s.extend(this);
        }
        return this;
    }

    public Style defineHover() {
        return pseudoClass("hover", true);
    }

    public Style hover() {
        return pseudoClass("hover", false);
    }

    public Style defineFocus() {
        return pseudoClass("focus", true);
    }

    public Style focus() {
        return pseudoClass("focus", false);
    }

    /**
     * Runs the mixin against this style straight away. Its setters mark dirty as usual.
     */
    public Style mixin(Mixin m) {
        m.applyTo(this);
        return this;
    }

    public StyleSet styleSet(){
        return _ss;
    }

    /**
     * If you include this Style Sheet as an element or anywhere in your
     * HTML, you may include the URL for a style sheet in this set.
     *
     * @param url of style sheet to import.
     * @return This stylesheet
     */
    public Style addImport(String url) {
        // Each render hands every stored URL to the output stream.
        if (_imports == null) {
            _imports = new ArrayList<String>();
        }
        _imports.add(url);

        markDirty();

        return this;
    }

    /**
     * When rendering apply this css class name with the parent name.
     *
     * @param className
     * @return This stylesheet
     */
    public Style addExternalClassName(String className) {
        if (_externalClassNames == null) {
            _externalClassNames = new ArrayList<String>();
        }
        _externalClassNames.add(className);
        return this;
    }

    protected Style setSelector(String string) {
        _selector = string;

        markDirty();

        return this;
    }

    /**
     * Defaults to a class selector. Example: class "btn" gives ".btn", and a null class gives
     * ".null".
     */
    public String selector()
    {
        return _selector == null ? "." + _cssClassName : _selector;
    }

    /**
     * Do not pass this. This somewhat ambiguous but it is not
     * a sub or super style. The related style is rendered together
     * with this style.
     * @param cl
     * @return the registered related style
     */
    public Style relate(Class cl)
    {
        Style s = StyleRegistry.register(_ss, cl);
        relate(s);

        return s;
    }

    /**
     * A style related to several roots keeps only the last as _relatedRoot. No markDirty is
     * called, so relating after a render takes effect on the next render of this style.
     */
    public Style relate(Style s)
    {
        if (_related == null)
        {
            _related = new ArrayList<Style>();
        }
        // Set reference root BEFORE adding to list.
        s._relatedRoot = this;
        _related.add(s);

        return this;
    }

    @Override
    public BoxSizing boxSizing() {
        return _boxSizing;
    }

    @Override
    public Style setBoxSizing(BoxSizing s) {
        _boxSizing = s;

        markDirty();

        return this;
    }

    @Override
    public String toString() {
        // Does not include import!
        return (_parent!=null ? _parent.selector() : "")+selector();
    }

    @Override
    public int compareTo(Style s) {
        if (_childType.specificity() > s._childType.specificity()) {
            return  1;
        }
        if (_childType.specificity() < s._childType.specificity()) {
            return -1;
        }
        // Similar specificity, try order.
        if (_order > s._order) {
            return 1;
        }
        if (_order < s._order) {
            return -1;
        }
        // essentially the same
        return 0;
    }

    public int[] specificity() {
        // Same two keys compareTo uses: Type specificity, then creation order.
        return new int[] { _childType.specificity(), _order };
    }

    public Style setTransition(Transition t) {
        _transition = t;

        markDirty();

        return this;
    }


    ////////////////////////////////////////////////////////////////////////
    //
    // Special processing for storing the easily save-able style properties
    //
    ///////////////////////////////////////////////////////////////////////
    public void save(XmlWriter w) {

        RGBA.save("foreground-colour", _fgColour, w);
        RGBA.save("background-colour", _bgColour, w);
        if (_fontFamily!=null) {
            w.add("font-family",_fontFamily);
        }
        if (_fontSize != UNSET) {
            w.add("font-size", _fontSize);
        }
    }

    /**
     * Does not use the main constructor: it always uses StyleSet.INSTANCE and sets the class name
     * to the name. It starts with no super styles or parent.
     */
    protected Style(String name, XmlElement se) throws Throwable {
        _ss    = StyleSet.INSTANCE;
        _name  = name;
        _cssClassName = name;
        _order = _ss.generateOrder();


        // Font weight and style are read here even though save never writes them.
        _fgColour = RGBA.restore("foreground-colour", se);
        _bgColour = RGBA.restore("background-colour", se);
        _fontFamily = se.value("font-family");
        _fontSize = se.intValue("font-size", UNSET);
        _fontWeight = createFontWeight(se.value("font-weight"));
        _fontStyle = createFontStyle(se.value("font-style"));
        int br;

        XmlElement be=se.element("border");
        // A shared border element sets all four sides. When it has no radius attribute, all four
        // corners become 1.
        Border b = createBorder(be);

        if (b != null) {
            _br = b; _bt = b; _bl = b; _bb = b;

            // border styles
            br=be.intValue("radius", 1);
            _brtl=br; _brtr=br; _brbl=br; _brbr=br;
        }

        // Per-side elements override the shared border, one side at a time.
        b=createBorder(se,"border-left");
        if (b!=null) {
            _bl=b;
        }
        b=createBorder(se,"border-right");
        if (b!=null) {
            _br=b;
        }
        b=createBorder(se,"border-top");
        if (b!=null) {
            _bt=b;
        }
        b=createBorder(se,"border-bottom");
        if (b!=null) {
            _bb=b;
        }
        // Radius precedence: the shared border's radius, then border-radius for all corners, then
        // each corner. Example: border present with no radius, border-radius 4 and top-left 8
        // gives tl 8 and the other corners 4.
        br = se.intValue("border-radius", -1);
        if (br!=-1) {
            _brbl=br; _brtl=br; _brtr=br; _brbr=br;
        }
        // Each corner falls back to the value already resolved, so a missing attribute leaves it
        // unchanged.
        _brbl=se.intValue("border-bottom-left-radius", _brbl);
        _brtl=se.intValue("border-top-left-radius", _brtl);
        _brtr=se.intValue("border-top-right-radius", _brtr);
        _brbr=se.intValue("border-bottom-right-radius", _brbr);
        // -1 is the missing sentinel for padding and margin attributes, so a stored value of -1
        // cannot be read back.
        int p = se.intValue("padding",-1);
        if (p!=-1) {
            _p = new Padding(p);
        }
        p = se.intValue("padding-left",-1);
        if (p!=-1) {
            if (_p==null) {
                _p=new Padding();
            }
            _p.setLeft(p);
        }
        p = se.intValue("padding-right",-1);
        if (p!=-1) {
            if (_p==null) {
                _p=new Padding();
            }
            _p.setRight(p);
        }
        p = se.intValue("padding-top",-1);
        if (p!=-1) {
            if (_p==null) {
                _p=new Padding();
            }
            _p.setTop(p);
        }
        p = se.intValue("padding-bottom",-1);
        if (p!=-1) {
            if (_p==null) {
                _p=new Padding();
            }
            _p.setBottom(p);
        }
        // Margins follow the same rule as padding: an optional shorthand first, then per-side
        // overrides.
        int m = se.intValue("margin",-1);
        if (m!=-1) {
            _m = new Margins(m);
        }
        m = se.intValue("margin-left",-1);
        if (m!=-1) {
            if (_m==null) {
                _m=new Margins();
            }
            _m.setLeft(m);
        }
        m = se.intValue("margin-right",-1);
        if (m!=-1) {
            if (_m==null) {
                _m=new Margins();
            }
            _m.setRight(m);
        }
        m = se.intValue("margin-top",-1);
        if (m!=-1) {
            if (_m==null) {
                _m=new Margins();
            }
            _m.setTop(m);
        }
        m = se.intValue("margin-bottom",-1);
        if (m!=-1) {
            if (_m==null) {
                _m=new Margins();
            }
            _m.setBottom(m);
        }
    }

    private FontStyle createFontStyle(String s) {

        if (s==null) {
            return null;
        }

        FontStyle fs=null;

        if (s.equalsIgnoreCase("normal")) {
            fs=FontStyle.NORMAL;
        } else if (s.equalsIgnoreCase("italic")) {
            fs=FontStyle.ITALIC;
        } else if (s.equalsIgnoreCase("oblique")) {
            fs=FontStyle.OBLIQUE;
        }
        return fs;
    }

    private FontWeight createFontWeight(String s) {

        if (s==null) {
            return null;
        }

        FontWeight fw=null;

        if (s.equalsIgnoreCase("normal")) {
            fw=FontWeight.NORMAL;
        } else if (s.equalsIgnoreCase("lighter")) {
            fw=FontWeight.LIGHTER;
        } else if (s.equalsIgnoreCase("bold")) {
            fw=FontWeight.BOLD;
        } else if (s.equalsIgnoreCase("bolder")) {
            fw=FontWeight.BOLDER;
        }
        return fw;
    }

    private static Border createBorder(XmlElement xe, String name) throws Throwable {
        return createBorder(xe.element(name));
    }

    private static Border createBorder(XmlElement be) throws Throwable {
        if (be==null) {
            return null;
        }
        int width = be.intValue("width");
        String style = be.value("style");
        Colour c = RGBA.restore("colour", be);

        // A missing or unrecognised style attribute becomes SOLID.
        BorderStyle bs = BorderStyle.SOLID;
        if (style != null) {
            if (style.equalsIgnoreCase("none")) {
                bs = BorderStyle.NONE;
            } else if (style.equalsIgnoreCase("dashed")) {
                bs = BorderStyle.DASHED;
            } else if (style.equalsIgnoreCase("dotted")) {
                bs = BorderStyle.DOTTED;
            } else if (style.equalsIgnoreCase("hidden")) {
                bs = BorderStyle.HIDDEN;
            } else if (style.equalsIgnoreCase("solid")) {
                bs = BorderStyle.SOLID;
            }
        }
        return new Border(width, bs, c);
    }

    public static Style create(String name, XmlElement se) throws Throwable {

        if (name==null) {
            name = "style_"+_autoNameId++;
        }
        return new Style(name, se);
    }

    @Override
    public Style setOutline(int width, OutlineStyle s, Colour c) {
        _outline = new Outline(width, s, c);

        markDirty();

        return this;
    }

}
