/*
 * Marks a type that can report its variants to a DynamicEnumerationVariantsHandler.
 */
package arc.mf.dtype;

public interface HasVariantSource {

	public void variants(DynamicEnumerationVariantsHandler vh);
}
