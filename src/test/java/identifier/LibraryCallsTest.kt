/*
 * Drives a set of helpers through Robolectric: cloud-reply parsing, device-identifier lookups,
 * security report upload, merged Android library utilities, emoji-aware deletion, sectioned
 * parcels and background callables. Each test feeds inputs, then checks return values, log lines
 * read back by tag, or side effects on real Android objects. Many helpers keep static state, such
 * as IdentifierClient.identifierValue and reportService, ResultUtils.oaidProvider,
 * SdkHelper.instance and the AppUtils log settings. Tests assign that state before using it
 * instead of relying on defaults.
 */
package identifier

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.ConditionVariable
import android.os.Parcel
import android.os.Process
import android.text.Selection
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import androidx.core.provider.FontsContractCompat.FontInfo
import androidx.emoji2.text.EmojiMetadata
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiSpan
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import app.device.SdkHelper
import app.reply2.CloudReply
import app.reply2.GapType
import app.result.ResultUtils
import app.runtime.BackgroundTask
import app.runtime.ContextCallable
import app.runtime.TokenInitListener
import bridge.DelegateHolder
import builders.SetBuilder
import card.CardDelegate
import card.RoundedDrawable
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService
import com.alipay.tscenter.biz.rpc.report.general.DataReportService
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult
import com.elvator.keyboard.infra.AppDatabase
import com.elvator.keyboard.infra.queue.ChatTaskEntity
import com.elvator.keyboard.infra.queue.TaskDao_Impl
import com.elvator.keyboard.infra.store.ConversationMessageDao_Impl
import com.elvator.keyboard.infra.store.ConversationMessageEntity
import compat.ContextCompatHelper
import kotlinx.coroutines.runBlocking
import log.AppUtils
import log.LogEntry
import nodes.NodeInfoSource
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTrace
import parcel.ParcelSectionReader
import reply.filter.ChatPlatform
import report.IdentifierRequest
import java.io.IOException
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LibraryCallsTest {
    /**
     * Each test gets a fresh directory; appUtils puts its log folder inside it.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Returns only the message texts for the tag, in the order ShadowLog captured them.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    // Cloud reply parsing: the new format, a legacy ai_response in a json fence, a blank reply
    @Test fun parseGapReply() {
        // The gap type " need_kb " has spaces around it and still maps to NEED_KB, so the value is
        // trimmed before matching; notify_boss false fills the sixth field.
        assertEquals(CloudReply("好的", true, GapType.NEED_KB, "尺码?", "G7", false),
            IdentifierClient.parseGapReply(JSONObject("""{"reply":"好的","intent":true,"gap_type":" need_kb ","gap_question":"尺码?","gap_code":"G7","notify_boss":false}""")))
        assertEquals(CloudReply("", false, GapType.NEED_KB, "", ""), IdentifierClient.parseGapReply(JSONObject("""{"gap_type":"need_kb"}""")))
        // Legacy answers put the JSON inside a fenced block in ai_response; the fence is stripped,
        // and kb_hit false becomes NEED_KB with missing_topic as the gap question.
        val legacy = """```json
 {"reply":"在的","intent":true,"kb_hit":false,"missing_topic":"发票"} ```"""
        assertEquals(CloudReply("在的", true, GapType.NEED_KB, "发票", ""), IdentifierClient.parseGapReply(JSONObject().put("ai_response", legacy)))
        // Without kb_hit the gap type is NONE, yet missing_topic still fills the question and
        // intent defaults to false.
        assertEquals(CloudReply("嗯", false, GapType.NONE, "发票", ""), IdentifierClient.parseGapReply(JSONObject().put("ai_response", """{"reply":"嗯","missing_topic":"发票"}""")))
        assertNull(IdentifierClient.parseGapReply(JSONObject("""{"reply":"  ","gap_type":"other"}""")))
        // An ai_response that is not JSON gives null rather than throwing.
        assertNull(IdentifierClient.parseGapReply(JSONObject().put("ai_response", "不是 JSON")))
    }

    // OAID with every vendor absent: Meizu provider, Samsung service, reflected manager; the shared provider off the main thread
    @Test fun openIdWithoutVendor() {
        // Makes binding to the Samsung identifier service fail, so the service path has nothing to
        // talk to.
        shadowOf(app).declareComponentUnbindable(ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"))
        // Each of the three client types returns null when its vendor component is absent.
        for (type in listOf(22, 23, 24)) assertNull(IdentifierClient(type).getOpenId(app))
        assertNull(IdentifierClient(22).getOpenId(null))
        ShadowBuild.setManufacturer("samsung")
        // Clears the cached provider so ContextCallable must pick one again for the manufacturer
        // set above.
        ResultUtils.oaidProvider = null; ResultUtils.initialized = false
        assertNull(FutureTask(ContextCallable(app, 0)).also { thread { it.run() } }.get())
        assertEquals(23, (ResultUtils.oaidProvider as IdentifierClient).type)
        assertEquals("Cannot be called from the main thread", assertThrows(IllegalStateException::class.java) { ContextCallable(app, 0).call() }.message)
        // Mode 1 returns the very NetworkInfo object the ConnectivityManager reports, not a copy.
        assertSame(app.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo, ContextCallable(app, 1).call())
    }

    // vivo IdProvider absent: the worker answers null at once; no answer within 2 s keeps the value; the observer needs a client
    @Test fun queryTypeAndObserver() {
        IdentifierClient.getInstance(app)
        IdentifierClient.identifierValue = "old"
        // With no vivo provider the worker answers null at once, so the old value is overwritten
        // with null.
        IdentifierClient.queryType(0)
        assertNull(IdentifierClient.identifierValue)
        IdentifierClient.identifierValue = "old"
        IdentifierClient.queryType(1)
        IdentifierObserver(null, 1).onChange(true)
        IdentifierObserver(IdentifierClient.instance, 2).onChange(true)
        // The two client failures come from the type 1 query and the type 2 observer, in that
        // order; the observer without a client logs under its own tag instead.
        assertEquals(listOf("get vaid failed", "get aaid failed"), logs("VMS_IDLG_SDK_Client"))
        assertEquals(listOf("mIdentifierIdClient is null"), logs("VMS_IDLG_SDK_Observer"))
        assertFalse(IdentifierClient.identifierSupported)
        // Blocks the worker thread so the next query cannot get any answer.
        val busy = CountDownLatch(1)
        IdentifierClient.workHandler.post { busy.await() }
        val caller = Thread.currentThread()
        // Waits until the caller is in its timed wait on the lock, then, holding the lock,
        // advances the fake clock by 2 s and wakes it. The wait is measured on SystemClock, which
        // Robolectric does not move by itself.
        thread { while (caller.state != Thread.State.TIMED_WAITING) Thread.sleep(5); synchronized(IdentifierClient.lock) { ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); (IdentifierClient.lock as Object).notifyAll() } }
        IdentifierClient.queryType(0)
        // Frees the worker only after the timeout has been observed.
        busy.countDown()
        assertEquals("query timeout", logs("VMS_IDLG_SDK_Client").last())
        // A timed-out query keeps the previous value instead of clearing it.
        assertEquals("old", IdentifierClient.identifierValue)
    }

    // Security report and log upload through the RPC services the caller hands in, and their failures
    @Test fun reportAndCheckSuccess() {
        val sent = ArrayList<DataReportRequest>()
        val ok = DataReportResult().apply { success = true; resultCode = "0"; resultData = mapOf("apdid" to "A", "drmSwitch" to "1,0", "apse_degrade" to "Y") }
        // Fake RPC services: the bug-track service reports success, and the data-report service
        // records every request and returns the prepared result.
        IdentifierClient.reportService = DelegateHolder(BugTrackMessageService { """{"success":true}""" }, DataReportService { sent += it; ok })
        val req = IdentifierRequest().apply { os = "android"; apdid = "A"; umidToken = "U" }
        val r = IdentifierClient(0).report(req)
        assertEquals(listOf(true, "0", "A", "1", "0", "Y"), listOf(r.success, r.resultCode, r.apdid, r.drmSwitchFirst, r.drmSwitchThird, r.apseDegrade))
        // The request is sent with bizType "1", and its bizData map keeps keys for fields never
        // set, with null values.
        assertEquals(listOf("1", "android", mapOf("apdid" to "A", "apdidToken" to null, "umidToken" to "U", "dynamicKey" to null)), sent.single().let { listOf(it.bizType, it.os, it.bizData) })
        assertNull(IdentifierClient(0).report(null))
        // A non-empty log counts as uploaded when the service answers success; an empty log
        // returns false.
        assertTrue(IdentifierClient(0).checkSuccess("log"))
        assertFalse(IdentifierClient(0).checkSuccess(""))
        // Both services now throw: report turns the exception into a failed result whose code
        // starts with the error text, and checkSuccess returns false.
        IdentifierClient.reportService = DelegateHolder(BugTrackMessageService { error("down") }, DataReportService { error("down") })
        val failed = IdentifierClient(0).report(req)
        assertFalse(failed.success)
        assertTrue(failed.resultCode.startsWith("static data rpc upload error"))
        assertFalse(IdentifierClient(0).checkSuccess("log"))
    }

    // The merged library helpers: calendar style, platform lookup, line path, profile log, font style, predicate, card elevation
    @Test fun mergedHelpers() {
        assertEquals(15, IdentifierClient.createCalendarItemStyle(app, com.google.android.material.R.style.Widget_MaterialComponents_MaterialCalendar_Day).type)
        // A style resource id of 0 is rejected before any attributes are read.
        assertEquals("Cannot create a CalendarItemStyle with a styleResId of 0", assertThrows(IllegalArgumentException::class.java) { IdentifierClient.createCalendarItemStyle(app, 0) }.message)
        // Known package names map to their ChatPlatform; unknown ones map to null.
        assertEquals(ChatPlatform.QIANNIU, IdentifierClient.findByPackage("com.taobao.qianniu"))
        assertNull(IdentifierClient.findByPackage("com.example"))
        // The path holds one line from (1,2) to (5,9), so its bounds are exactly those corners.
        assertEquals(RectF(1f, 2f, 5f, 9f), RectF().also { IdentifierClient.createLinePath(1f, 2f, 5f, 9f).computeBounds(it, true) })
        val c = IdentifierClient(0)
        // Codes 1 and 7 log their names, 7 at ERROR because it carries an exception; unknown code
        // 99 logs an empty message at DEBUG.
        c.logResult(1, null); c.logResult(7, IOException("io")); c.logResult(99, null); c.onResultReceived(11, null); c.onDiagnosticReceived(0, null)
        assertEquals(listOf(Log.DEBUG to "RESULT_INSTALL_SUCCESS", Log.ERROR to "RESULT_IO_EXCEPTION", Log.DEBUG to "", Log.DEBUG to "RESULT_DELETE_SKIP_FILE_SUCCESS", Log.DEBUG to "DIAGNOSTIC_PROFILE_IS_COMPRESSED"),
            ShadowLog.getLogsForTag("ProfileInstaller").map { it.type to it.msg })
        val font = FontInfo(Uri.EMPTY, 0, 700, true, 0)
        assertEquals(700 to true, c.getWeight(font) to c.isItalic(font))
        // For both types the predicate accepts a String and null but rejects an Int.
        for (type in listOf(0, 19)) assertEquals(listOf(true, true, false), listOf("a", null, 1).map { IdentifierClient(type).test(it) })
        // The card's compat-padding flag is mutable so the same holder can be tested with it on
        // and then off.
        val card = object : CardDelegate { var compat = true; override fun getUseCompatPadding() = compat; override fun getPreventCornerOverlap() = true }
        val drawable = RoundedDrawable(Color.WHITE, 8f).apply { setBounds(0, 0, 100, 100) }
        val holder = DelegateHolder(drawable, card)
        c.applyElevation(holder, 4f)
        // With compat padding, elevation 4 on the 100×100 drawable sets the shadow insets to
        // (7,9,7,9) and shrinks the drawable to 100−7=93 by 100−9=91.
        assertEquals(listOf(Rect(7, 9, 7, 9), Rect(7, 9, 93, 91)), listOf(holder.shadowBounds, drawable.boundsI))
        card.compat = false
        c.applyElevation(holder, 4f)
        // Without compat padding the insets are empty and the drawable returns to its full bounds.
        assertEquals(listOf(Rect(), Rect(0, 0, 100, 100)), listOf(holder.shadowBounds, drawable.boundsI))
    }

    // Emoji-aware delete: a touched EmojiSpan goes whole; no span, a broken pair or a selection deletes nothing
    @Test fun deleteSurroundingText() {
        // The EmojiMetadata constructor is not public, so reflection builds one over a repo made
        // from the default typeface, at index 0.
        val span = TypefaceEmojiSpan(EmojiMetadata::class.java.getDeclaredConstructor(MetadataRepo::class.java, Int::class.java)
            .apply { isAccessible = true }.newInstance(MetadataRepo.create(Typeface.DEFAULT), 0))
        val ic = BaseInputConnection(View(app), true)
        // Places a collapsed cursor at `at` and optionally spans two chars from spanAt, which
        // covers the emoji's surrogate pair.
        fun text(s: String, at: Int, spanAt: Int = -1) = SpannableStringBuilder(s).also { Selection.setSelection(it, at); if (spanAt >= 0) it.setSpan(span, spanAt, spanAt + 2, 0) }
        // First case: the cursor is after the emoji and 1 char is deleted before it. Second case:
        // the cursor is before it and 1 code point is deleted after it. Either way the span is
        // touched and the whole pair goes, leaving "ab".
        for ((t, inCodePoints) in listOf(text("a😀b", 3, 1) to false, text("a😀b", 1, 1) to true)) {
            assertTrue(IdentifierClient.deleteSurroundingText(ic, t, if (inCodePoints) 0 else 1, if (inCodePoints) 1 else 0, inCodePoints))
            assertEquals("ab", t.toString())
        }
        val plain = text("abc", 2)
        assertFalse(IdentifierClient.deleteSurroundingText(ic, plain, 1, 1, false))
        // A lone high surrogate under a span is not a whole pair, so nothing is deleted.
        assertFalse(IdentifierClient.deleteSurroundingText(ic, text("\uD83Dab", 1, 0), 1, 0, true))
        // A non-collapsed selection makes the helper refuse.
        assertFalse(IdentifierClient.deleteSurroundingText(ic, text("a😀b", 1, 1).also { Selection.setSelection(it, 1, 3) }, 1, 0, false))
        assertEquals("abc", plain.toString())
    }

    // AppUtils: the log file in a given folder, values, files, sets, cursor columns, parent activity, trace, surrounding text
    @Test fun appUtils() {
        val dir = tmp.newFolder().path + "/logs"
        AppUtils.logDir = dir; AppUtils.logFileName = "a.log"; AppUtils.logHeader = "H"
        AppUtils.appendLog(arrayListOf("x", "y"))
        AppUtils.logThrowable(null)
        // Each record is the header followed by ", " and the items joined by ", ". A null
        // throwable writes only "H, ", giving "H, x, yH, ".
        assertEquals("H, x, yH, ", AppUtils.readFile(dir, "a.log"))
        AppUtils.appendLog(arrayListOf("z".repeat(51200)))
        AppUtils.logThrowable(RuntimeException("boom"))
        // After an entry of 51200 chars, the next write leaves the file starting with the
        // exception record, so the earlier content is gone.
        assertTrue(AppUtils.readFile(dir, "a.log").startsWith("H, java.lang.RuntimeException: boom"))
        assertNull(AppUtils.readFile(dir, "none.log"))
        // parseValue returns the quoted text after '='; a token without '=' gives null.
        assertEquals(listOf("bob", null), listOf(AppUtils.parseValue("name=\"bob\""), AppUtils.parseValue("flag")))
        // setOf drops duplicates and keeps first-insertion order: ("b","a","b") becomes [b, a].
        assertEquals(listOf(emptySet<Any>(), setOf("a"), listOf("b", "a")), listOf(AppUtils.setOf(), AppUtils.setOf("a"), AppUtils.setOf("b", "a", "b").toList()))
        // An empty builder yields the shared EMPTY instance; a non-empty one is returned as is.
        assertSame(SetBuilder.EMPTY, AppUtils.buildSet(SetBuilder()))
        val built = SetBuilder().apply { add("x") }
        assertSame(built, AppUtils.buildSet(built))
        val cursor = MatrixCursor(arrayOf("id", "`name`"))
        // The column stored as `name` in backticks is found by the plain name "name".
        assertEquals(0 to 1, AppUtils.getColumnIndexOrThrow(cursor, "id") to AppUtils.getColumnIndexOrThrow(cursor, "name"))
        assertEquals("column 'x' does not exist. Available columns: id, `name`", assertThrows(IllegalArgumentException::class.java) { AppUtils.getColumnIndexOrThrow(cursor, "x") }.message)
        val main = ComponentName(app, "com.elvator.keyboard.ui.MainActivity")
        shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            // The parent is given as the relative ".ui.MainActivity", which is resolved against
            // the app package.
            name = Activity::class.java.name; packageName = app.packageName; metaData = Bundle().apply { putString("android.support.PARENT_ACTIVITY", ".ui.MainActivity") } })
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertEquals(main.className, AppUtils.getParentActivityName(app, activity.componentName))
        // An activity without parent meta-data yields null.
        assertNull(AppUtils.getParentActivityName(app, main))
        val up = AppUtils.getParentActivityIntent(activity)
        // The up intent targets the resolved parent with ACTION_MAIN.
        assertEquals(main to Intent.ACTION_MAIN, up.component to up.action)
        for (on in listOf(true, false)) { ShadowTrace.setEnabled(on); assertEquals(on, AppUtils.isTraceEnabled()) }
        val info = EditorInfo()
        AppUtils.setSurroundingText(info, "你好", 1, 2)
        val key = "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_"
        // Surrounding text and selection bounds are stored in the editor extras under the
        // EditorInfoCompat key prefix.
        assertEquals(listOf("你好", 1, 2), listOf(info.extras.getCharSequence(key + "SURROUNDING_TEXT").toString(), info.extras.getInt(key + "SELECTION_HEAD"), info.extras.getInt(key + "SELECTION_END")))
        val entry = LogEntry().apply { source = "s"; action = "a"; target = "t"; detail = "d"; extraOne = "x".repeat(25); extraTwo = "short" }
        // The string starts with a 17-digit field, cuts extraOne to 20 chars and prints an unset
        // field as null.
        assertTrue(entry.toString(), Regex("\\d{17},s,a,t,d,x{20},short,null").matches(entry.toString()))
    }

    // Runtime permission check (denied, granted, app op refused) and the colour state list cache
    @Test fun contextCompat() {
        val camera = Manifest.permission.CAMERA
        assertEquals(-1, ContextCompatHelper.checkSelfPermission(app, camera))
        shadowOf(app).grantPermissions(camera)
        assertEquals(0, ContextCompatHelper.checkSelfPermission(app, camera))
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertEquals(-2, ContextCompatHelper.checkSelfPermission(app, camera))
        val id = androidx.appcompat.R.color.abc_primary_text_material_dark
        val first = ContextCompatHelper.getColorStateList(app, id)
        assertEquals(app.getColorStateList(id).defaultColor, first.defaultColor)
        // The second lookup returns the cached instance, not a fresh ColorStateList.
        assertSame(first, ContextCompatHelper.getColorStateList(app, id))
    }

    // Sectioned parcel: sections written, read back by key (also nested), keys that aren't there, one past the last
    @Test fun parcelSections() {
        val p = Parcel.obtain()
        val w = ParcelSectionReader(p)
        // Each startSection writes a key header, and the payload that follows belongs to that
        // section; key 5 is nested inside key 1.
        w.startSection(1); w.nested().startSection(5); p.writeInt(55)
        w.startSection(3); p.writeString("c")
        w.startSection(7); p.writeInt(77)
        p.setDataPosition(0)
        val r = ParcelSectionReader(p)
        assertTrue(r.seekKey(1) && r.nested().seekKey(5))
        assertEquals(55, p.readInt())
        assertTrue(r.seekKey(3))
        assertEquals("c", p.readString())
        // 5 is not a top-level key, so the search fails, yet key 7 is still found afterwards.
        assertFalse(r.seekKey(5))
        assertTrue(r.seekKey(7))
        assertEquals(77, p.readInt())
        // Seeking past the last section must return false rather than block. The daemon thread and
        // the 5 s limit make a hang fail the test without keeping the JVM alive.
        val past = FutureTask { r.seekKey(8) }
        thread(isDaemon = true) { past.run() }
        assertFalse(past.get(5, TimeUnit.SECONDS))
    }

    // The callables: device id (fallback, load, cache), task rows, one-transaction message insert; the token listener
    @Test fun backgroundTasksAndTokenListener() {
        // Clears the cached device id so the following calls show the fallback, then the load,
        // then the cache.
        SdkHelper.instance = null
        // With no context the callable returns a fixed fallback id.
        assertEquals("ffffffffffffffffffffffff", BackgroundTask(NodeInfoSource(), null).call())
        val id = BackgroundTask(NodeInfoSource(), app).call() as String
        assertEquals(24, id.length)
        // After a load, a call without context returns the cached id.
        assertEquals(id, BackgroundTask(NodeInfoSource(), null).call())
        val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build()
        val task = ChatTaskEntity("t1", "WECHAT", "张三", null, "在吗", 1, 5, 9, 0, "PENDING", "k1")
        runBlocking { db.taskDao().insertTask(task) }
        // Mode 1 runs the given query on the task DAO and maps each row back to a ChatTaskEntity.
        assertEquals(listOf(task), BackgroundTask(db.taskDao() as TaskDao_Impl, 1, RoomSQLiteQuery.acquire("SELECT * FROM chat_task", 0)).call())
        // Mode 2 inserts the whole list through the message DAO; auto ids keep them in insertion
        // order.
        BackgroundTask(db.conversationMessageDao() as ConversationMessageDao_Impl, 2, listOf("a", "b").map { ConversationMessageEntity(platform = "WECHAT", conversation = "张三", isSelf = false, text = it, observedAt = 1) }).call()
        assertEquals(listOf("a", "b"), db.query("SELECT text FROM conversation_message ORDER BY id", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } })
        db.close()
        val out = arrayOfNulls<String>(1)
        val opened = ArrayList<Boolean>()
        // Overrides open only to record each call, so the test can count openings.
        val condition = object : ConditionVariable() { override fun open() { opened += true } }
        TokenInitListener(out, condition).onResult(APSecuritySdk.getInstance(app).TokenResult().apply { apdidToken = "T" })
        TokenInitListener(out, condition).onResult(null)
        // The condition is opened even for a null result, which leaves the stored token from the
        // first call in place.
        assertEquals(listOf(true, true), opened)
        assertEquals("T", out[0])
    }
}
