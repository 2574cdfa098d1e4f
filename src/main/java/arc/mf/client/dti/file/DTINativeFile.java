package arc.mf.client.dti.file;

import arc.mf.client.file.LocalFile;

/**
 * A file of the user's computer known by its native path, as the desktop agent sees it.
 */
public class DTINativeFile extends LocalFile {

	private String _path;
	private boolean _isFile;
	private long _length;

	/**
	 * A file whose length is not known.
	 */
	public DTINativeFile(String path) {

		// A length of -1 means unknown, so the statistics task adds nothing for this file.
		this(path, true, -1);
	}

	/**
	 * isFile is false for directories. length is -1 when unknown; directories pass 0.
	 */
	protected DTINativeFile(String path, boolean isFile, long length) {

		_path = path;
		_isFile = isFile;
		_length = length;
	}

	@Override
	public String path() {

		return _path;
	}

	@Override
	public boolean isFile() {

		return _isFile;
	}

	@Override
	public long length() {

		return _length;
	}
}
