// Stand-in for the renamed library type that errors.Suppressor.createReporter returns; it has no members that the copy calls.
package reporting

interface ErrorReporter
