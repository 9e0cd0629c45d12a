/*
 * Base for queries that bind an argument array onto an SQLite statement. Each Kotlin value is
 * mapped to the nearest SQLite storage type.
 */
package app.sqlite

import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery

/** An abstract query that can bind arguments during execution. */
abstract class SqlQuery : SupportSQLiteQuery {

    companion object {
        fun bindArgs(statement: SQLiteStatement, args: Array<out Any?>?) {
            // SQLite positions start at 1, so argument 0 binds at position 1. A null array binds
            // nothing.
            args?.forEachIndexed { index, arg -> statement.bindValue(position = index + 1, value = arg) }
        }

        private fun SQLiteStatement.bindValue(position: Int, value: Any?) {
            // Float widens to double. Int, Short, Byte and Boolean become long, with true as 1 and
            // false as 0.
            when (value) {
                null -> bindNull(index = position)
                is Float -> bindDouble(index = position, value = value.toDouble())
                is Double -> bindDouble(index = position, value = value)
                is Long -> bindLong(index = position, value = value)
                is String -> bindText(index = position, value = value)
                is Int -> bindLong(index = position, value = value.toLong())
                is Boolean -> bindLong(index = position, value = if (value) 1L else 0L)
                is Short -> bindLong(index = position, value = value.toLong())
                is Byte -> bindLong(index = position, value = value.toLong())
                is ByteArray -> bindBlob(index = position, value = value)
                else -> {
                    // Any other type, such as a Char or a List, is rejected with its value and
                    // position included in the message.
                    val err = StringBuilder()
                    err.append("Cannot bind ")
                    err.append(value)
                    err.append(" at index ")
                    err.append(position)
                    err.append(" ")
                    err.append("Supported types: Null, ByteArray, Float, Double, Long, Int, ")
                    err.append("Short, Byte, String")
                    throw IllegalArgumentException(err.toString())
                }
            }
        }
    }
}
