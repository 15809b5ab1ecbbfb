/*
 * IdentifierClient gathers several unrelated helpers, and the int type field set by each
 * constructor picks the branch in getOpenId. Its identifier side runs through shared static state:
 * getInstance creates the shared instance, then starts a worker HandlerThread with its
 * IdWorkHandler and IdProviderStore, and then reads the support property. queryType needs that
 * worker in place, because it posts a request to it and waits on lock for the answer in
 * pendingValue. report sends a device-data request on a background thread and polls for its
 * result, and parseGapReply turns JSON cloud replies into CloudReply. The rest are stand-alone
 * helpers for emoji-aware deletion, card shadow padding, calendar item styles, font attributes and
 * profile-installer logging.
 */
package identifier;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.text.StringsKt;
import reply.filter.ChatPlatform;

import androidx.profileinstaller.ProfileInstaller;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import com.google.android.material.shape.ShapeAppearanceModel;
import kotlin.Result;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.runtime.Predicate2;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.ArrayIteratorKt;
import binding.BinderConnection;
import bridge.DelegateHolder;
import card.CardDelegate;
import card.RoundedDrawable;
import card.ShadowMath;
import deviceid.AidlStub;
import deviceid.DeviceIdInterface;
import kotlin.ResultKt;
import app.reply2.ReplyProvider;
import idmanager.IdentifierManagerReflect;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import intent.LoginIntent;
import androidx.core.util.Preconditions;
import oaid.OaidProvider;
import openid.OpenIdCache;
import openid.OpenIdCursorResult;
import openid.OpenIdManager;
import com.google.android.material.resources.MaterialResources;
import app.reply2.CloudReply;
import app.reply2.GapType;
import report.IdentifierRequest;
import report.IdentifierResult;
import rpc.DeviceReporter;
import styles.StyleableIds;
import support.ResourceHelper;
import tasks.BackgroundTask;
import typeface.FontStyleReader;
import util.TextUtils;

public class IdentifierClient implements DeviceReporter, ProfileInstaller.DiagnosticsCallback, Predicate2, OaidProvider, FontStyleReader {
    /**
     * Monitor that queryType holds while it posts a request and then waits on for up to 2000 ms;
     * wait releases it, so another thread can lock it and notify to end the wait early.
     */
    public static final Object lock = new Object();
    public static DelegateHolder reportService;
    public static volatile IdentifierClient instance;
    public static Context context;
    public static boolean identifierSupported;
    public static IdentifierClient instanceLegacy;
    /**
     * A non-null value means the worker thread, handler and store already exist, so getInstance
     * can skip setting them up; volatile lets that check run outside the lock.
     */
    public static volatile IdProviderStore dataStore;
    public static HandlerThread workThread;
    public static IdWorkHandler workHandler;
    public static IdentifierObserver observer;
    /**
     * Set from pendingValue only after a type 0 query whose wait ended within 2000 ms.
     */
    public static String identifierValue;
    /**
     * Read and cleared by queryType after its wait; on a timeout it is left as it was.
     */
    public static String pendingValue;
    /**
     * Chooses the branch in getOpenId; the constructors set 0, 4 or 15.
     */
    public final int type;

    public IdentifierClient(int type) {
        this.type = type;
    }

    /**
     * Runs two separate lazy steps under the class lock: the first creates the instance, and the
     * second builds the worker and store. A call made once dataStore is set does neither step and
     * only returns the instance.
     */
    public static IdentifierClient getInstance(Context context) {
        if (IdentifierClient.instance == null) {
            synchronized (IdentifierClient.class) {
                // Only the application context is kept in the static field, so a short-lived
                // context such as an Activity is not held.
                IdentifierClient.context = context.getApplicationContext();
                IdentifierClient.instance = new IdentifierClient(0);
            }
        }
        if (IdentifierClient.dataStore == null) {
            synchronized (IdentifierClient.class) {
                // Another caller may have set the worker up while this one waited for the lock.
                if (IdentifierClient.dataStore != null) {
                    return IdentifierClient.instance;
                }
                IdentifierClient.context = context.getApplicationContext();
                // The thread must be started before getLooper is called, because the handler is
                // bound to that thread's Looper.
                IdentifierClient.workThread = new HandlerThread("SqlWorkThread");
                IdentifierClient.workThread.start();
                IdentifierClient.workHandler = new IdWorkHandler(IdentifierClient.workThread.getLooper());
                final Context applicationContext = IdentifierClient.context;
                final IdProviderStore dataStore = new IdProviderStore();
                dataStore.context = applicationContext;
                // dataStore is published only after the handler exists, so no caller that sees it
                // non-null can reach queryType with a null workHandler.
                IdentifierClient.dataStore = dataStore;
                checkSupportProperty();
            }
        }
        return IdentifierClient.instance;
    }

