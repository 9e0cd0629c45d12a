/*
 * A bare checked exception: no fields or message, only its type.
 */
package errors;

public class AlreadySolvedException extends Exception {
}
