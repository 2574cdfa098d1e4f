package arc.mf.client;

/**
 * Receives the progress of uploading the input files of a request.
 */
public interface ProgressHandler {

	/**
	 * @param progress
	 *            number of bytes sent so far.
	 * @param total
	 *            total number of bytes to send.
	 */
	public void progress(long progress, long total);
}
