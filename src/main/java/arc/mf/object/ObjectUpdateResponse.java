/*
 * A non-null response triggers an immediate system event check, then goes to the wrapped handler
 * if one is set.
 */
package arc.mf.object;

import arc.mf.event.SystemEventChannel;

public class ObjectUpdateResponse<T> implements ObjectMessageResponse<T> {
	
	private ObjectMessageResponse<T> _rh;
	public ObjectUpdateResponse() {
		this(null);
	}
	public ObjectUpdateResponse(ObjectMessageResponse<T> rh) {
		_rh = rh;
	}
	
    @Override
    public void responded(T r) {
        if (r != null) {
            SystemEventChannel.checkNow();
        }
        if (_rh!=null) {
        	_rh.responded(r);
        }
    }

}
