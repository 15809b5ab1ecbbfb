// Stand-in for the chat apps the app answers in: WeChat (com.tencent.mm), Qianniu (com.taobao.qianniu)
// and Qianfan (com.xingin.qianfan), which can't be had here. One Activity with its views built in code,
// laid out as the app's screen reading expects (reply.filter.PlatformScanner): a conversation list
// (search box, rows of name, preview, time and unread badge) and a chat window (title, messages,
// input, 发送). It is shown under the platform's package name (extra "pkg"): its views' accessibility
// nodes report that package.
// Conversations live in memory; a run or a test posts incoming messages with postIncoming().
package stub;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

public class ChatApp extends Activity {
    public static final String EXTRA_PKG = "pkg";
    /** Who said a message of a chat window: the contact (or a group member) or "me". */
    public static final String ME = "me";

    public static final class Message {
        public final String who;
        public final String text;

        Message(String who, String text) {
            this.who = who;
            this.text = text;
        }

        @Override
        public String toString() {
            return who + ": " + text;
        }
    }

    static final class Chat {
        final String name;
        final boolean group;
        final List<Message> messages = new ArrayList<>();
        String preview = "";
        String time = "";
        int unread;

        Chat(String name, boolean group) {
            this.name = name;
            this.group = group;
        }
    }

    private final List<Chat> chats = new ArrayList<>();
    private String pkg;
    private Context ui;
    private Chat open;
    private EditText search;
    private LinearLayout rows;
    private LinearLayout lines;
    /** Told of every change: AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED or TYPE_WINDOW_STATE_CHANGED. */
    IntConsumer onChange = type -> { };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        pkg = getIntent().getStringExtra(EXTRA_PKG);
        ui = new ContextWrapper(this) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        };
        showList();
        // the window's own frames (decor, content) report the platform's package too
        View.AccessibilityDelegate asPlatform = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setPackageName(pkg);
            }
        };
        for (ViewParent p = findViewById(android.R.id.content); p instanceof View; p = p.getParent()) {
            ((View) p).setAccessibilityDelegate(asPlatform);
        }
    }

    public String platformPackage() {
        return pkg;
    }

    /** Adds a conversation with no unread message (an existing one keeps its place). */
    public void addChat(String name, boolean group) {
        if (find(name) == null) {
            chats.add(new Chat(name, group));
            changed(true);
        }
    }

    /**
     * A message arrives from contact (in a group: text is "member: words"). Its row moves to the top
     * with the preview and time, and its unread badge counts up unless the chat is open, where the
     * message shows at once. A group message with an "@" is marked "[有人@我]" in the preview.
     */
    public void postIncoming(String contact, String text, boolean group) {
        Chat c = find(contact);
        if (c == null) {
            c = new Chat(contact, group);
        }
        String who = c.group && text.indexOf(": ") > 0 ? text.substring(0, text.indexOf(": ")) : contact;
        add(c, new Message(who, text));
        c.preview = (c.group && text.contains("@") ? "[有人@我]" : "") + text;
        if (c != open) {
            c.unread++;
        }
        changed(true);
    }

    public List<Message> messages(String contact) {
        Chat c = find(contact);
        return c == null ? new ArrayList<>() : new ArrayList<>(c.messages);
    }

    public int unread(String contact) {
        Chat c = find(contact);
        return c == null ? 0 : c.unread;
    }

    /** The contact whose chat window shows, or null while the conversation list shows. */
    public String openChat() {
        return open == null ? null : open.name;
    }

    public List<String> chatNames() {
        List<String> names = new ArrayList<>();
        for (Chat c : chats) {
            names.add(c.name);
        }
        return names;
    }

    /** Back leaves a chat window for the list; on the list it does nothing. */
    @Override
    public void onBackPressed() {
        if (open != null) {
            showList();
            changed(false);
        }
    }

    /** The message joins its chat (shown when open); the chat moves to the top of the list. */
    private void add(Chat c, Message m) {
        chats.remove(c);
        chats.add(0, c);
        c.messages.add(m);
        c.preview = m.text;
        c.time = new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date());
        if (c == open) {
            addLine(m);
        }
    }

    private Chat find(String name) {
        for (Chat c : chats) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    private void changed(boolean content) {
        if (open == null && content) {
            fillRows();
        }
        onChange.accept(content ? AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED : AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    private void showList() {
        open = null;
        lines = null;
        LinearLayout screen = column();
        search = new EditText(ui);
        search.setHint("搜索");
        search.setSingleLine();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (rows != null) {
                    fillRows();
                    onChange.accept(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
                }
            }
        });
        screen.addView(search);
        rows = column();
        screen.addView(scroll(rows), new LinearLayout.LayoutParams(-1, 0, 1));
        fillRows();
        setContentView(screen);
    }

    private void fillRows() {
        rows.removeAllViews();
        String filter = search.getText().toString();
        for (Chat c : chats) {
            if (!c.name.contains(filter)) {
                continue;
            }
            LinearLayout row = new LinearLayout(ui);
            row.setPadding(16, 16, 16, 16);
            row.setClickable(true);
            row.setOnClickListener(v -> openChat(c));
            row.addView(text(c.name, 16), new LinearLayout.LayoutParams(-2, -2));
            row.addView(text(c.preview, 14), new LinearLayout.LayoutParams(0, -2, 1));
            row.addView(text(c.time, 12));
            TextView badge = text(c.unread > 99 ? "99+" : String.valueOf(c.unread), 12);
            badge.setTextColor(0xffffffff);
            badge.setBackgroundColor(0xfffa5151);
            badge.setVisibility(c.unread > 0 ? View.VISIBLE : View.GONE);
            row.addView(badge);
            rows.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    private void openChat(Chat c) {
        open = c;
        c.unread = 0;
        rows = null;
        LinearLayout screen = column();
        screen.addView(text(c.name, 18));
        lines = column();
        // the newest message stays in view, as in a chat app
        lines.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> ((View) v.getParent()).scrollTo(0, v.getHeight()));
        screen.addView(scroll(lines), new LinearLayout.LayoutParams(-1, 0, 1));
        for (Message m : c.messages) {
            addLine(m);
        }
        LinearLayout bar = new LinearLayout(ui);
        EditText input = new EditText(ui);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        Button send = new Button(ui);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String t = input.getText().toString();
            if (!t.isEmpty()) {
                add(c, new Message(ME, t));
                input.setText("");
                onChange.accept(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            }
        });
        bar.addView(send);
        screen.addView(bar);
        setContentView(screen);
        changed(false);
    }

    private void addLine(Message m) {
        TextView t = text(m.text, 15);
        boolean me = ME.equals(m.who);
        t.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 2 / 5);
        t.setBackgroundColor(me ? 0xff95ec69 : 0xffffffff);
        t.setPadding(12, 8, 12, 8);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.gravity = me ? Gravity.END : Gravity.START;
        lp.setMargins(8, 8, 8, 8);
        lines.addView(t, lp);
    }

    private LinearLayout column() {
        LinearLayout l = new LinearLayout(ui);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setBackgroundColor(0xffededed);
        return l;
    }

    private ScrollView scroll(View content) {
        ScrollView s = new ScrollView(ui);
        // no fading scroll bar: under Robolectric's legacy graphics its fade redraws at one instant forever
        s.setVerticalScrollBarEnabled(false);
        s.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setScrollable(true);
            }
        });
        s.addView(content, new ViewGroup.LayoutParams(-1, -2));
        return s;
    }

    private TextView text(String s, int sp) {
        TextView t = new TextView(ui);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(0xff191919);
        t.setPadding(8, 0, 8, 0);
        return t;
    }
}
