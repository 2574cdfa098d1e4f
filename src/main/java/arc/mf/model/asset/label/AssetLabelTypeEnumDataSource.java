/*
 * Dynamic enumeration of asset label types backed by an AssetLabelTypeSetRef. It answers existence
 * checks with a server lookup. It retrieves a page of label types, optionally drops some according
 * to the Include mode, and turns each remaining type into an enumeration value.
 */
package arc.mf.model.asset.label;

import arc.mf.client.util.Predicate;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationDataSource;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.object.CollectionContainsHandler;
import arc.mf.object.CollectionResolveHandler;

import java.util.List;

public class AssetLabelTypeEnumDataSource implements DynamicEnumerationDataSource {

	/**
	 * ALL keeps every label type; USER_CAN_ADD drops the LATEST label type.
	 */
	public enum Include {

		ALL, USER_CAN_ADD;

		public boolean includeAll() {
			if (equals(ALL)) {
				return true;
			}
			return false;
		}

		/**
		 * For example, a ref named "LATEST" under USER_CAN_ADD makes isLatest true, so this
		 * returns false; every other name, and every name under ALL, returns true.
		 */
		public boolean include(AssetLabelTypeRef l) {

			switch (this) {
			case USER_CAN_ADD:
				if (l.isLatest()) {
					return false;
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	private Include _i;

	private AssetLabelTypeSetRef _lt;

	public AssetLabelTypeEnumDataSource(Include include) {

		_i = include;
		// A fresh set ref is created for each data source, so nothing resolved by one source is
		// shared with another.
		_lt = new AssetLabelTypeSetRef();
	}

	@Override
	public boolean supportPrefix() {
		// Prefix filtering is not supported; retrieve ignores its prefix argument.
		return false;
	}

	@Override
	public void exists(String value, final DynamicEnumerationExistsHandler handler) {

		_lt.contains(new AssetLabelTypeRef(value), new CollectionContainsHandler<AssetLabelTypeRef>() {

			@Override
			public void contains(AssetLabelTypeRef r, boolean exists) {
				// The name reported back comes from the ref built from the queried value, so it
				// matches the value that was passed in.
				handler.exists(r.name(), exists);
			}
		});
	}

	@Override
	public void retrieve(String prefix, final long start, final long end, final DynamicEnumerationDataHandler handler) {

		_lt.resolve(start, end, new CollectionResolveHandler<AssetLabelTypeRef>() {

			@Override
			public void resolved(List<AssetLabelTypeRef> types) throws Throwable {

				// Filtering happens after the start..end page has been resolved, so the page can
				// hold fewer values than end minus start.
				if (!_i.includeAll()) {
					types = Transform.filter(types, new Predicate<AssetLabelTypeRef>() {

						@Override
						protected boolean doEval(AssetLabelTypeRef l) throws Throwable {
							return _i.include(l);
						}
					});
				}
				// The total passed on is the set's total member count, taken before any filtering.
				// Each value uses the ref's name as its value and its description as its
				// description, and carries the ref itself.
				handler.process(start, end, _lt.totalNumberOfMembers(),
						Transform.transform(types, new Transformer<AssetLabelTypeRef, EnumerationType.Value>() {

					@Override
					protected EnumerationType.Value doTransform(AssetLabelTypeRef rf) throws Throwable {
						return new EnumerationType.Value<>(rf.name(), rf.description(), rf);
					}
				}));
			}
		});
	}
}
