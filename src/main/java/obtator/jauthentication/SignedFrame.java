/*
 * Serializes a type-3 frame with a header length of 0, followed by the concatWithSalt bytes of a
 * payload made from a string.
 */
package obtator.jauthentication;

public class SignedFrame extends TypedFrame {
   private ByteBlob payload;

   public SignedFrame(String text) {
      super(3, 0);
      // getBytes uses the platform default charset, so non-ASCII text can encode differently
      // across machines.
      this.payload = new ByteBlob(text.getBytes());
   }

   @Override
   public byte[] toBytes() {
      String[] guard = Guard.getStrings();
      byte[] header = super.toBytes();
      byte[] body = this.payload.concatWithSalt();
      byte[] result = new byte[header.length + body.length];
      int index = 0;

      while(index < header.length) {
         result[index] = header[index];
         ++index;
         if(guard != null) {
            break;
         }
      }

      if(guard == null) {
         index = 0;
      }

      while(index < body.length) {
         if(guard != null) {
            break;
         }

         result[header.length + index] = body[index];
         ++index;
      }

      return result;
   }
}
