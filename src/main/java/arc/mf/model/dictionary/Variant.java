/*
 * Holds one language variant of a term: a reference to the owning term, a language and the variant
 * text. destroy sends a RemoveVariant message for this variant and reports the result to the given
 * listener.
 */
package arc.mf.model.dictionary;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.client.util.ActionListener;
import arc.mf.model.dictionary.messages.RemoveVariant;
import arc.mf.object.CanBeDestroyed;

public class Variant implements CanBeDestroyed {

  private TermRef _term;
  private String _lang;
  private String _vterm;

  public Variant(TermRef term, String lang, String vterm) {

    _term = term;
    _lang = lang;
    _vterm = vterm;
  }

  public TermRef of() {

    return _term;
  }

  public String language() {

    return _lang;
  }

  public String term() {

    return _vterm;
  }

  @Override
  public void destroy(ActionListener l) {

    new RemoveVariant(this).send(new ActionMessageResponse(l));
  }
}
