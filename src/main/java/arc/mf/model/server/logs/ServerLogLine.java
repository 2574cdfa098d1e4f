/*
 * Pairs a log line's number, taken from the reply's id attribute, with its text; neither changes
 * after construction.
 */
package arc.mf.model.server.logs;

public class ServerLogLine {

    private long _nb;
    private String _text;

    public ServerLogLine(long nb, String text) {
        this._nb = nb;
        this._text = text;
    }

    public long lineNumber() {
        return _nb;
    }

    public String text() {
        return _text;
    }

}
