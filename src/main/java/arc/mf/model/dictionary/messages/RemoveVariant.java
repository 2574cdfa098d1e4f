/*
 * Removes one language variant of a term through dictionary.entry.remove. The owning TermRef
 * supplies the dictionary and term. The result is always true once the reply is handled.
 */
package arc.mf.model.dictionary.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.dictionary.TermRef;
import arc.mf.model.dictionary.Variant;
import arc.mf.object.ObjectMessage;

public class RemoveVariant extends ObjectMessage<Boolean> {

    private Variant _variant;

    public RemoveVariant(Variant variant) {
        _variant = variant;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // The variant holds only its language and text, so the term it belongs to is read from
        // of().
        TermRef term = _variant.of();
        w.add("dictionary", term.dictionary().name());
        w.add("term", term.term());
        // This uses the same lang-attribute form that AddEntry uses to write variants.
        w.add("variant", new String[] { "lang", _variant.language() },
                _variant.term());
    }

    @Override
    protected String messageServiceName() {
        return "dictionary.entry.remove";
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // Returns true whatever the reply contains.
        return true;
    }

    @Override
    protected String objectTypeName() {
        return "Term Variant";
    }

    @Override
    protected String idToString() {
        TermRef term = _variant.of();
        // For example, dictionary geo, term river and French variant fleuve give "geo:river: [fr]
        // fleuve", using the dictionary object's string form.
        return term.dictionary() + ":" + term.term() + ": ["
                + _variant.language() + "] " + _variant.term();
    }

}
