/*
 * Image that paints a linear colour gradient rather than loading a file. It passes a null resource
 * to Image, so no image element is created, and it stores an orientation and an array of colours.
 * Both background painting and CSS output are handed to the browser-specific user-agent helper
 * together with this object.
 */
package arc.gui.gwt.widget.image;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.style.dom.CSSOutputStream;
import arc.gui.gwt.widget.browser.UserAgentGUI;
import arc.gui.resource.Resource;

import com.google.gwt.dom.client.Element;

public class LinearGradient extends Image
{
    public enum Orientation
    {
        TOP_TO_BOTTOM,
        LEFT_TO_RIGHT;
    }

    private Orientation _o;
    private Colour[] _colours;
    
    public LinearGradient(Orientation o,Colour startColour,Colour endColour) {
        // Two colours become a start/end array; the constructor without an orientation uses
        // top-to-bottom.
        this(o,new Colour[] { startColour, endColour });
    }
    
    public LinearGradient(Orientation o,Colour[] colours) {
        super(((Resource) null));
        _o=o;
        _colours=colours;
    }
    
    public LinearGradient(Colour startColour,Colour endColour) {
        this(Orientation.TOP_TO_BOTTOM,startColour,endColour);
    }
    
    public Orientation orientation() { return(_o); }
    /**
     * Returns the stored array itself, so changes made through it affect this gradient.
     */
    public Colour[] colours() { return(_colours); }
    
    /**
     * The dx and dy offsets are ignored here.
     */
    public @Override void applyToBackground(Element el,int dx,int dy) {
        UserAgentGUI.agent().setLinearGradient(el.getStyle(),this);
    }
        
    public @Override void createStyleCSS(CSSOutputStream os) {
        UserAgentGUI.agent().setLinearGradient(os,this);
    }
}
