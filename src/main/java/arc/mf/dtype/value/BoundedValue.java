/*
 * Mutable holder of one range bound and whether the bound value itself is included.
 */
package arc.mf.dtype.value;

public class BoundedValue<T> {

	private T _v;
	private boolean _inc;
	
	public BoundedValue(T v, boolean inc) {
		_v = v;
		_inc = inc;
	}
	
	public T value() {
		return _v;
	}
	
	public void setValue(T value) {
		_v = value;
	}
	
	public boolean inclusive() {
		return _inc;
	}
	
	public void setInclusive(boolean inc) {
		_inc = inc;
	}

}