    /**
     * Posts a message with what 11 and the type to the worker, then blocks on lock for up to 2000
     * ms. If the wait ends early, through notify, interruption or a spurious wakeup, pendingValue
     * is handled per type: type 0 copies it to identifierValue, types 1 and 2 log when it is null,
     * and each of types 0, 1, 2 and 4 clears it. The caller's thread is blocked for the whole
     * wait.
     */
    public static void queryType(final int n) {
        final Object lock = IdentifierClient.lock;
        synchronized (lock) {
            final Message obtainMessage = IdentifierClient.workHandler.obtainMessage();
            obtainMessage.what = 11;
            final Bundle data = new Bundle();
            data.putInt("type", n);
            // Types 1 and 2 also carry an appid key, set to null here.
            if (n == 1 || n == 2) {
                data.putString("appid", null);
            }
            obtainMessage.setData(data);
            IdentifierClient.workHandler.sendMessage(obtainMessage);
            final long uptimeMillis = SystemClock.uptimeMillis();
            try {
                lock.wait(2000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // Elapsed time decides success. For example, a wait that starts at uptime 1000 and
            // wakes at 1350 gives 350 < 2000, so the value is used; a wait that runs the full 2000
            // ms logs a timeout.
            if (SystemClock.uptimeMillis() - uptimeMillis < 2000L) {
                switch (n) {
                    default: {
                        break;
                    }
                    case 4: {
                        IdentifierClient.pendingValue = null;
                        break;
                    }
                    case 2: {
                        if (IdentifierClient.pendingValue != null) {
                            IdentifierClient.pendingValue = null;
                        } else {
                            Log.e("VMS_IDLG_SDK_Client", "get aaid failed");
                        }
                        IdentifierClient.pendingValue = null;
                        break;
                    }
                    case 1: {
                        if (IdentifierClient.pendingValue != null) {
                            IdentifierClient.pendingValue = null;
                        } else {
                            Log.e("VMS_IDLG_SDK_Client", "get vaid failed");
                        }
                        break;
                    }
                    case 0: {
                        IdentifierClient.identifierValue = IdentifierClient.pendingValue;
                        IdentifierClient.pendingValue = null;
                        break;
                    }
                }
            } else {
                Log.d("VMS_IDLG_SDK_Client", "query timeout");
            }
        }
    }

    /**
     * Tries the current reply format first. gap_type is trimmed, upper-cased with Locale.ROOT and
     * matched against the GapType entry names, so " need_kb " becomes NEEDKB-free "NEED_KB" and
     * resolves to NEED_KB. A blank or unknown name becomes NONE. When that format holds nothing,
     * with a blank reply and a NONE type, the method falls back to the JSON text in ai_response
     * and returns null when that is blank or does not parse.
     */
    public static final CloudReply parseGapReply(JSONObject value) {
        final ReplyProvider provider = ReplyProvider.INSTANCE;
        final String rawGapType = value.optString("gap_type", "");
        String upperName = null;
        if (rawGapType != null && (upperName = StringsKt.trim(rawGapType).toString()) != null) {
            upperName = upperName.toUpperCase(Locale.ROOT);
        }
        String gapName;
        if ((gapName = upperName) == null) {
            gapName = "";
        }
        GapType resolvedType = null;
        lookup: {
            // An empty name skips the scan and drops straight to NONE below; the labeled break is
            // the only way to keep a matched type.
            if (gapName.length() != 0) {
                final Iterator iterator = GapType.getEntries().iterator();
                GapType gapType;
                while (true) {
                    final Iterator next = iterator;
                    if (!next.hasNext()) {
                        gapType = null;
                        break;
                    }
                    final Object candidate = next.next();
                    if (Objects.equals(((GapType) candidate).name(), gapName)) {
                        gapType = (GapType) candidate;
                        break;
                    }
                }
                if (gapType != null) {
                    resolvedType = gapType;
                    break lookup;
                }
            }
            resolvedType = GapType.NONE;
        }
        String replyText = value.optString("reply", "");
        // The top-level fields are used when there is either reply text or a real gap type. For
        // example, an empty reply with gap_type NEED_KB still takes this branch.
        if (!StringsKt.isBlank(replyText) || resolvedType != GapType.NONE) {
            final boolean wantsToBuy = value.optBoolean("intent", false);
            String gapQuestion = value.optString("gap_question", "");
            final String gapCode = value.optString("gap_code", "");
            Boolean notifyBoss;
            // notify_boss stays null when the key is absent, so a missing key can be told apart
            // from an explicit false.
            if (value.has("notify_boss")) {
                notifyBoss = value.optBoolean("notify_boss");
            } else {
                notifyBoss = null;
            }
            return new CloudReply(replyText, wantsToBuy, resolvedType, gapQuestion, gapCode, notifyBoss);
        }
        else {
            // Older server replies carry the data as a JSON document inside "ai_response"
            replyText = value.optString("ai_response", "");
            if (StringsKt.isBlank(replyText)) {
                return null;
            }
            Object parsed;
            try {
                replyText = StringsKt.trim(replyText).toString();
                // Strips a leading fence of three backticks followed by json, or plain backticks,
                // and a trailing fence before parsing. For example, a fenced object becomes just
                // the text from its opening brace to its closing brace.
                parsed = new JSONObject(StringsKt.trim(StringsKt.removeSuffix(StringsKt.removePrefix(StringsKt.removePrefix(replyText, "```json"), "```"), "```")).toString());
            }
            catch (Throwable ex) {
                // A parse error is wrapped as a Result.Failure, which the next line turns into
                // null, so malformed ai_response text returns null rather than throwing.
                parsed = ResultKt.createFailure(ex);
            }
            final JSONObject ai = (JSONObject) (parsed instanceof Result.Failure ? null : parsed);
            if (ai == null) {
                return null;
            }
            final String missingTopic = ai.optString("missing_topic", "");
            // kb_hit defaults to true, so a reply without it always gets GapType.NONE.
            final boolean kbHit = ai.optBoolean("kb_hit", true);
            // Logs a warning each time this fallback path is taken.
            Log.w("\u70b9\u660eAI\u4e91\u952e\u76d8", "CalneRexProvider: \u26a0\ufe0f \u670d\u52a1\u7aef\u8fd4\u56de\u7684\u662f\u65e7\u5951\u7ea6\uff08\u6ca1\u6709 gap_type / \u7f16\u53f7\uff09\uff1b\u672c\u6b21\u6309\u65e7\u89c4\u5219\u5224\u5b9a\u76f2\u533a\uff0c\u5efa\u8bae\u5c3d\u5feb\u628a\u670d\u52a1\u7aef\u5347\u7ea7\u5230\u65b0\u7248");
            final String legacyReply = ai.optString("reply", "");
            final boolean legacyIntent = ai.optBoolean("intent", false);
            GapType legacyGapType;
            // NEED_KB needs both kb_hit false and a non-blank missing_topic. For example, false
            // with "refunds" gives NEED_KB, and false with an empty topic gives NONE.
            if (!kbHit) {
                if (StringsKt.isBlank(missingTopic) ^ true) {
                    legacyGapType = GapType.NEED_KB;
                }
                else {
                    legacyGapType = GapType.NONE;
                }
            }
            else {
                legacyGapType = GapType.NONE;
            }
            // In this format missing_topic fills the gap question, and the gap code is empty.
            return new CloudReply(legacyReply, legacyIntent, legacyGapType, missingTopic, "");
        }
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties. Only the exact
     * value "1" marks identifiers as supported; "unknown", any other value, or a reflection
     * failure, which leaves s at "0", all give false.
     */
    public static void checkSupportProperty() {
        String s = "0";
        try {
            try {
                final Class<?> forName = Class.forName("android.os.SystemProperties");
                s = (String)forName.getMethod("get", String.class, String.class).invoke(forName, "persist.sys.identifierid.supported", "unknown");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch (Throwable ignored) {
        }
        IdentifierClient.identifierSupported = "1".equals(s);
    }

    /**
     * Rejects a styleResId of 0, then reads insets, three color lists, a pixel size and a shape
     * model from the calendarItem attributes.
     */
    public static IdentifierClient createCalendarItemStyle(Context context, int styleResId) {
        Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray array = context.obtainStyledAttributes(styleResId, StyleableIds.calendarItem);
        // Indices 0, 2, 1 and 3 are read as left, top, right and bottom, in that order, to match
        // the Rect constructor's arguments.
        int left = array.getDimensionPixelOffset(0, 0);
        int top = array.getDimensionPixelOffset(2, 0);
        int right = array.getDimensionPixelOffset(1, 0);
        int bottom = array.getDimensionPixelOffset(3, 0);
        Rect rect = new Rect(left, top, right, bottom);
        ColorStateList firstColors = MaterialResources.getColorStateList(context, array, 4);
        ColorStateList secondColors = MaterialResources.getColorStateList(context, array, 9);
        ColorStateList thirdColors = MaterialResources.getColorStateList(context, array, 7);
        int pixelSize = array.getDimensionPixelSize(8, 0);
        ShapeAppearanceModel shape = ShapeAppearanceModel.builder(context, array.getResourceId(5, 0), array.getResourceId(6, 0)).build();
        // The TypedArray is recycled only after every read, since it must not be used once
        // recycled.
        array.recycle();
        return new IdentifierClient(firstColors, secondColors, thirdColors, pixelSize, shape, rect);
    }

    /**
     * Linear scan of ChatPlatform values that returns the first entry whose packageName equals
     * pkg, or null when none does. Objects.equals lets a null pkg match an entry whose packageName
     * is null.
     */
    public static ChatPlatform findByPackage(String pkg) {
        Iterator iterator = ArrayIteratorKt.iterator(ChatPlatform.values());
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (Objects.equals(((ChatPlatform) next).packageName, pkg)) {
                return (ChatPlatform) next;
            }
        }
        return null;
    }

    /**
     * Builds a single straight segment from the start point to the end point.
     */
    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * Returns false, leaving the text unchanged, when an argument is null, a length is negative,
     * or the selection is missing or not collapsed. It also returns false when no EmojiSpan lies in
     * the range.
     */
    public static boolean deleteSurroundingText(InputConnection connection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable == null || connection == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        int start;
        int end;
        if (inCodePoints) {
            // Walk backwards over whole code points; a broken surrogate pair makes the range invalid
            start = selectionStart;
            // Walks back from the cursor one code point at a time until beforeLength code points
            // are counted. For example, in "a" followed by an emoji stored as a high and a low
            // surrogate, with the cursor at 3 and beforeLength 1, index 2 is the low half, index 1
            // is its high half, and start ends at 1.
            int remaining = Math.max(beforeLength, 0);
            int textLength = editable.length();
            if (start < 0 || textLength < start || remaining < 0) {
                start = -1;
            } else {
                boolean pendingLow = false;
                while (remaining != 0) {
                    start--;
                    if (start < 0) {
                        // Running past the start of the text clamps to 0, unless a low surrogate
                        // is still waiting for its high half; then the range is invalid.
                        start = pendingLow ? -1 : 0;
                        break;
                    }
                    char ch = editable.charAt(start);
                    if (pendingLow) {
                        if (!Character.isHighSurrogate(ch)) {
                            start = -1;
                            break;
                        }
                        remaining--;
                        pendingLow = false;
                    } else if (!Character.isSurrogate(ch)) {
                        remaining--;
                    } else if (Character.isHighSurrogate(ch)) {
                        start = -1;
                        break;
                    } else {
                        pendingLow = true;
                    }
                }
            }
            // Walk forwards over whole code points in the same way
            end = selectionEnd;
            remaining = Math.max(afterLength, 0);
            textLength = editable.length();
            if (end < 0 || textLength < end || remaining < 0) {
                end = -1;
            } else {
                boolean pendingHigh = false;
                while (remaining != 0) {
                    // Reaching the end of the text stops the walk, which is valid unless a high
                    // surrogate still waits for its low half.
                    if (end >= textLength) {
                        if (pendingHigh) {
                            end = -1;
                        }
                        break;
                    }
                    char ch = editable.charAt(end);
                    if (pendingHigh) {
                        if (!Character.isLowSurrogate(ch)) {
                            end = -1;
                            break;
                        }
                        remaining--;
                        end++;
                        pendingHigh = false;
                    } else if (!Character.isSurrogate(ch)) {
                        remaining--;
                        end++;
                    } else if (Character.isLowSurrogate(ch)) {
                        end = -1;
                        break;
                    } else {
                        end++;
                        pendingHigh = true;
                    }
                }
            }
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // In code-unit mode the range is clamped to the text. For example, a cursor at 2 with
            // beforeLength 5 gives start 0.
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }
        // Deletion happens only when the range touches an EmojiSpan. It is then widened so every
        // touched span goes as a whole.
        EmojiSpan[] spans = editable.getSpans(start, end, EmojiSpan.class);
        if (spans != null && spans.length > 0) {
            // Widen the range so that every touched span is removed as a whole
            for (EmojiSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                start = Math.min(spanStart, start);
                end = Math.max(spanEnd, end);
            }
            // The span bounds could lie outside the text, so the range is clamped again before the
            // delete.
            int deleteStart = Math.max(start, 0);
            int deleteEnd = Math.min(end, editable.length());
            // The deletion is wrapped in a batch edit on the connection.
            connection.beginBatchEdit();
            editable.delete(deleteStart, deleteEnd);
            connection.endBatchEdit();
            return true;
        }
        return false;
    }

    /**
     * Maps the request into a DataReportRequest with bizType "1" and four bizData entries, then
     * starts a BackgroundTask thread and waits for DelegateHolder.lastResult. A null request, or
     * no result once the wait ends, returns null. Otherwise the result's fields and selected
     * resultData entries are copied into an IdentifierResult.
     */
    public IdentifierResult report(final IdentifierRequest identifierRequest) throws InterruptedException {
        final DataReportRequest dataReportRequest = new DataReportRequest();
        DataReportRequest dataReportRequest2;
        if (identifierRequest == null) {
            dataReportRequest2 = null;
        }
        else {
            dataReportRequest.os = identifierRequest.os;
            dataReportRequest.rpcVersion = identifierRequest.rpcVersion;
            dataReportRequest.bizType = "1";
            (dataReportRequest.bizData = new HashMap<String, String>()).put("apdid", identifierRequest.apdid);
            dataReportRequest.bizData.put("apdidToken", identifierRequest.apdidToken);
            dataReportRequest.bizData.put("umidToken", identifierRequest.umidToken);
            dataReportRequest.bizData.put("dynamicKey", identifierRequest.dynamicKey);
            dataReportRequest.deviceData = identifierRequest.deviceData;
            dataReportRequest2 = dataReportRequest;
        }
        final DelegateHolder service = IdentifierClient.reportService;
        DataReportResult lastResult;
        if (dataReportRequest2 == null) {
            lastResult = null;
        }
        else {
            if ((DataReportService) service.secondary != null) {
                // The shared result is cleared before the task starts, so the loop below waits for
                // this call's result.
                DelegateHolder.lastResult = null;
                new Thread(new BackgroundTask(service, dataReportRequest2, 3, false)).start();
                // Poll every 50 ms, for at most five minutes, until the background task stores a result
                int n = 300000;
                while (DelegateHolder.lastResult == null && n >= 0) {
                    Thread.sleep(50L);
                    n -= 50;
                }
            }
            // When secondary is null no task is started, and lastResult is read as it stands.
            lastResult = DelegateHolder.lastResult;
        }
        final IdentifierResult identifierResult = new IdentifierResult();
        // These defaults hold when resultData is absent; apseDegrade stays empty unless its key is
        // present.
        identifierResult.success = false;
        identifierResult.resultCode = "";
        identifierResult.apseDegrade = "";
        if (lastResult != null) {
            identifierResult.success = lastResult.success;
            identifierResult.resultCode = lastResult.resultCode;
            final Map<String, String> resultData = lastResult.resultData;
            if (resultData != null) {
                identifierResult.apdid = resultData.get("apdid");
                identifierResult.apdidToken = resultData.get("apdidToken");
                identifierResult.dynamicKey = resultData.get("dynamicKey");
                identifierResult.timeInterval = resultData.get("timeInterval");
                identifierResult.webrtcUrl = resultData.get("webrtcUrl");
                identifierResult.reserved = "";
                // Keeps only the first and third characters of drmSwitch. For example, "101" gives
                // "1" and "1", while "10" sets only the first.
                final String s = resultData.get("drmSwitch");
                if (TextUtils.isNotEmpty(s)) {
                    if (s.length() >= 1) {
                        identifierResult.drmSwitchFirst = "" + s.charAt(0);
                    }
                    if (s.length() >= 3) {
                        identifierResult.drmSwitchThird = "" + s.charAt(2);
                    }
                }
                if (resultData.containsKey("apse_degrade")) {
                    identifierResult.apseDegrade = resultData.get("apse_degrade");
                }
            }
            return identifierResult;
        }
        return null;
    }

    /**
     * Encodes the string, passes it to the primary service's logCollect, and returns the success
     * field of the JSON reply. Empty input, a null service, a thrown call or an empty reply all
     * give false. A reply without a success key makes JSONObject.get throw JSONException.
     */
    public boolean checkSuccess(String string) throws JSONException {
        final DelegateHolder service = IdentifierClient.reportService;
        final boolean empty = TextUtils.isEmpty(string);
        boolean success = false;
        if (!empty) {
            final BugTrackMessageService reportManager = (BugTrackMessageService) service.primary;
            if (reportManager != null) {
                String string2 = null;
                try {
                    string2 = reportManager.logCollect(TextUtils.encode(string));
                }
                catch (Throwable ignored) {
                }
                if (!TextUtils.isEmpty(string2)) {
                    // The success value must be a JSON boolean; any other type fails the Boolean
                    // cast.
                    success = (Boolean) new JSONObject(string2).get("success");
                }
            }
        }
        return success;
    }

    @Override
    public String getOpenId(final Context context) {
        final int type = this.type;
        String s = null;
        String openId = null;
        switch (type) {
            case 22: {
                if (context == null) {
                    return null;
                }
                Context currentApplication = null;
                try {
                    // The reflected currentApplication method is looked up once and kept in
                    // ResourceHelper for later calls.
                    if (ResourceHelper.currentApplicationMethod == null) {
                        (ResourceHelper.currentApplicationMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication", (Class<?>[])new Class[0])).setAccessible(true);
                    }
                    currentApplication = (Context)ResourceHelper.currentApplicationMethod.invoke(null, new Object[0]);
                }
                catch (Exception ex) {
                    Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + ex.toString());
                }
                if (currentApplication == null) {
                    return null;
                }
                if (!OpenIdManager.getInstance().isSupported(currentApplication, false)) {
                    return null;
                }
                final OpenIdManager instance = OpenIdManager.getInstance();
                final Context applicationContext = context.getApplicationContext();
                final OpenIdCache cache = (OpenIdCache) instance.cache;
                // Without a cache object there is nothing to query with, so the result is null.
                if (cache != null) {
                    // An unexpired value is returned without a query. For example, an expiresAt
                    // one minute ahead of now returns the cached value.
                    if (cache.expiresAt > System.currentTimeMillis()) {
                        return cache.value;
                    }
                    if (instance.isSupported(applicationContext, true)) {
                        final Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                        Cursor cursor = null;
                        try {
                            // The cache's appKey is passed as the single selection argument.
                            cursor = applicationContext.getContentResolver().query(uri, (String[])null, (String)null, new String[] { cache.appKey }, (String)null);
                            if (cursor != null) {
                                final OpenIdCursorResult cursorResult = OpenIdManager.parseCursor(cursor);
                                openId = cursorResult.value;
                                // The value and its expiry are stored before the result code is
                                // checked, so a code other than 1000 still caches and returns what
                                // was read, while the manager state is reset.
                                cache.value = openId;
                                cache.expiresAt = cursorResult.expiresAt;
                                if (cursorResult.code != 1000) {
                                    instance.reset(applicationContext);
                                    if (!instance.isSupported(applicationContext, false)) {
                                        final boolean forced = instance.isSupported(applicationContext, true);
                                        "not support, forceQuery isSupported: ".concat(String.valueOf(forced));
                                    }
                                }
                            }
                            else {
                                if (instance.isSupported(applicationContext, false)) {
                                    final boolean forced = instance.isSupported(applicationContext, true);
                                    "forceQuery isSupported : ".concat(String.valueOf(forced));
                                }
                            }
                        }
                        catch (Exception ex2) {
                            ex2.getMessage();
                        }
                        finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // Null when the cursor was null or the query threw.
                        return openId;
                    }
                }
                return null;
            }
            case 23: {
                final BinderConnection serviceConnection = new BinderConnection(1);
                final Intent intent = new Intent();
                intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                // The finally block unbinds even when the binder call throws.
                if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    String serviceOaid;
                    try {
                        // Any exception from the binder call is caught below and yields null.
                        serviceOaid = ((DeviceIdInterface) AidlStub.asInterface(serviceConnection.getBinder())).getOaid();
                    }
                    catch (Exception ex3) {
                        serviceOaid = null;
                    }
                    finally {
                        context.unbindService(serviceConnection);
                    }
                    return serviceOaid;
                }
                // Binding was refused, so there is no service to ask.
                return null;
            }
            default: {
                // s is null here, so any missing context, class or instance returns null.
                if (context == null || IdentifierManagerReflect.managerClass == null || IdentifierManagerReflect.managerInstance == null) {
                    return s;
                }
                final Object managerInstance = IdentifierManagerReflect.managerInstance;
                String oaid = null;
                if (managerInstance != null) {
                    final Method getIdMethod = IdentifierManagerReflect.getIdMethod;
                    if (getIdMethod != null) {
                        try {
                            // A non-null result is cast to String, so the reflected method must
                            // return one.
                            final Object invoke = getIdMethod.invoke(managerInstance, context);
                            if (invoke != null) {
                                oaid = (String)invoke;
                            }
                        }
                        catch (Exception ex) {
                            Log.e("IdentifierManager", "invoke exception!", ex);
                        }
                    }
                }
                return oaid;
            }
        }
    }

    public void logDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Maps result codes 1 through 8, 10 and 11 to their names; any other code, including 9, logs
     * an empty message. Codes 6, 7 and 8 are logged as errors with serializable cast to Throwable.
     * For example, 7 logs RESULT_IO_EXCEPTION with its throwable, so for these codes the data must
     * be a Throwable or null.
     */
    public void logResult(final int n, final Serializable serializable) {
        String s;
        switch (n) {
            default: {
                s = "";
                break;
            }
            case 11: {
                s = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            }
            case 10: {
                s = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            }
            case 8: {
                s = "RESULT_PARSE_EXCEPTION";
                break;
            }
            case 7: {
                s = "RESULT_IO_EXCEPTION";
                break;
            }
            case 6: {
                s = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            }
            case 5: {
                s = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            }
            case 4: {
                s = "RESULT_NOT_WRITABLE";
                break;
            }
            case 3: {
                s = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            }
            case 2: {
                s = "RESULT_ALREADY_INSTALLED";
                break;
            }
            case 1: {
                s = "RESULT_INSTALL_SUCCESS";
                break;
            }
        }
        if (n == 6 || n == 7 || n == 8) {
            Log.e("ProfileInstaller", s, (Throwable)serializable);
        }
        else {
            Log.d("ProfileInstaller", s);
        }
    }

    @Override
    public void onDiagnosticReceived(final int code, final Object data) {
        logDiagnostic();
    }

    @Override
    public void onResultReceived(final int code, final Object data) {
        // The data must be Serializable, or the cast throws before anything is logged.
        logResult(code, (Serializable) data);
    }

    /**
     * The argument must be a FontInfo; the same holds for isItalic.
     */
    public int getWeight(final Object o) {
        return ((FontInfo)o).getWeight();
    }

    @Override
    public Boolean test(final Object o) {
        switch (this.type) {
            case 19: {
                return o instanceof String || o == null;
            }
            default: {
                return o instanceof String || o == null;
            }
        }
    }

    public float getAspectRatio(final float n, final float n2) {
        return 1.0f;
    }

    public boolean shouldTrim(final CharSequence sequence) {
        return false;
    }

    public boolean isItalic(final Object o) {
        return ((FontInfo)o).isItalic();
    }

    /**
     * The configuration holds the name, the Context and the callback.
     */
    public SupportSQLiteOpenHelper createHelper(final SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }

    /**
     * Copies the card's padding flags and the new padding into the drawable only when one of them
     * changed, recomputes the bounds and then invalidates it, so the redraw uses the new bounds.
     * It then sets the holder's shadow padding.
     */
    public void applyElevation(final DelegateHolder holder, final float padding) {
        final RoundedDrawable drawable = (RoundedDrawable) (Drawable) holder.primary;
        final CardDelegate card = (CardDelegate) holder.secondary;
        final boolean useCompatPadding = card.getUseCompatPadding();
        final boolean preventCornerOverlap = card.getPreventCornerOverlap();
        if (padding != drawable.padding || drawable.compatPadding != useCompatPadding || drawable.cornerOverlap != preventCornerOverlap) {
            drawable.padding = padding;
            drawable.compatPadding = useCompatPadding;
            drawable.cornerOverlap = preventCornerOverlap;
            drawable.updateBounds(null);
            drawable.invalidateSelf();
        }
        if (!card.getUseCompatPadding()) {
            // Without compat padding the card gets no shadow inset.
            holder.setShadowPadding(0, 0, 0, 0);
        }
        else {
            // holder.primary is read again so that the padding set just above is used.
            final RoundedDrawable current = (RoundedDrawable) (Drawable) holder.primary;
            final float currentPadding = current.padding;
            final float radius = current.radius;
            // Both insets are rounded up to whole pixels. For example, 3.2 becomes 4, so the
            // shadow is never clipped by a fraction of a pixel.
            final int horizontal = (int) Math.ceil(ShadowMath.horizontalPadding(currentPadding, radius, card.getPreventCornerOverlap()));
            final int vertical = (int) Math.ceil(ShadowMath.verticalPadding(currentPadding, radius, card.getPreventCornerOverlap()));
            holder.setShadowPadding(horizontal, vertical, horizontal, vertical);
        }
    }

    public IdentifierClient(final LoginIntent loginIntent, final LoginIntent loginIntent2) {
        this.type = 4;
        if (0.0f <= 0.0f) {
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Any negative inset in rect throws IllegalArgumentException; type is 15.
     */
    public IdentifierClient(final ColorStateList colorStateList, final ColorStateList list, final ColorStateList list2, final int n, final ShapeAppearanceModel s, final Rect rect) {
        this.type = 15;
        Preconditions.checkArgumentNonnegative(rect.left);
        Preconditions.checkArgumentNonnegative(rect.top);
        Preconditions.checkArgumentNonnegative(rect.right);
        Preconditions.checkArgumentNonnegative(rect.bottom);
    }
}
