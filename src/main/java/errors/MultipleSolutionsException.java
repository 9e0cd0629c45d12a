/*
 * A bare checked exception, carrying nothing beyond its type.
 */
package errors;

public class MultipleSolutionsException extends Exception {
}
