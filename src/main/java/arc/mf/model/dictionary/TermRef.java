/*
 * Refers to a dictionary term by dictionary and term text, so the full Term can be loaded only
 * when needed. ObjectRef resolves it by calling "dictionary.entry.describe" with the dictionary
 * and term as arguments, then builds a Term from the reply's "entry" element. The class also sends
 * remove-entry messages and offers static existence checks.
 */
package arc.mf.model.dictionary;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.dictionary.messages.CheckTermExistance;
import arc.mf.model.dictionary.messages.RemoveEntry;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectRef;

public class TermRef extends ObjectRef<Term> {

  public static final String OBJECT_TYPE = "Term";

  private DictionaryRef _dict;
  private String _term;

  public TermRef(DictionaryRef dict, String name) {

    _dict = dict;
    _term = name;
  }

  /**
   * Wraps a term that is already loaded, and copies its dictionary and text so that fqn and the
   * service arguments work without another lookup.
   */
  public TermRef(Term term) {

    super(term);
    _dict = term.dictionary();
    _term = term.term();
  }

  public String term() {

    return _term;
  }

  public String fqn() {
    return _dict + ":" + term();
  }

  public DictionaryRef dictionary() {

    return _dict;
  }

  @Override
  public String idToString() {

    return _term;
  }

  @Override
  protected Term instantiate(XmlElement xe) throws Throwable {

    // The describe reply nests the term under "entry", which is parsed with this reference's
    // dictionary.
    return new Term(_dict, xe.element("entry"));
  }

  @Override
  public String referentTypeName() {

    return OBJECT_TYPE;
  }

  @Override
  protected void resolveServiceArgs(XmlStringWriter w) {

    w.add("dictionary", _dict);
    w.add("term", term());
  }

  @Override
  protected String resolveServiceName() {

    return "dictionary.entry.describe";
  }

  public void destroy(ActionMessageResponse<TermRef> rh) {

    (new RemoveEntry(this)).send(rh);
  }

  /**
   * Asks the server whether the term exists in the named dictionary; the handler receives a
   * Boolean.
   */
  public static void exists(String dict, String term,
      ObjectMessageResponse<Boolean> rh) {

    (new CheckTermExistance(dict, term)).send(rh);
  }

  /**
   * Like the two-argument check, but the CheckTermExistance message also carries a definition.
   */
  public static void exists(String dict, String term, String defn,
      ObjectMessageResponse<Boolean> rh) {

    (new CheckTermExistance(dict, term, defn)).send(rh);
  }
}
