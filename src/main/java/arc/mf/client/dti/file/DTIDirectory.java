package arc.mf.client.dti.file;

import arc.mf.client.xml.XmlElement;

/**
 * A directory described by the desktop agent: an element with the native path in @path (or as
 * its value).
 */
public class DTIDirectory extends DTINativeFile {

	public DTIDirectory(XmlElement de) throws Throwable {

		super(path(de), false, 0);
	}

	static String path(XmlElement xe) throws Throwable {

		String path = xe.value("@path");
		return path == null ? xe.value() : path;
	}
}
