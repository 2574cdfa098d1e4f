/*
 * An interface whose implementers supply a long start offset and a role prefix string.
 */
package arc.mf.model.authentication.filter;

public interface RoleFilter {

    public long startOffset();
    public String rolePrefix();

}
