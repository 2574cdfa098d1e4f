/*
 * Shows content on a white body with a soft rounded shadow above or below it, giving a raised
 * look. An AbsolutePanel holds a shading Div and the body SimplePanel, ordered by the Shadow
 * position, and setShadowHeight pulls the body over the shading with a negative margin equal to
 * the cutoff. A shared StyleRef defines the shading, body, text and variant styles that the
 * constructor and setters apply. Height comes either from an explicit height, where the body gets
 * what the shadow leaves, or from computeHeight.
 */
package arc.gui.gwt.widget.label;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.style.Headings;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDefinition;
import arc.gui.gwt.style.StyleRef;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Div;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.SimplePanel;

public class RaisedLabel extends ContainerWidget {
   /**
    * Chooses which side of the body the shadow sits on; className names the matching style
    * variant.
    */
   public enum Shadow {
      TOP("top"),
      BOTTOM("bottom");

      private String _name;

      Shadow(final String name) {
         _name = name;
      }

      public String className() {
         return _name;
      }
   };

   /**
    * Default overlap of the body onto the shading; setSubtle raises it to 28.
    */
   private static final int CUTOFF = 24;
   private static final int PADDING = 10;
   private static final int SHADOW_HEIGHT = 16;
   /**
    * The root clips overflow; the shading is a fully rounded box with a blurred shadow, and the
    * body gets z-index 10 over it. The top and bottom variants pad the shadow side, clickable sets
    * a pointer cursor and hover greys the background.
    */
   private static StyleRef _styleRef = StyleRegistry.register(RaisedLabel.class, new StyleDefinition() {
      @Override
      public void define(final Style s) {
         RGBA shadowColour = new RGBA(0, 0, 0, 0.3);
         s.setOverflow(com.google.gwt.dom.client.Style.Overflow.HIDDEN)
            .define("shading")
            .setBorderRadius(100, com.google.gwt.dom.client.Style.Unit.PCT)
            .setBoxShadow(0, 0, SHADOW_HEIGHT, SHADOW_HEIGHT / 2, shadowColour)
            .parent()
            .define("body")
            .setBackgroundColour(RGB.WHITE)
            .setZIndex(10)
            .parent()
            .define("text")
            .extend(Headings.h5())
            .setPadding(PADDING)
            .parent()
            .defineVariant(Shadow.TOP.className())
            .setPaddingTop(PADDING)
            .parent()
            .defineVariant(Shadow.BOTTOM.className())
            .setPaddingBottom(PADDING)
            .parent()
            .defineVariant("clickable")
            .setCursor(com.google.gwt.dom.client.Style.Cursor.POINTER)
            .parent()
            .defineVariant("hover")
            .defineHover()
            .setBackgroundColour(new RGB(240, 240, 240))
            .parent()
            .parent();
      }
   });

   private Div _shading;
   private SimplePanel _body;
   private int _shadowHeight;
   private BaseWidget _content;
   private AbsolutePanel _container;
   private Shadow _pos;

   public RaisedLabel(final Shadow pos, final BaseWidget w) {
      this(pos);
      setContent(w);
   }

   public RaisedLabel(final Shadow pos) {
      _pos = pos;

      _container = new AbsolutePanel() {
         @Override
         protected void doLayoutChildren() {
            // With a fixed outer height the body takes what the shadow leaves; otherwise the panel
            // sizes itself to its contents.
            super.doLayoutChildren();
            if (RaisedLabel.this.heightHasBeenSet()) {
               // For example a height of 100 with the default shadow of 16 gives the body 84.
               _body.setHeight(height() - _shadowHeight);
            }
            else {
               setHeight(RaisedLabel.this.computeHeight());
            }
         }
      };
      _container.setWidth100();

      _shading = new Div();
      _shading.setWidth100();

      _body = new SimplePanel();
      _body.setWidth100();

      // Child order follows the position: shading before the body for TOP, after it for BOTTOM.
      if (_pos == Shadow.TOP) {
         _container.add(_shading);
      }
      _container.add(_body);
      if (_pos == Shadow.BOTTOM) {
         _container.add(_shading);
      }

      initWidget(_container);
      setWidth100();
      // Apply the styles for this instance
      _styleRef.style()
         .variant(_pos.className())
         .applyTo(this)
         .parent()
         .child("shading")
         .applyTo(_shading)
         .parent()
         .child("body")
         .applyTo(_body);

      setShadowHeight(SHADOW_HEIGHT, CUTOFF);
   }

   /**
    * Sets the shading's height and an equal margin on its outer side, then gives the body a
    * negative margin of cutoff on the shading side so it overlaps the shading by that much; later
    * calls replace these values.
    */
   public void setShadowHeight(final int shadowHeight, final int cutoff) {
      _shadowHeight = shadowHeight;
      _shading.setHeight(shadowHeight);

      if (_pos == Shadow.TOP) {
         _shading.setMarginTop(shadowHeight);
         _body.setMarginTop(0 - cutoff);
      }
      else if (_pos == Shadow.BOTTOM) {
         _body.setMarginBottom(0 - cutoff);
         _shading.setMarginBottom(shadowHeight);
      }
   }

   public RaisedLabel setSubtle() {
      setShadowHeight(SHADOW_HEIGHT, 28);
      return this;
   }

   public void setComputedHeight() {
      setHeight(computeHeight());
   }

   /**
    * Needs content set first, since it reads the content's height; the result is the body plus
    * shading heights, margins included.
    */
   public int computeHeight() {
      // If the content has a fixed height, size the body to match it.
      if (_content.heightHasBeenSet()) {
         _body.setHeight(_content.height());
      }

      return _body.heightWithMargins() + _shading.heightWithMargins();
   }

   /**
    * Makes the widget full width, shows it as content and applies the text style, an h5 heading
    * with padding, to the body.
    */
   public RaisedLabel setText(final BaseWidget widget) {
      widget.setWidth100();

      setContent(widget);
      _styleRef.style().child("text").applyTo(_body);
      return this;
   }

   public RaisedLabel setText(final String text) {
      HTML widget = new HTML();
      widget.setText(text);
      return setText(widget);
   }

   public RaisedLabel addHoverStyle() {
      _styleRef.style().variant("hover").applyTo(_body);
      return this;
   }

   public void setContent(final BaseWidget w) {
      _content = w;
      _body.setContent(w);
   }

   /**
    * True adds the pointer cursor to this widget and the hover background to the body; false takes
    * both away.
    */
   public RaisedLabel setClickable(final boolean b) {
      Style variant = _styleRef.style().variant("clickable");
      if (b) {
         variant.applyTo(this);
         addHoverStyle();
      }
      else {
         variant.revokeFrom(this);
         styleDefn().variant("hover").revokeFrom(_body);
      }
      return this;
   }
}
