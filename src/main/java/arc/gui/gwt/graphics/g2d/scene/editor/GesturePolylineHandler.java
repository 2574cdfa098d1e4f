/*
 * Draws open polylines: the first press creates a one-point Polyline with the editor's stroke
 * settings, and later presses extend it through the inherited logic, with no closing step when the
 * first handle is pressed.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.graphics.g2d.scene.Point;
import arc.gui.gwt.graphics.g2d.scene.Polyline;

import java.util.ArrayList;
import java.util.List;

public class GesturePolylineHandler<T> extends GesturePolybasedHandler<T> implements GestureHandler<T>
  {
    public GesturePolylineHandler(SceneEditorWidget<T> sw)
      {
        super(sw);
      }

    @Override
    protected void startToDrawNewShape(double x, double y)
      {
        List<Point> points = new ArrayList<Point>();
        points.add(new Point(x, y));
        Polyline<T> p = new Polyline<T>(points);
        p.setStrokeWidth(sew().strokeWidth());
        p.setStrokeColour(sew().strokeColour());
        // The new shape becomes the edited object, so the next press appends a point to it instead
        // of starting another shape.
        sew().addToEditOps(new OpAddPolybased<T>(this, p));
        setObject(p);
      }

    // polyline has no need to check back to where it starts
    @Override
    public void ifBackToStartPoint(EditPoint ep)
      {
      }
  }
