/*
 * Immutable result of classifyPreview, read by shouldNotify. Equality, hashing and toString cover
 * all four fields. EMPTY is a non-group verdict with no speaker, an empty reason and no mention,
 * and it is what classifyPreview returns when no sign of a group is found.
 */
package reply.filter;

import app.fragment.FragmentUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 群名判定结果：
 * [isGroup] 是否判为群聊；[reason] 判据说明；
 * [speaker] 非空 = 已从预览识别出发言人；
 * [mentionsMe] 微信预览含 `[有人@我]` 标记。
 */
public final class Verdict {
   public final String speaker;
   public final String reason;
   public final boolean isGroup;
   public final boolean mentionsMe;
   public static final Verdict EMPTY;

   public Verdict(boolean isGroup, String speaker, String reason, boolean mentionsMe) {
      // reason must be non-null, while speaker may be null.
      Intrinsics.checkNotNullParameter(reason, "reason");
      this.isGroup = isGroup;
      this.speaker = speaker;
      this.reason = reason;
      this.mentionsMe = mentionsMe;
   }

   /**
    * Builds a non-group verdict with no speaker and no mention, keeping only the reason.
    */
   public Verdict(String reason) {
      this(false, null, reason, false);
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof Verdict)) {
         return false;
      } else {
         Verdict verdict = (Verdict)other;
         boolean otherIsGroup = verdict.isGroup;
         boolean result = false;
         if(this.isGroup != otherIsGroup) {
            return false;
         } else if(!Intrinsics.areEqual(this.speaker, verdict.speaker)) {
            return false;
         } else if(!Intrinsics.areEqual(this.reason, verdict.reason)) {
            return false;
         } else {
            if(this.mentionsMe == verdict.mentionsMe) {
               result = true;
            }

            return result;
         }
      }
   }

   @Override
   public int hashCode() {
      // Uses the same four fields as equals, in the order isGroup, speaker, reason, mentionsMe,
      // with a multiplier of 31. A null speaker counts as 0.
      int result = Boolean.hashCode(this.isGroup) * 31;
      String speaker = this.speaker;
      int speakerHash;
      if(speaker == null) {
         speakerHash = 0;
      } else {
         speakerHash = speaker.hashCode();
      }

      return Boolean.hashCode(this.mentionsMe) + FragmentUtils.combineStringHash(this.reason, (result + speakerHash) * 31, 31);
   }

   @Override
   public String toString() {
      boolean isGroup = this.isGroup;
      String speaker = this.speaker;
      String reason = this.reason;
      boolean mentionsMe = this.mentionsMe;
      StringBuilder builder = new StringBuilder();
      builder.append("Verdict(isGroup=");
      builder.append(isGroup);
      builder.append(", speaker=");
      builder.append(speaker);
      builder.append(", reason=");
      builder.append(reason);
      builder.append(", mentionsMe=");
      builder.append(mentionsMe);
      builder.append(")");
      return builder.toString();
   }

   static {
      // Equal to any other verdict built with false, null, "" and false.
      EMPTY = new Verdict(false, null, "", false);
   }
}
