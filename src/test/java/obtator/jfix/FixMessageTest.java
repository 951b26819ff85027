package obtator.jfix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FixMessageTest {

    @Test
    void testRequestIsAnsweredWithItsHeartbeat() {
        String request = new TestRequestMessage("probe-7").fieldValue(3);
        assertTrue(request.contains("\u000135=1\u0001") && request.contains("\u0001112=probe-7\u0001"), request);
        String beat = new TestRequestMessage("probe-7").toHeartBeat().fieldValue(4);
        assertTrue(beat.startsWith("8=FIX.4.1\u00019=") && beat.contains("\u000135=0\u000134=000004\u0001"), beat);
        assertTrue(beat.contains("\u0001112=probe-7\u0001"), beat);
        // body length: from after the length field up to the checksum field
        int body = FixMessage.indexOfField(beat, FixMessage.BODY_LENGTH);
        int trailer = beat.lastIndexOf("10=");
        assertEquals(trailer - body, Integer.parseInt(beat.substring(12, 16)));
        int sum = beat.substring(0, trailer).chars().sum() % 256;
        assertEquals(String.format("10=%03d\u0001", sum), beat.substring(trailer));
        assertEquals(trailer, FixMessage.findChecksumIndex(beat.getBytes(), 0, beat.length()));
        // a heartbeat that answers no request carries no 112
        assertFalse(new HeartBeatMessage(null).fieldValue(1).contains("112="));
    }
}
