/*
 * Wraps one browser row from the remote-browser SDK as an immutable value holding a name,
 * description, edit kind, edit data, attribute mask, icon and media info. The RowEntry constructor
 * converts each SDK field through the RowEditKind, ListIcon and MediaInfo factories and then
 * delegates to the field-by-field constructor, so both paths fill the same final fields. equals
 * and hashCode use all seven fields, so two rows built from equal SDK data compare equal and can
 * serve as map keys.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.RowEntry;

import kotlin.jvm.internal.Intrinsics;

// Converts the SDK's RowEntry into a plain data class that doesn't
// expose SDK concepts.
public final class BrowserRow {

   public BrowserRow(
      String name,
      String description,
      RowEditKind editType,
      String editData,
      long attrMask,
      ListIcon icon,
      MediaInfo mediaInfo
   ) {
      this.name = name;
      this.description = description;
      this.editType = editType;
      this.editData = editData;
      this.attrMask = attrMask;
      this.itemIcon = icon;
      this.mediaData = mediaInfo;
   }

   private final String name;
   private final String description;
   private final RowEditKind editType;
   private final String editData;
   private final long attrMask;
   private final ListIcon itemIcon;
   public ListIcon getItemIcon() {
      return itemIcon;
   }

   private final MediaInfo mediaData;
   public MediaInfo getMediaData() {
      return mediaData;
   }

   public long getAttrMask() {
      return attrMask;
   }

   public String getEditData() {
      return editData;
   }

   public String getName() {
      return name;
   }

   /**
    * Only the name gets a fallback: a null SDK name becomes an empty string. A null edit type,
    * icon or media stays null because each factory returns null for null input, and description
    * and edit data are passed through as they are.
    */
   public BrowserRow(RowEntry rowEntry) {
      this(
         rowEntry.getName() == null ? "" : rowEntry.getName(),
         rowEntry.getDescription(),
         RowEditKind.FACTORY.fromRowEditType(rowEntry.getEditType()),
         rowEntry.getEditData(),
         rowEntry.getAttrMask(),
         ListIcon.FACTORY.fromItemIcon(rowEntry.getItemIcon()),
         MediaInfo.FACTORY.create(rowEntry.getMediaData())
      );
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof BrowserRow)) return false;
      BrowserRow od = (BrowserRow) other;
      // Intrinsics.areEqual is null-safe, so two null fields count as equal instead of throwing.
      return Intrinsics.areEqual(name, od.name) &&
         Intrinsics.areEqual(description, od.description) &&
         Intrinsics.areEqual(editType, od.editType) &&
         Intrinsics.areEqual(editData, od.editData) &&
         attrMask == od.attrMask &&
         Intrinsics.areEqual(itemIcon, od.itemIcon) &&
         Intrinsics.areEqual(mediaData, od.mediaData);
   }

   @Override
   public int hashCode() {
      int result = name != null ? name.hashCode() : 0;
      result = 31 * result + (description != null ? description.hashCode() : 0);
      result = 31 * result + (editType != null ? editType.hashCode() : 0);
      result = 31 * result + (editData != null ? editData.hashCode() : 0);
      // Folds the 64-bit mask into an int by XORing its high and low halves, e.g. 0x100000001
      // gives 1 ^ 1 = 0.
      result = 31 * result + (int) (attrMask ^ (attrMask >>> 32));
      result = 31 * result + (itemIcon != null ? itemIcon.hashCode() : 0);
      result = 31 * result + (mediaData != null ? mediaData.hashCode() : 0);
      return result;
   }

   @Override
   public String toString() {
      return "SLRowEntry(name=" + name + ", description=" + description + ", editType=" + editType + ", editData=" + editData + ", attrMask=" + attrMask +
         ", itemIcon=" + itemIcon + ", mediaData=" + mediaData + ")";
   }
}
