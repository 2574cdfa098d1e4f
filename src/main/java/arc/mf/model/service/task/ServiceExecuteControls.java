/*
 * Holds the mutable output options for a service-execute task. By default overwrite is on,
 * decompress and read-only are off, and the status wait time is zero. ServiceExecuteTask sends
 * overwrite, decompress and read-only only when it has an output file, but it always sends the
 * wait time.
 */
package arc.mf.model.service.task;

public class ServiceExecuteControls {

	private boolean _decompress;
	private boolean _overwrite;
	private boolean _readOnly;
	private int _serviceStatusWaitTime;
	
	public ServiceExecuteControls() {
		_decompress = false;
		_overwrite = true;
		_readOnly = false;
		_serviceStatusWaitTime = 0;
	}
	
	public boolean decompress() {
		return _decompress;
	}
	
	public void setDecompress(boolean decompress) {
		_decompress = decompress;
	}
	
	public boolean overwrite() {
		return _overwrite;
	}
	
	public void setOverwrite(boolean overwrite) {
		_overwrite = overwrite;
	}
	
	public boolean readOnly() {
		return _readOnly;
	}
	
	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
	}
	
	public int serviceStatusWaitTime() {
		return _serviceStatusWaitTime;
	}
	
	public void setServiceStatusWaitTime(int milliSec) {
		_serviceStatusWaitTime = milliSec;
	}
}
