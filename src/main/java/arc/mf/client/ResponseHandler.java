package arc.mf.client;

import arc.mf.client.xml.XmlElement;

import java.util.List;

/**
 * Receives the outcome of a service request: exactly one of the two methods is called, once.
 */
public interface ResponseHandler {

	/**
	 * The service completed.
	 * 
	 * @param xe
	 *            the result element of the service; its children are the service's reply.
	 * @param outputs
	 *            the outputs produced by the service, or null if none were asked for.
	 */
	public void processResponse(XmlElement xe, List<Output> outputs);

	/**
	 * The service failed, the server could not be reached, or the reply could not be read.
	 */
	public void processError(Throwable t);
}
