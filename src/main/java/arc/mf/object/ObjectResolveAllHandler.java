/*
 * Receives every referent of a multi-ref resolve, or null on failure.
 */
package arc.mf.object;

import java.util.List;

public interface ObjectResolveAllHandler<T> {
	
	void resolved(List<T> os);

}
