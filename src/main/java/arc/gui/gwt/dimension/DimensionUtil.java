/*
 * Computes pixel sizes for a row or column of widgets along one axis, given the space available.
 * Each widget is first reduced to a fixed pixel count, a proportional weight or an unknown size,
 * with fixed sizes and margins taken out of the available space as the iterator is walked.
 * convertToDimensions then shares what remains among the weighted entries in proportion and gives
 * rounding leftovers to the last visible one. The preferred variants read BaseWidget preferences
 * or inline CSS; the plain variants weigh widgets by their current size.
 */
package arc.gui.gwt.dimension;

import arc.gui.gwt.widget.BaseWidget;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DimensionUtil {
  /**
   * Pairs a resolved dimension with its widget; a null dimension means the size is unknown, which
   * convertToDimensions turns into -1.
   */
  private static class DimensionForWidget {
    public Dimension dimension;
    public Widget widget;

    public DimensionForWidget(Dimension d, Widget w) {
      dimension = d;
      widget = w;
    }

    public boolean isWidgetVisible() {
      return widget.isVisible();
    }
  }

  /**
   * Result cell holding the pixel size for one widget, or -1 when no size could be found; value is
   * adjusted afterwards when leftovers are handed out.
   */
  public static class Value {
    public int value;
    public Widget widget;

    protected Value(int value, Widget widget) {
      this.value = value;
      this.widget = widget;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }
  }

  public static Value[] computePreferredWidths(Iterator<? extends Widget> it, int availableWidth) {
    return computePreferredDimensions(it, availableWidth, true);
  }

  public static Value[] computePreferredHeights(Iterator<? extends Widget> it, int availableHeight) {
    return computePreferredDimensions(it, availableHeight, false);
  }

  /**
   * With includeNonVisible false, a hidden BaseWidget yields a null slot in the result and its
   * margins are not subtracted.
   */
  public static Value[] computePreferredHeights(Iterator<? extends Widget> it, int availableHeight,
    boolean includeNonVisible) {
    return computePreferredDimensions(it, availableHeight, false, includeNonVisible);
  }

  private static Value[] computePreferredDimensions(Iterator<? extends Widget> it, int available,
    boolean width) {
    return computePreferredDimensions(it, available, width, true);
  }

  /**
   * Walks the widgets once, turning each into a fixed, fractional or unknown size while removing
   * margins, fixed sizes and the current sizes of unspecified widgets from available; the
   * remainder is shared in convertToDimensions.
   */
  private static Value[] computePreferredDimensions(Iterator<? extends Widget> it, int available,
    boolean width, boolean includeNonVisible) {
    List<DimensionForWidget> pws = new ArrayList<>();
    Dimension pw;
    double totalNorm = 0;
    boolean haveUnspecified = false;
    while (it.hasNext()) {
      Widget widget = it.next();
      pw = null;
      if (widget instanceof BaseWidget) {
        BaseWidget bw = (BaseWidget) widget;
        if (includeNonVisible || bw.visible()) {
          if (width) {
            pw = bw.preferredWidth();
            available -= bw.marginLeft();
            available -= bw.marginRight();
          } else {
            pw = bw.preferredHeight();
            available -= bw.marginTop();
            available -= bw.marginBottom();
          }
        }
      } else {
        if (width) {
          // Plain widgets are read from their inline style, so an empty value or a unit other than
          // px or % counts as unspecified.
          pw = DimensionParser.parse(widget.getElement().getStyle().getWidth());
        } else {
          pw = DimensionParser.parse(widget.getElement().getStyle().getHeight());
        }
      }
      if (pw == null) {
        pws.add(null);
        continue;
      }
      if (pw instanceof FixedDimension) {
        // FixedDimension ignores its argument, so this is simply its pixel value.
        int w = (int) pw.transform(Integer.MAX_VALUE);
        available -= w;
        // Example: available 100 and fixed 150 with no unspecified widget seen yet gives available
        // -50, so the width shrinks to 100 and available becomes 0; after an unspecified widget
        // the overflow is kept and available stays negative.
        if (available < 0 && !haveUnspecified) {
          //  this widget is a problem, try to fit with a reduced dimension
          w = w + available;
          pw = new FixedDimension(w);
          available = 0;
        }
      } else if (pw instanceof UnspecifiedDimension) {
        //  must assign a default dimension, no idea how big
        pw = null;
        // The null dimension later becomes -1, but a BaseWidget's current size still reduces
        // available, clamped at zero.
        if (widget instanceof BaseWidget) {
          BaseWidget bw = (BaseWidget) widget;
          if (width) {
            int w = bw.width();
            available -= w;
          } else {
            int h = bw.height();
            available -= h;
          }
          if (available < 0) {
            available = 0;
          }
        }
        haveUnspecified = true;
      } else if (pw instanceof NormalizedDimension) {
        // transform(1.0) yields the raw fraction, e.g. 0.25 for "25%"; the sum becomes the total
        // against which each share is divided.
        double fraction = ((NormalizedDimension) pw).transform(1.0);
        totalNorm += fraction;
        pw = new FractionalDimension(fraction);
      }
      pws.add(new DimensionForWidget(pw, widget));
    }

    return convertToDimensions(pws, totalNorm, available);
  }

  public static Value[] computeWidths(Iterator<? extends Widget> it, int availableWidth) {
    return computeDimensions(it, availableWidth, true);
  }

  public static Value[] computeHeights(Iterator<? extends Widget> it, int availableHeight) {
    return computeDimensions(it, availableHeight, false);
  }

  /**
   * Uses current pixel sizes instead of preferences: fixed or unset preferences stay fixed, and
   * the rest become weights equal to their current size, so remaining space is shared in
   * proportion to present sizes.
   */
  private static Value[] computeDimensions(Iterator<? extends Widget> it, int available,
    boolean width) {
    List<DimensionForWidget> pws = new ArrayList<>();
    double totalNorm = 0;
    while (it.hasNext()) {
      Widget widget = it.next();
      Dimension pw = null;
      int w;
      if (widget instanceof BaseWidget) {
        BaseWidget bw = (BaseWidget) widget;
        w = width ? bw.width() : bw.height();
        pw = width ? bw.preferredWidth() : bw.preferredHeight();
        // Hidden BaseWidgets count as size 0; plain widgets use the element's client size.
        if (!bw.isVisible()) {
          w = 0;
        }
      } else {
        if (width) {
          w = widget.getElement().getClientWidth();
        } else {
          w = widget.getElement().getClientHeight();
        }
      }
      // Example: two fixed widgets of 30 and 40 with 100 available: the first stays fixed at 30,
      // leaving 70, and the last becomes weight 40 of total 40, so it receives all 70.
      if ((pw == null || pw instanceof FixedDimension) && (totalNorm > 0 || it.hasNext())) {
        //  fixed dimensions stay fixed, except the last one when no fractional
        //  values exist yet: it becomes fractional so no available space is lost
        pws.add(new DimensionForWidget(new FixedDimension(w), widget));
        available -= w;
      } else {
        pws.add(new DimensionForWidget(new FractionalDimension(w), widget));
        totalNorm += w;
      }
    }
    return convertToDimensions(pws, totalNorm, available);
  }

  /**
   * Null entries stay null and unknown ones become -1; fixed entries keep their value, and
   * fractional ones get (weight / totalNorm) * available, truncated. Example: weights 1, 1, 1 over
   * 100 give 33 each, and the last visible one then receives the remaining 1, ending at 34.
   */
  private static Value[] convertToDimensions(List<DimensionForWidget> pws, double totalNorm,
    int available) {
    Value[] dims = new Value[pws.size()];
    int total = 0;
    int dim;
    int lastPropIdx = -1;
    for (int i = 0; i < dims.length; i++) {
      DimensionForWidget dfw = pws.get(i);
      if (dfw == null) {
        dims[i] = null;
        continue;
      }
      Dimension pw = dfw.dimension;
      if (pw == null) {
        //  no default provider available
        dim = -1;
      } else {
        if (!(pw instanceof FixedDimension) && dfw.isWidgetVisible()) {
          lastPropIdx = i;
        }
        // With no space left, whether zero or the negative overflow kept after an unspecified
        // widget, fixed entries keep their value and fractional ones get 0.
        if (available <= 0) {
          //  remaining dimensions will be interpreted as minimal sizes or ~0
          if (pw instanceof FixedDimension) {
            dim = (int) pw.transform(0.0);
          } else {
            dim = 0;
          }
        } else {
          if (pw instanceof FractionalDimension) {
            dim = (int) (pw.transform(totalNorm) * available);
            total += dim;
          } else {
            dim = (int) pw.transform(available);
          }
        }
        // -1 is kept as the unknown marker; any lower value is reset to 0.
        if (dim < -1) {
          System.out.println("OPPS: " + dim);
          dim = 0;
        }
      }
      dims[i] = new Value(dim, dfw.widget);
    }
    // Truncation leftovers go to the last visible proportional widget so the sizes fill the
    // available space; nothing is added when no such widget exists.
    if ((total < available) && (lastPropIdx != -1) && (dims[lastPropIdx] != null)) {
      dims[lastPropIdx].value += available - total;
    }
    return dims;
  }
}
