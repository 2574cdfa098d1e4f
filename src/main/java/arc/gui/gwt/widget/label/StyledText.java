/*
 * Shows text in an HTML widget, applying a noWrap style variant unless word wrap is requested. On
 * attach it applies its class style and, when no height was set, sizes itself from the style's
 * line height.
 */
package arc.gui.gwt.widget.label;

import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDefinition;
import arc.gui.gwt.style.StyleRef;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.Typography;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;

/**
 * A piece of styled text, optionally without word wrapping.
 * 
 */
class StyledText extends BaseWidget {
   private static StyleRef _styleRef = StyleRegistry.register(StyledText.class, new StyleDefinition() {
      @Override
      public void define(final Style s) {
         s.defineVariant("noWrap")
            .setWhiteSpace(com.google.gwt.dom.client.Style.WhiteSpace.NOWRAP);
      }
   });

   private HTML _html;
   /**
    * Read in onAttach to choose between a fixed height and a minimum height.
    */
   private boolean _wordWrap;

   public StyledText(final String text) {
      // Defaults to no word wrap, so the noWrap variant is applied.
      this(text, false);
   }

   public StyledText(final String text, final boolean wordWrap) {
      _html = new HTML(null, null);
      _html.setText(text);
      initWidget(_html);

      _wordWrap = wordWrap;
      if (!wordWrap) {
         _styleRef.style().variant("noWrap").applyTo(this);
      }
   }

   @Override
   protected void onAttach() {
      super.onAttach();

      // Applied at attach time, before the line height is read from the style.
      styleDefn().applyTo(this);

      // Without an explicit height, use the line height: a fixed height when not wrapping,
      // otherwise a minimum height.
      if (!heightHasBeenSet()) {
         int minHeight = Typography.lineHeightPx(style());
         // A negative line height leaves the height alone.
         if (minHeight >= 0) {
            if (_wordWrap != true) {
               setHeight(minHeight, false);
            }
            else {
               setMinHeight(minHeight);
            }
         }
      }
   }

   public void setText(final String text) {
      _html.setText(text);
   }
}
