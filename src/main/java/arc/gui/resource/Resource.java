/*
 * Exposes a resource as a path string, as RelativeResource does.
 */
package arc.gui.resource;

public interface Resource {

    public String path();
}
