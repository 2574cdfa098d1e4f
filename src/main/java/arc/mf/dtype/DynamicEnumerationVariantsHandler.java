/*
 * Callback receiving a list of variants, each as a string enumeration value.
 */
package arc.mf.dtype;

import java.util.List;

public interface DynamicEnumerationVariantsHandler {

	public void handle(List<EnumerationType.Value<String>> variants);
}
