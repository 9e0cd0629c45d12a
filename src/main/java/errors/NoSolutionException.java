/*
 * A bare checked exception; throwers and catchers see only its type.
 */
package errors;

public class NoSolutionException extends Exception {
}
