/*
 * Creates text headings at four levels: each factory builds a Heading, which is non-wrapping
 * StyledText, and extends that instance's style with the matching Headings level. A static block
 * registers class-wide margins of (0, 0, 10, 0) for every Heading.
 */
package arc.gui.gwt.widget.label;

import arc.gui.gwt.style.Headings;
import arc.gui.gwt.style.StyleRegistry;

import com.google.gwt.user.client.ui.Widget;

/**
 * A text heading, styled as one of the standard heading levels.
 * 
 */
public class Heading extends StyledText {
   static {
      // Runs once when the class loads, before any factory can build a heading.
      StyleRegistry.register(Heading.class).setMargin(0, 0, 10, 0);
   }

   public static Heading h1(final String text) {
      Heading h = new Heading(text);
      h.styleForUpdate().extend(Headings.h1());
      return h;
   }

   public static Heading h2(final String text) {
      Heading h = new Heading(text);
      h.styleForUpdate().extend(Headings.h2());
      return h;
   }

   public static Heading h3(final String text) {
      Heading h = new Heading(text);
      h.styleForUpdate().extend(Headings.h3());
      return h;
   }

   public static Heading h4(final String text) {
      Heading h = new Heading(text);
      h.styleForUpdate().extend(Headings.h4());
      return h;
   }

   protected Heading() {
      // Null text is passed on unchanged to the StyledText constructor.
      this(null);
   }

   protected Heading(final String text) {
      super(text);
   }

   // Returns an h4 heading typed as a plain Widget.
   public static Widget formHeading(final String string) {
      Heading heading = h4(string);
      return heading;
   }
}
