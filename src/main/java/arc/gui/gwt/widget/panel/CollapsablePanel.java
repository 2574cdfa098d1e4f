/*
 * Shows a header row above a content panel inside a vertical panel. The header holds a collapse
 * icon and any title labels or widgets added later. Clicking the icon calls toggle, which hides or
 * shows the content panel, swaps the minus and plus icons and changes the header's "closed" style.
 * It then tells the optional handler the new state. Whether the panel is collapsed is read only
 * from the content panel's visibility. height() adds the cached header height to the content's
 * height and vertical margins, and the content part counts as zero while collapsed.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HasTitle;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.gwt.widget.label.Label;

import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.TextAlign;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

/**
 * A VerticalPanel with a contained content panel that can expand or collapse.
 *
 */
public class CollapsablePanel extends ContainerWidget {
  
  public static final int DEFAULT_HEADER_HEIGHT = 19;
  
  /**
   * The "closed" variant rounds the header's bottom corners, darkens it and removes its bottom
   * border, so a collapsed panel looks like a single closed bar.
   */
  public static StyleDeclaration STYLES = new StyleDeclaration() {
    
    @Override
    protected void declaration() {
      Style s = StyleRegistry.register(Header.class).setBackgroundColour(RGB.GREY_EEE).setPaddingTop(2).setPaddingLeft(4).setBorderRadiusTopLeft(3).
                                          setBorderRadiusTopRight(3).
                                          setVerticalAlign(VerticalAlign.MIDDLE).
                                          setBorderBottom(1, BorderStyle.SOLID, RGB.GREY_BBB);
      s.defineVariant("closed").
        setBorderRadiusBottomLeft(3).setBorderRadiusBottomRight(3).setBackgroundColour(RGB.GREY_DDD).setBorderBottom(0, BorderStyle.SOLID, RGB.GREY_BBB);
      StyleRegistry.register(TitleLabel.class).setFontWeight(FontWeight.BOLD).setTextAlign(TextAlign.CENTER).setVerticalAlign(VerticalAlign.MIDDLE).setFontSize(12);
      StyleRegistry.register(CollapseIcon.class).setPaddingTop(2);
    }
  };
  
  private static class Header extends RowPanel {};
  private static class TitleLabel extends Label {
    public TitleLabel(String s) {
      super(s);
    }
  }
  
  private static class CollapseIcon extends FontAwesomeIcon {
    
    public CollapseIcon(Icon i) {
      super(i);
    }
  }
  
  /**
   * Both icons are made once and swapped in and out of _iconPanel, never rebuilt.
   */
  private CollapseIcon _plus = new CollapseIcon(FontAwesomeIcon.Icon.PLUS_SQUARE_O), _minus = new CollapseIcon(FontAwesomeIcon.Icon.MINUS_SQUARE_O);
  private SimplePanel _iconPanel;
  private RowPanel _header;
  private SimplePanel _cp;
  private BaseWidget _content;
  private int _headerHeight;
  /**
   * Sum of the content's top and bottom margins, read once in setContent and added by
   * contentHeight.
   */
  private int _marginTopBottom;
  
  public CollapsablePanel(final CollapseHandler vch) {
    this(false,vch);
  }
  
  public CollapsablePanel(boolean collapsed, final CollapseHandler vch) {
    _plus.setFixedWidth(true);
    _minus.setFixedWidth(true);
      
    VerticalPanel vp = new VerticalPanel();
    
    _header = new Header();
    _header.setHeight(DEFAULT_HEADER_HEIGHT);
    _header.setWidth100();
    // Cached header height is what height() adds; it is refreshed when header widgets are added or
    // removed, and by setHeaderHeight.
    _headerHeight = _header.height();
    /** Add the "+" / "-" collapse icon. */
    _iconPanel = new SimplePanel();
    _iconPanel.add(_minus);
    _iconPanel.setWidth(20);
    _header.add(_iconPanel);
    vp.add(_header);
    _cp = new SimplePanel();
    _cp.fitToParent();
    vp.add(_cp);
    
    vp.fitToParent();
    initWidget(vp);
    
    // toggle runs before the handler, so collapsed() passes the state after the click.
    _iconPanel.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        toggle();
        if (vch != null) {
          vch.toggled(collapsed());
        }
      }
    });
    
    // Collapsing runs last, after the widget tree is built and initialised.
    if (collapsed) {
      collapse();
    }
  }
  
  public void setContent(BaseWidget bw) {
    _cp.setContent(bw);
    _content = bw;
    
    // Content that has a title gets a TitleLabel added to the header with that title.
    if (bw instanceof HasTitle) {
      HasTitle h = (HasTitle)bw;
      setTitle(h);
    }

    _marginTopBottom = bw.marginBottom() + bw.marginTop();
    
    // Recomputes the overall height from the new content without a layout pass.
    setHeight(height(),false);
  }

  public void toggle() {
    if (collapsed()) {
      expand();
    }
    else collapse();
  }
  
  public void collapse() {
    _cp.setVisible(false);
    _iconPanel.clear();
    _iconPanel.add(_plus);
    _header.applyStyleVariant("closed");
    
    // Once hidden, contentHeight is 0, so h is the header height alone. Example: header 19 and
    // content 200 with 4px margins each gives 227 expanded and 19 collapsed.
    int h = height();
    setHeight(h,true);
  }
  
  public void expand() {
    _cp.setVisible(true);
    _iconPanel.clear();
    _iconPanel.add(_minus);
    _header.removeStyleName("closed");
    
    // This calls ContainerWidget's setHeight directly, so the override below, and its icon font
    // size step, does not run here.
    super.setHeight(height(),true);
  }
  
  public boolean collapsed() {
    return !_cp.visible();
  }
  
  public void setHeaderHeight(int px) {
    _header.setHeight(px);
    _headerHeight = _header.height();
  }
  
  public void addToHeader(BaseWidget bw) {
    _header.add(bw);
    // The header's height may change with the added widget, so the cache used by height() is
    // refreshed.
    _headerHeight = _header.height();
  }
  
  public void removeFromHeader(BaseWidget bw) {
    _header.remove(bw);
    _headerHeight = _header.height();
  }
  
  @Override
  public int height() {
    return contentHeight() + _headerHeight;
  }

  protected int contentHeight() {
    /**
     * Collapsed panels have 0 height despite nested content widget height.
     */
    if (_content != null && !collapsed()) {
      return _content.height() + _marginTopBottom;
    }
    else return 0;
  }
  
  private void setTitle(HasTitle title) {
    TitleLabel h = new TitleLabel(title.title());
    addToHeader(h);
  }
  
  public void setTitle(String title) {
    TitleLabel h = new TitleLabel(title);
    addToHeader(h);
  }
  
  @Override
  protected boolean setHeight(int px,boolean layout) {
    // The icon font size is set only when the parent actually applied the new height.
    if (super.setHeight(px,layout)) {
      _iconPanel.setFontSize(12);
      return true;
    }
    else return false;
  }
  
  public interface CollapseHandler {
    public void toggled(boolean collapsed);
  }
}
