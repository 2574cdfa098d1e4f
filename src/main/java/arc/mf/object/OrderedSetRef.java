/*
 * Asks whether an entry belongs to a server-side set. Entries for which cached returns true answer
 * true at once, and entries rejected by isMember answer false without a call. Otherwise the
 * subclass's membership service runs, and contains(xe, entry) reads its reply.
 */
package arc.mf.object;

import arc.mf.client.Output;
import arc.mf.client.ServiceContext;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.List;

public abstract class OrderedSetRef<T> extends OrderedCollectionRef<T> {

	public OrderedSetRef() {
	}

	public OrderedSetRef(List<T> members) {
		super(members);
	}

	public void contains(final T entry, final CollectionContainsHandler<T> ch) {
		if (super.cached(entry)) {
			ch.contains(entry, true);
			return;
		}

		if (!isMember(entry)) {
			ch.contains(entry, false);
			return;
		}

		XmlStringWriter w = new XmlStringWriter();
		containsServiceArgs(w, entry);

		Session.execute(
				new ServiceContext("Checking membership for " + idToString()),
				serverRoute(), containsServiceName(), w.document(), null, 0,
				new ServiceResponseHandler() {

					@Override
					public void processResponse(XmlElement xe, List<Output> outs)
							throws Throwable {
						// A null reply leaves the handler uncalled.
						if (xe == null) {
							return;
						}
						ch.contains(entry, contains(xe, entry));
					}
				}, true, null);
	}

	/**
	 * The default accepts every entry, so anything not cached goes to the server.
	 */
	protected boolean isMember(T entry) {
		return true;
	}

	protected abstract void containsServiceArgs(XmlStringWriter w, T entry);

	protected abstract String containsServiceName();

	protected abstract boolean contains(XmlElement xe, T entry)
			throws Throwable;
}
