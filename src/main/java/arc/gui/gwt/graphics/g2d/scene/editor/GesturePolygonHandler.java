/*
 * Draws polygons as open paths that are later closed. A new polygon starts path-only with one
 * point and the editor's stroke and fill settings. It is closed either by pressing the first edit
 * handle again or by a double click, and each of these queues and applies an OpClosePolygon.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Polygon;

import java.util.ArrayList;
import java.util.List;

public class GesturePolygonHandler<T> extends GesturePolybasedHandler<T>
  {
    public GesturePolygonHandler(SceneEditorWidget<T> sw)
      {
        super(sw);
      }

    @Override
    protected void startToDrawNewShape(double x, double y)
      {
        List<Point> points = new ArrayList<Point>();
        points.add(new Point(x, y));
        Polygon<T> shape = new Polygon<T>(points);
        shape.setStrokeWidth(sew().strokeWidth());
        shape.setStrokeColour(sew().strokeColour());
        shape.setFillColour(sew().fillColour());
        shape.setPathOnly(true);
        EditOp op = new OpAddPolybased<T>(this, shape);
        sew().addToEditOps(op);
        setObject(shape);
      }

    // check if the polygon is closed

    @Override
    public void ifBackToStartPoint(EditPoint ep)
      {
        // Only the first handle in the editor's list counts as the start point.
        if (sew().getEditHandles() != null && ep.equals(sew().getEditHandles().get(0))) {
          closePolygon();
        }
      }

    @Override public void actionOnDoubleClick()
      {
        super.actionOnDoubleClick();
        closePolygon();
      }

    private void closePolygon()
      {
        Polygon p = (Polygon) object();
        // An already closed polygon is left alone, so a second double click adds no further close
        // op.
        if (p != null && p.pathOnly()) {
          EditOp op = new OpClosePolygon<T>(this, p);
          sew().addToEditOps(op);
          op.apply();
        }
      }
  }
