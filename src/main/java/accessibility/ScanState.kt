/*
 * Holds one mutable set that keeps each name once, in the order first added.
 */
package accessibility

/** 列表翻页扫描的状态：已见过的会话名，翻页后没有新名字即到底。 */
class ScanState {
    @JvmField
    val seen: MutableSet<String> = LinkedHashSet()
}
