/*
 * Adapts the server's relationship types to a dynamic enumeration through one
 * RelationshipTypeSetRef created with the source. exists asks that set whether a named type is
 * present. retrieve resolves a range of types and turns each one into an enumeration value keyed
 * by its name. Both answers arrive through callbacks rather than return values.
 */
package arc.mf.model.asset.relationship;

import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationDataSource;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.object.CollectionContainsHandler;
import arc.mf.object.CollectionResolveHandler;

import java.util.List;

public class RelationshipTypeEnumDataSource implements DynamicEnumerationDataSource {

	private RelationshipTypeSetRef _rt;

	public RelationshipTypeEnumDataSource() {
		_rt = new RelationshipTypeSetRef();
	}

	/**
	 * Returns false, as the data source doesn't support prefixes.
	 */
	public boolean supportPrefix() {
		return false;
	}

	public void exists(String value, final DynamicEnumerationExistsHandler handler) {
		_rt.contains(new RelationshipTypeRef(value), new CollectionContainsHandler<RelationshipTypeRef>() {
			// Reports the answer under the name of the type that was asked about.
			public void contains(final RelationshipTypeRef r, boolean exists) {
				handler.exists(r.name(), exists);
			}
		});
	}

	public void retrieve(final String prefix, final long start, final long end,
			final DynamicEnumerationDataHandler handler) {
		// The prefix argument is not used, which matches supportPrefix() returning false. The
		// total passed to the handler is read from the set reference inside the resolve callback.
		_rt.resolve(start, end, new CollectionResolveHandler<RelationshipTypeRef>() {
			public void resolved(List<RelationshipTypeRef> types) throws Throwable {
				handler.process(start, end, _rt.totalNumberOfMembers(),
						Transform.transform(types, new Transformer<RelationshipTypeRef, EnumerationType.Value>() {
							@Override
							protected EnumerationType.Value doTransform(RelationshipTypeRef rf) throws Throwable {
								// The description is "Inverse relationship: <name>" when the type
								// has an inverse, and null otherwise. Each value also carries the
								// RelationshipTypeRef itself.
								RelationshipTypeRef inv = rf.inverse();
								String desc;
								if (inv == null) {
									desc = null;
								} else {
									desc = "Inverse relationship: " + inv.name();
								}
								return new EnumerationType.Value<RelationshipTypeRef>(rf.name(), desc, rf);
							}

						}));
			}
		});
	}
}
