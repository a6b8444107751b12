/*
 * Encrypts or decrypts a byte buffer with AES in CBC mode with PKCS5 padding, taking key and IV as
 * raw bytes; the String overload only converts its arguments to bytes first. Failures never reach
 * the caller: they are printed, and a one-byte array comes back instead.
 */
package com.quaberio.chaindungeons.lib;

import android.util.Log;

import com.quaberio.chaindungeons.GRUtility;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GRCipher {

	public static byte[] crypt(int ENCRYPT_MODE, String source_text, String crypt_key, String crypt_iv) {
		// getBytes() uses the platform default charset, so the key string must encode to 16, 24 or
		// 32 bytes and the IV to 16 bytes.
		return crypt(ENCRYPT_MODE, source_text.getBytes(), crypt_key.getBytes(), crypt_iv.getBytes());
	}

	// ENCRYPT_MODE: 0なら暗号化、それ以外は復号
	public static byte[] crypt(int ENCRYPT_MODE, byte[] source_byte, byte[] crypt_key_byte, byte[] crypt_iv_byte) {
		if(GRUtility.isBuildModeDebugTest()){
			String outstr;
			if(ENCRYPT_MODE == 0){
				outstr = "encrypt";
			}else{
				outstr = "decrypt";
			}
			outstr += ":";

				// 鍵とIVの中身はログに出さず、長さのみ出力する
				outstr += "key("+ crypt_key_byte.length +")";
				outstr += " ";

				outstr += "iv("+ crypt_iv_byte.length +")";

			String TAG = "GRCipher.crypt";
			Log.d(TAG,outstr);
		}

		// Returned unchanged if any step below throws, for example when a wrong key makes
		// decryption fail its padding check.
		byte[] result = new byte[1];

		int mode = Cipher.ENCRYPT_MODE;
		if(ENCRYPT_MODE != 0){
			mode = Cipher.DECRYPT_MODE;
		}

		Cipher cipher = null;
		SecretKeySpec spec = new SecretKeySpec(crypt_key_byte, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(crypt_iv_byte);

		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, spec, ivSpec);
			result = cipher.doFinal(source_byte);//暗号化（内部でパディングされる）
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
