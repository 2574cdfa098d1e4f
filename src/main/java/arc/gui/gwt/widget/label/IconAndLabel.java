/*
 * Pairs an icon with a text label by turning each icon argument into a widget for WidgetAndLabel.
 * An Image goes through ImageWidgetRegistry, an ImageWidget is used as is, and a null icon becomes
 * a blank image, so a widget is always present. Putting the icon argument first places it before
 * the label in the row; putting the label first places it after. Shorter constructors default
 * spacing to 2 and the scroll policy to null, which means no scrolling.
 */
package arc.gui.gwt.widget.label;

import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.image.Image;
import arc.gui.image.ImageWidget;
import arc.gui.image.ImageWidgetRegistry;
import arc.gui.image.StandardImages;

public class IconAndLabel extends WidgetAndLabel {
   public IconAndLabel(final Image icon) {
      this(icon, null);
   }

   public IconAndLabel(final Image icon, final String label) {
      this(icon, label, 2);
   }

   public IconAndLabel(final String label, final Image icon) {
      this(label, icon, 2);
   }

   public IconAndLabel(final ImageWidget icon, final String label) {
      this(icon, label, 2);
   }

   public IconAndLabel(final String label, final ImageWidget icon) {
      this(label, icon, 2);
   }

   public IconAndLabel(final Image icon, final String label, final int spacing) {
      this(icon, label, spacing, null);
   }

   public IconAndLabel(final String label, final Image icon, final int spacing) {
      this(label, icon, spacing, null);
   }

   public IconAndLabel(final ImageWidget icon, final String label, final int spacing) {
      this(icon, label, spacing, null);
   }

   public IconAndLabel(final String label, final ImageWidget icon, final int spacing) {
      this(label, icon, spacing, null);
   }

   public IconAndLabel(final String label, final Image icon, final int spacing, final ScrollPolicy sp) {
      super(label,
            icon == null ? new arc.gui.gwt.widget.image.Image(StandardImages.BLANK)
                  : ImageWidgetRegistry.create(icon), spacing, sp);
   }

   public IconAndLabel(final Image icon, final String label, final int spacing, final ScrollPolicy sp) {
      super(icon == null ? new arc.gui.gwt.widget.image.Image(StandardImages.BLANK)
            : ImageWidgetRegistry.create(icon), label, spacing, sp);
   }

   public IconAndLabel(final ImageWidget icon, final String label, final int spacing, final ScrollPolicy sp) {
      super(icon == null ? new arc.gui.gwt.widget.image.Image(StandardImages.BLANK)
            : icon, label, spacing, sp);
   }

   public IconAndLabel(final String label, final ImageWidget icon, final int spacing, final ScrollPolicy sp) {
      super(label,
            icon == null ? new arc.gui.gwt.widget.image.Image(StandardImages.BLANK)
                  : icon, spacing, sp);
   }

   /**
    * Sets the margin on the icon widget only, not on the label.
    */
   public void setIconMargin(final int m) {
      setWidgetMargin(m);
   }

   /**
    * Needs the icon widget to be an arc.gui.gwt.widget.image.Image, as the blank default is; a
    * widget of another type, from ImageWidgetRegistry or passed in as an ImageWidget, fails the
    * cast.
    */
   public void setIcon(final Image icon) {
      ((arc.gui.gwt.widget.image.Image) widget()).setEnabledImage(icon);
   }
}
