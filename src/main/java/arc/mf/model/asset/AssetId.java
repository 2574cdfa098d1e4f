/*
 * Pairs a server number with an asset id. id(String) parses either "server.id" or a bare id, which
 * gets server 0, and toString reverses it, omitting a zero server: "7.42" gives server 7 and id
 * 42, and server 0 with id 42 prints as "42". Non-numeric parts make Long.parseLong throw
 * NumberFormatException.
 */
package arc.mf.model.asset;

public class AssetId {

	private long _server;
	private long _id;

	public AssetId(long id) {
		this(0, id);
	}

	public AssetId(long server, long id) {
		_server = server;
		_id = id;
	}

	public long server() {
		return _server;
	}

	public long id() {
		return _id;
	}

	public static AssetId id(String id) {
		int idx = id.indexOf('.');
		if (idx == -1) {
			return new AssetId(0, Long.parseLong(id));
		} else {
			return new AssetId(Long.parseLong(id.substring(0, idx)), Long.parseLong(id.substring(idx + 1)));
		}
	}

	@Override
	public String toString() {
		if (_server == 0) {
			return String.valueOf(_id);
		}
		return _server + "." + _id;
	}

}
