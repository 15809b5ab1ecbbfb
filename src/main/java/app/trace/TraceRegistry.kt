package app.trace

/** 守门日志：记录被拦截或被恢复的任务，只保留最近 [CAPACITY] 条。 */
object TraceRegistry {
    const val CAPACITY = 200

    data class DropRecord(
        val taskId: String,
        val platform: String,
        val sender: String,
        val source: ScanMode,
        val createdAt: Long,
        val status: DeliveryStatus,
        val idempotencyKey: String?
    )

    private val records = ArrayDeque<DropRecord>()

    @Synchronized
    fun recordDrop(
        taskId: String,
        platform: String,
        sender: String,
        source: ScanMode,
        createdAt: Long,
        status: DeliveryStatus,
        idempotencyKey: String?,
    ) {
        if (records.size == CAPACITY) records.removeFirst()
        records.addLast(DropRecord(taskId, platform, sender, source, createdAt, status, idempotencyKey))
    }

    @Synchronized
    fun records(): List<DropRecord> = records.toList()
}
