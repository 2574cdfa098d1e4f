package arc.mf.client.file;

/**
 * Told when the file of a browser upload element has been taken for upload, so that the element
 * can be replaced by a fresh one.
 */
public interface BrowserFileConsumedHandler {

	/**
	 * Called at most once for each BrowserUploadElement, when browserFile() first finds a file.
	 */
	void consumed();
}
