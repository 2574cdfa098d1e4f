/*
 * Declares one no-argument callback, resumeRequested, returning nothing.
 */
package arc.mf.model.service.messages;

public interface ResumeRequestResponse {

	void resumeRequested();
}
