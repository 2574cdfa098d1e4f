/*
 * Holds one definition of a dictionary term, either parsed from a server element or created
 * locally from text. A parsed definition takes its id from the "id" attribute and its text from
 * the element value. Destroying a definition sends a RemoveDefinition message and reports the
 * outcome to the given listener.
 */
package arc.mf.model.dictionary;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.client.util.ActionListener;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.dictionary.messages.RemoveDefinition;
import arc.mf.object.CanBeDestroyed;

public class Definition implements CanBeDestroyed {

	private TermRef _term;
	private int _id;
	private String _definition;
	
	protected Definition(TermRef term, XmlElement xe) throws Throwable {
		_term = term;
		_id = xe.intValue("@id");
		_definition = xe.value();
	}
	
	protected Definition(TermRef term, String defn) {
		_term = term;
		// -1 marks a definition that was not read from the server and so has no server id.
		_id = -1;
		_definition = defn;
	}
	
	public int id() {
		return _id;
	}
	
	public String value() {
		return _definition;
	}
	
	@Override
	public void destroy(ActionListener l) {
		new RemoveDefinition(this).send(new ActionMessageResponse(l));
	}
	
	public DictionaryRef dictionary() {
		return _term.dictionary();
	}
	
	public TermRef term() {
		return _term;
	}
	
}
