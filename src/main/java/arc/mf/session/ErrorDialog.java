package arc.mf.session;

/**
 * Presents a failure to the user, with configurable version HTML.
 */
public interface ErrorDialog {

    void show(String header, String service, String serviceArgs, int nbServiceOutputs, Throwable error);

    /**
     * Sets the version information shown in the error dialog.
     * @param versionHtml in html format
     */
    void setVersionHTML(String versionHtml);
}
