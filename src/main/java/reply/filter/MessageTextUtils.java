/*
 * Sorts chat preview texts into group or direct chats and cleans them. classifyPreview builds a
 * Verdict from three signs: the "[有人@我]" marker, a "speaker: message" prefix, or a 、 in the
 * conversation name. shouldNotify turns that Verdict into a yes or no. containsMention looks for
 * @name mentions. The strip helpers drop leading tags, @names and speaker prefixes, using regexes
 * built once in the static block.
 */
package reply.filter;

import app.fragment.FragmentUtils;

import kotlin.text.MatchResult;

import kotlin.text.Regex;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

public abstract class MessageTextUtils {
   /**
    * Covers both the half-width and the full-width at sign.
    */
   public static final List AT_MARKERS = CollectionsKt.listOf(new String[]{"@", "＠"});
   public static final Regex AT_PATTERN;
   public static final Regex COUNT_TAG_PATTERN;
   public static final Regex PREFIX_PATTERN;
   public static final Regex URL_PATTERN;

   public static Verdict classifyPreview(String conversationName, String preview) {
      Intrinsics.checkNotNullParameter(conversationName, "conversationName");
      Intrinsics.checkNotNullParameter(preview, "preview");
      String trimmed = StringsKt.trim(preview).toString();
      boolean mentionsMe = StringsKt.startsWith(trimmed, "[有人@我]", false);
      String body = trimmed;
      if(mentionsMe) {
         // The marker is removed first so that "[有人@我]张三: 你好" still yields speaker 张三 and message
         // 你好.
         body = StringsKt.trim(StringsKt.removePrefix(trimmed, "[有人@我]")).toString();
      }

      // The prefix must be 1 to 12 characters with no colon or newline, then an ASCII or
      // full-width colon, then text that starts with a non-space character.
      MatchResult match = PREFIX_PATTERN.find(body, 0);
      if(match != null) {
         String speaker = StringsKt.trim(match.getGroupValues().get(1)).toString();
         String message = StringsKt.trim(match.getGroupValues().get(2)).toString();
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

      if(StringsKt.contains(conversationName, "、", false)) {
         return new Verdict(true, null, "会话名含顿号「、」（微信默认群名=成员昵称列表）", mentionsMe);
      } else {
         // EMPTY means not a group with an empty reason.
         return mentionsMe?new Verdict(true, null, "含微信标记「[有人@我]」但判不出群名", true):Verdict.EMPTY;
      }
   }

   public static boolean containsMention(String text, Set names) {
      Intrinsics.checkNotNullParameter(text, "text");
      ArrayList trimmedNames = new ArrayList(names.size());
      Iterator nameIterator = names.iterator();

      while(nameIterator.hasNext()) {
         trimmedNames.add(StringsKt.trim((String) nameIterator.next()).toString());
      }

      ArrayList nonEmptyNames = new ArrayList();
      Iterator trimmedIterator = trimmedNames.iterator();

      while(trimmedIterator.hasNext()) {
         Object name = trimmedIterator.next();
         if(((String)name).length() > 0) {
            nonEmptyNames.add(name);
         }
      }

      // Names are trimmed and blank ones dropped. If no usable name is left, nothing can match.
      if(nonEmptyNames.isEmpty()) {
         return false;
      } else {
         Iterator candidates = nonEmptyNames.iterator();

         while(candidates.hasNext()) {
            String name = (String)candidates.next();
            Iterator markers = AT_MARKERS.iterator();

            while(markers.hasNext()) {
               String marker = (String)markers.next();

               for(int index = StringsKt.indexOf(text, FragmentUtils.concat(marker, name), 0, false); index >= 0; index = StringsKt.indexOf(text, FragmentUtils.concat(marker, name), index, false)) {
                  // The index moves past the one-character marker, so after points just past the
                  // name. For "@Bob hi" and name Bob, index 0 becomes 1, after is 4, and the space
                  // there counts as a mention. "@Bobby" is rejected and the search goes on from
                  // index 1.
                  ++index;
                  int after = name.length() + index;
                  Character next;
                  if(after >= 0 && after <= StringsKt.getLastIndex(text)) {
                     next = Character.valueOf(text.charAt(after));
                  } else {
                     next = null;
                  }

                  // 名字之后是结尾或分隔符，才算提及
                  if(next == null) {
                     return true;
                  }

                  // Accepted separators are whitespace, ASCII and full-width punctuation, and
                  // closing brackets.
                  String separators = " \t\n，。！？、；：,.!?;:)）】」";
                  if(StringsKt.indexOf(separators, next.charValue(), 0, false) >= 0) {
                     return true;
                  }
               }
            }
         }

         return false;
      }
   }

   public static boolean shouldNotify(Verdict verdict) {
      Intrinsics.checkNotNullParameter(verdict, "verdict");
      boolean result;
      // Direct chats always notify, and that includes EMPTY. Groups notify only when the preview
      // carried the mention marker.
      if(!verdict.isGroup || verdict.mentionsMe) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static String stripAtPrefix(String body) {
      Intrinsics.checkNotNullParameter(body, "body");
      String trimmed = StringsKt.trim(body).toString();
      if(!StringsKt.startsWith(trimmed, "@", false)) {
         return trimmed;
      } else {
         // The match needs @, then 1 to 32 non-space characters, then whitespace that may include
         // U+2000 to U+200B or the ideographic space. "@Alice hello" gives "hello".
         MatchResult match = AT_PATTERN.find(trimmed, 0);
         if(match == null) {
            return trimmed;
         } else {
            String prefix = match.getValue();
            Intrinsics.checkNotNullExpressionValue(prefix, "group(...)");
            String rest = trimmed.substring(prefix.length());
            Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
            String result = StringsKt.trim(rest).toString();
            // If nothing follows the @name, the trimmed input is returned, so a non-empty input
            // never comes back empty.
            return result.length() == 0?trimmed:result;
         }
      }
   }

   public static String stripLeadingTag(String text) {
      String trimmed = StringsKt.trim(text).toString();
      Regex pattern = COUNT_TAG_PATTERN;
      Intrinsics.checkNotNullParameter(trimmed, "input");
      // Removes only one leading count tag such as "[3条]", so "[3条]张三: hi" becomes "张三: hi".
      String stripped = pattern.toPattern().matcher(trimmed).replaceFirst("");
      Intrinsics.checkNotNullExpressionValue(stripped, "replaceFirst(...)");
      return StringsKt.trim(stripped).toString();
   }

   public static String stripSenderPrefix(String text) {
      String trimmed = StringsKt.trim(text).toString();
      Regex urlPattern = URL_PATTERN;
      Intrinsics.checkNotNullParameter(trimmed, "input");
      if(urlPattern.toPattern().matcher(trimmed).find()) {
         return trimmed;
      } else {
         String body = trimmed;
         if(StringsKt.startsWith(trimmed, "[有人@我]", false)) {
            body = StringsKt.trim(StringsKt.removePrefix(trimmed, "[有人@我]")).toString();
         }

         Intrinsics.checkNotNullParameter(body, "input");
         if(urlPattern.toPattern().matcher(body).find()) {
            return body;
         } else {
            MatchResult match = PREFIX_PATTERN.find(body, 0);
            if(match == null) {
               return body;
            } else {
               String message = StringsKt.trim(match.getGroupValues().get(2)).toString();
               // "[有人@我]李四：在吗" gives "在吗". A prefix with an empty message keeps the whole body.
               return message.length() == 0?body:message;
            }
         }
      }
   }

   static {
      URL_PATTERN = new Regex("^[a-zA-Z][a-zA-Z0-9+.\\-]*://");
      PREFIX_PATTERN = new Regex("^([^:：\\n]{1,12})[:：]\\s*(\\S.*)$");
      AT_PATTERN = new Regex("^@[^\\s\\u2000-\\u200B\\u3000]{1,32}[\\s\\u2000-\\u200B\\u3000]+");
      COUNT_TAG_PATTERN = new Regex("^\\[\\d+条\\]");
   }
}
