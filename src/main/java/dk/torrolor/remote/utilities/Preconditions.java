/*
 * checkNotNull returns its argument so callers can check and assign in one step, throwing a
 * NullPointerException such as "Context is unexpectedly null"; requireMessage does nothing, and
 * check returns its condition and ignores the message.
 */
package dk.torrolor.remote.utilities;

public final class Preconditions {

	public static final Preconditions INSTANCE = new Preconditions();

	private Preconditions() {
	}

	public static final <T> T checkNotNull(T value, String valueName) {
		if (value == null) {
			throw new NullPointerException(valueName + " is unexpectedly null");
		}
		return value;
	}

	public static final void requireMessage(String message) {
		// No-op.
	}

	public static final boolean check(boolean condition, String message) {
		return condition;
	}
}
