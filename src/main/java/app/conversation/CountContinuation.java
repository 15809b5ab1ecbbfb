package app.conversation;

public final class CountContinuation extends p2.c {
    public String platform;
    public String conversation;
    public Object result;
    public int label;
    public final ConversationStore store;

    public CountContinuation(ConversationStore conversationStore, n2.d_2 continuation) {
        super(continuation);
        this.store = conversationStore;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Same resumption flag; platform and conversation are carried in these fields, not in the
        // arguments.
        this.label |= Integer.MIN_VALUE;
        return this.store.trimOldMessages(null, null, this);
    }
}
