/*
 * Each operation maps the URI to a table name through table() and passes its arguments straight to
 * DatabaseHelper's readable or writable database. A URI whose first path segment is not a known
 * table throws IllegalArgumentException before any database call.
 */
package app.data

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Serves the tables of DatabaseHelper as content://AUTHORITY/<table>, for the tables unfinished,
 * times and sudoku. An insert returns the table's URI with the new row id appended.
 */
class SudokuProvider : ContentProvider() {
    private lateinit var helper: DatabaseHelper

    override fun onCreate(): Boolean {
        helper = DatabaseHelper(context!!)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        helper.readableDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = helper.writableDatabase.insert(table(uri), null, values)
        return if (id < 0) null else ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        helper.writableDatabase.update(table(uri), values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        helper.writableDatabase.delete(table(uri), selection, selectionArgs)

    override fun getType(uri: Uri): String? = null

    private fun table(uri: Uri): String =
        uri.pathSegments.firstOrNull()?.takeIf { it in TABLES } ?: throw IllegalArgumentException("Unknown URI: $uri")

    companion object {
        const val AUTHORITY = "ee.britebex.android.dustlandsudoku.provider"
        private val TABLES = setOf("unfinished", "times", "sudoku")

        // Names one of TABLES here, so that table() accepts the URI.
        fun contentUri(table: String): Uri = Uri.parse("content://$AUTHORITY/$table")
    }
}
