/*
 * Supplies a value rendered as a CSS string through its single method.
 */
package arc.gui.gwt.widget;

public interface Transform {

    public String cssString();
    
}
