/*
 * Parses a type-2 response frame from a byte buffer into status, sequence, timestamp and payload
 * fields, and reports success from the parsed status. Since status starts at 1, isSuccess gives a
 * parsed answer only after parse has run.
 */
package obtator.jauthentication;

public class AuthResponse extends TypedFrame {
   /**
    * Holds 1 until parse overwrites it with the decoded status word.
    */
   int status = 1;
   int sequence;
   int timestamp;
   ByteBlob payload;

   public AuthResponse() {
      super(2, 0);
   }

   /**
    * When Guard.getStrings() is null, a status of 0 becomes 1 and anything else becomes 0, so
    * success means status 0 and the default of 1 reads as failure. Otherwise the low bit of status
    * decides.
    */
   public boolean isSuccess() {
      String[] guard = Guard.getStrings();
      int value = this.status;
      if(guard == null) {
         value = value == 0 ? 1 : 0;
      }

      return (value & 1) != 0;
   }

   // header fields start at offset 16, the payload length at 28 and the payload at 32
   public boolean parse(int received, byte[] data, int offset) {
      String[] guard = Guard.getStrings();
      boolean complete = true;
      byte[] word = new byte[4];

      for(int i = 0; i < 4; ++i) {
         word[i] = data[4 + i];
         if(guard != null) {
            break;
         }
      }

      // Bytes 4 to 7 of data hold a big-endian length. The frame is marked incomplete when fewer
      // than 8 plus that many bytes were received; for example, a length of 40 needs 48 bytes.
      if(guard == null && received < 8 + WireFormat.decodeInt(word)) {
         complete = false;
      }

      for(int i = 0; i < 4; ++i) {
         word[i] = data[16 + offset + i];
         if(guard != null) {
            break;
         }
      }

      this.status = WireFormat.decodeInt(word);

      for(int i = 0; i < 4; ++i) {
         word[i] = data[20 + offset + i];
         if(guard != null) {
            break;
         }
      }

      this.sequence = WireFormat.decodeInt(word);

      for(int i = 0; i < 4; ++i) {
         word[i] = data[24 + offset + i];
         if(guard != null) {
            break;
         }
      }

      this.timestamp = WireFormat.decodeInt(word);

      for(int i = 0; i < 4; ++i) {
         word[i] = data[28 + offset + i];
         if(guard != null) {
            break;
         }
      }

      int payloadLength = WireFormat.decodeInt(word);
      int size = data.length;
      if(guard == null) {
         // The payload is stored only when data holds exactly the header plus the payload. With
         // offset 0 and a payload length of 10, data must be 42 bytes long; otherwise payload
         // keeps its old value while complete is still returned.
         if(size != payloadLength + 32 + offset) {
            return complete;
         }

         size = payloadLength;
      }

      byte[] payloadBytes = new byte[size];

      for(int i = 0; i < payloadLength; ++i) {
         payloadBytes[i] = data[32 + offset + i];
         if(guard != null) {
            return complete;
         }
      }

      this.payload = new ByteBlob(payloadBytes);
      return complete;
   }
}
