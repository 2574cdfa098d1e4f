/*
 * Widget wrapping a GWT image element that can show an enabled image, an optional hover image
 * while the pointer is over it, and an optional disabled image, with the disabled state also
 * halving opacity. The same path can be written as a CSS background on other elements or into
 * generated CSS, and resize listeners are told the new size. The static block registers this class
 * with the registry as its default factory, building one from a generic image description and
 * applying that description's style when it is a Style.
 */
package arc.gui.gwt.widget.image;

import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.dom.CSSOutputStream;
import arc.gui.gwt.widget.ResizeListener;
import arc.gui.gwt.widget.style.Display;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.image.ImageWidget;
import arc.gui.image.ImageWidgetFactory;
import arc.gui.image.ImageWidgetRegistry;
import arc.gui.image.StandardImages;
import arc.gui.resource.RelativeResource;
import arc.gui.resource.Resource;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class Image extends ImageWidget
{
    public static final Image BLANK;
    static {
        BLANK=new Image(StandardImages.BLANK.path());
        ImageWidgetRegistry.setDefaultFactory(new ImageWidgetFactory() {
            public ImageWidget create(arc.gui.image.Image i) {
                Image ii=new Image(i);
                Object s=i.style();
                if ((s!= null) && (s instanceof Style)) {
                    ii.setStyle((Style)s);
                }
                return(ii);
            }
        });
        
        // Images default to inline-block display through the style registry.
        StyleRegistry.register(Image.class).setDisplay(Display.INLINE_BLOCK);
    }
        
    /**
     * _enabledURL is the image shown while enabled and what path() reports; the disabled and hover
     * resources are optional and null until set.
     */
    private boolean _enabled;
    private Resource _enabledURL,_disabledURL,_hoverURL;
    /**
     * Underlying GWT image; stays null when this widget is built from a null resource.
     */
    private com.google.gwt.user.client.ui.Image _i;
    private ToolTipController _ttc;
    
    private boolean _resizing;
    /**
     * Created on the first addResizeListener call.
     */
    private List<ResizeListener> _rls;

    public Image(arc.gui.image.Image i) {
        this(i.serverPath(),i.width(),i.height());
    }
    
    public Image(arc.gui.image.Image i,int width,int height) {
        this(i.serverPath(),width,height);
    }
    
    public Image(arc.gui.image.Image i,int left,int top,int width,int height) {
        this(i.serverPath(),left,top,width,height);
    }
    
    public Image(Resource r) {
        this(r,-1,-1);
    }
    
    public Image(String path) {
        this(new RelativeResource(path),-1,-1);
    }
    
    public Image(String path,int width,int height) {
        this(new RelativeResource(path),width,height);
    }
    
    public Image(String path,int left,int top,int width,int height) {
        this(new RelativeResource(path),left,top,width,height);
    }
    
    public Image(Resource r,int width,int height)
    {
        // A null resource creates no element and skips init, leaving the fields at their defaults;
        // LinearGradient builds itself this way and paints through CSS instead.
        if (r==null) {
            _i=null;
        } else {
            _i=new com.google.gwt.user.client.ui.Image(r.path());
            // Drops the default class name the GWT Image widget puts on its element.
            _i.getElement().setClassName("");
            initWidget(_i);
            init(r,width,height);
        }
    }
        
    /**
     * Clipped form: GWT shows only the left/top/width/height region of the image.
     */
    public Image(Resource r,int left,int top,int width,int height) {
        _i=new com.google.gwt.user.client.ui.Image(r.path(),left,top,width,height);
        _i.getElement().setClassName("");
        initWidget(_i);
        
        init(r,width,height);
    }    
    
    public HandlerRegistration addLoadHandler(final ImageLoadHandler lh)
    {
        // Adapts the GWT load event to the framework callback, passing this wrapper rather than
        // the inner GWT widget.
        return(_i.addLoadHandler(new LoadHandler() {
            public void onLoad(LoadEvent event) {
                lh.loaded(Image.this);
            }
        }));
    }
    
    private void init(Resource r,int width,int height)
    {
        // A value of -1 leaves that dimension unset.
        if (width!=-1) {
            setPreferredWidth(width);
            setWidth(width);
        }
        if (height!=-1) {
            setPreferredHeight(height);
            setHeight(height);
        }

        _enabled=true;
        _enabledURL=r;
        _disabledURL=null;
        _hoverURL=null;
        
        // Hover swaps are ignored while disabled so the disabled image is not replaced.
        addMouseOverHandler(new MouseOverHandler() {
            @ Override
            public void onMouseOver(MouseOverEvent event) {
                if (!_enabled) { return; }
                if (_hoverURL!=null) {
                    _i.setUrl(_hoverURL.path());
                }
            }
        },false);
        
        addMouseOutHandler(new MouseOutHandler() {
            // Restores the enabled image when the pointer leaves, again only while enabled.
            public void onMouseOut(MouseOutEvent event) {
                if (!_enabled) { return; }
                clearHover();
            }
        },false);

        _ttc=null;
        
        _rls=null;
        _resizing=false;
    }
    
    public Image copyOf()
    {
        // Copies keep only the enabled path and size; hover and disabled images, listeners and
        // handlers are not carried over.
        return(new Image(path(),width(),height()));
    }
    
    public Image copyOf(int w,int h)
    {
        return(new Image(path(),w,h));
    }

    public Image resizedCopyOf(double resize)
    {
        return(new Image(path(),(int)(width()*resize),(int)(height()*resize)));
    }
    
    /**
     * Fits inside w x h keeping the aspect ratio; e.g. 200x100 into 50x50 gives 50x25, and into
     * 100x20 gives 40x20. An unknown size (-1) or an exact match just copies at w x h.
     */
    public Image resizeCopyOf(int w,int h)
    {
        int iw=width(),ih=height();
        if ((iw==-1) || (ih==-1)) {
            return(copyOf(w,h));
        }
        
        if ((iw==w) && (ih==h)) {
            return(copyOf(w,h));
        }
        
        double ar=((double)iw)/((double)ih);
        int nw=w;
        int nh=(int)(((double)nw)/ar);
        if (nh>h) {
            nh=h;
            nw=(int)(((double)nh)*ar);
        }
        return(copyOf(nw,nh));
    }
    
    /**
     * Clamps each requested dimension to the image's current size, so the copy can shrink but not
     * grow.
     */
    public Image copyNoLargerThan(int w,int h)
    {
        if (width()<w) { w=width(); }
        if (height()<h) { h=height(); }
        return(new Image(path(),w,h));
    }
    
    /**
     * Reports the enabled resource whatever is currently displayed, so hover and disabled images
     * never appear here.
     */
    public String path() {
        return(enabledPath());
    }
    
    public String url() {
        return(path());
    }
    
    public void setURL(String url) { setEnabledImage(url); }
    
    public String enabledPath() { return(_enabledURL.path()); }
    
    public void setEnabledImage(arc.gui.image.Image i) {
        setEnabledImage(i.serverPath());
    }
    
    public void setEnabledImage(String path) {
        setEnabledImage(new RelativeResource(path));
    }
    
    /**
     * While disabled the new resource is only stored and the displayed URL is left unchanged.
     */
    public void setEnabledImage(Resource r)
    {
        _enabledURL=r;
        if (_enabled) {
            _i.setUrl(r.path());
        }
    } 
        
    public void setHoverImage(arc.gui.image.Image i) {
        setHoverImage(i.serverPath());
    }
    
    public void setHoverImage(String path) {
        setHoverImage(new RelativeResource(path));        
    }
    
    public void setHoverImage(Resource r) 
    {
        _hoverURL=r;
    }
    
    public void clearHover()
    {
        // Without a hover image the URL was never swapped, so there is nothing to restore.
        if (_hoverURL!=null) {
            _i.setUrl(_enabledURL.path());
        }
    }
    
    public void setDisabledImage(arc.gui.image.Image i) {
        setDisabledImage(i.serverPath());
    }
    
    public void setDisabledImage(String path) {
        setDisabledImage(new RelativeResource(path));
    }
    
    public void setDisabledImage(Resource r)
    {
        _disabledURL=r;
    }
    
    public boolean enabled() { return(_enabled); }
    
    public void enable() {
        setEnabled(true);
    }
    
    public void disable() {
        setEnabled(false);
    }
    
    /**
     * A call with the current state returns early. Opacity alone marks the disabled state unless a
     * disabled image was set, in which case the URL is also swapped in both directions.
     */
    public void setEnabled(boolean enabled) 
    {
        if (enabled) {
            if (_enabled) { return; }
            setOpacity(1.0);
            _enabled=true;
            if (_disabledURL!=null) {
                _i.setUrl(_enabledURL.path());
            }
        } else {
            if (!_enabled) { return; }
            setOpacity(0.5);
            _enabled=false;
            if (_disabledURL!=null) {
                _i.setUrl(_disabledURL.path());
            }
        }
    }
    
    /**
     * The wrapped handler runs only while enabled, but the default action and propagation are
     * stopped in every case, so a disabled image still swallows clicks.
     */
    public HandlerRegistration addClickHandler(final ClickHandler handler) {
        ClickHandler mkh=new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (_enabled) {
                    handler.onClick(event);
                }
                event.preventDefault();
                event.stopPropagation();
            }
        };
        return addHandler(mkh, ClickEvent.getType());
    }
    
    public void applyToBackground(Widget w) {
        applyToBackground(w.getElement());
    }
        
    public void applyToBackground(Element el) {
        applyToBackground(el,0,0);
    }
    
    /**
     * @param el
     * @param dx offset x
     * @param dy offset y
     */
    public void applyToBackground(Element el,int dx,int dy) {
        com.google.gwt.dom.client.Style s=el.getStyle();
        s.setBackgroundImage("url("+path()+")");
        // The position is written only for a nonzero offset, so applying with 0,0 keeps any
        // position already on the element.
        if ((dx!=0) || (dy!=0)) {
            s.setProperty("backgroundPosition",dx+"px "+dy+"px");
        }
    }
    
    public void createStyleCSS(CSSOutputStream os) {
        os.addURL("background-image",path());
    }
    
    public static void applyToBackground(Widget w,Image i) {
        applyToBackground(w.getElement(), i);
    }
    
    public static void applyToBackground(Element el,Image i) {
        applyToBackground(el,i,0,0);
    }
    
    /**
     * A null image clears the background; otherwise the call dispatches to the instance method, so
     * subclasses such as LinearGradient apply their own rendering.
     */
    public static void applyToBackground(Element el,Image i,int dx,int dy) {
        if (i==null) {
            com.google.gwt.dom.client.Style s=el.getStyle();
            s.setBackgroundImage("none");
        } else {
            i.applyToBackground(el,dx,dy);
        }
    }
    
    public static Image convertTo(arc.gui.image.Image i) {
        if (i==null) { return(null); }
        return(new Image(i));
    }
    
    /**
     * Hides any tooltip so it does not stay visible after the widget is detached.
     */
    public @Override void onDetach() { super.onDetach(); if (_ttc!=null) { _ttc.hide(); } }
    
    public @Override void addResizeListener(ResizeListener l) {
        // The list starts with room for two listeners; adding the same listener twice notifies it
        // twice.
        if (_rls==null) { _rls=new ArrayList<ResizeListener>(2); }
        _rls.add(l);
    } 

    public @Override void removeResizeListener(ResizeListener l) {
        if (_rls==null) { return; }
        _rls.remove(l);
    }
                        
    protected @Override void resized() {
        // Each listener gets the current width and height; no listener is called while _resizing
        // is set.
        if (_resizing) { return; }
        if (_rls!=null) {
            for (ResizeListener rl : _rls) {
                rl.resized(width(),height());
            }
        }
    }
}
