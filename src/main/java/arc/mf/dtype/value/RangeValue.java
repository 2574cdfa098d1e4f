/*
 * Pairs a lower and an upper bound as given, with no ordering check between them.
 */
package arc.mf.dtype.value;

public class RangeValue<T> {

	private BoundedValue<T> _lower;
	private BoundedValue<T> _upper;

	public RangeValue(BoundedValue<T> lower, BoundedValue<T> upper) {
		_lower = lower;
		_upper = upper;
	}

	public BoundedValue<T> lower() {
		return _lower;
	}

	public BoundedValue<T> upper() {
		return _upper;
	}

}
