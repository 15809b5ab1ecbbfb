/*
 * Stores a receiver and a suspending block; invokeSuspend runs that block on the receiver.
 */
package app.continuation

class BlockCoroutine<T>(
    private val receiver: T,
    private val block: suspend (T) -> Unit
) {
    suspend fun invokeSuspend() = block(receiver)
}
