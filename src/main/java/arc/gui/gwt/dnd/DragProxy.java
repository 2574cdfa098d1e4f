/*
 * Popup that follows the pointer during a copy drag, showing a DragStatus for the transferable's
 * data. DragListener moves it with moveTo and updates its border with setCanDrop. It finishes with
 * droppedOnTarget, which hides it, or notDroppedOnTarget, which animates it along a straight line
 * back toward its start before hiding. It implements Moveable so the animation's PathTracer can
 * drive moveTo(Point).
 */
package arc.gui.gwt.dnd;

import arc.gui.gwt.graphics.Point;
import arc.gui.gwt.graphics.animation.AnimationListener;
import arc.gui.gwt.graphics.animation.Animator;
import arc.gui.gwt.graphics.animation.Moveable;
import arc.gui.gwt.graphics.animation.PathTracer;
import arc.gui.gwt.graphics.animation.path.LinearPath;
import arc.gui.gwt.widget.popup.PopupPanel;
import arc.mf.client.util.Fuzzy;

import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Element;

import java.util.List;

public class DragProxy implements Moveable {

    private PopupPanel _pup;

    /**
     * Pointer position at creation, used as the end point of the fly-back path.
     */
    private int _startX;
    private int _startY;

    /**
     * Last pointer position given to moveTo, without the 10-pixel display offset.
     */
    private int _x;
    private int _y;

    private List<Object> _data;

    private DragStatus _ds;

    protected DragProxy(Transferable transferable, int x, int y) {
        _startX = x;
        _startY = y;
        _x = x;
        _y = y;
        _data = transferable.data();
        _pup = new PopupPanel(null, null, false);
        DragWidget tw = transferable.widget();
        _ds = new DragStatus(tw.type(), transferable.data().size(), tw.widget());
        _pup.setContent(_ds);
        // The first placement is at the exact point; later moves add the offset.
        _pup.setPopupPosition(x, y);
    }

    public List<Object> data() {
        return _data;
    }

    public void show() {
        _pup.show();
    }

    public void hide() {
        _pup.hide();
    }

    public void bringToFront() {
        _pup.bringToFront();
    }

    public Element element() {
        return _pup.getElement();
    }

    protected void droppingOnTarget() {
    }

    protected void droppedOnTarget() {

        _pup.hide();
    }

    protected void notDroppedOnTarget() {

        Animator animator = new Animator(10, 50);

        // Every path point passes through moveTo, which adds 10 again, so a start at (50,50)
        // finishes with the popup at (70,70).
        LinearPath path = new LinearPath(new Point(_x, _y), new Point(_startX + 10, _startY + 10));

        PathTracer pt = new PathTracer(this, path);

        animator.execute(pt, new AnimationListener() {

            public void started() {

                // do nothing
            }

            public void finished() {

                _pup.hide();
            }
        });
    }

    protected void moveTo(int x, int y) {
        _x = x;
        _y = y;
        // The popup is drawn 10 pixels right of and below the pointer.
        _pup.setPopupPosition(x + 10, y + 10);
    }

    protected void setCanDrop(Fuzzy can, String why) {
        _ds.setCanDrop(can, why);
    }

    protected HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
        return _pup.addMouseMoveHandler(handler);
    }

    protected HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
        return _pup.addMouseUpHandler(handler);
    }

    /*
     * 
     * Support for animation 'flying back'.
     * 
     */
    @Override
    public void moveTo(Point p) {
        moveTo(p.x(), p.y());
    }

    @Override
    public Point position() {
        // Reads the popup's actual screen position, which includes the display offset.
        return new Point(_pup.absoluteLeft(), _pup.absoluteTop());
    }
}
