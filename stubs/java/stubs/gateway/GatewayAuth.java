package stubs.gateway;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the gateway's authentication side ({@link AuthHandler} of {@link Gateway}). The auth
 * start (NS 520) offers the message protocol to the user the connect request names, with the user's
 * second factor from the user file, and a session-token login when the client says it holds a token
 * and this gateway issued the user one before. Auth messages are laid out as
 * the client writes them: ints timeout, message class, 1, type, the user string, then the body
 * strings (int length, ASCII, zero padding to four bytes).
 * <ul>
 * <li>SRP (class 777): 1 → 2 (N, g, salt), 3 (A) → 4 (salt, B), 5 (M1) → 6 (session, PASSED/FAILED;
 * NEEDSSL for a user whose event is needssl on a plain connection; LOCKED or EXPIRED for a user whose
 * event is lockout or expired).
 * The session key SHA-1(S) becomes the user's session token.
 * <li>Session token (772/781): 1 → 2 (challenge), 3 (SHA-1(challenge | token)) → 4 PASSED and the
 * finish (771, 3, PASSED); a wrong answer gets FAILED and the SRP parameters, so the password follows.
 * <li>A user whose factor is "legacy" gets the challenge login of protocol 0 (see onLegacy).
 * <li>Read-only (771 type 6) after a passed password: the finish without the second factor (see onReadOnly).
 * </ul>
 */
public class GatewayAuth implements AuthHandler {
    /** RFC 5054, 1024-bit group. */
    static final BigInteger N = new BigInteger("EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C256576D674DF7496"
            + "EA81D3383B4813D692C6E0E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD69B15D4982559B297BCF1885C529F5"
            + "66660E57EC68EDBC3C05726CC02FD4CBF4976EAA9AFD5138FE8376435B9FC61D2FC0EB06E3", 16);
    static final BigInteger G = BigInteger.valueOf(2);
    static final int SRP = 777, SESSION = 772, SESSION_RAW = 781, FINISH = 771, CARD = 773, SMS = 774, MOBILE = 775, HARDWARE = 776;
    /** The answers of the card challenges outstanding, by user (what the card image shows). */
    private static final Map<String, String> CARD_ANSWERS = new ConcurrentHashMap<>();
    /** The codes of the SMS, mobile and hardware challenges outstanding, by user. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Session tokens issued, by gateway port and user. */
    private static final Map<String, BigInteger> TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private String user;
    private BigInteger salt, verifier, b, bPub, aPub, key, challenge;
    private byte[] legacyChallenge;

    @Override
    public String start(Gateway.Client client) {
        user = client.getNamedUser();
        client.setUser(user);
        Gateway.User u = client.getUser();
        String factor = u == null ? "none" : u.factor;
        String type = switch (factor) {
            case "card", "card-expired" -> "3";
            case "sms" -> "4.2";
            case "mobile", "mobile-push" -> "5";
            case "hardware", "hardware-expired" -> "6";
            case "choice" -> "3|6|5.2a"; // the user picks the device or the mobile app
            default -> "0";
        };
        if (factor.equals("legacy")) {
            return ""; // protocol 0: the challenge packets
        }
        // the token login is offered to a client that says it holds a token this gateway issued
        boolean token = client.holdsToken() && TOKENS.containsKey(tokenKey(client));
        // protocol 1,password,soft token,types,pc,long passwords (the version is the NS message's)
        return "1,1," + (token ? 1 : 0) + "," + type + ",,1";
    }

    private String tokenKey(Gateway.Client client) {
        return client.gateway().getPort() + "/" + user;
    }

