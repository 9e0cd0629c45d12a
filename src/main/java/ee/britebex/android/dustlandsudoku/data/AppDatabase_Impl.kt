package ee.britebex.android.dustlandsudoku.data

import app.sudoku.CustomSudokuDao
import app.sudoku.SudokuDao
import kotlin.reflect.KClass
import app.data.Migration1To2
import app.data.Migration3To4
import n1.a0_2
import q1.c_2
import s1.m_2
import w1.b_2

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _customSudokuDao: Lazy<SudokuDao> = lazy {
    CustomSudokuDao(this)
  }

  protected override fun n(): a0_2 {
    // Schema version 4; the first hash is also written into room_master_table and must match it.
    val _openDelegate: a0_2 = object : a0_2(4,
        "5a62b23f8d038e19d6459655d8423419", "bd82342a464b5d8e747bd9d5d19bd28c") {
      public override fun a(connection: b_2) {
        // lastTouched defaults to 0 so rows copied without it stay valid under NOT NULL.
        w1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `custom_sudoku` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sudokuString` TEXT NOT NULL, `name` TEXT NOT NULL, `timestampCreated` INTEGER NOT NULL, `lastTouched` INTEGER NOT NULL DEFAULT 0, `unfinishedSudokuString` TEXT, `unfinishedDuration` INTEGER, `recordDuration` INTEGER, `recordCreated` INTEGER)")
        w1.a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 holds the identity hash checked when the database opens.
        w1.a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5a62b23f8d038e19d6459655d8423419')")
      }

      public override fun b(connection: b_2) {
        w1.a_2.a(connection, "DROP TABLE IF EXISTS `custom_sudoku`")
      }

      public override fun g(connection: b_2) {
        // The closing brace sits on the same line as the call.
        onCreateFromConnection(this@AppDatabase_Impl, connection)      }

      public override fun f(connection: b_2): Unit {
      }

      public override fun h(connection: b_2): Unit {
      }

      public override fun i(connection: b_2) {
        // Runs on open, after creation or migration.
        s1.a_2.a(connection)
      }

      // Compares the expected custom_sudoku layout with the live table; any column difference
      // fails with both layouts in the message.
      public override fun j(connection: b_2): a0_2.a_2 {
        val _columnsCustomSudoku: MutableMap<String, m_2.a_2> = mutableMapOf()
        _columnsCustomSudoku.put("id", m_2.a_2(
            "id", "INTEGER", true, 1, null, 1))
        _columnsCustomSudoku.put("sudokuString", m_2.a_2(
            "sudokuString", "TEXT", true, 0, null, 1))
        _columnsCustomSudoku.put("name", m_2.a_2(
            "name", "TEXT", true, 0, null, 1))
        _columnsCustomSudoku.put("timestampCreated", m_2.a_2(
            "timestampCreated", "INTEGER", true, 0, null, 1))
        // The default "0" must match the DEFAULT 0 in the CREATE statement or validation fails.
        _columnsCustomSudoku.put("lastTouched", m_2.a_2(
            "lastTouched", "INTEGER", true, 0, "0", 1))
        _columnsCustomSudoku.put("unfinishedSudokuString", m_2.a_2(
            "unfinishedSudokuString", "TEXT", false, 0, null, 1))
        _columnsCustomSudoku.put("unfinishedDuration", m_2.a_2(
            "unfinishedDuration", "INTEGER", false, 0, null, 1))
        _columnsCustomSudoku.put("recordDuration", m_2.a_2(
            "recordDuration", "INTEGER", false, 0, null, 1))
        _columnsCustomSudoku.put("recordCreated", m_2.a_2(
            "recordCreated", "INTEGER", false, 0, null, 1))
        val _foreignKeysCustomSudoku: MutableSet<m_2.b_2> = mutableSetOf()
        val _indicesCustomSudoku: MutableSet<m_2.d_2> = mutableSetOf()
        val _infoCustomSudoku: m_2 = m_2("custom_sudoku", _columnsCustomSudoku,
            _foreignKeysCustomSudoku, _indicesCustomSudoku)
        val _existingCustomSudoku: m_2 = m_2.e.a(connection, "custom_sudoku")
        if (!_infoCustomSudoku.equals(_existingCustomSudoku)) {
          return a0_2.a_2(false, """
              |custom_sudoku(ee.britebex.android.dustlandsudoku.data.custom.CustomSudoku).
              | Expected:
              |""".trimMargin() + _infoCustomSudoku + """
              |
              | Found:
              |""".trimMargin() + _existingCustomSudoku)
        }
        return a0_2.a_2(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun m(): androidx.room.c_2 {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only custom_sudoku is tracked for invalidation; there are no views or shadow tables.
    return androidx.room.c_2(this, _shadowTablesMap, _viewTables, "custom_sudoku")
  }

  public override fun j(autoMigrationSpecs: MutableMap<Class<out q1.b_2>,
      q1.b_2>): MutableList<c_2> {
    val _migrations: MutableList<c_2> = mutableListOf()
    // Migrations cover 1→2, 2→3 and 3→4; a missing step leaves no path to version 4.
    _migrations.add(Migration1To2())
    _migrations.add(Migration2To3())
    _migrations.add(Migration3To4())
    return _migrations
  }

  public override fun w(): MutableSet<KClass<out q1.b_2>> {
    return mutableSetOf()
  }

  protected override fun y(): MutableMap<KClass<*>, MutableList<KClass<*>>> {
    val _connectionActiveMap: MutableMap<KClass<*>, MutableList<KClass<*>>> = mutableMapOf()
    // Lists the converters the DAO needs before it can be used.
    _connectionActiveMap.put(SudokuDao::class, CustomSudokuDao.getRequiredConverters())
    return _connectionActiveMap
  }

  public override fun customSudokuDao(): SudokuDao = _customSudokuDao.value

  private fun onCreateFromConnection(_db: AppDatabase_Impl, connection: b_2): Unit {
    _db.K(connection)  }
}
