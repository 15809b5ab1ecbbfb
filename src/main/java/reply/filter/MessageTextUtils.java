package reply.filter;

import app.fragment.FragmentUtils;

import matching.MatchResult;

import text.Collator;
import text.MatchGroups;
import text.StringUtils;
import text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import collections.CollectionsKt;
import collections.ListUtils;

import runtime.Intrinsics;

public abstract class MessageTextUtils {
   public static final List AT_MARKERS = CollectionsKt.L(new String[]{"@", "＠"});
   public static final Collator AT_PATTERN;
   public static final Collator CHINESE_ITEM_PATTERN;
   public static final Collator PREFIX_PATTERN;
   public static final Collator URL_PATTERN;

   /**
    * The rules apply in order: a speaker prefix first, then a conversation name containing 、, then
    * the marker alone. The mention flag is carried into every result.
    */
   public static Verdict classifyPreview(String conversationName, String preview) {
      Intrinsics.e("conversationName", conversationName);
      Intrinsics.e("preview", preview);
      String trimmed = StringsKt.d0(preview).toString();
      boolean mentionsMe = StringUtils.L(trimmed, "[有人@我]");
      String body = trimmed;
      if(mentionsMe) {
         body = StringsKt.d0(StringsKt.U(trimmed, "[有人@我]")).toString();
      }

      // For example, "张三：你好" gives speaker 张三 and message 你好. A name longer than 12 characters, or
      // one containing a colon, does not match.
      MatchResult match = Collator.find(PREFIX_PATTERN, body);
      if(match != null) {
         String speaker = StringsKt.d0((String)((MatchGroups)match.E()).get(1)).toString();
         String message = StringsKt.d0((String)((MatchGroups)match.E()).get(2)).toString();
         if(speaker.length() > 0 && message.length() > 0) {
            StringBuilder reason = new StringBuilder();
            reason.append("预览含发言人前缀「");
            reason.append(speaker);
            reason.append(":」");
            String suffix = "";
            if(mentionsMe) {
               suffix = "＋微信标记「[有人@我]」";
            }

            reason.append(suffix);
            return new Verdict(true, speaker, reason.toString(), mentionsMe);
         }
      }

      if(StringsKt.M(conversationName, "、", false)) {
         return new Verdict(true, (String)null, "会话名含顿号「、」（微信默认群名=成员昵称列表）", mentionsMe);
      } else {
         return mentionsMe?new Verdict(true, (String)null, "含微信标记「[有人@我]」但判不出群名", true):Verdict.EMPTY;
      }
   }

   /**
    * Names are trimmed and blank ones dropped, and with none left the result is false. Both the
    * ASCII @ and the full-width ＠ count as markers.
    */
   public static boolean containsMention(String text, Set names) {
      Intrinsics.e("text", text);
      ArrayList trimmedNames = new ArrayList(ListUtils.P(names));
      Iterator nameIterator = names.iterator();

      while(nameIterator.hasNext()) {
         trimmedNames.add(StringsKt.d0((String)nameIterator.next()).toString());
      }

      ArrayList nonEmptyNames = new ArrayList();
      Iterator trimmedIterator = trimmedNames.iterator();

      while(trimmedIterator.hasNext()) {
         Object name = trimmedIterator.next();
         if(((String)name).length() > 0) {
            nonEmptyNames.add(name);
         }
      }

      if(nonEmptyNames.isEmpty()) {
         return false;
      } else {
         Iterator candidates = nonEmptyNames.iterator();

         while(candidates.hasNext()) {
            String name = (String)candidates.next();
            Iterator markers = AT_MARKERS.iterator();

            while(markers.hasNext()) {
               String marker = (String)markers.next();

               for(int index = StringsKt.Q(text, FragmentUtils.concat(marker, name), 0, false, 6); index >= 0; index = StringsKt.Q(text, FragmentUtils.concat(marker, name), index, false, 4)) {
                  // Skips the one-character marker. The next search also starts from here, so the
                  // loop moves past this hit.
                  ++index;
                  int after = name.length() + index;
                  Character next;
                  if(after >= 0 && after <= StringsKt.N(text)) {
                     next = Character.valueOf(text.charAt(after));
                  } else {
                     next = null;
                  }

                  // 名字之后是结尾或分隔符，才算提及
                  if(next == null) {
                     return true;
                  }

                  String separators = " \t\n，。！？、；：,.!?;:)）】」";
                  if(StringsKt.R(separators, next.charValue(), false, 2) >= 0) {
                     return true;
                  }
               }
            }
         }

         return false;
      }
   }

   /**
    * Private chats always notify; group chats notify only when the preview carried the mention
    * marker.
    */
   public static boolean shouldNotify(Verdict verdict) {
      Intrinsics.e("verdict", verdict);
      boolean result;
      if(!verdict.isGroup || verdict.mentionsMe) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static String stripAtPrefix(String body) {
      Intrinsics.e("body", body);
      String trimmed = StringsKt.d0(body).toString();
      if(!StringUtils.L(trimmed, "@")) {
         return trimmed;
      } else {
         MatchResult match = Collator.find(AT_PATTERN, trimmed);
         if(match == null) {
            return trimmed;
         } else {
            String prefix = ((Matcher)match.matcher).group();
            Intrinsics.d("group(...)", prefix);
            String rest = trimmed.substring(prefix.length());
            Intrinsics.d("substring(...)", rest);
            String result = StringsKt.d0(rest).toString();
            // An @-only body keeps its original text rather than coming back empty.
            return result.length() == 0?trimmed:result;
         }
      }
   }

   /**
    * For example, "[3条]张三: hi" becomes "张三: hi". Only one leading count tag is removed.
    */
   public static String stripLeadingTag(String text) {
      String trimmed = StringsKt.d0(text).toString();
      Collator pattern = CHINESE_ITEM_PATTERN;
      Intrinsics.e("input", trimmed);
      String stripped = pattern.pattern.matcher(trimmed).replaceFirst("");
      Intrinsics.d("replaceFirst(...)", stripped);
      return StringsKt.d0(stripped).toString();
   }

   public static String stripSenderPrefix(String text) {
      String trimmed = StringsKt.d0(text).toString();
      Collator urlPattern = URL_PATTERN;
      Intrinsics.e("input", trimmed);
      if(urlPattern.pattern.matcher(trimmed).find()) {
         return trimmed;
      } else {
         String body = trimmed;
         if(StringUtils.L(trimmed, "[有人@我]")) {
            body = StringsKt.d0(StringsKt.U(trimmed, "[有人@我]")).toString();
         }

         Intrinsics.e("input", body);
         if(urlPattern.pattern.matcher(body).find()) {
            return body;
         } else {
            MatchResult match = Collator.find(PREFIX_PATTERN, body);
            if(match == null) {
               return body;
            } else {
               String message = StringsKt.d0((String)((MatchGroups)match.E()).get(2)).toString();
               return message.length() == 0?body:message;
            }
         }
      }
   }

   static {
      // Scheme: a letter, then letters, digits, +, . or -, then ://.
      URL_PATTERN = new Collator("^[a-zA-Z][a-zA-Z0-9+.\\-]*://");
      PREFIX_PATTERN = new Collator("^([^:：\\n]{1,12})[:：]\\s*(\\S.*)$");
      AT_PATTERN = new Collator("^@[^\\s\\u2000-\\u200B\\u3000]{1,32}[\\s\\u2000-\\u200B\\u3000]+");
      CHINESE_ITEM_PATTERN = new Collator("^\\[\\d+条\\]");
   }
}
