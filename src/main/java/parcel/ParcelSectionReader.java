/*
 * Writes and reads a Parcel as a run of sections, each with an int length and an int key at its
 * head. startSection writes these heads and fills in the previous section's length. seekKey walks
 * from head to head and leaves the parcel just past the matching head. nested then bounds a child
 * reader to that section, so seekKey must run before nested.
 */
package parcel;

import androidx.collection.ArrayMap;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelSectionReader extends SectionedParcel {
   /**
    * Maps each written key to the position of its length placeholder, so that length can be filled
    * in later.
    */
   public final SparseIntArray offsets;
   /**
    * Stays -1 until the first startSection, so that first call fills in no earlier length.
    */
   public int currentKey;
   public int nextKey;
   public final Parcel parcel;
   public final int start;
   public final int end;
   public int cursor;
   public final String indent;

   public ParcelSectionReader(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
   }

   public ParcelSectionReader(Parcel parcel, int start, int end, String indent, ArrayMap firstTable, ArrayMap secondTable, ArrayMap thirdTable) {
      super(firstTable, secondTable, thirdTable);
      this.offsets = new SparseIntArray();
      this.currentKey = -1;
      this.nextKey = -1;
      this.parcel = parcel;
      this.start = start;
      this.end = end;
      this.cursor = start;
      this.indent = indent;
   }

   @Override
   public final ParcelSectionReader nested() {
      Parcel parcel = this.parcel;
      // The child starts where seekKey left the parcel, just past the matched head. It ends at the
      // cursor, which is then the end of that section.
      int position = parcel.dataPosition();
      int limit = this.cursor;
      int start = this.start;
      // 游标尚未前进时，子读取器读到整体末尾
      if(limit == start) {
         limit = this.end;
      }

      StringBuilder builder = new StringBuilder();
      builder.append(this.indent);
      builder.append("  ");
      return new ParcelSectionReader(parcel, position, limit, builder.toString(), this.firstTable, this.secondTable, this.thirdTable);
   }

   @Override
   public final boolean seekKey(int key) {
      // 逐段向前跳过，直到遇到该字段 id 或已越过它
      while(this.cursor < this.end) {
         int found = this.nextKey;
         if(found == key) {
            return true;
         }

         String foundText = String.valueOf(found);
         String keyText = String.valueOf(key);
         // The scan stops once the last key read sorts after the wanted one as decimal text.
         // Seeking 10 after reading 5 gives false because "5" > "10", while seeking 5 after
         // reading 10 goes on. The starting -1 never stops a search for a non-negative key, since
         // '-' sorts before every digit.
         if(foundText.compareTo(keyText) > 0) {
            return false;
         }

         found = this.cursor;
         Parcel parcel = this.parcel;
         parcel.setDataPosition(found);
         int size = parcel.readInt();
         this.nextKey = parcel.readInt();
         // The last section written keeps its 0 length (see startSection), so it runs to the end.
         if(size == 0) {
            size = this.end - found;
         }
         this.cursor += size;
      }

      boolean result;
      if(this.nextKey == key) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public final void startSection(int key) {
      int previousKey = this.currentKey;
      SparseIntArray offsets = this.offsets;
      Parcel parcel = this.parcel;
      // 回填上一段的长度
      if(previousKey >= 0) {
         int sectionStart = offsets.get(previousKey);
         int position = parcel.dataPosition();
         parcel.setDataPosition(sectionStart);
         // The stored length counts the head and the body: a head at 100 with the body ending at
         // 140 stores 40, so a reader at cursor 100 then steps to 140.
         parcel.writeInt(position - sectionStart);
         parcel.setDataPosition(position);
      }

      // 新段头：长度占位 + 字段 id
      this.currentKey = key;
      offsets.put(key, parcel.dataPosition());
      parcel.writeInt(0);
      parcel.writeInt(key);
   }
}
