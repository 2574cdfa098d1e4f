/*
 * Exercises asset models through the client classes by chaining asynchronous calls, where each
 * callback starts the next step and only the last step calls finishTest. The first test walks the
 * model tree and then goes on to describe, which resolves the library model and its root layout.
 * It then goes to drop, which drops books through the layout's query block and reads them back
 * through the block's service, and finally to checkDrop, which polls the drop check. The second
 * test lists models by tag and checks a missing name, then entity resolves the book entity's
 * layouts and unknown resolves a missing model.
 */
package arc.test;

import java.util.Arrays;
import java.util.List;

import arc.gui.gwt.dnd.DropCheck;
import arc.mf.client.Output;
import arc.mf.client.future.FutureResult;
import arc.mf.client.util.Fuzzy;
import arc.mf.client.xml.XmlElement;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.document.MetadataDefinition;
import arc.mf.model.asset.model.AssetModel;
import arc.mf.model.asset.model.AssetModelEntity;
import arc.mf.model.asset.model.AssetModelEntityRef;
import arc.mf.model.asset.model.AssetModelEnumDataSource;
import arc.mf.model.asset.model.AssetModelRef;
import arc.mf.model.asset.model.Layout;
import arc.mf.model.asset.model.LayoutBlock;
import arc.mf.model.asset.model.ModelDevice;
import arc.mf.model.asset.model.QueryBlock;
import arc.mf.model.asset.model.tree.AssetModelTree;
import arc.mf.model.service.ServiceTransform;
import arc.mf.object.ObjectRef;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.TreeNodeContentsHandler;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Timer;

/**
 * M30: asset models through the model's classes: the model tree, a model described and checked,
 * its root layout fetched, and the services the layout's query block and drop response name.
 */
public class M30AssetModelTest extends ArcTestCase {

	public void testModelTreeLayoutAndItsServices() {
		withSession(new Command() {
			@Override
			public void execute() {
				// An end of Long.MAX_VALUE asks for every model in a single page, and the first
				// model is expected to be library.
				new AssetModelTree(AssetModelTree.DisplayTo.MODEL).root().contents(0, Long.MAX_VALUE, new TreeNodeContentsHandler() {
					@Override
					public void loaded(long start, long end, long total, List<Node> models) {
						assertEquals("library", models.get(0).name());
						((Container) models.get(0)).contents(0, Long.MAX_VALUE, new TreeNodeContentsHandler() {
							@Override
							public void loaded(long start, long end, long total, List<Node> entities) {
								assertEquals(2, total);
								assertEquals("book", entities.get(1).name());
								// A page past the last model is empty.
								new AssetModelTree(AssetModelTree.DisplayTo.MODEL).root().contents(1, 10, (s, e, all, rest) -> check(() -> {
									// A page starting at index 1 holds all models but the first,
									// so 3 models in total give 2. The model checks in describe
									// run only after this.
									assertEquals(all - 1, rest.size());
									describe();
								}));
							}
						});
					}
				});
			}
		});
	}

	private void describe() {
		// The library model should have one root entity, shelf, whose first member is book. Book's
		// first metadata item is optional, and no activities are granted to the guest role list.
		new AssetModelRef("library").resolve(new ObjectResolveHandler<AssetModel>() {
			@Override
			public void resolved(AssetModel m) {
				assertEquals("Library", m.displayName());
				assertEquals("shelf", m.rootEntities().get(0).type());
				assertEquals("book", m.entity("shelf").members().get(0).type());
				assertEquals(MetadataDefinition.Requirement.OPTIONAL, m.entity("book").metadata().get(0).requirement());
				assertTrue(m.activitiesFor(Arrays.asList("guest")).isEmpty());
				// With a null first argument and the desktop device, the root layout is the shelf
				// layout. Its second block is cast to QueryBlock, so the order of the blocks
				// matters here.
				m.rootLayoutFor(null, ModelDevice.DESKTOP).resolve().then(new FutureResult<Layout>() {
					@Override
					public void result(Layout l) {
						assertEquals("shelf", l.name());
						assertEquals(LayoutBlock.Type.INSTRUCTIONS, l.blocks().get(0).type());
						drop((QueryBlock) l.blocks().get(1));
					}
				});
			}
		});
	}

