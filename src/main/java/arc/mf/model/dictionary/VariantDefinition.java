/*
 * Pairs a language with a description; both values are set in the constructor and can only be read
 * through getters.
 */
package arc.mf.model.dictionary;

public class VariantDefinition {

  private String _lang;
  private String _description;

  public VariantDefinition(String lang, String description) {

    _lang = lang;
    _description = description;
  }

  public String language() {

    return _lang;
  }

  public String description() {

    return _description;
  }
}
