/*
 * Robolectric tests that run each in-tree copy of a library helper on small inputs and check its
 * results. The helpers covered are a preferences DataStore delegate, parcel round trips, an object
 * pool, SQL argument binding, a token delay scheduler, saved state, blocking and delay helpers, a
 * closed int range, a flow base class, creation extras, an ad-services guard and a process helper.
 * Fakes stand in for collaborators: a reflection proxy records statement binds, and anonymous
 * RunnableScheduler and WorkLauncher objects record what the scheduler asks of them. The tests
 * share only the application context and the testStore delegate.
 */
package libcopies

import ads.AdServicesLoader
import analytics.bridge.AnalyticsSource
import analytics.bridge.SourceListParcelable
import android.content.Context
import android.os.Parcel
import android.os.Process
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.sqlite.SQLiteStatement
import androidx.work.RunnableScheduler
import androidx.work.WorkerParameters
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import androidx.work.impl.model.WorkGenerationalId
import app.blocking.runBlocking as runUninterruptibly
import app.codec.CertificateRecord
import app.coroutine.delay.delay
import app.coroutine.delay.delayFor
import app.process.ProcessHelper
import app.range.ClosedIntRange
import app.sqlite.SqlQuery
import app.state.SavedStateHolder
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import datastore.preferencesDataStore
import errors.Suppressor
import flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pool.ObjectPool
import scheduler.TokenDelayScheduler
import viewmodel.extras.CreationExtras
import viewmodel.extras.MutableCreationExtras
import java.lang.reflect.Proxy
import kotlin.time.Duration.Companion.nanoseconds

/**
 * A top-level extension property, so every test reaches the same store, named library_copies_test,
 * through context.testStore.
 */
private val Context.testStore by preferencesDataStore("library_copies_test")

