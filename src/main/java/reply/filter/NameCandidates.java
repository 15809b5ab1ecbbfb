/*
 * Picks a display name from the texts of one chat-list row. It rejects status words, badge
 * numbers, short bracketed tags, time stamps, text containing private-use glyphs, and the sender
 * itself. pickSenderName takes the first text after index that passes cleanCandidate. If none
 * passes, it falls back to the longest text that TextMatchPredicate(sender, 2) keeps. Results are
 * capped at 80 characters.
 */
package reply.filter;

import kotlin.sequences.Sequence;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.sequences.SequencesKt;

import app.chatflow.TextMatchPredicate;

import log.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.text.Regex;

import kotlin.text.StringsKt;

/**
 * 微信会话列表里的「人/群名」提取的启发式清单。
 */
public final class NameCandidates {
   /**
    * Compared as exact strings after trimming.
    */
   public static final Set SKIP_TEXTS = AppUtils.setOf(new String[]{"[未读]", "未读", "[草稿]", "草稿", "已读", "免打扰", "置顶", "对方正在输入", "[图片]", "[表情]", "[语音]", "[视频]", "[文件]", "[链接]"});
   /**
    * Covers 24-hour and case-insensitive AM/PM clock times, slash dates with two- or four-digit
    * years, Chinese month-day forms, relative-day words and weekday names, each optionally
    * followed by more text.
    */
   public static final List TIME_PATTERNS = CollectionsKt.listOf(new Regex[]{new Regex("^\\d{1,2}:\\d{2}$"), new Regex(Pattern.compile("^\\d{1,2}:\\d{2}\\s*(AM|PM)$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)), new Regex("^\\d{2}/\\d{2}/\\d{2}$"), new Regex("^\\d{4}/\\d{2}/\\d{2}$"), new Regex("^\\d{1,2}月\\d{1,2}日.*$"), new Regex("^(昨天|今天|前天|刚刚|上午|下午|晚上)(\\s.*)?$"), new Regex("^星期[一二三四五六日](\\s.*)?$")});
   /**
    * Positive integers with no leading zero and an optional trailing plus, e.g. "3" or "99+". "0"
    * is not matched.
    */
   public static final Regex NUMBER_PATTERN = new Regex("^[1-9]\\d*\\+?$");
   /**
    * Matches any text that holds a character from U+E000 to U+F8FF.
    */
   public static final Regex PRIVATE_USE_PATTERN = new Regex(".*[\\uE000-\\uF8FF]+.*");

   public static String pickSenderName(ArrayList texts, int index, String sender) {
      Intrinsics.checkNotNullParameter(sender, "sender");
      int size = texts.size();

      // Starts right after index, so an index of -1 scans the whole list.
      for(int i = index + 1; i < size; ++i) {
         String candidate = cleanCandidate((String)texts.get(i), sender);
         if(candidate != null) {
            return StringsKt.take(candidate, 80);
         }
      }

      // 后面没有可用候选时，取过滤后最长的文本
      Sequence filtered = SequencesKt.filter(CollectionsKt.asSequence(texts), new TextMatchPredicate(sender, 2));
      Iterator iterator = filtered.iterator();
      String longest;
      if(!iterator.hasNext()) {
         longest = null;
      } else {
         longest = (String)iterator.next();
         int length = longest.length();

         while(iterator.hasNext()) {
            String next = (String)iterator.next();
            int nextLength = next.length();
            if(length < nextLength) {
               longest = next;
               length = nextLength;
            }
         }
      }

      // Returns an empty string, not null, when the fallback filter keeps nothing.
      return longest != null?StringsKt.take(longest, 80):"";
   }

   public static String cleanCandidate(String text, String sender) {
      String candidate = StringsKt.trim(text).toString();
      if(candidate.length() == 0) {
         return null;
      } else if(candidate.equals(sender)) {
         return null;
      } else if(NUMBER_PATTERN.toPattern().matcher(candidate).matches()) {
         return null;
      } else if(SKIP_TEXTS.contains(candidate)) {
         return null;
      } else if(StringsKt.startsWith(candidate, "[", false) && StringsKt.endsWith(candidate, "]", false) && candidate.length() <= 8) {
         return null;
      } else {
         List patterns = TIME_PATTERNS;
         boolean isTime = false;
         if(patterns instanceof Collection && patterns.isEmpty()) {
            isTime = false;
         } else {
            Iterator iterator = patterns.iterator();

            while(true) {
               if(!iterator.hasNext()) {
                  isTime = false;
                  break;
               }

               if(((Regex)iterator.next()).toPattern().matcher(candidate).matches()) {
                  isTime = true;
                  break;
               }
            }
         }

         if(isTime) {
            return null;
         } else {
            return PRIVATE_USE_PATTERN.toPattern().matcher(candidate).matches()?null:candidate;
         }
      }
   }
}
