package reply.filter

import android.graphics.Rect
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import accessibility.snapshot.NodeSnapshot
import app.accessibility.Candidate
import app.conversation.ConversationTurn
import app.focus.LocateSample
import app.focus.PageState
import app.reply.ChatLine
import app.reply.LocateLambda
import app.reply.SortComparator
import app.trace.ActionTrace
import app.trace.DebugConfig
import app.trace.InjectTrace
import app.trace.NodeFacts
import app.trace.NodeRef
import app.trace.TraceTextKt
import app.reply.PrefetchTask
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import random.SystemRandomSource
import schedule.HumanDelay
import schedule.TimingConfig
import schedule.WorkHours
import app.reply.IndexedEntry
import util.random.RandomBase
import util.random.RandomSource
import util.random.ThreadLocalRandomSource
import kotlin.random.asKotlinRandom

@RunWith(RobolectricTestRunner::class)
class TextRulesTest {
    private fun snap(text: String? = null, left: Int = 0, editable: Boolean = false, enabled: Boolean = false) =
        NodeSnapshot(AccessibilityNodeInfo.obtain(), text, null, "android.widget.EditText", null, left, 10, left + 100, 30, editable, enabled, false, false, emptyList())

    // Intake rules: preview classification, mentions, and the @, [n条] and sender-prefix strippers
    @Test fun previewRules() {
        assertEquals(Verdict(true, "张三", "预览含发言人前缀「张三:」", false), MessageTextUtils.classifyPreview("家人群", " 张三：你好 "))
        assertEquals(Verdict(true, "张三", "预览含发言人前缀「张三:」＋微信标记「[有人@我]」", true), MessageTextUtils.classifyPreview("x", "[有人@我]张三: @店主 在吗"))
        assertEquals(Verdict(true, null, "会话名含顿号「、」（微信默认群名=成员昵称列表）", false), MessageTextUtils.classifyPreview("张三、李四", "你好"))
        assertEquals(Verdict(true, null, "含微信标记「[有人@我]」但判不出群名", true), MessageTextUtils.classifyPreview("群", "[有人@我]"))
        assertSame(Verdict.EMPTY, MessageTextUtils.classifyPreview("张三", "一二三四五六七八九十一二三: 你好"))
        assertEquals(listOf(true, true, false, true, false), listOf("@店主 在吗" to " 店主 ", "问下＠店主" to "店主", "@店主小王 在吗" to "店主", "@店主小王 @店主，在吗" to "店主", "@店主" to " ")
            .map { (text, name) -> MessageTextUtils.containsMention(text, setOf(name)) })
        assertEquals(listOf("在吗", "在吗", "@店主", "在吗 @店主"), listOf(" @店主 在吗", "@店主\u3000在吗", "@店主 ", "在吗 @店主").map { MessageTextUtils.stripAtPrefix(it) })
        assertEquals(listOf("张三: hi", "[2条]x"), listOf(" [3条] 张三: hi", "[3条][2条]x").map { MessageTextUtils.stripLeadingTag(it) })
        assertEquals(listOf("你好", "@店主 在吗", "https://a.cn/x", "http://a", "张三:", "你好"),
            listOf("张三: 你好", "[有人@我]张三：@店主 在吗", "https://a.cn/x", "[有人@我] http://a", "张三:", "你好").map { MessageTextUtils.stripSenderPrefix(it) })
        assertEquals(listOf(true, false, true), listOf(Verdict.EMPTY, Verdict(true, null, "r", false), Verdict(true, null, "r", true)).map { MessageTextUtils.shouldNotify(it) })
    }

