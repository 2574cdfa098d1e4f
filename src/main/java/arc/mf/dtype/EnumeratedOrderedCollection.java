/*
 * Adapts an ordered collection reference into a dynamic enumeration source. retrieve resolves one
 * page of members asynchronously, maps each member through the subclass's valueFor, and hands the
 * values and a total to the handler. Prefix filtering is off unless a subclass overrides
 * supportPrefix and setMemberPrefix. A true result from setMemberPrefix resets the collection
 * before it is resolved.
 */
package arc.mf.dtype;

import arc.mf.object.CollectionResolveHandler;
import arc.mf.object.OrderedCollectionRef;

import java.util.List;
import java.util.Vector;

public abstract class EnumeratedOrderedCollection<T extends OrderedCollectionRef<R>, R> implements DynamicEnumerationDataSource {

	private T _c;

	public EnumeratedOrderedCollection(T c) {
		_c = c;
	}

	public void reset() {
		_c.reset();
	}

	@Override
	public void retrieve(final String prefix, final long start, final long end, final DynamicEnumerationDataHandler handler) {
		if (supportPrefix()) {
			if (setMemberPrefix(_c, prefix)) {
				reset();
			}
		}
		_c.resolve(start, end, new CollectionResolveHandler<R>() {
			@Override
			public void resolved(List<R> o) {
				// A null result is reported as an empty page: start, end and total all 0, and null
				// values.
				if (o == null) {
					handler.process(0, 0, 0, null);
					return;
				}
				List<EnumerationType.Value> values = new Vector<EnumerationType.Value>(o.size());
				for (R m : o) {
					values.add(valueFor(m));
				}
				// When the collection does not count members, the page size stands in for the
				// total; for example, 10 resolved members give a total of 10.
				long total = _c.countMembers() ? _c.totalNumberOfMembers() : o.size();
				handler.process(start, end, total, values);
			}
		});
	}

	@Override
	public boolean supportPrefix() {
		return false;
	}

	protected boolean setMemberPrefix(OrderedCollectionRef<R> c, String prefix) {
		return false;
	}

	protected abstract EnumerationType.Value valueFor(R member);
}
