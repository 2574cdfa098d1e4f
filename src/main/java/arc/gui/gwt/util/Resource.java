/*
 * Something that can supply a path for locating a resource.
 */
package arc.gui.gwt.util;

public interface Resource {
    
    public String path();

}