	private void drop(final QueryBlock qb) {
		// Drops books 11 and 12 onto shelf 10. The service call starts only in the drop's result,
		// so the shelf is read after the drop has completed.
		qb.dropResponse().drop(Arrays.asList(new AssetRef(11), new AssetRef(12)), new AssetRef(10)).then(new FutureResult<Void>() {
			@Override
			public void result(Void v) {
				// The transform takes every book value from the service's result element, so the
				// list holds ids 11 and 12 as strings, in that order.
				qb.service().call("<shelf>10</shelf>", new ServiceTransform<List<String>>() {
					@Override
					public List<String> transform(XmlElement xe, List<Output> outputs) {
						return xe.values("book");
					}
				}).then(new FutureResult<List<String>>() {
					@Override
					public void result(List<String> books) {
						assertEquals(Arrays.asList("11", "12"), books);
						checkDrop(qb);
					}
				});
			}
		});
	}

	/**
	 * Asks whether a book on the shelf can be dropped on it again until the answer has come.
	 */
	private void checkDrop(final QueryBlock qb) {
		// canDrop returns at once. MAYBE means the answer is still pending, so the timer
		// reschedules itself every 50 ms with no retry count, and it asserts only on a settled
		// answer. The first run comes after 1 ms.
		new Timer() {
			@Override
			public void run() {
				DropCheck c = qb.dropResponse().canDrop(new AssetRef(11), new AssetRef(10));
				if (c.canDrop() == Fuzzy.MAYBE) {
					schedule(50);
					return;
				}
				assertEquals(Fuzzy.NO, c.canDrop());
				assertEquals("The book is on the shelf already", c.why());
				finishTest();
			}
		}.schedule(1);
	}

	/**
	 * Models are listed by tag and checked by name; an entity describes alone; an entity's
	 * creation layout is found, a layout for nothing is null and an unknown model is not found.
	 */
	public void testChecksEntityAndLayoutChoice() {
		withSession(new Command() {
			@Override
			public void execute() {
				// The data source tagged demo should list exactly one model, whose description is
				// Shelves of books.
				new AssetModelEnumDataSource("demo").retrieve(null, 0, 10, new DynamicEnumerationDataHandler<AssetModelRef>() {
					@Override
					public void process(long start, long end, long total, List<EnumerationType.Value<AssetModelRef>> values) {
						assertEquals(1, total);
						assertEquals("Shelves of books", values.get(0).description());
						// A data source without a tag is asked whether a model named none exists;
						// it must not exist before the entity checks start.
						new AssetModelEnumDataSource().exists("none", new DynamicEnumerationExistsHandler() {
							@Override
							public void exists(String value, boolean exists) {
								assertFalse(exists);
								entity();
							}
						});
					}
				});
			}
		});
	}

	private void entity() {
		// The book entity of the library model is named as library:book.
		new AssetModelEntityRef("library:book").resolve(new ObjectResolveHandler<AssetModelEntity>() {
			@Override
			public void resolved(final AssetModelEntity book) {
				assertEquals("Book", book.labelSingular());
				// The creation layout, for a null first argument and the desktop device, starts
				// with a metadata block, while the default layout for a phone resolves to null.
				book.layoutForCreation(null, ModelDevice.DESKTOP).resolve().then(new FutureResult<Layout>() {
					@Override
					public void result(Layout l) {
						assertEquals(LayoutBlock.Type.METADATA, l.blocks().get(0).type());
						book.defaultLayoutFor(ModelDevice.PHONE).resolve().then(new FutureResult<Layout>() {
							@Override
							public void result(Layout none) {
								assertNull(none);
								unknown();
							}
						});
					}
				});
			}
		});
	}

	private void unknown() {
		// IGNORE_NOT_FOUND_HANDLER is passed as the error handler so that a model that is not
		// found is expected to reach resolved as null, not as an error.
		new AssetModelRef("none").resolve(new ObjectResolveHandler<AssetModel>() {
			@Override
			public void resolved(AssetModel m) {
				assertNull(m);
				finishTest();
			}
		}, ObjectRef.IGNORE_NOT_FOUND_HANDLER);
	}
}
