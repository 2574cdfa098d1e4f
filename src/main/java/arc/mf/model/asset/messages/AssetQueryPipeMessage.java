/*
 * Runs an "asset.query" in the background that selects assets by a where clause and pipes them to
 * a named service in transactions of a set size. Both the stop flag and the size are read only
 * when the arguments are written, so the setters must be called before then.
 */
package arc.mf.model.asset.messages;

import arc.mf.client.xml.XmlWriter;
import arc.mf.object.BackgroundObjectMessage;

public class AssetQueryPipeMessage extends BackgroundObjectMessage {

	public static final int DEFAULT_TRANSACTION_SIZE = 100;

	private String _where;
	private String _service;
	private String _args;
	private int _txnSize;
	private boolean _stopOnError;

	public AssetQueryPipeMessage(String where, String service) {
		this(where, service, null);
	}

	public AssetQueryPipeMessage(String where, String service, String args) {
		_where = where;
		_service = service;
		_args = args;
		_txnSize = DEFAULT_TRANSACTION_SIZE;
		// by default, errors do not stop the piped processing
		_stopOnError = false;
	}

	/**
	 * Sets whether asset processing stops when the piped service fails.
	 */
	public void setStopOnError(boolean stop) {

		_stopOnError = stop;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("where", _where);
		w.add("action", "pipe");

		// When errors should not stop the run, both "stoponerror" and "pstoponerror" are sent as
		// false; when stopping is wanted, neither is sent.
		if (!_stopOnError) {
			w.add("stoponerror", false);
			w.add("pstoponerror", false);
		}
		
		// The optional args string goes inside the service element, which carries the service name
		// as its "name" attribute.
		w.push("service", new String[] { "name", _service });
		if (_args != null) {
			w.appValue(_args);
		}
		w.pop();
		w.add("txn-size", _txnSize);
	}

	public void setTransactionSize(int size) {
		_txnSize = size;
	}

	@Override
	protected String messageServiceName() {
		return "asset.query";
	}

	@Override
	protected String objectTypeName() {
		return "Assets";
	}

	@Override
	protected String idToString() {
		return null;
	}

}
