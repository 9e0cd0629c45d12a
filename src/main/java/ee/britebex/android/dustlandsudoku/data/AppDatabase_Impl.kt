/*
 * Concrete Room database for the custom_sudoku table: it supplies the open delegate that creates,
 * drops and checks the schema, the invalidation tracker, the migration list and the type
 * converters, and it builds the DAO lazily. A new file gets createAllTables, while an older file
 * goes through the listed migrations, with onPreMigrate run first. onValidateSchema then compares
 * the live table with the expected column layout, and onOpen starts the invalidation tracker on
 * the connection. The table name custom_sudoku must match in creation, validation, the tracker and
 * clearAllTables.
 */
package ee.britebex.android.dustlandsudoku.data

import app.sudoku.CustomSudokuDao
import app.sudoku.SudokuDao
import kotlin.reflect.KClass
import app.data.Migration1To2
import app.data.Migration3To4
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first call of customSudokuDao and then reused, so this database hands out one DAO
   * instance.
   */
  private val _customSudokuDao: Lazy<SudokuDao> = lazy {
    CustomSudokuDao(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 4 is the schema version, and the first hash is the same value that createAllTables writes
    // into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4,
        "5a62b23f8d038e19d6459655d8423419", "bdd0ab0081f726cdb1cabe26d56fac7e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Rows inserted without lastTouched get 0 from its DEFAULT, and the unfinished and record
        // columns are left NULL until set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_sudoku` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sudokuString` TEXT NOT NULL, `name` TEXT NOT NULL, `timestampCreated` INTEGER NOT NULL, `lastTouched` INTEGER NOT NULL DEFAULT 0, `unfinishedSudokuString` TEXT, `unfinishedDuration` INTEGER, `recordDuration` INTEGER, `recordCreated` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps a single row holding the identity hash, so
        // running creation again does not add a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a62b23f8d038e19d6459655d8423419')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only custom_sudoku is dropped, and room_master_table stays in place.
        connection.execSQL("DROP TABLE IF EXISTS `custom_sudoku`")
      }

      public override fun onOpen(connection: SQLiteConnection) {
        initInvalidationTracker(this@AppDatabase_Impl, connection)
      }

      public override fun onCreate(connection: SQLiteConnection): Unit {
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text-search sync triggers before any migration SQL runs against the tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCustomSudoku: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, SQL type, not-null flag, primary key position (1 for id, 0 for every
        // other column), default value and origin.
        _columnsCustomSudoku.put("id", TableInfo.Column(
            "id", "INTEGER", true, 1, null, 1))
        _columnsCustomSudoku.put("sudokuString", TableInfo.Column(
            "sudokuString", "TEXT", true, 0, null, 1))
        _columnsCustomSudoku.put("name", TableInfo.Column(
            "name", "TEXT", true, 0, null, 1))
        _columnsCustomSudoku.put("timestampCreated", TableInfo.Column(
            "timestampCreated", "INTEGER", true, 0, null, 1))
        // The expected default "0" must equal the DEFAULT 0 in createAllTables, or else validation
        // fails for files created that way.
        _columnsCustomSudoku.put("lastTouched", TableInfo.Column(
            "lastTouched", "INTEGER", true, 0, "0", 1))
        _columnsCustomSudoku.put("unfinishedSudokuString", TableInfo.Column(
            "unfinishedSudokuString", "TEXT", false, 0, null, 1))
        _columnsCustomSudoku.put("unfinishedDuration", TableInfo.Column(
            "unfinishedDuration", "INTEGER", false, 0, null, 1))
        _columnsCustomSudoku.put("recordDuration", TableInfo.Column(
            "recordDuration", "INTEGER", false, 0, null, 1))
        _columnsCustomSudoku.put("recordCreated", TableInfo.Column(
            "recordCreated", "INTEGER", false, 0, null, 1))
        val _foreignKeysCustomSudoku: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomSudoku: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomSudoku: TableInfo = TableInfo("custom_sudoku", _columnsCustomSudoku,
            _foreignKeysCustomSudoku, _indicesCustomSudoku)
        val _existingCustomSudoku: TableInfo = TableInfo.read(connection, "custom_sudoku")
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // prints both the expected and the found layouts so the differing column can be traced.
        if (!_infoCustomSudoku.equals(_existingCustomSudoku)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_sudoku(ee.britebex.android.dustlandsudoku.data.custom.CustomSudoku).
              | Expected:
              |""".trimMargin() + _infoCustomSudoku + """
              |
              | Found:
              |""".trimMargin() + _existingCustomSudoku)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow or view tables, so change notifications cover only custom_sudoku.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "custom_sudoku")
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): MutableList<Migration> {
    val _migrations: MutableList<Migration> = mutableListOf()
    // Together these three cover each step from version 1 up to version 4.
    _migrations.add(Migration1To2())
    _migrations.add(Migration2To3())
    _migrations.add(Migration3To4())
    return _migrations
  }

  public override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> {
    return mutableSetOf()
  }

  protected override fun getRequiredTypeConverterClasses(): MutableMap<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Converters are keyed by the DAO interface class and are taken from the generated DAO.
    _typeConvertersMap.put(SudokuDao::class, CustomSudokuDao.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun customSudokuDao(): SudokuDao = _customSudokuDao.value

  public override fun clearAllTables() {
    // false tells Room the table has no foreign keys, which matches the empty foreign key set used
    // in validation.
    super.performClear(false, "custom_sudoku")
  }

  private fun initInvalidationTracker(_db: AppDatabase_Impl, connection: SQLiteConnection): Unit {
    _db.internalInitInvalidationTracker(connection)
  }
}
