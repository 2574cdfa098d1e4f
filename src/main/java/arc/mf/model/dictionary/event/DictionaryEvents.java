/*
 * Registers, once, a factory that turns incoming "dictionary" event XML into DictionaryEvent
 * objects, so those events can be recognised before any listener depends on them.
 */
package arc.mf.model.dictionary.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;

public class DictionaryEvents {

  /**
   * Set after registration so that later initialize calls return at once instead of adding the
   * factory again.
   */
  private static boolean _init = false;

  public static void initialize() {
    if (_init) {
      return;
    }
    SystemEventRegistry.add(DictionaryEvent.DICTIONARY_EVENT_NAME,
        new SystemEventFactory() {
          @Override
          public SystemEvent instantiate(String type, XmlElement ee)
              throws Throwable {
            return new DictionaryEvent(ee);
          }
        });
    _init = true;
  }

}
