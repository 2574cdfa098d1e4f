package stub;

/**
 * Something the browser loads by itself with a GET (content, icons, tiles ...): the "_op"
 * parameter of the URL names it.
 */
public interface Resource {

	void get(GetCall call) throws Exception;
}
