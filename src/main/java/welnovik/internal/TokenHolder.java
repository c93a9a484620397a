/*
 * Interface for an object that exposes a token string and accepts a ready flag.
 */
package welnovik.internal;

public interface TokenHolder {
	String getToken();
	void setReady(boolean ready);
}
