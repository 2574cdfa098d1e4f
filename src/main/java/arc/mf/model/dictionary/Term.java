/*
 * Models one dictionary entry on the client: its term text, part of speech, related entries,
 * definitions and language variants. A term is built either locally from a dictionary and term
 * text, or from a server XML element. Each definition and variant gets a TermRef back to this
 * term. create sends an AddEntry message, and destroy goes through a TermRef to remove the entry.
 * The related, definition and variant lists may be null until filled, and the add and set methods
 * create them on demand.
 */
package arc.mf.model.dictionary;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.access.Permission;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.dictionary.messages.AddEntry;
import arc.mf.object.CanBeDestroyed;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Term implements AccessControlledResource, CanBeDestroyed {

  public static final String RESOURCE_TYPE = "dictionary term";

  private DictionaryRef _dict;
  private long _id;
  private String _term;
  private PartOfSpeech _pos;
  private List<Related> _related;
  private List<Definition> _definitions;
  private List<Variant> _variants;

  public Term(DictionaryRef dict, String term) {
    _dict = dict;
    // An id of -1 marks a term not read from the server; the XML constructor takes the id from the
    // "@id" attribute instead.
    _id = -1;
    _term = term;
    _pos = PartOfSpeech.UNKNOWN;
    _related = null;
    _definitions = null;
  }

  protected Term(DictionaryRef dict, XmlElement xe) throws Throwable {
    _dict = dict;
    _id = xe.longValue("@id");
    _term = xe.value("term");
    _pos = PartOfSpeech.partOfSpeech(xe.value("pos"));

    // When elements returns null, _related stays null rather than empty, so callers of related()
    // must handle null.
    List<XmlElement> res = xe.elements("related");
    if (res == null) {
      _related = null;
    } else {
      _related = new Vector<Related>(res.size());
      for (XmlElement re : res) {
        _related.add(new Related(re));
      }
    }
    List<XmlElement> des = xe.elements("definition");
    if (des == null) {
      _definitions = null;
    } else {
      _definitions = new Vector<Definition>(des.size());
      for (XmlElement de : des) {
        // TermRef(Term) reads dictionary() and term() from this object while it is still being
        // built, so _dict and _term must be assigned before this loop runs.
        _definitions.add(new Definition(new TermRef(this), de));
      }
    }
    // The Transformer turns each "variant" element into a Variant, taking the language from its
    // "@lang" attribute and the variant text from its own value.
    _variants = xe.elements("variant", new Transformer<XmlElement, Variant>() {

      @Override
      protected Variant doTransform(XmlElement ve) throws Throwable {
        return new Variant(new TermRef(Term.this), ve.value("@lang"),
            ve.value());
      }
    });
  }

  public DictionaryRef dictionary() {

    return _dict;
  }

  public long id() {

    return _id;
  }

  public String term() {

    return _term;
  }

  public PartOfSpeech pos() {

    return _pos;
  }

  public List<Related> related() {

    return _related;
  }

  public List<Definition> definitions() {

    return _definitions;
  }

  public List<Variant> variants() {

    return _variants;
  }

  public void setVariants(List<Variant> variants) {

    _variants = variants;
  }

  @Override
  public void destroy(ActionListener l) {

    // Removal is sent through a TermRef wrapping this term, and the ActionMessageResponse passes
    // the outcome on to the given listener.
    TermRef termRef = new TermRef(this);
    termRef.destroy(new ActionMessageResponse<TermRef>(l));
  }

  @Override
  public String resourceName() {

    return "dictionary term " + term();
  }

  @Override
  public AccessToken accessToken(Permission p) {

    if (p == null) {
      return null;
    }
    return null;
  }

  @Override
  public boolean have(Permission p) {

    AccessToken t = accessToken(p);
    assert t != null : "Permission not supported: " + p;
    return t.haveAccess();
  }

  public void setDefinitions(List<String> defns) {

    // Replaces all existing definitions, reusing the list if it exists, and builds each one
    // through addDefinition so each gets its own TermRef to this term.
    if (_definitions == null) {
      _definitions = new ArrayList<Definition>(defns.size());
    } else {
      _definitions.clear();
    }
    for (String d : defns) {
      addDefinition(d);
    }
  }

  public void addDefinition(String defn) {

    if (_definitions == null) {
      _definitions = new ArrayList<Definition>(1);
    }
    _definitions.add(new Definition(new TermRef(this), defn));
  }

  public void addVariant(Variant variant) {

    if (_variants == null) {
      _variants = new ArrayList<Variant>(1);
    }
    _variants.add(variant);
  }

  /**
   * Sends an AddEntry message built from this term's current fields; the handler receives a
   * TermRef for the result.
   */
  public void create(ActionMessageResponse<TermRef> rh) {

    new AddEntry(this).send(rh);
  }

  /**
   * Joins the dictionary's string form and the term with a colon, so a dictionary printing as "d"
   * and the term "cat" give "d:cat".
   */
  public String fqn() {

    return _dict + ":" + _term;
  }
}
