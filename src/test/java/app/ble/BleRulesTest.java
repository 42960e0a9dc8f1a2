/*
 * Pins the byte layout of the door command and frame, and the cipher steps, against constants
 * written out by hand. Commands are built with fixed project, elevator and key ids, so every
 * command's first 20 bytes are known ahead; assertHead checks them, and mask pulls out the 8
 * floor-mask bytes. TEA is checked against a local reference that uses longs masked to 32 bits,
 * and the 40-byte encryption is rebuilt from that reference, so both paths have to agree.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnoria.elevatorguard.common.utils.CryptoUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The rules that opening a door rests on: the 40-byte elevator command, the 60-byte frame, the TEA
 * cipher, and the AES/MD5 helpers. Expected values are worked out here by hand or with an
 * independent reference, not by calling the code under test twice.
 */
public class BleRulesTest {

    /**
     * Read as hex, these give the bytes 12 ab 34 and 56 cd 78, each placed after a zero byte in
     * the head. KEY_ID 0x01020304 appears little-endian as 04 03 02 01.
     */
    private static final String PROJECT = "12ab34";
    private static final String ELEVATOR = "56cd78";
    private static final long KEY_ID = 0x01020304L;

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        // The cast keeps the low 8 bits, so 0xab becomes the byte -85, because Java bytes are
        // signed.
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /** The head every command shares: [0..2]=01 01 01, [3]=kind, [4..7]=00+project, [8..11]=00+elevator, [12..15]=id LE, [16..19]=0. */
    private static void assertHead(byte[] cmd, int kind) {
        assertEquals(40, cmd.length);
        assertArrayEquals(bytes(1, 1, 1, kind, 0, 0x12, 0xab, 0x34, 0, 0x56, 0xcd, 0x78, 0x04, 0x03, 0x02, 0x01, 0, 0, 0, 0),
                Arrays.copyOfRange(cmd, 0, 20));
    }

    private static byte[] mask(byte[] cmd) {
        return Arrays.copyOfRange(cmd, 20, 28);
    }

    // ---- 40-byte command (CryptoUtil.buildPacket) ----

