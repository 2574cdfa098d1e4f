/*
 * Each check method starts the next one from inside the handler of its last request, so the
 * lookups run in a fixed order: MIME type, relationship types, label types, one label,
 * relationship existence, then stores. The chain reaches finishTest only when every assertion
 * before it has held. testVersionCheck is separate and synchronous: it compares the root
 * container's child count before and after two checks.
 */
package arc.test;

import java.util.List;

import arc.gui.gwt.widget.panel.RootPanel;
import arc.mf.application.ApplicationVersionCheck;
import arc.mf.client.future.CompletedFuture;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.model.asset.label.AssetLabelType;
import arc.mf.model.asset.label.AssetLabelTypeEnumDataSource;
import arc.mf.model.asset.label.AssetLabelTypeRef;
import arc.mf.model.asset.relationship.RelationshipTypeEnumDataSource;
import arc.mf.model.asset.store.DataStoreEnumDataSource;
import arc.mf.model.asset.store.DataStoreRef;
import arc.mf.model.type.MimeType;
import arc.mf.model.type.MimeTypeCache;
import arc.mf.model.type.MimeTypeRef;
import arc.mf.object.ObjectResolveHandler;

import com.google.gwt.user.client.Command;

/**
 * M34: reference lookups through the model's classes (MIME types, relationship and label types,
 * stores) and the application version check.
 */
public class M34LookupTest extends ArcTestCase {

	public void testLookups() {
		withSession(new Command() {
			@Override
			public void execute() {
				// Runs inside the command given to withSession; relationships() is called only
				// after the type resolves and its three checks pass.
				MimeTypeCache.mimeType("image/jpeg", new ObjectResolveHandler<MimeType>() {
					@Override
					public void resolved(MimeType t) {
						assertEquals("JPEG image", t.label());
						assertEquals("jpg", t.primaryExtension());
						assertTrue(new MimeTypeRef("image/jpeg").isA("image"));
						relationships();
					}
				});
			}
		});
	}

	private void relationships() {
		new RelationshipTypeEnumDataSource().retrieve(null, 0, 100, new DynamicEnumerationDataHandler() {
			@Override
			public void process(long start, long end, long total, List values) {
				// values.get(1) is the second entry of the page from 0 to 100, so the check
				// depends on the order the source returns its values.
				EnumerationType.Value attachment = (EnumerationType.Value) values.get(1);
				assertEquals("attachment", attachment.title());
				assertEquals("Inverse relationship: attached-to", attachment.description());
				// The label source is asked only once the relationship entry has checked out, and
				// only for the USER_CAN_ADD labels; three are expected, the first titled
				// PUBLISHED.
				new AssetLabelTypeEnumDataSource(AssetLabelTypeEnumDataSource.Include.USER_CAN_ADD).retrieve(null, 0, 100,
						new DynamicEnumerationDataHandler() {
							@Override
							public void process(long start, long end, long total, List values) {
								assertEquals(3, total);
								assertEquals("PUBLISHED", ((EnumerationType.Value) values.get(0)).title());
								labels();
							}
						});
			}
		});
	}

	private void labels() {
		new AssetLabelTypeRef("REVIEWED").resolve(new ObjectResolveHandler<AssetLabelType>() {
			@Override
			public void resolved(AssetLabelType l) {
				assertEquals("REVIEWED", l.name());
				assertEquals(10, l.maxCount());
				// A name expected not to be a relationship type; stores() is started only from
				// this handler.
				new RelationshipTypeEnumDataSource().exists("unrelated", new DynamicEnumerationExistsHandler() {
					@Override
					public void exists(String value, boolean exists) {
						assertFalse(exists);
						stores();
					}
				});
			}
		});
	}

	private void stores() {
		// Asks for one value (start 0, end 1) with the argument "d": the total must still report 2
		// while the page holds 1, so paging limits the values but not the total.
		new DataStoreEnumDataSource().retrieve("d", 0, 1, new DynamicEnumerationDataHandler<DataStoreRef>() {
			@Override
			public void process(long start, long end, long total, List<EnumerationType.Value<DataStoreRef>> values) {
				assertEquals(2, total);
				assertEquals(1, values.size());
				assertEquals("database", values.get(0).value().type());
				new DataStoreEnumDataSource().exists("archive", new DynamicEnumerationExistsHandler() {
					@Override
					public void exists(String value, boolean exists) {
						assertTrue(exists);
						// The last step, reached only if every earlier assertion in the chain
						// held.
						finishTest();
					}
				});
			}
		});
	}

	/**
	 * The version check shows its overlay when the versions differ, and nothing when they match.
	 */
	public void testVersionCheck() {
		// The count is taken first, so the test holds whatever the container already has.
		int before = RootPanel.container().childrenNum();
		// The future already holds "1.0", which matches the given version, so no child may be
		// added.
		ApplicationVersionCheck.check("Example", "1.0", new CompletedFuture<String>("1.0"));
		assertEquals(before, RootPanel.container().childrenNum());
		// "1.1" against "1.0" must add exactly one child, the overlay.
		ApplicationVersionCheck.check("Example", "1.0", new CompletedFuture<String>("1.1"));
		assertEquals(before + 1, RootPanel.container().childrenNum());
	}
}
