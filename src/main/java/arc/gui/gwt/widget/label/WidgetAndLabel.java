/*
 * Lays out a widget beside an HTML label in a HorizontalPanel, with constructor argument order
 * picking which comes first. Every constructor ends in createSelf, which records the widget and
 * label, chooses vertical alignment, optionally wraps the label in a ScrollPanel and then
 * initialises the widget. Font size, word wrap and colour go to the label only, while width
 * methods size the panel and label along with this widget. Mouse over and out handlers are
 * registered on this widget, the inner widget and the label, and returned as one registration that
 * removes all three.
 */
package arc.gui.gwt.widget.label;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;

import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget (typically an icon of some kind) which is associated with a label. There is a horizontal
 * spacing between widget and text, and the widgets are centered vertically unless the label scrolls.
 * 
 */
public class WidgetAndLabel extends ContainerWidget {
   /**
    * Groups several registrations so one removeHandler call removes each of them in turn.
    */
   private static class MultiHandlerRegistration implements HandlerRegistration {
      private List<HandlerRegistration> _hs;

      public MultiHandlerRegistration(final int nb) {
         _hs = new ArrayList<HandlerRegistration>(nb);
      }

      public void add(final HandlerRegistration hr) {
         _hs.add(hr);
      }

      @Override
      public void removeHandler() {
         for (HandlerRegistration hr : _hs) {
            hr.removeHandler();
         }
      }
   }

   private BaseWidget _w;
   /**
    * Stays the label even when wrapped in a ScrollPanel, so the label setters still reach it.
    */
   private HTML _l;
   private HorizontalPanel _hp;

   public WidgetAndLabel(final BaseWidget widget) {
      this(widget, null);
   }

   public WidgetAndLabel(final BaseWidget widget, final String label) {
      this(widget, label, 2);
   }

   public WidgetAndLabel(final String label, final BaseWidget widget) {
      this(label, widget, 2);
   }

   public WidgetAndLabel(final BaseWidget widget, final String label, final int spacing) {
      this(widget, label, spacing, null);
   }

   public WidgetAndLabel(final String label, final BaseWidget widget, final int spacing) {
      this(label, widget, spacing, null);
   }

   /**
    * Widget-first form; the label-first constructor below differs only in passing false.
    */
   public WidgetAndLabel(final BaseWidget widget, final String label, final int spacing, final ScrollPolicy sp) {
      createSelf(widget, label, spacing, sp, true);
   }

   public WidgetAndLabel(final String label, final BaseWidget widget, final int spacing, final ScrollPolicy sp) {
      createSelf(widget, label, spacing, sp, false);
   }

   /**
    * Scrolling labels are top-aligned, otherwise the row is centred vertically, and a null policy
    * counts as NONE. The widget and label are added in the requested order with setSpacing called
    * between the adds, and initWidget runs last on the finished panel.
    */
   private void createSelf(final BaseWidget widget,
                           final String label,
                           final int spacing,
                           final ScrollPolicy sp,
                           final boolean widgetFirst) {
      _w = widget;
      _l = new HTML(label);

      _hp = new HorizontalPanel();
      if (sp != null && !sp.equals(ScrollPolicy.NONE)) {
         _hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
      }
      else {
         _hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
      }

      if (widgetFirst) {
         _hp.add(_w);
         _hp.setSpacing(spacing);
         if (sp != null && !sp.equals(ScrollPolicy.NONE)) {
            ScrollPanel spa = new ScrollPanel(_l, sp);
            spa.fitToParent();
            _hp.add(spa);
         }
         else {
            _hp.add(_l);
         }
      }
      else {
         if (sp != null && !sp.equals(ScrollPolicy.NONE)) {
            ScrollPanel spa = new ScrollPanel(_l, sp);
            spa.fitToParent();
            _hp.add(spa);
         }
         else {
            _hp.add(_l);
         }
         _hp.setSpacing(spacing);
         _hp.add(_w);
      }
      initWidget(_hp);
   }

   /**
    * Gives subclasses the widget passed in, such as the icon in IconAndLabel.
    */
   protected BaseWidget widget() {
      return _w;
   }

   public void setWidgetMargin(final int m) {
      _w.setMargin(m);
   }

   public void setLabel(final String label) {
      _l.setHTML(label);
   }

   public void setLabelColour(final Colour colour) {
      _l.setColour(colour);
   }

   @Override
   public HasStyle setFontSize(final int px) {
      _l.setFontSize(px);
      return this;
   }

   @Override
   public HasStyle setWordWrap(final boolean wrap) {
      _l.setWordWrap(wrap);
      return this;
   }

   @Override
   public void setWidth100() {
      _hp.setWidth100();
      _l.setWidth100();
      super.setWidth100();
   }

   @Override
   public void fitToParent() {
      _hp.fitToParent();
      _l.setWidth100();
      super.fitToParent();
   }

   @Override
   public HandlerRegistration addMouseOverHandler(final MouseOverHandler mh) {
      // Registers the handler on this widget, the inner widget and the label; the capacity of 3
      // matches these three registrations.
      MultiHandlerRegistration hrs = new MultiHandlerRegistration(3);
      hrs.add(super.addMouseOverHandler(mh));
      hrs.add(_w.addMouseOverHandler(mh));
      hrs.add(_l.addMouseOverHandler(mh));
      return hrs;
   }

   @Override
   public HandlerRegistration addMouseOutHandler(final MouseOutHandler mh) {
      // Same three registrations as for mouse over; removing the result removes all three.
      MultiHandlerRegistration hrs = new MultiHandlerRegistration(3);
      hrs.add(super.addMouseOutHandler(mh));
      hrs.add(_w.addMouseOutHandler(mh));
      hrs.add(_l.addMouseOutHandler(mh));
      return hrs;
   }
}
