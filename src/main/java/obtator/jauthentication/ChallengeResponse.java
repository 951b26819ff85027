/*
 * Parses a type-2 challenge frame. It stores the frame's length field in the inherited length and
 * copies out the payload bytes that getPayload returns.
 */
package obtator.jauthentication;

public class ChallengeResponse extends TypedFrame {
   ByteBlob payload;

   public ChallengeResponse() {
      super(2, 0);
   }

   // the length field is at offset 12, the payload length at 16 and the payload at 20
   public boolean parse(int received, byte[] data, int offset) {
      boolean complete = true;
      String[] guard = Guard.getStrings();
      byte[] word = new byte[4];

      for(int i = 0; i < 4; ++i) {
         word[i] = data[4 + i];
         if(guard != null) {
            break;
         }
      }

      // Bytes 4 to 7 give a big-endian length, and the frame is incomplete when fewer than 8 plus
      // that length were received.
      if(guard == null && received < 8 + WireFormat.decodeInt(word)) {
         complete = false;
      }

      for(int i = 0; i < 4; ++i) {
         word[i] = data[12 + offset + i];
         if(guard != null) {
            break;
         }
      }

      this.setLength(WireFormat.decodeInt(word));

      for(int i = 0; i < 4; ++i) {
         word[i] = data[16 + offset + i];
         if(guard != null) {
            break;
         }
      }

      int payloadLength = WireFormat.decodeInt(word);
      int size = received;
      if(guard == null) {
         // This check compares received, not data.length. The payload is stored only when received
         // equals 20 plus offset plus the payload length, for example 36 for 16 payload bytes at
         // offset 0.
         if(size != payloadLength + 20 + offset) {
            return complete;
         }

         size = payloadLength;
      }

      byte[] payloadBytes = new byte[size];

      for(int i = 0; i < payloadLength; ++i) {
         payloadBytes[i] = data[20 + offset + i];
         if(guard != null) {
            return complete;
         }
      }

      this.payload = new ByteBlob(payloadBytes);
      return complete;
   }

   /**
    * Valid only after parse has stored a payload; before that, payload is null.
    */
   public byte[] getPayload() {
      return this.payload.getData();
   }
}
