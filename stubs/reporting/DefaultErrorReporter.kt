// Stand-in for the renamed library default that errors.Suppressor.createReporter builds.
package reporting

open class DefaultErrorReporter : ErrorReporter
