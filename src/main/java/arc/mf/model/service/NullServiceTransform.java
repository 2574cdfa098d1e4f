/*
 * A ServiceTransform that ignores the reply and outputs and returns null, for calls whose result
 * is not used. VOID is a shared instance.
 */
package arc.mf.model.service;

import arc.mf.client.Output;
import arc.mf.client.xml.XmlElement;

import java.util.List;

public class NullServiceTransform<T> implements ServiceTransform<Void> {

	public static final NullServiceTransform<Void> VOID = new NullServiceTransform<Void>();

	@Override
	public Void transform(XmlElement se, List<Output> outputs)
			throws Throwable {
		return null;
	}

}
