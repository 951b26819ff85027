/*
 * A frame header holding a type (3 by default) and a length (0 by default). toBytes writes them as
 * two big-endian 4-byte integers, and PayloadFrame and SignedFrame append their bodies after these
 * 8 bytes.
 */
package obtator.jauthentication;

public class TypedFrame {
   private int type = 3;
   private int length = 0;

   public int getType() {
      return this.type;
   }

   public int getLength() {
      return this.length;
   }

   public TypedFrame() {
   }

   public TypedFrame(int type, int length) {
      this.type = type;
      this.length = length;
   }

   public void setLength(int length) {
      this.length = length;
   }

   /**
    * For example, type 2 with length 5 gives 00 00 00 02 00 00 00 05. The index resets to 0
    * between the loops so the length bytes land at offset 4.
    */
   public byte[] toBytes() {
      byte[] typeBytes = WireFormat.encodeInt(this.type);
      byte[] lengthBytes = WireFormat.encodeInt(this.length);
      byte[] result = new byte[typeBytes.length + lengthBytes.length];
      String[] guard = Guard.getStrings();
      int index = 0;

      while(index < typeBytes.length) {
         result[index] = typeBytes[index];
         ++index;
         if(guard != null) {
            break;
         }
      }

      if(guard == null) {
         index = 0;
      }

      while(index < lengthBytes.length) {
         if(guard != null) {
            break;
         }

         result[typeBytes.length + index] = lengthBytes[index];
         ++index;
      }

      return result;
   }
}
