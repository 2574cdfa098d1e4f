package arc.mf.client.script;

/**
 * Told the outcome of loading a script into the page.
 */
public interface JavaScriptHandler {

	void loadedJavaScript();

	/**
	 * The error text describes why the script did not load.
	 */
	void failedToLoadJavaScript(String error);

}