    @Override
    public void onFrame(Gateway.Client client, byte[] payload) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(payload);
        int first = in.getInt();
        if (first == 1690 || first == 1692) {
            onLegacy(client, first, in);
            return;
        }
        int cls = in.getInt();
        in.getInt();
        int type = in.getInt();
        readString(in); // the user name, sent only by an IServer client
        List<String> f = new ArrayList<>();
        while (in.remaining() >= 4) {
            f.add(readString(in));
        }
        if (cls == SRP) {
            onSrp(client, type, f);
        } else if (cls == SESSION || cls == SESSION_RAW) {
            onSessionToken(client, type, f);
        } else if (cls == CARD) {
            onCard(client, type, f);
        } else if (cls == SMS || cls == MOBILE || cls == HARDWARE) {
            onCode(client, cls, type, f);
        } else if (cls == FINISH) {
            onReadOnly(client, type);
        }
    }

    private void onSrp(Gateway.Client client, int type, List<String> f) throws Exception {
        Gateway.User u = client.getUser();
        if (type == 1) {
            sendSrpParams(client);
        } else if (type == 3) {
            aPub = new BigInteger(f.get(4), 16);
            String password = u == null ? "" : u.password;
            BigInteger x = new BigInteger(1, sha1(mag(salt), sha1((user + ":" + password).getBytes(StandardCharsets.US_ASCII))));
            verifier = G.modPow(x, N);
            b = new BigInteger(256, RANDOM);
            bPub = verifier.multiply(BigInteger.valueOf(3)).add(G.modPow(b, N)).mod(N);
            send(client, SRP, 4, "", "", "", salt.toString(16), "", bPub.toString(16), "", "", "");
        } else if (type == 5) {
            BigInteger u2 = new BigInteger(1, sha1(mag(aPub), mag(bPub)));
            BigInteger s = aPub.multiply(verifier.modPow(u2, N)).modPow(b, N);
            key = new BigInteger(1, sha1(mag(s)));
            byte[] hn = sha1(mag(N)), hg = sha1(mag(G));
            for (int i = 0; i < hn.length; i++) {
                hn[i] ^= hg[i];
            }
            BigInteger m1 = new BigInteger(1, sha1(hn, sha1(String.valueOf(user).getBytes(StandardCharsets.US_ASCII)), mag(salt),
                    mag(aPub), mag(bPub), mag(key)));
            boolean ok = u != null && m1.equals(new BigInteger(f.get(6), 16));
            // a user whose event is lockout or expired is refused with that result after the right password
            String refused = !ok ? null : "lockout".equals(u.event) ? "LOCKED" : "expired".equals(u.event) ? "EXPIRED" : null;
            ok &= refused == null;
            if (ok) {
                TOKENS.put(tokenKey(client), key);
            }
            // a user whose event is needssl must come over TLS
            boolean needSsl = ok && "needssl".equals(u.event) && !client.isTls();
            send(client, SRP, 6, "", "", "", "", "", "", "", ok ? Integer.toHexString(RANDOM.nextInt()) : "", needSsl ? "NEEDSSL" : refused != null ? refused : ok ? "PASSED" : "FAILED");
            if (!needSsl && (!ok || u.factor.equals("none"))) {
                client.authenticated(ok); // else the second factor decides
            }
        }
    }

    private void sendSrpParams(Gateway.Client client) throws Exception {
        salt = new BigInteger(64, RANDOM);
        send(client, SRP, 2, N.toString(16), G.toString(16), salt.toString(16), "", "", "", "", "", "");
    }

    private void onSessionToken(Gateway.Client client, int type, List<String> f) throws Exception {
        if (type == 1) {
            challenge = new BigInteger(128, RANDOM);
            send(client, SESSION, 2, challenge.toString(16), "", "");
        } else if (type == 3) {
            BigInteger token = TOKENS.get(tokenKey(client));
            BigInteger answer = new BigInteger(1, sha1(mag(challenge), token == null ? new byte[0] : mag(token)));
            boolean ok = token != null && answer.equals(new BigInteger(f.get(1), 16));
            send(client, SESSION, 4, "", "", ok ? "PASSED" : "FAILED");
            if (ok) {
                send(client, FINISH, 3, "PASSED");
                client.authenticated(true);
            } else {
                // the token is stale: the password login follows
                TOKENS.remove(tokenKey(client));
                sendSrpParams(client);
            }
        }
    }

    /**
     * Card (773): 1 → 2 with the card image (a grid of nine values of the user's card and the two
     * index numbers asked for), 3 with the values → 4 PASSED and the finish, or FAILED. A user whose
     * factor is "card-expired" gets 5 EXPIRED.
     */
    private void onCard(Gateway.Client client, int type, List<String> f) throws Exception {
        Gateway.User u = client.getUser();
        if (type == 1 && u.factor.equals("card-expired")) {
            send(client, CARD, 5, "", "", "EXPIRED");
            client.authenticated(false);
        } else if (type == 1) {
            int i = 1 + RANDOM.nextInt(9), j = 1 + (i + RANDOM.nextInt(8)) % 9;
            CARD_ANSWERS.put(user, cardValue(i) + cardValue(j));
            BufferedImage card = new BufferedImage(240, 110, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = card.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 240, 110);
            g.setColor(Color.BLACK);
            for (int k = 1; k <= 9; k++) {
                g.drawString(k + ": " + cardValue(k), 10 + (k - 1) % 3 * 75, 20 + (k - 1) / 3 * 22);
            }
            g.drawString("Enter the values of " + i + " and " + j, 10, 95);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(card, "png", png);
            send(client, CARD, 2, new String(png.toByteArray(), StandardCharsets.ISO_8859_1), "", "");
        } else if (type == 3) {
            boolean ok = f.get(1).equals(CARD_ANSWERS.remove(user));
            send(client, CARD, 4, "", "", ok ? "PASSED" : "FAILED");
            if (ok) {
                send(client, FINISH, 3, "PASSED");
            }
            client.authenticated(ok);
        }
    }

    /**
     * The code factors. SMS (774): 4 (the request, with the destination) → 5 (sent), 3 with the
     * code → 2 PASSED/FAILED. Mobile token (775): 1 → 2 with a six-digit challenge, 3 with the
     * response the user's device shows → 4 PASSED/FAILED; a "mobile-push" user approves on the device
 * instead (771 type 5 PASSED). Hardware token (776): 1 → 2 with a hex
     * challenge, 3 with SHA-1(challenge | code) of the code the device shows → 4 PASSED/FAILED; a
     * user whose factor is "hardware-expired" gets 5 EXPIRED and the failed finish. The codes are
     * computed from the user and the challenge ({@link #code}); PASSED is followed by the finish.
     */
    private void onCode(Gateway.Client client, int cls, int type, List<String> f) throws Exception {
        Gateway.User u = client.getUser();
        if (cls == HARDWARE && type == 1 && u.factor.equals("hardware-expired")) {
            send(client, HARDWARE, 5, "", "", "EXPIRED");
            send(client, FINISH, 3, "FAILED");
            client.authenticated(false);
            return;
        }
        if (cls == SMS && type == 4 || cls != SMS && type == 1) {
            challenge = new BigInteger(cls == HARDWARE ? 64 : 20, RANDOM);
            String c = cls == MOBILE ? String.format("%06d", challenge.mod(BigInteger.valueOf(1_000_000)).intValue()) : challenge.toString(16);
            CODES.put(user, code(cls, c));
            System.out.println((cls == SMS ? "SMS to " + user + " (destination " + f.get(1) + ")" : "Device of " + user + " shows")
                    + ": " + CODES.get(user));
            if (cls == SMS) {
                send(client, SMS, 5, f.get(1), f.get(1), "", 0, "");
            } else if (cls == MOBILE) {
                send(client, MOBILE, 2, c, "", "", "", 1); // ticket, SMS enabled
                if (u.factor.equals("mobile-push")) {
                    approveLater(client);
                }
            } else {
                send(client, HARDWARE, 2, c, "", "");
            }
            return;
        }
        String expected = CODES.remove(user);
        String answer = cls == SMS ? f.get(0) : f.get(1);
        if (cls == HARDWARE && expected != null) {
            expected = new BigInteger(1, sha1(mag(challenge), mag(new BigInteger(1, expected.getBytes(StandardCharsets.US_ASCII))))).toString(16);
        }
        boolean ok = answer.equals(expected);
        String status = ok ? "PASSED" : "FAILED";
        if (cls == SMS) {
            send(client, SMS, 2, "", "", status);
        } else {
            send(client, cls, 4, "", "", status);
        }
        if (ok) {
            send(client, FINISH, 3, "PASSED");
        }
        client.authenticated(ok);
    }

    /**
     * Read-only login (771 type 6): a user whose password passed skips the second factor and gets a
     * read-only session (finish 3 PASSED). The client now holds a read-only token bound to its own
     * session, which this gateway cannot check, so the soft token is forgotten (the next login asks
     * for the password). Without a passed password the finish is FAILED.
     */
    private void onReadOnly(Gateway.Client client, int type) throws Exception {
        boolean ok = type == 6 && key != null && key.equals(TOKENS.remove(tokenKey(client)));
        client.gateway().log().add("read-only " + (ok ? "ok " : "refused ") + user);
        send(client, FINISH, 3, ok ? "PASSED" : "FAILED");
        client.authenticated(ok);
    }

    /** A "mobile-push" user approves the login on the device a moment later: the finish, stage 5. */
    private static void approveLater(Gateway.Client client) {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(700);
                send(client, FINISH, 5, "PASSED");
                client.authenticated(true);
            } catch (Exception e) {
                // the client went away
            }
        }, "GatewayPushApproval");
        t.setDaemon(true);
        t.start();
    }

    /** The code the user's SMS, device or token shows for a challenge. */
    private String code(int cls, String challenge) throws Exception {
        byte[] h = sha1((user + ":" + cls + ":" + challenge).getBytes(StandardCharsets.UTF_8));
        return String.format("%06d", ((h[0] & 0xff) << 16 | (h[1] & 0xff) << 8 | (h[2] & 0xff)) % 1_000_000);
    }

    /** The code the user is asked for now (the SMS sent, what the token device shows). */
    public static String codeFor(String user) {
        return CODES.get(user);
    }

    /** The value at an index of the user's card. */
    private String cardValue(int index) throws Exception {
        byte[] h = sha1((user + ":" + index).getBytes(StandardCharsets.UTF_8));
        return String.format("%03d", ((h[0] & 0xff) << 8 | (h[1] & 0xff)) % 1000);
    }

    /** The answer to the card challenge the user was last sent. */
    public static String cardAnswer(String user) {
        return CARD_ANSWERS.get(user);
    }

    /**
     * Legacy challenge (protocol 0), packets of an int type, the body length and a frame (int type,
     * int length, int data length, data): 1690 (the user) → 1691 (16 random bytes); 1692 with
     * MD5(challenge XOR MD5(password)) → 1693 with status 0 (passed) or 1.
     */
    private void onLegacy(Gateway.Client client, int type, ByteBuffer in) throws Exception {
        in.getInt();
        in.getInt();
        int length = in.getInt();
        byte[] data = new byte[in.getInt()];
        in.get(data);
        if (type == 1690) {
            user = new String(data, StandardCharsets.UTF_8); // the login id
            client.setUser(user);
            legacyChallenge = new byte[16];
            RANDOM.nextBytes(legacyChallenge);
            ByteBuffer out = ByteBuffer.allocate(36).putInt(1691).putInt(28).putInt(2).putInt(16).putInt(16).put(legacyChallenge);
            client.sendAuthFrame(out.array());
            return;
        }
        Gateway.User u = client.getUser();
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] key = md5.digest((u == null ? "" : u.password).getBytes(StandardCharsets.UTF_8));
        byte[] random = legacyChallenge.clone();
        for (int i = 0; i < 16; i++) {
            random[i] ^= key[i];
        }
        boolean ok = u != null && java.util.Arrays.equals(md5.digest(random), data) && length == 16;
        client.sendAuthFrame(ByteBuffer.allocate(32).putInt(1693).putInt(24).putInt(2).putInt(0).putInt(ok ? 0 : 1).putInt(1)
                .putInt((int) (System.currentTimeMillis() / 1000)).putInt(0).array());
        client.authenticated(ok);
    }

    /** Forgets the tokens issued, as a gateway that restarted. */
    public static void forgetTokens() {
        TOKENS.clear();
    }

    /** Sends a message; an Integer field goes as a plain int, the others as strings. */
    static void send(Gateway.Client client, int cls, int type, Object... fields) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : new int[] {20, cls, 1, type}) {
            out.write(ByteBuffer.allocate(4).putInt(v).array());
        }
        writeString(out, "");
        for (Object o : fields) {
            if (o instanceof Integer) {
                out.write(ByteBuffer.allocate(4).putInt((Integer) o).array());
            } else {
                writeString(out, (String) o);
            }
        }
        client.sendAuthFrame(out.toByteArray());
    }

    static void writeString(ByteArrayOutputStream out, String s) throws Exception {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(ByteBuffer.allocate(4).putInt(b.length).array());
        out.write(b);
        out.write(new byte[(4 - b.length % 4) % 4]);
    }

    static String readString(ByteBuffer in) {
        int len = Math.min(in.getInt(), in.remaining());
        byte[] b = new byte[len];
        in.get(b);
        in.position(Math.min(in.limit(), in.position() + (4 - len % 4) % 4));
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    /** The unsigned big-endian bytes of a number, without leading zeros. */
    static byte[] mag(BigInteger v) {
        byte[] b = v.toByteArray();
        int i = 0;
        while (i < b.length - 1 && b[i] == 0) {
            i++;
        }
        return java.util.Arrays.copyOfRange(b, i, b.length);
    }

    static byte[] sha1(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        for (byte[] p : parts) {
            md.update(p);
        }
        return md.digest();
    }
}
