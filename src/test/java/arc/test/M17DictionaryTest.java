/*
 * Tests dictionaries and their terms through the model classes, with each server call made from
 * the previous call's callback and the last one calling finishTest. The first test creates a
 * dictionary with a French variant and adds two terms. It resolves a term under a different case,
 * destroys one definition twice so that the second attempt is refused, then removes a term and
 * destroys the dictionary. The second test builds a case-sensitive dictionary of three terms,
 * lists terms by prefix, pages the term set with member counting and checks contains. It then
 * browses the dictionary tree and lists dictionaries by prefix before a repeated name is refused.
 * The static add helper is the shared step that creates one term and then runs the next command.
 */
package arc.test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.client.util.ActionListener;
import arc.mf.model.dictionary.Definition;
import arc.mf.model.dictionary.Dictionary;
import arc.mf.model.dictionary.DictionaryCollectionRef;
import arc.mf.model.dictionary.DictionaryCollectionRefFilter;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.model.dictionary.EntryCollectionRef;
import arc.mf.model.dictionary.EntryCollectionRefFilter;
import arc.mf.model.dictionary.Term;
import arc.mf.model.dictionary.TermRef;
import arc.mf.model.dictionary.TermSetRef;
import arc.mf.model.dictionary.Variant;
import arc.mf.model.dictionary.VariantDefinition;
import arc.mf.model.dictionary.tree.DictionaryTree;
import arc.mf.object.CollectionContainsHandler;
import arc.mf.object.CollectionResolveHandler;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectResolveHandler;
import arc.mf.object.tree.Container;
import arc.mf.object.tree.Node;
import arc.mf.object.tree.TreeNodeContentsHandler;

import com.google.gwt.user.client.Command;

/**
 * M17: dictionaries and their entries through the model's classes: create, entries with
 * definitions and variants, describe, remove, destroy; list and page with a prefix, contains, the
 * tree.
 */
public class M17DictionaryTest extends ArcTestCase {

	/**
	 * Adds the term with one definition, then goes on.
	 */
	private static void add(DictionaryRef d, String term, String definition, final Command next) {
		// The term gets a single definition; the response reports success as a boolean, which must
		// be true before next runs.
		Term t = new Term(d, term);
		t.addDefinition(definition);
		t.create(new ActionMessageResponse<TermRef>(new ActionListener() {
			@Override
			public void executed(boolean succeeded) {
				assertTrue(succeeded);
				next.execute();
			}
		}));
	}

	public void testDictionaryAndEntries() {
		withSession(new Command() {
			@Override
			public void execute() {
				// The third argument is false here and true for the case-sensitive dictionary of
				// the other test; in this dictionary a lookup of "RED" still finds "red".
				Dictionary d = new Dictionary("m17colours", "Colours", false);
				d.setVariants(Arrays.asList(new VariantDefinition("fr", "French")));
				d.create(new ObjectMessageResponse<DictionaryRef>() {
					@Override
					public void responded(final DictionaryRef ref) {
						Term red = new Term(ref, "red");
						red.setDefinitions(Arrays.asList("The colour of blood", "A left-wing person"));
						// The variant points back to red through a TermRef and uses the "fr" code
						// declared by setVariants.
						red.addVariant(new Variant(new TermRef(red), "fr", "rouge"));
						// The success flag is not checked here; grey is added next and the
						// dictionary is then described.
						red.create(new ActionMessageResponse<TermRef>(new ActionListener() {
							@Override
							public void executed(boolean succeeded) {
								add(ref, "grey", "Between black and white", new Command() {
									@Override
									public void execute() {
										describe(ref);
									}
								});
							}
						}));
					}
				});
			}
		});
	}

	private void describe(final DictionaryRef ref) {
		ref.resolve(new ObjectResolveHandler<Dictionary>() {
			@Override
			public void resolved(Dictionary d) {
				// size counts the two terms, red and grey.
				assertEquals(2, d.size());
				assertEquals("French", d.variants().get(0).description());
				new TermRef(ref, "RED").resolve(new ObjectResolveHandler<Term>() {
					@Override
					public void resolved(Term red) {
						assertEquals("red", red.term());
						assertEquals(2, red.definitions().size());
						assertEquals("rouge", red.variants().get(0).term());
						// Index 1 is the second definition set on red, the one removed next.
						final Definition left = red.definitions().get(1);
						left.destroy(new ActionListener() {
							@Override
							public void executed(boolean succeeded) {
								// Removed again: the error's context names the term.
								left.destroy(new ActionListener() {
									@Override
									public void executed(boolean again) {
										assertFalse(again);
										assertTrue(Fire.shows("Definition m17colours:red:A left-wing person"));
										removeAndDestroy(ref);
									}
								});
							}
						});
					}
				});
			}
		});
	}

	private void removeAndDestroy(final DictionaryRef ref) {
		new TermRef(ref, "red").resolve(new ObjectResolveHandler<Term>() {
			@Override
			public void resolved(Term red) {
				// Only the first definition remains after the destroy.
				assertEquals("The colour of blood", red.definitions().get(0).value());
				assertEquals(1, red.definitions().size());
				// grey is destroyed through a ref built from the dictionary and the term name,
				// without resolving it first.
				new TermRef(ref, "grey").destroy(new ActionMessageResponse<TermRef>(new ActionListener() {
					@Override
					public void executed(boolean succeeded) {
						// The term is looked up by dictionary name and term text; only after it is
						// gone is the dictionary destroyed and checked in turn.
						TermRef.exists(ref.name(), "grey", new ObjectMessageResponse<Boolean>() {
							@Override
							public void responded(Boolean exists) {
								assertFalse(exists);
								ref.destroy(new ObjectMessageResponse<DictionaryRef>() {
									@Override
									public void responded(DictionaryRef r) {
										DictionaryRef.exists(ref.name(), new ObjectMessageResponse<Boolean>() {
											@Override
											public void responded(Boolean exists) {
												assertFalse(exists);
												finishTest();
											}
										});
									}
								});
							}
						});
					}
				}));
			}
		});
	}

