// Stand-in for androidx.sqlite's program binder (SupportSQLiteProgram) under the parameter names
// that app.sqlite.SqlQuery binds with; the served interface names them differently.
package app.sqlite

interface SqlStatement {
    fun bindNull(position: Int)
    fun bindLong(position: Int, value: Long)
    fun bindDouble(position: Int, value: Double)
    fun bindText(position: Int, value: String)
    fun bindBlob(position: Int, value: ByteArray)
}
