/*
 * Keeps the state of a suspended ConversationStore.saveNewMessages call, holding its platform,
 * conversation, message list and the resumed result, and re-enters that method on resume.
 */
package app.conversation;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InsertAllContinuation extends ContinuationImpl {
    public Object savedValue;
    public String platform;
    public String conversation;
    public List messages;
    public Object result;
    public int label;
    public final ConversationStore store;

    public InsertAllContinuation(ConversationStore conversationStore, Continuation continuation) {
        super(continuation);
        this.store = conversationStore;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label flags a resume, keeping the low bits as the step number.
        this.label |= Integer.MIN_VALUE;
        // The store is passed explicitly because saveNewMessages is static; the null arguments
        // leave the saved state to come from this object.
        return ConversationStore.saveNewMessages(this.store, null, null, null, this);
    }
}