@RunWith(RobolectricTestRunner::class)
class LibraryCopiesTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun preferencesDelegateStoresAndReadsThroughDataStore() = runBlocking {
        val key = intPreferencesKey("count")
        // The value written by edit must already be in the first emission of data.
        context.testStore.edit { it[key] = 7 }
        assertEquals(7, context.testStore.data.first()[key])
    }

    @Test
    fun sourceListSurvivesParcelRoundTrip() {
        val parcel = Parcel.obtain()
        SourceListParcelable.ofSource(AnalyticsSource.SGTM).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // SGTM must come back as the source list [2].
        assertEquals(listOf(2), SourceListParcelable.CREATOR.createFromParcel(parcel).sources)
        // An unrecognised code such as 5 must map to UNKNOWN.
        assertEquals(AnalyticsSource.UNKNOWN, AnalyticsSource.fromCode(5))
    }

    @Test
    fun certificateRecordReadsParceledIndicesAndWritesThemBack() {
        val parcel = Parcel.obtain()
        val begin = SafeParcelWriter.beginObjectHeader(parcel)
        // Writes fields by id: id 2 holds the string "pkg", id 3 holds the int 3 and id 9 holds
        // the int 1. The header records the object's length.
        SafeParcelWriter.writeString(parcel, 2, "pkg", false)
        SafeParcelWriter.writeInt(parcel, 3, 3)
        SafeParcelWriter.writeInt(parcel, 9, 1)
        SafeParcelWriter.finishObjectHeader(parcel, begin)
        parcel.setDataPosition(0)
        val record = CertificateRecord.CREATOR.createFromParcel(parcel)
        // The 3 under id 3 must read back as level 4 and the 1 under id 9 as type 1. The
        // timestamp, which was never written, must default to -1.
        assertEquals(listOf<Any>("pkg", 4, 1, -1L), listOf(record.packageName, record.level, record.type, record.timestamp))
        val again = Parcel.obtain()
        record.writeToParcel(again, 0)
        again.setDataPosition(0)
        // After writing the record out and parsing it again, the level must still be 4.
        assertEquals(4, CertificateRecord.CREATOR.createFromParcel(again).level)
    }

    @Test
    fun objectPoolHandsBackLastReleasedAndRefusesDoubleRelease() {
        // A pool made with the argument 1.
        val pool = ObjectPool<StringBuilder>(1)
        val a = StringBuilder()
        assertTrue(pool.release(a))
        // A second, distinct object is refused with false.
        assertEquals(false, pool.release(StringBuilder()))
        // Releasing an instance the pool already holds must throw IllegalStateException.
        assertTrue(runCatching { pool.release(a) }.exceptionOrNull() is IllegalStateException)
        assertTrue(pool.acquire() === a)
        // Once its only object has been handed out, the pool returns null.
        assertNull(pool.acquire())
    }

    @Test
    fun sqlQueryBindsWidenedArgsFromPositionOne() {
        val bound = mutableListOf<Any?>()
        // The proxy records each call's first argument, the 1-based index, paired with the second
        // argument, or with null when there is only one, as with bindNull.
        val statement = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SQLiteStatement::class.java)) { _, _, args ->
            bound += args[0] to args.getOrNull(1)
            null
        } as SQLiteStatement
        SqlQuery.bindArgs(statement, arrayOf(null, 1.5f, 2, true, "s"))
        // Binding starts at index 1. null is bound with no value, 1.5f is widened to the double
        // 1.5, the Int 2 becomes 2L and true becomes 1L. The string is passed as it is.
        assertEquals(listOf(1 to null, 2 to 1.5, 3 to 2L, 4 to 1L, 5 to "s"), bound)
        // An argument of an unsupported type, here a plain Any, must throw
        // IllegalArgumentException.
        assertTrue(runCatching { SqlQuery.bindArgs(statement, arrayOf(Any())) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun tokenDelaySchedulerStopsWorkWhenDueAndCancelsPendingRunnable() {
        val scheduled = mutableListOf<Runnable>()
        val cancelled = mutableListOf<Runnable>()
        val stopped = mutableListOf<Pair<StartStopToken, Int>>()
        val runnables = object : RunnableScheduler {
            override fun scheduleWithDelay(delayInMillis: Long, runnable: Runnable) { scheduled += runnable }
            override fun cancel(runnable: Runnable) { cancelled += runnable }
        }
        val launcher = object : WorkLauncher {
            override fun startWork(workSpecId: StartStopToken, runtimeExtras: WorkerParameters.RuntimeExtras?) {}
            override fun stopWork(workSpecId: StartStopToken, reason: Int) { stopped += workSpecId to reason }
        }
        val token = StartStopToken(WorkGenerationalId("w", 0))
        val scheduler = TokenDelayScheduler(runnables, launcher)
        scheduler.schedule(token)
        // schedule must hand exactly one runnable to the RunnableScheduler. Running that runnable
        // stands in for the delay running out.
        scheduled.single().run()
        // The token's work must be stopped once, with reason 3.
        assertEquals(listOf(token to 3), stopped)
        scheduler.cancel(token)
        // cancel must pass that same runnable back to the RunnableScheduler's cancel.
        assertEquals(scheduled, cancelled)
    }

    @Test
    fun savedStateProviderBundlesPutState() {
        val holder = SavedStateHolder(mapOf("a" to 1))
        holder.putState("b", "x")
        // State given to the constructor and state added with putState must both appear in the
        // Bundle from saveState.
        val bundle = holder.savedStateProvider.saveState()
        assertEquals(1, bundle.getInt("a"))
        assertEquals("x", bundle.getString("b"))
    }

    @Test
    fun blockingRunnerIgnoresAnEarlierInterrupt() {
        // Sets the interrupt flag beforehand. The block, including its delay(5), must still run
        // and return 5.
        Thread.currentThread().interrupt()
        assertEquals(5, runUninterruptibly { delay(5); 5 })
    }

    @Test
    fun delayRoundsUpAndNeverResumesForMaxValue() = runBlocking {
        // A delay of 1 ns must finish inside a 1 s timeout. delay(Long.MAX_VALUE) must not resume
        // within 50 ms, so the timeout returns null.
        assertEquals(1, withTimeoutOrNull(1000) { delayFor(1.nanoseconds); 1 })
        assertNull(withTimeoutOrNull(50) { delay(Long.MAX_VALUE) })
    }

    @Test
    fun suppressorAddsSuppressedException() {
        val cause = RuntimeException()
        val extra = IllegalStateException()
        // An empty anonymous subclass is enough, because addSuppressed is inherited. Afterwards
        // extra must be the only suppressed exception of cause, as the same instance.
        object : Suppressor() {}.addSuppressed(cause, extra)
        assertTrue(cause.suppressed.single() === extra)
    }

    @Test
    fun emptyClosedIntRangesAreEqual() {
        // A range whose start is above its end, such as 5..2, must equal EMPTY and hash to -1.
        assertEquals(ClosedIntRange.EMPTY, ClosedIntRange(5, 2))
        assertEquals(-1, ClosedIntRange(5, 2).hashCode())
        // Both ends are included when the range is iterated.
        assertEquals(listOf(1, 2, 3), ClosedIntRange(1, 3).toList())
    }

    @Test
    fun abstractFlowCollectsWhatItEmits() = runBlocking {
        val flow = object : AbstractFlow<Int>() {
            // collectSafely is the only override. toList must gather both emitted values in order.
            override suspend fun collectSafely(collector: FlowCollector<Int>) { collector.emit(1); collector.emit(2) }
        }
        assertEquals(listOf(1, 2), flow.toList())
    }

    @Test
    fun mutableCreationExtrasCopiesItsSource() {
        val key = object : CreationExtras.Key<String> {}
        val source = MutableCreationExtras().apply { set(key, "a") }
        // The copy constructor must make an independent copy: setting "b" in the copy leaves "a"
        // in the source.
        val copy = MutableCreationExtras(source)
        copy[key] = "b"
        assertEquals("a", source[key])
        // Empty holds no value for this key.
        assertNull(CreationExtras.Empty[key])
    }

    @Test
    fun adServicesLoaderAnswersNullWhenClassesAreMissing() {
        // The block throws NoClassDefFoundError. invokeOrNull must catch that Error and return
        // null instead of rethrowing it.
        assertNull(AdServicesLoader.invokeOrNull(context, "test") { throw NoClassDefFoundError() })
    }

    @Test
    fun processHelperReportsTheCurrentProcess() {
        val current = ProcessHelper.getCurrentProcess(context)
        // The pid and process name must match Process.myPid() and the application's processName,
        // and the current process must count as the default one.
        assertEquals(listOf<Any>(Process.myPid(), context.applicationInfo.processName, true),
            listOf(current.pid, current.processName, current.isDefaultProcess))
    }
}