    // Row name rules: the first usable text after the index, else the longest usable one, cut to 80
    @Test fun nameCandidates() {
        assertEquals("家人群", NameCandidates.pickSenderName(arrayListOf("家人群", "张三: 你好", "12:30", "2"), -1, ""))
        assertEquals("老板娘", NameCandidates.pickSenderName(arrayListOf("老板", "老板娘", "店主", "12:30"), 1, "店主"))
        assertEquals("", NameCandidates.pickSenderName(arrayListOf("[图片]", "99+"), -1, ""))
        assertEquals(80, NameCandidates.pickSenderName(arrayListOf("名".repeat(100)), -1, "").length)
        assertEquals(listOf(null, null, null, "0", null, null, null, null, null, null, null, null, "张三"),
            listOf("  ", "店主", "99+", "0", "[草稿]", "[群公告]", "昨天 08:00", "3月5日", "12:30 pm", "24/01/05", "星期一", "\uE001图标", " 张三 ").map { NameCandidates.cleanCandidate(it, "店主") })
    }

    // Trace records: equal copies agree, hashCode is the field fold of a data class, a changed field differs, toString names each field
    @Test fun records() {
        val node = NodeRef(7, 8, "id", "cls", "[0,0][1,1]")
        class Case(val make: () -> Any, val other: Any, val names: String, vararg val fields: Any?)
        val cases = listOf(
            Case({ ActionTrace("click", node, "a", "b", 5L, "ok", 9L, "n", 0) }, ActionTrace("click", node, "a", "b", 5L, "ok", 10L, "n", 0),
                "ActionTrace(kind,target,from,to,durationMs,ack,pointInEditable,costMs,attempts,note", "click", node, "a", "b", 5L, "ok", null, 9L, 1, "n"),
            Case({ ActionTrace("click", node, "a", "b", 5L, "ok", 9L, null, 62) }, ActionTrace("click", node, "a", "b", 5L, "ok", 9L, null, 60),
                "ActionTrace(kind,target,from,to,durationMs,ack,pointInEditable,costMs,attempts,note", "click", null, null, null, null, null, null, 9L, 1, null),
            Case({ InjectTrace("ime", 3, null, true, "e", 2) }, InjectTrace("ime", 3, null, true, "e", 3),
                "InjectTrace(channel,expectedLen,committedLen,verified,error,rawError,attempt,compareMode", "ime", 3, null, true, null, "e", 2, "FULL"),
            Case({ NodeFacts(true, "c", null, "b", null, true, false, null, true, "t") }, NodeFacts(true, "c", null, "b", false, true, false, null, true, "t"),
                "NodeFacts(found,cls,viewId,bounds,editable,enabled,visible,focusable,focused,text", true, "c", null, "b", null, true, false, null, true, "t"),
            Case({ NodeRef(7, 8, "id", null, "[0,0][1,1]") }, NodeRef(7, 9, "id", null, "[0,0][1,1]"), "NodeRef(viewId,cls,bounds,textHash,descHash", "id", null, "[0,0][1,1]", 7, 8),
            Case({ ChatLine("hi", Rect(1, 2, 3, 4), null) }, ChatLine("hi", Rect(1, 2, 3, 4), "x"), "ChatLine(text,bounds,anchorName", "hi", Rect(1, 2, 3, 4), null),
            Case({ ConversationTurn("hi", true) }, ConversationTurn("hi", false), "ConversationTurn(isSelf,text", true, "hi"),
            Case({ Verdict(true, "张三", "r", false) }, Verdict(true, "张三", "r", true), "Verdict(isGroup,speaker,reason,mentionsMe", true, "张三", "r", false),
            Case({ WorkHours(9, 18, 12, 13, false) }, WorkHours(9, 18, 12, 13, true),
                "WorkHours(startHour,endHour,lunchStartHour,lunchEndHour,hasLunchBreak,workOnWeekend", 9, 18, 12, 13, true, false),
            Case({ TimingConfig(0.0, 0.0, 17) }, TimingConfig(0.0, 0.0, 1),
                "TimingConfig(actionMedianMs,actionSigma,speechChunkSigma,afterSendMedianMs,reactionMedianMs,reactionSigma", 320.0, 0.45, 0.35, 500.0, 420.0, 0.35),
        )
        for (c in cases) {
            val a = c.make()
            assertEquals(a, c.make())
            assertNotEquals(a, c.other)
            assertEquals(c.fields.fold(0) { h, v -> h * 31 + v.hashCode() }, a.hashCode())
            val (name, fields) = c.names.split("(")
            assertEquals("$name(" + fields.split(",").zip(c.fields).joinToString { "${it.first}=${it.second}" } + ")", a.toString())
        }
    }

