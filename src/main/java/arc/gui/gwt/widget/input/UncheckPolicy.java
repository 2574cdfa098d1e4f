/*
 * Reports whether unchecking is allowed.
 */
package arc.gui.gwt.widget.input;

public interface UncheckPolicy {
    
    public boolean canUncheck();    

}
