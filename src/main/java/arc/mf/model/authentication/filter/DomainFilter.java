/*
 * A one-method interface whose implementers supply a long start offset.
 */
package arc.mf.model.authentication.filter;

public interface DomainFilter {

    public long startOffset();

}
