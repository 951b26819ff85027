/*
 * Big-endian encoding and decoding of ints and longs, used by the frame classes. It also defines a
 * message that writes a 4-byte type followed by a body's concatWithSalt bytes. decodeInt and
 * decodeLong reverse encodeInt and encodeLong.
 */
package obtator.jauthentication;

public class WireFormat {
   private int type;
   private ByteBlob body;

   public WireFormat(int type, byte[] data) {
      this.type = type;
      this.body = new ByteBlob(data);
   }

   public byte[] encode() {
      String[] guard = Guard.getStrings();
      byte[] typeBytes = encodeInt(this.type);
      byte[] bodyBytes = this.body.concatWithSalt();
      // The result holds the 4 type bytes, then the body. The index resets so body bytes start at
      // offset 4.
      byte[] result = new byte[4 + bodyBytes.length];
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

      while(index < bodyBytes.length) {
         if(guard != null) {
            break;
         }

         result[typeBytes.length + index] = bodyBytes[index];
         ++index;
      }

      return result;
   }

   /**
    * Writes the most significant byte first: 258 gives 00 00 01 02, and -1 gives FF FF FF FF.
    */
   public static byte[] encodeInt(int value) {
      byte[] bytes = new byte[]{(byte)(value >> 24 & 255), (byte)(value >> 16 & 255), (byte)(value >> 8 & 255), (byte)(value & 255)};
      return bytes;
   }

   /**
    * Eight bytes, most significant first; for example, 1L gives seven 00 bytes followed by 01.
    */
   public static byte[] encodeLong(long value) {
      byte[] bytes = new byte[]{(byte)((int)(value >> 56 & 255L)), (byte)((int)(value >> 48 & 255L)), (byte)((int)(value >> 40 & 255L)), (byte)((int)(value >> 32 & 255L)), (byte)((int)(value >> 24 & 255L)), (byte)((int)(value >> 16 & 255L)), (byte)((int)(value >> 8 & 255L)), (byte)((int)(value & 255L))};
      return bytes;
   }

   /**
    * Reads the first 4 bytes, high byte first. Masking each byte with 255 stops sign extension, so
    * 00 00 00 FF decodes to 255 rather than -1. Arrays shorter than 4 throw.
    */
   public static int decodeInt(byte[] bytes) {
      int value = (bytes[0] & 255) << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255;
      return value;
   }

   /**
    * Reads the first 8 bytes the same way. Each masked byte is widened to long before shifting,
    * because an int shift of 32 or more would wrap the shift distance.
    */
   public static long decodeLong(byte[] bytes) {
      long value = (long)(bytes[0] & 255) << 56 | (long)(bytes[1] & 255) << 48 | (long)(bytes[2] & 255) << 40 | (long)(bytes[3] & 255) << 32 | (long)(bytes[4] & 255) << 24 | (long)(bytes[5] & 255) << 16 | (long)(bytes[6] & 255) << 8 | (long)(bytes[7] & 255);
      return value;
   }
}
