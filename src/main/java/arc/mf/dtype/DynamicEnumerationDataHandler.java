/*
 * Receives one page of enumeration values, with its start, end and total count.
 */
package arc.mf.dtype;

import java.util.List;

public interface DynamicEnumerationDataHandler<T> {

	public void process(long start, long end, long total,
			List<EnumerationType.Value<T>> values);
}
