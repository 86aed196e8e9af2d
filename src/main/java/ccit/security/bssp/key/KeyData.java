/*
 * Empty marker interface that key holders such as RSAKey implement.
 */
package ccit.security.bssp.key;

public interface KeyData {
}
