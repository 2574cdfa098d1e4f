package arc.mf.client;

/**
 * Describes why a service request is made, e.g. "Resolving asset 12". The information is shown as
 * the header of the error dialog and passed to error handlers.
 */
public class ServiceContext {

	/**
	 * May be null; toString() returns it unchanged, so it can return null too.
	 */
	private String _information;

	public ServiceContext(String information) {
		_information = information;
	}

	public String information() {
		return _information;
	}

	@Override
	public String toString() {
		return _information;
	}
}
