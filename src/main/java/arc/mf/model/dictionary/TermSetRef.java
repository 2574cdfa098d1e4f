/*
 * Lists the terms of one dictionary as an ordered set that is loaded in pages, optionally limited
 * to terms with a given prefix. OrderedSetRef calls "dictionary.entries.describe" with the
 * arguments built here, makes a Term from each "entry" element and reads the overall count from
 * "total". Membership checks use "dictionary.contains" and read its "exists" flag.
 */
package arc.mf.model.dictionary;

import arc.mf.client.util.ObjectUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.OrderedSetRef;

public class TermSetRef extends OrderedSetRef<Term> {

  private DictionaryRef _d;
  private String _prefix;

  public TermSetRef(DictionaryRef d) {

    _d = d;
    _prefix = null;
  }

  public DictionaryRef dictionary() {

    return _d;
  }

  public String prefix() {

    return _prefix;
  }

  public void setPrefix(String prefix) {

    // A new prefix calls reset so that pages loaded under the old filter are discarded; setting
    // the same value, including null again, keeps the loaded data.
    if (!ObjectUtil.equals(_prefix, prefix)) {
      _prefix = prefix;
      reset();
    }
  }

  public boolean supportContainmentCheck() {

    return true;
  }

  @Override
  protected Term instantiate(XmlElement xe) throws Throwable {

    return new Term(_d, xe);
  }

  @Override
  protected String[] objectElementNames() {

    return new String[] { "entry" };
  }

  @Override
  protected String referentTypeName() {

    return "TermSet";
  }

  @Override
  protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
      boolean count) {

    w.add("dictionary", _d.name());
    // The start index given here is zero-based while the service index is one-based, so start 0
    // sends idx 1.
    w.add("idx", start + 1L);
    w.add("size", size);
    w.add("count", count);
    // A null prefix sends no "starting-with" argument, which lists the whole dictionary.
    if (_prefix != null) {
      w.add("starting-with", _prefix);
    }
  }

  @Override
  protected long total(XmlElement xe) throws Throwable {

    return xe.longValue("total");
  }

  @Override
  protected String resolveServiceName() {

    return "dictionary.entries.describe";
  }

  @Override
  protected boolean contains(XmlElement xe, Term entry) throws Throwable {

    // The answer comes only from the reply's "exists" flag; the entry itself is used only to build
    // the request arguments.
    return xe.booleanValue("exists");
  }

  @Override
  protected void containsServiceArgs(XmlStringWriter w, Term entry) {

    w.add("dictionary", _d.name());
    w.add("term", entry.term());
  }

  @Override
  protected String containsServiceName() {

    return "dictionary.contains";
  }
}
