/*
 * Mirrors the SDK's RowEditType as a local enum naming how a browser row may be edited, with the
 * SDK constant noted beside each entry. The Factory converts one SDK value at a time, and
 * BrowserRow stores the result as its edit kind.
 */
package dk.torrolor.remote.browser;

import com.valnovia.remotebrowser.RowEditType;

import kotlin.NoWhenBranchMatchedException;

public enum RowEditKind {

   NONE /* eEditTypeNone */,
   STRING /* eEditTypeString */,
   PASSWORD /* eEditTypePassword */,
   NUMBER /* eEditTypeNumber */,
   IP_ADDRESS /* eEditTypeIPAddress */,
   EXECUTE /* eEditTypeExecute */,
   RADIO_BOX /* eEditTypeRadioBox */,
   CHECK_BOX /* eEditTypeCheckBox */,
   SLIDER /* eEditTypeSlider */;

   public static final Factory FACTORY = new Factory();

   public static final class Factory {
      private Factory() {}

      /**
       * Null returns null; each SDK constant maps to the entry commented with its name, e.g.
       * eEditTypeIPAddress gives IP_ADDRESS.
       */
      public RowEditKind fromRowEditType(RowEditType types) {
         if (types == null) return null;
         switch (types) {
            case eEditTypeNone: {
               return RowEditKind.NONE;
            }
            case eEditTypeString: {
               return RowEditKind.STRING;
            }
            case eEditTypePassword: {
               return RowEditKind.PASSWORD;
            }
            case eEditTypeNumber: {
               return RowEditKind.NUMBER;
            }
            case eEditTypeIPAddress: {
               return RowEditKind.IP_ADDRESS;
            }
            case eEditTypeExecute: {
               return RowEditKind.EXECUTE;
            }
            case eEditTypeRadioBox: {
               return RowEditKind.RADIO_BOX;
            }
            case eEditTypeCheckBox: {
               return RowEditKind.CHECK_BOX;
            }
            case eEditTypeSlider: {
               return RowEditKind.SLIDER;
            }
            // Any RowEditType constant without a case above throws NoWhenBranchMatchedException.
            default: {
               throw new NoWhenBranchMatchedException();
            }
         }
      }
   }
}