    // Delays: the reaction delay follows the reaction median, not the action one
    @Test fun reactionDelay() {
        fun median(config: TimingConfig) = HumanDelay(config).let { d -> List(401) { d.nextReactionDelay() }.sorted()[200] }
        assertEquals(1500.0, median(TimingConfig(200.0, 1500.0, 0)).toDouble(), 150.0)
        assertEquals(200.0, median(TimingConfig(1500.0, 200.0, 0)).toDouble(), 20.0)
    }

    // Trace text: named and hex escapes by code point; snippets clamp and never split a surrogate pair
    @Test fun traceText() {
        assertEquals("a\\n\\r\\t\\u3000\\u00A0\\u200B\\uFEFF\\u200D\\uFE0F\\u0001\\u{1F600}é", TraceTextKt.escape("a\n\r\t\u3000\u00A0\u200B\uFEFF\u200D\uFE0F\u0001😀é"))
        val digits = "0123456789".repeat(3)
        assertEquals(listOf(digits.substring(0, 17), digits.substring(8, 30)), listOf(TraceTextKt.snippet(5, digits), TraceTextKt.snippet(20, digits)))
        val pair = "x".repeat(11) + "😀" + "y".repeat(20)
        assertEquals(listOf("x".repeat(11), "😀" + "y".repeat(20)), listOf(TraceTextKt.snippet(0, pair), TraceTextKt.snippet(24, pair)))
    }

    // Comparator kinds: tops ascending, score/left/value descending, prefetch priority, index ascending, z descending
    @Test fun sortComparatorKinds() {
        fun <T> order(kind: Int, vararg items: T): List<Int> = items.indices.sortedWith { a, b -> SortComparator(kind).compare(items[a], items[b]) }
        val app = RuntimeEnvironment.getApplication()
        fun view(top: Int, z: Float) = View(app).apply { this.top = top; this.z = z }
        assertEquals(listOf(1, 0), order(0, kotlin.Pair("a", Rect(0, 3, 1, 4)), kotlin.Pair("b", Rect(0, 1, 1, 2))))
        assertEquals(listOf(1, 0), order(1, ChatLine("a", Rect(0, 3, 1, 4), null), ChatLine("b", Rect(0, 1, 1, 2), null)))
        assertEquals(listOf(1, 0), order(2, view(3, 0f), view(1, 0f)))
        fun task(view: Any?, now: Boolean, speed: Int, distance: Int) = PrefetchTask().apply { this.view = view; immediate = now; viewVelocity = speed; distanceToItem = distance }
        assertEquals(listOf(4, 3, 2, 1, 0), order(3, task(null, true, 9, 0), task(1, false, 1, 0), task(1, true, 1, 5), task(1, true, 1, 2), task(1, true, 3, 9)))
        assertEquals(listOf(1, 0), order(4, Candidate(snap(), "a", 2), Candidate(snap(), "b", 5)))
        assertEquals(listOf(1, 0), order(5, snap(left = 2), snap(left = 7)))
        assertEquals(listOf(1, 0), order(6, IndexedEntry().apply { index = 3 }, IndexedEntry().apply { index = 1 }))
        assertEquals(listOf(1, 0), order(7, *mapOf("a" to 1L, "b" to 5L).entries.toTypedArray()))
        assertEquals(listOf(1, 0, 2), order(8, view(0, 1f), view(0, 4f), view(0, 0f)))
    }