	/**
	 * A case-sensitive dictionary, listed and paged with a prefix, counted, checked for a term,
	 * browsed in the tree; its name is then refused for a new one.
	 */
	public void testPagingContainsAndTree() {
		withSession(new Command() {
			@Override
			public void execute() {
				// The true flag makes this dictionary case-sensitive, which the contains check on
				// "Apple" depends on.
				new Dictionary("m17fruit", null, true).create(new ObjectMessageResponse<DictionaryRef>() {
					@Override
					public void responded(final DictionaryRef ref) {
						// The three adds run in sequence; two terms begin with "ap", and the
						// capitalised "Avocado" comes first in the tree listing.
						add(ref, "apple", "A round fruit", new Command() {
							@Override
							public void execute() {
								add(ref, "apricot", "A stone fruit", new Command() {
									@Override
									public void execute() {
										add(ref, "Avocado", "A green fruit", new Command() {
											@Override
											public void execute() {
												page(ref);
											}
										});
									}
								});
							}
						});
					}
				});
			}
		});
	}

	private void page(final DictionaryRef ref) {
		new EntryCollectionRef(ref.name(), new EntryCollectionRefFilter() {
			@Override
			public Long startOffset() {
				return null;
			}

			@Override
			public String termPrefix() {
				return "ap";
			}
		}).resolve(0, 10, new CollectionResolveHandler<TermRef>() {
			@Override
			public void resolved(List<TermRef> terms) {
				// Only apple and apricot match the prefix "ap", and they come back in that order.
				assertEquals("[apple, apricot]", names(terms).toString());
				final TermSetRef ts = new TermSetRef(ref);
				// With member counting on, totalNumberOfMembers gives the full count (3) after
				// resolve, whatever the page size.
				ts.setCountMembers(true);
				// Offset 1 skips Avocado, which sorts first, so the page starts with apple and its
				// second term is apricot, whose definition is checked.
				ts.resolve(1, 3, new CollectionResolveHandler<Term>() {
					@Override
					public void resolved(List<Term> terms) {
						assertEquals(3, ts.totalNumberOfMembers());
						assertEquals("apple", terms.get(0).term());
						assertEquals("A stone fruit", terms.get(1).definitions().get(0).value());
						// The dictionary is case-sensitive, so "Apple" is not found although
						// "apple" is.
						ts.contains(new Term(ref, "Apple"), new CollectionContainsHandler<Term>() {
							@Override
							public void contains(Term t, boolean contains) {
								assertFalse(contains);
								browse(ref);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Collects the term text of each ref in order, so that the list's toString can be compared
	 * with a literal such as "[apple, apricot]".
	 */
	private static List<String> names(List<TermRef> terms) {
		List<String> ns = new ArrayList<String>();
		for (TermRef t : terms) {
			ns.add(t.term());
		}
		return ns;
	}

	private void browse(final DictionaryRef ref) {
		// Every dictionary node is loaded and the last one named like ref is kept; with no match,
		// d stays null.
		new DictionaryTree(DictionaryTree.DisplayTo.DICTIONARY_TERMS).root().contents(0, Long.MAX_VALUE, new TreeNodeContentsHandler() {
			@Override
			public void loaded(long start, long end, long total, List<Node> ds) {
				Container d = null;
				for (Node n : ds) {
					d = ref.name().equals(n.name()) ? (Container) n : d;
				}
				// d is reassigned in the loop, so a final copy is needed for the nested lambda to
				// page the same container again.
				final Container dict = d;
				d.contents(0, Long.MAX_VALUE, new TreeNodeContentsHandler() {
					@Override
					public void loaded(long start, long end, long total, List<Node> terms) {
						assertEquals(3, total);
						assertEquals("Avocado", terms.get(0).name());
						// A later page reaching past the last term holds the terms from its start.
						dict.contents(1, 10, (s, e, t, page) -> {
							// Of three terms, a page from offset 1 holds the last two, so its
							// second item is the third term of the full listing.
							assertEquals(2, page.size());
							assertEquals(terms.get(2).name(), page.get(1).name());
							listAndRefuse(ref);
						});
					}
				});
			}
		});
	}

	private void listAndRefuse(final DictionaryRef ref) {
		new DictionaryCollectionRef(new DictionaryCollectionRefFilter() {
			@Override
			public Long startOffset() {
				return null;
			}

			@Override
			public String namePrefix() {
				// Among the dictionaries these tests create, only m17fruit starts with "m17f",
				// hence one result.
				return "m17f";
			}
		}).resolve(0, 10, new CollectionResolveHandler<DictionaryRef>() {
			@Override
			public void resolved(List<DictionaryRef> ds) {
				assertEquals(1, ds.size());
				// A dictionary with an existing name is refused, and the response is null.
				new Dictionary(ref.name()).create(new ObjectMessageResponse<DictionaryRef>() {
					@Override
					public void responded(DictionaryRef r) {
						assertNull(r);
						finishTest();
					}
				});
			}
		});
	}
}
