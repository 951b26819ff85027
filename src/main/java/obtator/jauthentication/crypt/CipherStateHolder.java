/*
 * Keeps, for each cipher id, the most recent block of each of four message kinds (inbound or
 * outbound, encrypted or signed), a running message count, and the count recorded at logon, and
 * can write all of it to the log. Every public setter goes through setLastMsg, which starts a new
 * per-cipher map only while AuthResult.getKeys() returns non-null. logStateAndReset writes the
 * stored state when dumping is enabled and keys exist, then clears the stored blocks but keeps
 * both counters.
 */
package obtator.jauthentication.crypt;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jutils.ByteUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;

public enum CipherStateHolder {
	INSTANCE;

	private static final Logger logger = LogManager.getLogger(CipherStateHolder.class);

	/**
	 * Plain HashMap, because it is only read or changed inside the synchronized setLastMsg and
	 * logStateAndReset. The inner maps are LinkedHashMap, so the dump lists message kinds in the
	 * order they were first stored.
	 */
	private final Map<Integer, Map<MsgType, TimedBlock>> lastMsgsPerCipher = new HashMap<>();
	/**
	 * Inbound and outbound calls add to this same count per cipher, so two inbound and one
	 * outbound message give 3.
	 */
	private final Map<Integer, Integer> cipherIdToMsgCount = new ConcurrentHashMap<>();
	private final Map<Integer, Integer> cipherIdToLogonMsgIndex = new ConcurrentHashMap<>();
	private volatile boolean dumpEnabled = false;

	public void setDumpEnabled(boolean dumpEnabled) {
		this.dumpEnabled = dumpEnabled;
	}

	public void incrementInboundMsgCounter(int cipherId) {
		cipherIdToMsgCount.merge(cipherId, 1, Integer::sum);
	}

	public void incrementOutboundMsgCounter(int cipherId) {
		cipherIdToMsgCount.merge(cipherId, 1, Integer::sum);
	}

	public void markLogonMsgIndex(int cipherId) {
		// Stores -1 when no message has been counted yet for this cipher.
		cipherIdToLogonMsgIndex.put(cipherId, cipherIdToMsgCount.getOrDefault(cipherId, -1));
	}

	public void setLastInboundEncryptedMsg(int cipherId, byte[] digest, byte[] data) {
		setLastInboundEncryptedMsg(cipherId, digest, data, 0, data.length);
	}

	public void setLastInboundEncryptedMsg(int cipherId, byte[] digest, byte[] data, int off, int len) {
		setLastMsg(MsgType.INBOUND_ENCRYPTED, cipherId, digest, data, off, len);
	}

	public void setLastInboundSignedMsg(int cipherId, byte[] digest, byte[] data) {
		setLastInboundSignedMsg(cipherId, digest, data, 0, data.length);
	}

	public void setLastInboundSignedMsg(int cipherId, byte[] digest, byte[] data, int off, int len) {
		setLastMsg(MsgType.INBOUND_SIGNED, cipherId, digest, data, off, len);
	}

	public void setLastOutboundEncryptedMsg(int cipherId, byte[] digest, byte[] data) {

		setLastOutboundEncryptedMsg(cipherId, digest, data, 0, data.length);
	}

	public void setLastOutboundEncryptedMsg(int cipherId, byte[] digest, byte[] data, int off, int len) {
		setLastMsg(MsgType.OUTBOUND_ENCRYPTED, cipherId, digest, data, off, len);
	}

	public void setLastOutboundSignedMsg(int cipherId, byte[] digest, byte[] data) {

		setLastOutboundSignedMsg(cipherId, digest, data, 0, data.length);
	}

	public void setLastOutboundSignedMsg(int cipherId, byte[] digest, byte[] data, int off, int len) {
		setLastMsg(MsgType.OUTBOUND_SIGNED, cipherId, digest, data, off, len);
	}

	public synchronized void logStateAndReset() {
		StringUtils[] keys = AuthResult.getKeys();
		if (keys != null) {
			if (dumpEnabled) {
				logger.info("==========================================");
				logger.info("Last signed/encrypted messages per cipher:");
				logger.info("==========================================");
				lastMsgsPerCipher.forEach((cipherId, msgMap) -> {

					// Prints count/logon index, such as 7/3. The logon part shows -1 if
					// markLogonMsgIndex was never called, and the count shows null if nothing was
					// counted.
					logger.info("cipherId={},msgCount={}/{}", cipherId,
							cipherIdToMsgCount.get(cipherId), cipherIdToLogonMsgIndex.getOrDefault(cipherId, -1));
					msgMap.forEach((msgType, block) -> {
						logger.info("msgType={},timestamp={},iv=\n{}\nmsg=\n{}",
							msgType, block.getTimestamp(),
							ByteUtils.format(block.getDigest()),
							ByteUtils.format(block.getData()));
					});
				});
			}
		}
		// Runs whether or not anything was logged, while the counters and logon indexes are kept.
		lastMsgsPerCipher.clear();
	}

	/**
	 * The iv argument is stored as the block's digest, which the dump prints under the iv label.
	 */
	private synchronized void setLastMsg(MsgType type, int cipherId, byte[] iv, byte[] data, int off, int len) {
		lastMsgsPerCipher.compute(cipherId, (k,v) -> {
			StringUtils[] keys = AuthResult.getKeys();
			Map<MsgType, TimedBlock> cipherMap = v;
			// With no keys, a cipher not yet in the map stays absent because compute drops a null
			// result, and only an existing map gets updated.
			if (keys != null) {
				if (cipherMap == null) {
					cipherMap = new LinkedHashMap<>();
				}
			}
			if (cipherMap != null) {
				cipherMap.put(type, new TimedBlock(data, off, len, iv));
			}
			return cipherMap;
		});
	}
}