    // Locate lambdas: text extraction, the sample log, the candidate line, editable-and-enabled
    @Test fun locateLambdaKinds() {
        assertEquals(listOf("hi", null, null), listOf(snap(" hi "), snap(" "), snap()).map { LocateLambda.EXTRACT_TEXT.invoke(it) })
        assertEquals("\n    [近底部] android.widget.EditText id=- x=0..100 y=20", LocateLambda.DESCRIBE_NODE.invoke(Candidate(snap(), "近底部", 1)))
        for (kind in listOf(LocateLambda.EDITABLE_AND_ENABLED, LocateLambda.EDITABLE_AND_ENABLED_DEFAULT))
            assertEquals(listOf(true, false, false), listOf(snap(editable = true, enabled = true), snap(editable = true), snap(enabled = true)).map { kind.invoke(it) })
        val samples = listOf(LocateSample(PageState.CHAT_WINDOW, listOf("输入框", "发送"), 0.8f, listOf("标题")), LocateSample(PageState.UNKNOWN, listOf(), 0f, listOf()), LocateSample(PageState.MAIN_LIST, listOf(), 1f, listOf("a", "b")))
        LocateLambda.LOG_SAMPLE.invoke(samples[0])
        DebugConfig.debugEnabled = true
        try { samples.forEach { assertSame(Unit, LocateLambda.LOG_SAMPLE.invoke(it)) } } finally { DebugConfig.debugEnabled = false }
        val head = "LocateStep: 🔬 宽限期采样 state="
        assertEquals(listOf("${head}CHAT_WINDOW 置信度=0.80 已命中 1 项｜缺 输入框｜发送", "${head}UNKNOWN 置信度=0.00 已命中 0 项｜差集不适用（UNKNOWN = 无一签名过门槛，evaluate 在算差集之前就返回了）",
            "${head}MAIN_LIST 置信度=1.00 已命中 2 项｜缺 无（本签名满分已全部命中）"), ShadowLog.getLogsForTag("示例输入法").map { it.msg })
    }

    // Random sources: the library's range draw (small, power-of-two, overflowing), doubles, and empty ranges' messages
    @Test fun randomSources() {
        val seeded = object : RandomBase() { val r = java.util.Random(7); override fun getRandom() = r }
        val reference = java.util.Random(7).asKotlinRandom()
        for ((from, until) in listOf(0L to 10L, 0L to 8L, 5L to 5L + (1L shl 32), 0L to (1L shl 40), -10L to Long.MAX_VALUE, Long.MIN_VALUE to Long.MAX_VALUE))
            repeat(20) { assertEquals(reference.nextLong(from, until), seeded.nextLong(from, until)) }
        for (source in listOf(ThreadLocalRandomSource(), SystemRandomSource(), RandomSource.DEFAULT)) repeat(20) { assertTrue(source.nextLong(-3, 3) in -3L..2L) }
        assertTrue(RandomSource.DEFAULT.nextDouble(-Double.MAX_VALUE, Double.MAX_VALUE).isFinite())
        assertEquals(1.0, RandomSource.DEFAULT.nextDouble(1.0, Math.nextUp(1.0)), 0.0)
        repeat(20) { assertTrue(RandomSource.DEFAULT.nextDouble(2.0, 3.0).let { it >= 2.0 && it < 3.0 }) }
        val message = { f: () -> Any -> assertThrows(IllegalArgumentException::class.java) { f() }.message }
        assertEquals(message { kotlin.random.Random(0).nextLong(5, 5) }, message { ThreadLocalRandomSource().nextLong(5, 5) })
        assertEquals(message { kotlin.random.Random(0).nextDouble(1.0, 1.0) }, message { RandomSource.DEFAULT.nextDouble(1.0, 1.0) })
        assertNotNull(message { RandomSource.DEFAULT.nextDouble(0.0, Double.NaN) })
    }
}
