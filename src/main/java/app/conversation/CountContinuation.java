/*
 * Keeps the state of a suspended ConversationStore.trimOldMessages call and re-enters that method
 * when the coroutine resumes.
 */
package app.conversation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CountContinuation extends ContinuationImpl {
    public String platform;
    public String conversation;
    public Object result;
    public int label;
    public final ConversationStore store;

    public CountContinuation(ConversationStore conversationStore, Continuation continuation) {
        super(continuation);
        this.store = conversationStore;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label flags this entry as a resume rather than a fresh call,
        // keeping the low bits as the step number.
        this.label |= Integer.MIN_VALUE;
        return this.store.trimOldMessages(null, null, this);
    }
}
