/*
 * Wraps a selected graphics object in a compound object whose children include that object. The
 * stroke setters, including the temporary colour and its restore, pass the value to every child
 * that implements HasStroke. The stroke getters read only from the first such child. Equality is
 * decided by the wrapped object alone.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.graphics.g2d.StrokeStyle;
import arc.gui.gwt.graphics.g2d.scene.CompoundGraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.GraphicsObject;
import arc.gui.gwt.graphics.g2d.scene.HasStroke;

import java.util.List;

/**
 * A selected Graphics Object plus its edit points.
 */
public class SelectedGraphicsObject<T> extends CompoundGraphicsObject<T> implements HasStroke {

    /**
     * Held apart from the child list, so object() returns the wrapped object whatever else is
     * added as children.
     */
    private GraphicsObject<T> _go;

    public SelectedGraphicsObject(GraphicsObject<T> go) {
        _go = go;
        // Making the object a child is what lets the stroke methods reach it.
        add(go);
        addEditPointsFor(go);
    }

    public GraphicsObject<T> object() {
        return _go;
    }

    @Override
    public boolean equals(Object o) {

        // Two selections are equal when they wrap equal objects, and a selection also equals the
        // bare object it wraps. A null argument goes to the else branch and is passed to the
        // wrapped object's equals.
        if (o instanceof SelectedGraphicsObject) {
            SelectedGraphicsObject os = (SelectedGraphicsObject) o;
            return object().equals(os.object());

        } else {
            return object().equals(o);
        }
    }

    @Override
    public void setStrokeWidth(int w) {
        // A null child list means there is nothing to style, so the call returns without effect;
        // children without a stroke are skipped.
        List<GraphicsObject<T>> gos = super.objects();
        if (gos == null) {
            return;
        }
        for (GraphicsObject<T> go : gos) {
            if (go instanceof HasStroke) {
                HasStroke hs = (HasStroke) go;
                hs.setStrokeWidth(w);
            }
        }
    }

    @Override
    public void setStrokeColour(Colour c) {
        List<GraphicsObject<T>> gos = super.objects();
        if (gos == null) {
            return;
        }
        for (GraphicsObject<T> go : gos) {
            if (go instanceof HasStroke) {
                HasStroke hs = (HasStroke) go;
                hs.setStrokeColour(c);
            }
        }
    }

    @Override
    public void setStrokeStyle(StrokeStyle s) {
        List<GraphicsObject<T>> gos = super.objects();
        if (gos == null) {
            return;
        }
        for (GraphicsObject<T> go : gos) {
            if (go instanceof HasStroke) {
                HasStroke hs = (HasStroke) go;
                hs.setStrokeStyle(s);
            }
        }
    }

    private void addEditPointsFor(GraphicsObject<T> go) {
        // TODO: Add Edit points for a Selected Object
    }

    @Override
    public int strokeWidth() {
        List<GraphicsObject<T>> gos = super.objects();
        if (gos == null) {
            return 0;
        }
        // Only the first child with a stroke, in the order objects() gives, is read; with no such
        // child the width is 0.
        for (GraphicsObject<T> go : gos) {
            if (go instanceof HasStroke) {
                return ((HasStroke) go).strokeWidth();
            }
        }
        return 0;
    }

    @Override
    public Colour strokeColour() {
        List<GraphicsObject<T>> gos = super.objects();
        if (gos == null) {
            return null;
        }
        for (GraphicsObject<T> go : gos) {
            if (go instanceof HasStroke) {
                return ((HasStroke) go).strokeColour();
            }
        }
        // Null also means that no stroked child was found.
        return null;
    }

    @Override
    public StrokeStyle strokeStyle() {
        List<GraphicsObject<T>> gos = super.objects();
        if (gos == null) {
            return null;
        }
        for (GraphicsObject<T> go : gos) {
            if (go instanceof HasStroke) {
                return ((HasStroke) go).strokeStyle();
            }
        }
        return null;
    }

    @Override
    public void setTemporaryStrokeColour(Colour c) {
        // Pairs with restoreStrokeColour, which is passed to the same stroked children.
        List<GraphicsObject<T>> gos = super.objects();
        if (gos == null) {
            return;
        }
        for (GraphicsObject<T> go : gos) {
            if (go instanceof HasStroke) {
                HasStroke hs = (HasStroke) go;
                hs.setTemporaryStrokeColour(c);
            }
        }

    }

    @Override
    public void restoreStrokeColour() {
        List<GraphicsObject<T>> gos = super.objects();
        if (gos == null) {
            return;
        }
        for (GraphicsObject<T> go : gos) {
            if (go instanceof HasStroke) {
                HasStroke hs = (HasStroke) go;
                hs.restoreStrokeColour();
            }
        }
    }
}
