/*
 * Holds a creation time, a copy of a data region and a four-byte digest; the constructor fills
 * both arrays from caller slices, picking the copy path by whether AuthResult's shared keys are
 * set.
 */
package obtator.jauthentication.crypt;

import obtator.jutils.StringUtils;

/**
 * Time-stamped data block with a four-byte digest.
 */
class TimedBlock {

    private final long timestamp;
    private final byte[] data;
    private final byte[] digest;

    public TimedBlock(final byte[] regionSlice, final int offset, 
            final int length, final byte[] digestSlice) {
        final StringUtils[] keys = AuthResult.getKeys();
        this.timestamp = System.currentTimeMillis();
        this.data = new byte[length];
        this.digest = new byte[4];
        byte[] source = regionSlice;
        // With keys set, data gets length bytes of regionSlice from offset and the digest comes
        // from digestSlice, staying all zero if that is null; without keys, data stays zeroed and
        // the digest is regionSlice's first four bytes.
        if (keys != null) {
            if (regionSlice != null) {
                System.arraycopy(regionSlice, offset, getData(), 0, getData().length);
            }
            if (digestSlice == null) {
                return;
            }
            source = digestSlice;
        }
        System.arraycopy(source, 0, getDigest(), 0, getDigest().length);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getDigest() {
        return digest;
    }
}
