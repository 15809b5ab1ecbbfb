package app.conversation;

import java.util.List;

public final class InsertAllContinuation extends p2.c {
    public Object savedValue;
    public String platform;
    public String conversation;
    public List messages;
    public Object result;
    public int label;
    public final ConversationStore store;

    public InsertAllContinuation(ConversationStore conversationStore, n2.d_2 continuation) {
        super(continuation);
        this.store = conversationStore;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption; the nulls stand in because the saved state
        // lives in these fields.
        this.label |= Integer.MIN_VALUE;
        return ConversationStore.saveNewMessages(this.store, null, null, null, this);
    }
}
