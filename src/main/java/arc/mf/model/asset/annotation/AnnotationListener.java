/*
 * Callback interface with one add method that takes an Annotation.
 */
package arc.mf.model.asset.annotation;

public interface AnnotationListener {

    public void add(Annotation a);
}
