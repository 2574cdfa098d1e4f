/*
 * Declares one no-argument callback, suspendRequested, returning nothing.
 */
package arc.mf.model.service.messages;

public interface SuspendRequestResponse {

	void suspendRequested();
}
