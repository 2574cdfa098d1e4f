/*
 * Receives a service reply's XML element and output list; may throw.
 */
package arc.mf.session;

import arc.mf.client.Output;
import arc.mf.client.xml.XmlElement;

import java.util.List;

public interface ServiceResponseHandler {

	public void processResponse(XmlElement xe, List<Output> outputs)
			throws Throwable;
}
