/*
 * Declares an empty public class with no fields, methods or declared constructor.
 */
package arc.mf.object;

public class Null {
}
