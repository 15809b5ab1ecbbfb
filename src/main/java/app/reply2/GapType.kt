package app.reply2

/** 云端判定的知识盲区类型；NEED_KB = 知识库缺答案。 */
enum class GapType { NONE, NEED_KB }
