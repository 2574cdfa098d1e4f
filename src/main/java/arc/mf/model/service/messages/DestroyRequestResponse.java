/*
 * Declares one no-argument callback, destroyRequested, returning nothing.
 */
package arc.mf.model.service.messages;

public interface DestroyRequestResponse {

	void destroyRequested();
}
