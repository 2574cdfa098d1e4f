/*
 * Shows one line of text through a GWT Label, with class-wide styles declared in STYLES: a
 * sans-serif font of size 10, no wrapping and the default cursor. computeWidthFor measures a
 * text's width from a throwaway Label.
 */
package arc.gui.gwt.widget.label;

import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.style.Display;

import com.google.gwt.dom.client.Style;

/**
 * A single line piece of text. This uses a {@link com.google.gwt.user.client.ui.Label}.
 * 
 */
public class Label extends BaseWidget {
   public static final StyleDeclaration STYLES = new StyleDeclaration() {
      @Override
      protected void declaration() {
         StyleRegistry.register(Label.class)
               .setFontFamily("sans-serif")
               .setFontSize(10)
               .setWhiteSpace(Style.WhiteSpace.NOWRAP)
               .setCursor(Style.Cursor.DEFAULT);
      }
   };

   private com.google.gwt.user.client.ui.Label _l;

   public Label() {
      this(null);
   }

   /**
    * Null text is passed straight to the GWT Label.
    */
   public Label(final String text) {
      _l = new com.google.gwt.user.client.ui.Label(text);
      initWidget(_l);
   }

   public String text() {
      return _l.getText();
   }

   public void setText(final String text) {
      _l.setText(text);
   }

   /**
    * Measures a new Label made inline-block so its width follows the text, with Integer.MAX_VALUE
    * bounds so no limit narrows it; returns -1 when no dimensions can be computed.
    */
   public static int computeWidthFor(final String text, final int fontSize) {
      final Label l = new Label(text);
      l.setDisplay(Display.INLINE_BLOCK);
      l.setFontSize(fontSize);

      BaseWidget.WidthAndHeight widthAndHeight = BaseWidget.computeActualDimensions(l,
            Integer.MAX_VALUE,
            Integer.MAX_VALUE);
      if (widthAndHeight == null) {
         return -1;
      }
      return widthAndHeight.width();
   }
}
