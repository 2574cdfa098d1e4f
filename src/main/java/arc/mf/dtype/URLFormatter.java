/*
 * Callback that turns a URL string into UrlType's rendered HTML object.
 */
package arc.mf.dtype;

public interface URLFormatter {

	public Object formatURL(String url);
}
