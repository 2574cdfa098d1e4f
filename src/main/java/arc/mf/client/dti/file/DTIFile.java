package arc.mf.client.dti.file;

import arc.mf.client.xml.XmlElement;

/**
 * A file described by the desktop agent: an element with the native path in @path (or as its
 * value) and the length in @size (-1 when absent).
 */
public class DTIFile extends DTINativeFile {

	public DTIFile(XmlElement fe) throws Throwable {

		// A missing @size gives -1, which LocalFile.length() takes as an unknown length.
		super(DTIDirectory.path(fe), true, fe.longValue("@size", -1L));
	}
}
