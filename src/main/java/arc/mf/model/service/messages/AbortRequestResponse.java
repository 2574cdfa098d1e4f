/*
 * Declares one no-argument callback, abortRequested, returning nothing.
 */
package arc.mf.model.service.messages;

public interface AbortRequestResponse {

	void abortRequested();
}
