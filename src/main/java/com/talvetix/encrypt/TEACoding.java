/*
 * Encrypts and decrypts ad request bodies with a fixed 128-bit key. Encrypt pads the body, XORs
 * each 8-byte block with the previous ciphertext block and then enciphers it. Decrypt deciphers
 * each block, XORs it with the previous ciphertext block, then checks the padding and strips it.
 * toInts and putInts read and write each block as two big-endian ints.
 */
package com.talvetix.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The "adsdktea" body encoding: TEA (32 rounds) in CBC mode with a zero IV over the body padded
 * PKCS#7-style to whole 8-byte blocks, so Decrypt undoes Encrypt for any length.
 */
public class TEACoding {
	private static final int DELTA = 0x9E3779B9;
	/**
	 * The 16 ASCII bytes become four big-endian ints, the four key words the rounds use.
	 */
	private static final int[] KEY = toInts("talvetix-adsdk!!".getBytes(StandardCharsets.US_ASCII), 4);

	public static byte[] Encrypt(byte[] data) {
		// Pad is always 1 to 8, never 0: a 16-byte body gains a whole block of eight 8s and a
		// 5-byte body gains three 3s, so the last byte always says how much to strip.
		int pad = 8 - data.length % 8;
		byte[] buf = Arrays.copyOf(data, data.length + pad);
		Arrays.fill(buf, data.length, buf.length, (byte) pad);
		int[] prev = new int[2];
		for (int off = 0; off < buf.length; off += 8) {
			int[] v = toInts(Arrays.copyOfRange(buf, off, off + 8), 2);
			v[0] ^= prev[0];
			v[1] ^= prev[1];
			// The enciphered block is both the output and the chain value for the next block.
			prev = encipher(v);
			putInts(prev, buf, off);
		}
		return buf;
	}

	/**
	 * Returns null when the body is not whole blocks or its padding is wrong.
	 */
	public static byte[] Decrypt(byte[] data) {
		if (data.length == 0 || data.length % 8 != 0) {
			return null;
		}
		byte[] buf = new byte[data.length];
		int[] prev = new int[2];
		for (int off = 0; off < data.length; off += 8) {
			int[] c = toInts(Arrays.copyOfRange(data, off, off + 8), 2);
			int[] v = decipher(c);
			v[0] ^= prev[0];
			v[1] ^= prev[1];
			putInts(v, buf, off);
			// The chain value is the ciphertext block, not the deciphered one, which mirrors
			// Encrypt.
			prev = c;
		}
		// Bytes are signed, so a last byte of 0x80 or above reads as negative and fails the range
		// check below.
		int pad = buf[buf.length - 1];
		if (pad < 1 || pad > 8) {
			return null;
		}
		for (int i = buf.length - pad; i < buf.length; i++) {
			if (buf[i] != pad) {
				return null;
			}
		}
		return Arrays.copyOf(buf, buf.length - pad);
	}

	private static int[] encipher(int[] v) {
		int y = v[0], z = v[1], sum = 0;
		for (int i = 0; i < 32; i++) {
			sum += DELTA;
			y += ((z << 4) + KEY[0]) ^ (z + sum) ^ ((z >>> 5) + KEY[1]);
			z += ((y << 4) + KEY[2]) ^ (y + sum) ^ ((y >>> 5) + KEY[3]);
		}
		return new int[] { y, z };
	}

	private static int[] decipher(int[] v) {
		// Starts from the sum that encipher reaches after 32 rounds (int overflow wraps the same
		// way both times) and undoes each round in reverse, z before y.
		int y = v[0], z = v[1], sum = DELTA * 32;
		for (int i = 0; i < 32; i++) {
			z -= ((y << 4) + KEY[2]) ^ (y + sum) ^ ((y >>> 5) + KEY[3]);
			y -= ((z << 4) + KEY[0]) ^ (z + sum) ^ ((z >>> 5) + KEY[1]);
			sum -= DELTA;
		}
		return new int[] { y, z };
	}

	private static int[] toInts(byte[] b, int n) {
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			out[i] = ((b[i * 4] & 0xff) << 24) | ((b[i * 4 + 1] & 0xff) << 16) | ((b[i * 4 + 2] & 0xff) << 8) | (b[i * 4 + 3] & 0xff);
		}
		return out;
	}

	private static void putInts(int[] v, byte[] b, int off) {
		for (int i = 0; i < v.length; i++) {
			b[off + i * 4] = (byte) (v[i] >>> 24);
			b[off + i * 4 + 1] = (byte) (v[i] >>> 16);
			b[off + i * 4 + 2] = (byte) (v[i] >>> 8);
			b[off + i * 4 + 3] = (byte) v[i];
		}
	}
}
