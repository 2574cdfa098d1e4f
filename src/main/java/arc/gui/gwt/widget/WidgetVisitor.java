/*
 * Callback applied to a BaseWidget that returns a boolean result to its caller.
 */
package arc.gui.gwt.widget;

public interface WidgetVisitor {

    public boolean visit(BaseWidget w);
    
}
