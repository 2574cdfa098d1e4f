/*
 * Callback whose responded method receives a Long id.
 */
package arc.mf.object;

public interface BackgroundObjectMessageResponse {

    public void responded(Long id);
}
