/*
 * Callback receiving whether a given value was found to exist.
 */
package arc.mf.dtype;

public interface DynamicEnumerationExistsHandler {
	
	public void exists(String value, boolean exists);

}