    @Test
    public void command_type0_floorBecomesOneBitMask_noTimeGivesZeroTail() {
        // Long.MIN_VALUE as the time offset means no time, so bytes 28 to 39 stay zero.
        byte[] cmd = CryptoUtil.buildPacket(PROJECT, "5", ELEVATOR, Long.MIN_VALUE, 0, KEY_ID);
        assertHead(cmd, 0x00);
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0, 0x10), mask(cmd)); // 1 << (5-1), big-endian
        assertArrayEquals(new byte[12], Arrays.copyOfRange(cmd, 28, 40));
    }

    @Test
    public void command_type1_floor16_andType6_useKind0() {
        // Floor 16 sets bit 15, 0x8000, which big-endian puts 0x80 in byte 6 of the mask.
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0x80, 0),
                mask(CryptoUtil.buildPacket(PROJECT, "16", ELEVATOR, Long.MIN_VALUE, 1, KEY_ID)));
        byte[] t6 = CryptoUtil.buildPacket(PROJECT, "1", ELEVATOR, Long.MIN_VALUE, 6, KEY_ID);
        assertHead(t6, 0x00);
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0, 0x01), mask(t6));
    }

    @Test
    public void command_type3_allFloors() {
        byte[] cmd = CryptoUtil.buildPacket(PROJECT, "7", ELEVATOR, Long.MIN_VALUE, 3, KEY_ID);
        assertHead(cmd, 0x05);
        assertArrayEquals(bytes(0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff), mask(cmd));
    }

    @Test
    public void command_type5_floorIsHexMask() {
        // Type 5 reads the floor string as hex, so 0103 becomes the mask value 0x0103,
        // right-aligned in 8 bytes. The kind byte is 5, as for type 3.
        byte[] cmd = CryptoUtil.buildPacket(PROJECT, "0103", ELEVATOR, Long.MIN_VALUE, 5, KEY_ID);
        assertHead(cmd, 0x05);
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0x01, 0x03), mask(cmd));
    }

    @Test
    public void command_type100_forcesFloor0_topBit() {
        byte[] cmd = CryptoUtil.buildPacket(PROJECT, "9", ELEVATOR, Long.MIN_VALUE, 100, KEY_ID);
        assertHead(cmd, 0x01);
        assertArrayEquals(bytes(0x80, 0, 0, 0, 0, 0, 0, 0), mask(cmd)); // floor "0": 1 << -1 = 1 << 63
    }

    @Test
    public void command_timeDif_writesServerSecondsLE_andAA() {
        // The packet time is bracketed by two clock readings, each plus the 100-second offset,
        // because the second may tick during buildPacket.
        long before = System.currentTimeMillis() / 1000 + 100;
        byte[] cmd = CryptoUtil.buildPacket(PROJECT, "2", ELEVATOR, 100, 0, KEY_ID);
        long after = System.currentTimeMillis() / 1000 + 100;
        // Bytes 28 to 31 are reassembled little-endian and compared with the low 32 bits of the
        // bracketing times.
        long t = (cmd[28] & 0xffL) | (cmd[29] & 0xffL) << 8 | (cmd[30] & 0xffL) << 16 | (cmd[31] & 0xffL) << 24;
        assertTrue(t >= (before & 0xffffffffL) && t <= (after & 0xffffffffL));
        assertEquals((byte) 0xaa, cmd[32]);
        assertArrayEquals(new byte[7], Arrays.copyOfRange(cmd, 33, 40));
    }

    // ---- 60-byte frame (CryptoUtil.buildFrame) ----

    @Test
    public void frame_layoutAndChecksum() {
        byte[] token = bytes(1, 2, 3, 4, 5, 6, 7, 8);
        byte[] enc = new byte[40];
        for (int i = 0; i < 40; i++) enc[i] = (byte) (0xa0 + i);
        byte[] f = CryptoUtil.buildFrame(token, enc);

        assertEquals(60, f.length);
        // Expected head: four fixed bytes, four zeros, the token reversed from 1..8 to 8..1, then
        // 0x31.
        assertArrayEquals(bytes(0x55, 0xaa, 0x3b, 0xc1, 0, 0, 0, 0, 8, 7, 6, 5, 4, 3, 2, 1, 0x31),
                Arrays.copyOfRange(f, 0, 17));
        assertArrayEquals(enc, Arrays.copyOfRange(f, 17, 57));
        assertEquals(0, f[57]);
        assertEquals(0, f[59]);
        int x = 0;
        for (int i = 0; i < 58; i++) x ^= f[i];
        // Byte 58 must be the xor of bytes 0 to 57.
        assertEquals((byte) x, f[58]);
        assertEquals(0, CryptoUtil.xorChecksum(f)); // so the whole of [0..58] xors to zero
    }

    // ---- TEA (CryptoEngine) against an independent reference ----

    /** Reference TEA (Wheeler and Needham): 32 rounds, delta 0x9E3779B9, words little-endian, done in longs. */
    private static byte[] refTea(byte[] in, long[] k) {
        // m masks every sum to 32 bits, so longs stand in for unsigned ints; the two words are
        // read little-endian.
        long v0 = le32(in, 0), v1 = le32(in, 4), sum = 0, m = 0xffffffffL;
        for (int r = 0; r < 32; r++) {
            // sum grows by delta before each round, so after 32 rounds it is 32 times delta modulo
            // 2^32.
            sum = (sum + 0x9E3779B9L) & m;
            v0 = (v0 + ((((v1 << 4) & m) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]))) & m;
            v1 = (v1 + ((((v0 << 4) & m) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]))) & m;
        }
        byte[] out = new byte[8];
        for (int i = 0; i < 4; i++) {
            out[i] = (byte) (v0 >>> (8 * i));
            out[4 + i] = (byte) (v1 >>> (8 * i));
        }
        return out;
    }

    private static long le32(byte[] b, int o) {
        return (b[o] & 0xffL) | (b[o + 1] & 0xffL) << 8 | (b[o + 2] & 0xffL) << 16 | (b[o + 3] & 0xffL) << 24;
    }

    @Test
    public void tea_matchesReference() {
        byte[] plain = bytes(0x01, 0x23, 0x45, 0x67, 0x89, 0xab, 0xcd, 0xef);
        int[] key = {0x00112233, 0x44556677, 0x8899aabb, 0xccddeeff};
        // The same key as longs, since values such as 0x8899aabb are negative as Java ints.
        long[] lkey = {0x00112233L, 0x44556677L, 0x8899aabbL, 0xccddeeffL};
        byte[] got = new CryptoEngine().encrypt(plain, 0, key, 32);
        assertArrayEquals(refTea(plain, lkey), got);
    }

    @Test
    public void encrypt40_isReversedBlocksTeaKeyBThenTeaTokenKey() {
        byte[] token = bytes(0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x88);
        byte[] cmd = CryptoUtil.buildPacket(PROJECT, "3", ELEVATOR, Long.MIN_VALUE, 0, KEY_ID);
        long[] kb = new long[4];
        // Masking with 0xffffffffL turns each signed int key word into its unsigned value.
        for (int i = 0; i < 4; i++) kb[i] = CryptoConstants.KEY_B[i] & 0xffffffffL;
        long[] ka = {CryptoConstants.KEY_A[0] & 0xffffffffL, CryptoConstants.KEY_A[1] & 0xffffffffL,
                le32(token, 0), le32(token, 4)};
        byte[] expected = new byte[40];
        for (int blk = 0; blk < 5; blk++) {
            byte[] rev = new byte[8];
            // Each 8-byte block is reversed before encryption, so bytes 0..7 go in as 7..0. The
            // block then passes through TEA with KEY_B first and the token key second.
            for (int j = 0; j < 8; j++) rev[j] = cmd[blk * 8 + 7 - j];
            System.arraycopy(refTea(refTea(rev, kb), ka), 0, expected, blk * 8, 8);
        }
        assertArrayEquals(expected, CryptoUtil.encrypt(token, cmd));
    }

    // ---- AES / MD5 helpers (CryptoUtils) ----

    @Test
    public void aes_roundTrip_andMatchesZeroPaddedKeyCbc() throws Exception {
        String text = "{\"code\":100,\"msg\":\"open the door\"}";
        String enc = new CryptoUtils().encrypt(text, "test-key", "test-iv");
        assertEquals(text, new CryptoUtils().decrypt(enc, "test-key", "test-iv"));

        // Arrays.copyOf pads the key with zeros to 32 bytes, giving AES-256, and pads the IV to 16
        // bytes, the AES block size.
        byte[] key = Arrays.copyOf("test-key".getBytes(StandardCharsets.UTF_8), 32);
        byte[] iv = Arrays.copyOf("test-iv".getBytes(StandardCharsets.UTF_8), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] ref = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The MIME decoder and trim accept Base64 text with line breaks or a trailing newline.
        assertArrayEquals(ref, java.util.Base64.getMimeDecoder().decode(enc.trim()));
    }

    @Test
    public void md5Hex_knownValue() {
        // This is the widely published MD5 of abc, so any byte-order or hex-case slip fails the
        // test.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5Hex("abc"));
    }
}
