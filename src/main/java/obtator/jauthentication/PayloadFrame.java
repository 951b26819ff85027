/*
 * Serializes a type-3 frame as the 8-byte TypedFrame header followed by the payload's
 * concatWithSalt bytes. The length given to the constructor goes into the header as passed,
 * independent of the data size.
 */
package obtator.jauthentication;

public class PayloadFrame extends TypedFrame {
   ByteBlob payload;

   public PayloadFrame(byte[] data, int length) {
      super(3, length);
      this.payload = new ByteBlob(data);
   }

   @Override
   public byte[] toBytes() {
      byte[] header = super.toBytes();
      String[] guard = Guard.getStrings();
      byte[] body = this.payload.concatWithSalt();
      byte[] result = new byte[header.length + body.length];
      int index = 0;

      // Header bytes fill the start of result. The index is then reset so the body copy starts at
      // offset header.length.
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
