// Starts the app's auto-reply service (README, second form): the app's accessibility service and its
// keyboard run inside Robolectric against the stand-in chat apps (ChatApp, Host) and the stand-in server
// (AppServer). An account is logged in, the emergency contact (-Downer, default 老板, a chat in the
// stand-in WeChat) and my WeChat name (-Dme, default 店主) are set, the customers' messages of -Dmessages
// ("name:text|name:text") reach the stand-in WeChat, and it runs until the queue is empty. Then it
// prints every chat and writes the last screen to target/last-screen.png (-Dpng). Not a test:
//   mvn -q test -Dtest=StartService -Dsurefire.failIfNoSpecifiedTests=false -Dmessages="张三:什么时候发货|李四:可以开发票吗"
package stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.queue.TaskQueue;
import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.infra.queue.ChatTaskEntity;
import com.elvator.keyboard.service.AutoReplyService;
import com.elvator.keyboard.service.KeyboardService;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import reply.filter.ChatPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ServiceShadow.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartService {
    static final String PHONE = "13800138000";
    static AppServer server;

    @BeforeClass
    public static void serve() {
        server = AppServer.start(0);
        System.setProperty("elvator.api.base", server.baseUrl());
    }

    @AfterClass
    public static void close() {
        server.stop();
        System.clearProperty("elvator.api.base");
    }

    @Test
    public void start() throws Exception {
        String owner = System.getProperty("owner", "老板");
        ConfigManager.config.setUserPhone(PHONE);
        ConfigManager.config.setAccessToken(server.login(PHONE));
        ConfigManager.config.setEmergencyContact(owner);
        ConfigManager.config.setMyWechatName(System.getProperty("me", "店主"));
        ConfigManager.saveConfig();

        Host.start();
        for (ChatPlatform p : ChatPlatform.values()) {
            Host.show(p.packageName);
        }
        ChatApp wechat = Host.show(ChatPlatform.WECHAT.packageName);
        wechat.addChat(owner, false);
        Host.keyboard(Robolectric.setupService(KeyboardService.class));
        Host.connect(Robolectric.setupService(AutoReplyService.class));
        for (String m : System.getProperty("messages", "张三:什么时候发货|李四:可以开发票吗").split("\\|")) {
            String[] nameText = m.split("[:：]", 2);
            wechat.postIncoming(nameText[0].trim(), nameText[1].trim(), false);
        }
        boolean empty = Host.runUntil(StartService::queueEmpty, 30 * 60_000);
        System.out.println(empty ? "Queue empty." : "Stopped at the time limit; the queue is not empty.");

        for (ChatPlatform p : ChatPlatform.values()) {
            ChatApp app = Host.app(p.packageName);
            for (String name : app.chatNames()) {
                System.out.println("== " + p.displayName + " · " + name);
                for (ChatApp.Message m : app.messages(name)) {
                    System.out.println("   " + (ChatApp.ME.equals(m.who) ? "我" : m.who) + ": " + m.text);
                }
            }
        }
        View screen = Host.front().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File(System.getProperty("png", "target/last-screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen: " + png.getAbsolutePath());
        Host.stop();
    }

    /** No task waits in the channel or the store, and the stand-ins have been still for 20 s. */
    static boolean queueEmpty() {
        if (!Host.quiet(20_000) || !TaskQueue.INSTANCE.getTaskChannel().isEmpty()) {
            return false;
        }
        try {
            return BuildersKt.<List<ChatTaskEntity>>runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> TaskQueue.INSTANCE.getTaskDao().getPendingTasks(System.currentTimeMillis(), c)).isEmpty();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
