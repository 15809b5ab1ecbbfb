package focus;

/** 会话列表里的一项：会话名（私聊为对方昵称，群聊为群名）。 */
public class SenderEntry {

    public final String senderName;

    public SenderEntry(String senderName) {
        this.senderName = senderName;
    }
}
