package stub;

/**
 * File content in memory: an input uploaded with a request, or an output a service produced.
 */
public class StubFile {

	public final String name;
	public final String mimeType;
	public final byte[] data;

	public StubFile(String name, String mimeType, byte[] data) {
		this.name = name;
		this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
		this.data = data;
	}
}
