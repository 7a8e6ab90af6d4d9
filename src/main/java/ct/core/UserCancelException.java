package ct.core;

/** Thrown by a monitor whose operation has been canceled by the user. */
public class UserCancelException extends RuntimeException {
	/**
	 * Unchecked, so monitor methods can throw it without declaring it.
	 */
	public UserCancelException(String message) {
		super(message);
	}
}
