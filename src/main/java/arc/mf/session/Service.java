/*
 * Anything that identifies itself by a service name string.
 */
package arc.mf.session;

public interface Service {
	
	public String name();

}
