/*
 * Tests collection assets through AssetRef calls chained in callbacks. members reads up to the
 * first 100 members of a collection as ids and passes them on. testMembersAndQueries adds and
 * removes listed members, then adds a member query. changeQuery then changes and removes that
 * query and clears all members. testWhereAndRefusals adds members by a where clause and checks
 * that a non-collection and a malformed query are refused.
 */
package arc.test;

import java.util.ArrayList;
import java.util.List;

import arc.mf.model.asset.Asset;
import arc.mf.model.asset.AssetRef;
import arc.mf.model.asset.AssetSetRef;

/**
 * M10: a collection given members (by list and by where clause) and member queries; its members
 * listed; what is refused.
 */
public class M10CollectionTest extends AssetTestCase {

	private interface Members {
		void listed(List<Long> ids) throws Throwable;
	}

	/**
	 * Only members 0 to 99 are read, so a larger collection would be listed short. A Throwable
	 * from the callback goes to check.
	 */
	@SuppressWarnings("unchecked")
	private void members(AssetRef c, final Members m) {
		AssetSetRef<AssetRef> ms = c.members();
		ms.resolve(0, 100, refs -> check(() -> {
			List<Long> ids = new ArrayList<Long>();
			for (AssetRef r : refs) {
				ids.add(r.id());
			}
			m.listed(ids);
		}));
	}

	public void testMembersAndQueries() {
		withSession(() -> {
			final String ns = unique("/m10_");
			// The true argument makes c a collection. The other three assets are plain.
			createAsset(ns, "c", null, true, null, c -> createAsset(ns, "m1", null, false, null,
					m1 -> createAsset(ns, "m2", null, false, null, m2 -> createAsset(ns, "m3", null, false, null, m3 -> {
						List<AssetRef> both = new ArrayList<AssetRef>();
						both.add(m1);
						both.add(m2);
						List<AssetRef> first = new ArrayList<AssetRef>();
						first.add(m1);
						// Adding m1 and m2 and then removing m1 leaves m2 as the one member.
						c.addMembers(both, added -> c.removeMembers(first, removed -> members(c, ids -> {
							assertTrue(added && removed);
							assertEquals(1, ids.size());
							assertEquals(m2.id(), (long) ids.get(0));
							// The query selects m3 by name, so m2 and m3 are members and the count
							// is 2.
							c.addMemberQuery("namespace='" + ns + "' and name='m3'", "q", qid -> members(c, ids2 -> {
								assertEquals(2, ids2.size());
								assertTrue(ids2.contains(m3.id()));
								c.reset();
								c.resolve(collection -> changeQuery(c, collection, qid, m1, m2));
							}));
						})));
					}))));
		});
	}

	private void changeQuery(final AssetRef c, Asset collection, final int qid, final AssetRef m1, final AssetRef m2) {
		check(() -> {
			assertTrue(collection.isCollection());
			Asset.MemberQuery q = collection.memberQueries().get(0);
			assertEquals(qid, q.id());
			assertEquals("q", q.name());
			// Pointing the query at m1 makes m1 a member again, alongside m2.
			q.setQuery("namespace='" + collection.namespace().path() + "' and name='m1'");
			c.setMemberQuery(q, set -> members(c, ids -> {
				assertTrue(ids.contains(m1.id()));
				// With the query removed, m1 is gone and only the listed m2 is left.
				c.removeMemberQuery(qid, removedQuery -> members(c, ids2 -> {
					assertEquals(1, ids2.size());
					assertEquals(m2.id(), (long) ids2.get(0));
					c.removeAllMembers(cleared -> members(c, none -> {
						assertTrue(none.isEmpty());
						finishTest();
					}));
				}));
			}));
		});
	}

	/**
	 * Members chosen by a where clause (never the collection itself); an asset that is not a
	 * collection is given none; a bad member query is refused.
	 */
	public void testWhereAndRefusals() {
		withSession(() -> {
			final String ns = unique("/m10_w");
			createAsset(ns, "c", null, true, null, c -> createAsset(ns, "plain", null, false, null, plain -> {
				// The clause matches both c and plain, but c is not made a member of itself, so
				// only plain is listed.
				c.addMembers("namespace='" + ns + "'", added -> members(c, ids -> {
					assertTrue(added);
					assertEquals(1, ids.size());
					assertEquals(plain.id(), (long) ids.get(0));
					List<AssetRef> cs = new ArrayList<AssetRef>();
					cs.add(c);
					// plain is not a collection, so adding members to it gives false. The unclosed
					// quote makes the query invalid, so its id comes back null.
					plain.addMembers(cs, refused -> c.addMemberQuery("name ~ 'x", "bad", badQuery -> check(() -> {
						assertFalse(refused);
						assertNull(badQuery);
						finishTest();
					})));
				}));
			}));
		});
	}
}
