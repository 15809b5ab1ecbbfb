package app.trace

/** 任务投递的去向：被幂等键拦下，或重启后从库里捞回。 */
enum class DeliveryStatus { DB_DUPLICATE, RECOVERED_PENDING }
