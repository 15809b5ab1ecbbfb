package com.elvator.keyboard.model;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * 给老板的告警文案：各类告警的横幅前缀（便于一眼判定是不是自家告警）与拼装好的待发正文
 * （由 {@link #kbGapAlert} / {@link #intentAlert} / {@link #dealAlert} 产出）。
 */
public final class AlertCopy {

    public static final AlertCopy INSTANCE = new AlertCopy();

    private AlertCopy() {}

    /** 知识盲区横幅；正文由 {@link #kbGapAlert} 生成。 */
    // 横幅 / 前缀摘要
    public static final String BANNER_KB_GAP = "💡 知识盲区报警：";
    /** 高意向预警横幅（基础前缀，正文由 {@link #intentAlert} 生成）。 */
    public static final String BANNER_INTENT = "🚨 高意向客户跟进提醒：";
    /** 成交预警横幅（基础前缀，正文由 {@link #dealAlert} 生成）。 */
    public static final String BANNER_DEAL = "🚨 紧急成交通知！";
    /** 算力耗尽横幅。 */
    public static final String BANNER_OUT_OF_POINTS = "💰 算力耗尽，客服已停工";
    /** 任务崩溃横幅。 */
    public static final String BANNER_TASK_CRASH = "🚨 任务崩溃预警！";
    /** 非工作时段横幅。 */
    public static final String BANNER_OFF_HOURS = "🌙 非工作时段客户消息";

    // ---- 拼装好的消息正文 --------------------------------------------

    /** 告警标头中编号的字样。 */
    public static final String GAP_CODE_LABEL = "编号";

    /**
     * 判断：这段文本是不是 AlertCopy 自家生成的告警。
     */
    public final boolean isOwnAlert(String text) {
        if (StringsKt.isBlank(text)) return false;
        if (hasOwnAlertBanner(text)) return true;
        // 成交通知正文含 "来自【…】的客户【"
        if (StringsKt.contains(text, "来自【", false) && StringsKt.contains(text, "】的客户【", false)) return true;
        return false;
    }

    /**
     * 纯横幅判定 —— 只看文本里是否含有我们自家任一告警横幅。
     */
    public final boolean hasOwnAlertBanner(String text) {
        if (StringsKt.isBlank(text)) return false;
        for (String banner : BANNERS) {
            if (StringsKt.contains(text, banner, false)) return true;
        }
        return false;
    }

    /** 自家告警横幅集合。 */
    private static final List<String> BANNERS = CollectionsKt.listOf(
            BANNER_DEAL,
            BANNER_KB_GAP,
            BANNER_INTENT,
            BANNER_TASK_CRASH,
            BANNER_OFF_HOURS,
            BANNER_OUT_OF_POINTS);

    /**
     * 知识盲区待发正文。{@code code} 非空时 header 形如 {@code "💡 知识盲区报警：编号 AB12"}。
     * {@code original} 与问题不同时附带一段"客户原话"。
     *
     * @param code 编号；空串 = 未编号
     */
    public final String kbGapAlert(String customer, String question, String original, String code) {
        // When the question is blank, the original is shown instead, so the "客户原话" line
        // below drops out because it equals shownQuestion.
        String shownQuestion = StringsKt.isBlank(question) ? original : question;
        List<String> lines = new ArrayList<>();
        String header = StringsKt.isBlank(code)
                ? BANNER_KB_GAP
                : BANNER_KB_GAP + GAP_CODE_LABEL + " " + code;
        lines.add(header);
        lines.add("客户【" + customer + "】问了【" + shownQuestion + "】。");
        if (!StringsKt.isBlank(original) && !original.equals(shownQuestion)) {
            lines.add("客户原话：" + original);
        }
        lines.add(KB_GAP_FOOTER);
        return CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null);
    }

    private static final String KB_GAP_FOOTER = "👉 请长按本条消息【引用】或复制原文回复补充答案，系统将自动学习并代发。";

    /**
     * 高意向（购买意向强烈）待发正文。
     */
    public final String intentAlert(String platformName, String customer) {
        // This literal repeats BANNER_INTENT so that banner matching finds it. Keep the two equal.
        return "🚨 高意向客户跟进提醒：\n来自【" + platformName + "】的客户【" + customer
                + "】表现出强烈的购买意向，请及时接手。";
    }

    /**
     * 成交预警待发正文：客户准备下单，但问的问题知识库里没有答案。
     */
    public final String dealAlert(String platformName, String customer, String question, String code) {

        String intro = StringsKt.isBlank(code)
                ? BANNER_DEAL
                : BANNER_DEAL + GAP_CODE_LABEL + " " + code;
        return intro
                + "\n来自【" + platformName + "】的客户【" + customer
                + "】准备下单，但他问了【" + question + "】，知识库未配置该答案！\n"
                + DEAL_FOOTER;
    }

    private static final String DEAL_FOOTER =
            "👉 请长按本条消息【引用】或复制原文回复您的处理意见，系统将自动识别并执行。";
}
