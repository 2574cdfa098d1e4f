/*
 * Registers, with SystemEventRegistry, one factory for each of the two shopping event types. Each
 * factory turns an XML event element with cart-id and action values into the matching event
 * object. A static flag makes repeated calls do nothing after the first call completes.
 */
package arc.mf.model.shopping.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;

public class ShoppingEvents {

    private static boolean _init;

    public static void initialize() {
        if (_init) {
            return;
        }
        /*
         * shopping-cart
         */
        SystemEventRegistry.add(ShoppingCartEvent.SYSTEM_EVENT_NAME, new SystemEventFactory() {

            // action, cart-id
            public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
                // The action is upper-cased before the enum lookup, so "modify" becomes MODIFY;
                // any other action name makes valueOf throw IllegalArgumentException.
                String idStr = ee.value("cart-id");
                ShoppingCartEvent.Action action = ShoppingCartEvent.Action.valueOf(ee.value("action").toUpperCase());
                return new ShoppingCartEvent(Long.parseLong(idStr), action);
            }
        });

        /*
         * shopping
         */
        SystemEventRegistry.add(ShoppingEvent.SYSTEM_EVENT_NAME, new SystemEventFactory() {

            // action, cart-id
            public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
                String idStr = ee.value("cart-id");
                ShoppingEvent.Action action = ShoppingEvent.Action.valueOf(ee.value("action").toUpperCase());
                return new ShoppingEvent(Long.parseLong(idStr), action);
            }
        });

        // The flag is set only after both registrations, so if either registration throws, a later
        // call tries again.
        _init = true;
    }
}
