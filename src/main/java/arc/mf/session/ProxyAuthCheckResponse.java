/*
 * Receives the success or failure outcome of a proxy credential check.
 */
package arc.mf.session;

public interface ProxyAuthCheckResponse {

	public void suceeded();

	public void failed();
}
