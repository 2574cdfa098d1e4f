/*
 * search passes the widget so listeners can read text() and deep().
 */
package arc.gui.gwt.widget.search;

public interface TextSearchListener {

    void search(TextSearch ts);

    void clear();
}
