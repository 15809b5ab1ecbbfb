package app.focus

/** 当前界面的页型。 */
enum class PageState { UNKNOWN, MAIN_LIST, CHAT_WINDOW }
