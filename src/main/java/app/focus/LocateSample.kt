/*
 * Holds one page-type sample with its signatures and confidence. page returns the same value as
 * state.
 */
package app.focus

/** 一次页型采样：state 为判定的页型，missing 为该页未命中的签名，matches 为已命中的签名。 */
class LocateSample(
    @JvmField val state: PageState,
    @JvmField val missing: List<String>,
    @JvmField val confidence: Float,
    @JvmField val matches: List<String>
) {
    val page: PageState get() = state
}
