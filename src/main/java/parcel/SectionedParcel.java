package parcel;

import androidx.collection.ArrayMap;

/**
 * Base of the sectioned parcel readers: the three caches a reader shares with its nested readers,
 * and the section steps each reader implements.
 */
public abstract class SectionedParcel {
   public final ArrayMap firstTable;
   public final ArrayMap secondTable;
   public final ArrayMap thirdTable;

   public SectionedParcel(ArrayMap firstTable, ArrayMap secondTable, ArrayMap thirdTable) {
      this.firstTable = firstTable;
      this.secondTable = secondTable;
      this.thirdTable = thirdTable;
   }

   /**
    * A reader over the section that the last seekKey found.
    */
   public abstract SectionedParcel nested();

   /**
    * Moves to the section with this key; false when there is none.
    */
   public abstract boolean seekKey(int key);

   /**
    * Starts writing a new section with this key.
    */
   public abstract void startSection(int key);
}
