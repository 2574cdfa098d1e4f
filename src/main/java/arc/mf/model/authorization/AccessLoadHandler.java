/*
 * Callback run when a pending access-token load completes.
 */
package arc.mf.model.authorization;

public interface AccessLoadHandler {

    public void loaded();

}
