/*
 * Three plain status constants, PENDING, REGISTERED and CANCELLED, with no fields or behaviour of
 * their own.
 */
package arc.gui.gesture;

public enum RegistrationStatus {
	PENDING, REGISTERED, CANCELLED
}
