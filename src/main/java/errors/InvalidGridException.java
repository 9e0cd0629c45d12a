/*
 * A bare checked exception; only its type tells it apart.
 */
package errors;

public class InvalidGridException extends Exception {
}
