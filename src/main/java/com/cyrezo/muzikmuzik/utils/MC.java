/*
 * encrypt grows the text with spaces to a multiple of 16 UTF-8 bytes and runs AES/CBC without
 * cipher padding, using the one key and IV held by each instance. bytesToHex turns the result into
 * lowercase hex for sending. decrypt takes that hex back through hexToBytes and returns raw bytes.
 */
package com.cyrezo.muzikmuzik.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC) encoding of the request data. The text is padded with spaces to the block size, so
 * callers trim what decrypt gives back. The hex form is what travels in headers and paths.
 */
public class MC {
	private static final String KEY = "MuzikASikGCkey16";
	private static final String IV = "MuzikASikGCiv016";

	private IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
	private SecretKeySpec keyspec = new SecretKeySpec(KEY.getBytes(), "AES");

	public byte[] encrypt(String text) throws Exception {
		// Empty text is refused: padString would add nothing, and the cipher would get zero bytes.
		if (text == null || text.length() == 0)
			throw new Exception("Empty string");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(padString(text).getBytes("UTF-8"));
	}

	public byte[] decrypt(String code) throws Exception {
		if (code == null || code.length() == 0)
			throw new Exception("Empty string");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		// The hex must decode to a multiple of 16 bytes, because NoPadding rejects any other
		// length.
		return cipher.doFinal(hexToBytes(code));
	}

	public static String bytesToHex(byte[] data) {
		if (data == null)
			return null;
		StringBuilder str = new StringBuilder();
		// Every byte gives exactly two digits. For example, byte -1 masks to 255 and prints as
		// "ff", and 10 prints as "0a".
		for (byte b : data)
			str.append(String.format("%02x", b & 0xff));
		return str.toString();
	}

	public static byte[] hexToBytes(String str) {
		// An odd trailing character is ignored: "abc" gives one byte, 0xab.
		int len = str.length() / 2;
		byte[] buffer = new byte[len];
		for (int i = 0; i < len; i++)
			buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		return buffer;
	}

	private static String padString(String source) throws Exception {
		// Counts UTF-8 bytes, not chars, since bytes are what the cipher gets. For example, 20
		// bytes gives size 12, so twelve spaces make 32. An exact 16 bytes gives size 16, which %
		// 16 turns into no spaces.
		int size = 16 - source.getBytes("UTF-8").length % 16;
		StringBuilder padded = new StringBuilder(source);
		for (int i = 0; i < size % 16; i++)
			padded.append(' ');
		return padded.toString();
	}
}
