/*
 * Encrypts and decrypts files with AES in CBC mode, deriving the AES key from the password string
 * given to the constructor. encrypt and decrypt copy data in 1024-byte chunks through cipher
 * streams built by encryptStream and decryptStream. Those two must agree on the file layout: a
 * random IV the size of the cipher block, then a random 16-byte salt only when the security level
 * is 1, then the ciphertext. Level 1 derives a 256-bit key with PBKDF2, and any other level uses
 * the first 16 bytes of a SHA-256 hash of the password, so a file decrypts only with the same
 * password and level it was encrypted with.
 */
package com.samsung.voiceserviceplatform.settings;

import com.samsung.android.util.SemLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    private static final String TAG = "Encryption";
    /**
     * Password text fed to both key derivations; if it is null, key derivation fails and encrypt
     * reports that as an IOException.
     */
    private String mKey;
    /**
     * A value of 1 selects the salted PBKDF2 key and adds a salt to the file header; every other
     * value selects the unsalted SHA-256 key.
     */
    private int securitylevel;

    public Encryption(String key, int level) {
        this.mKey = key;
        securitylevel = level;
    }

    private SecretKeySpec generateSHA256SecretKey() throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(mKey.getBytes("UTF-8"));
        // Keeps only the first 16 of the 32 digest bytes, giving an AES-128 key; the same password
        // always yields the same key, which is why this path stores no salt.
        byte[] key = new byte[16];
        System.arraycopy(sha.digest(), 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }

    /**
     * The second argument is the output file path; the cipher key comes from the constructor. An
     * empty input creates the output file if missing but writes nothing to it. Errors are logged,
     * then thrown as an IOException.
     */
    public void encrypt(File inFile, String key) throws IOException {
        File encryptedfile = new File(key);
        InputStream fisencryptpreference = null;
        OutputStream newfosencryptnumpreference = null;
        OutputStream os = null;
        try {
            if (!encryptedfile.exists()) {
                encryptedfile.createNewFile();
            }
            // An empty input skips the copy entirely, so an output file that already existed keeps
            // its old contents untouched.
            if (inFile.length() > 0) {
                fisencryptpreference = new FileInputStream(inFile);
                os = new FileOutputStream(encryptedfile);
                newfosencryptnumpreference = encryptStream(os);
                byte[] buf = new byte[1024];
                int available = 0;
                while ((available = fisencryptpreference.read(buf, 0, buf.length)) != -1) {
                    newfosencryptnumpreference.write(buf, 0, available);
                }
            }
        } catch (IOException e) {
            SemLog.d(TAG, "IOException " + e.toString());
            throw e;
        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
            throw new IOException(e);
        } finally {
            if (fisencryptpreference != null) {
                fisencryptpreference.close();
            }
            // Closing the cipher stream is what writes the final padded block, so the ciphertext
            // is incomplete until this close has run.
            if (newfosencryptnumpreference != null) {
                newfosencryptnumpreference.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    private OutputStream encryptStream(OutputStream plainOutStream) throws Exception {
        Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES has a 16-byte block, so the IV is 16 random bytes written unencrypted at the very
        // start of the output, ahead of any salt.
        byte[] IV = new byte[mCipher.getBlockSize()];
        SecureRandom random = new SecureRandom();
        random.nextBytes(IV);
        AlgorithmParameterSpec iv = new IvParameterSpec(IV);
        plainOutStream.write(IV);

        SecretKeySpec skeySpec;

        if (this.securitylevel == 1) {
            byte[] salt = generateEncryptSalt();
            // The salt is written right after the IV so decryptStream can read both back in the
            // same order.
            plainOutStream.write(salt);
            skeySpec = generatePBKDF2SecretKey(salt);
        } else {
            skeySpec = generateSHA256SecretKey();
        }

        mCipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        CipherOutputStream cos = new CipherOutputStream(plainOutStream, mCipher);
        return cos;
    }

    /**
     * Reads path/filename and writes the plaintext to path/decryptedfilename, returning that file.
     * Errors during the copy are logged and turn the result into null, and the output file may
     * then already exist with partial contents. An empty encrypted file yields an empty output
     * file.
     */
    public File decrypt(String path, String filename, String decryptedfilename) throws IOException {
        File decryptfile = new File(path + "/" + decryptedfilename);
        File encryptfile = new File(path + "/" + filename);

        InputStream fisdecrypt = null;
        OutputStream newfosdecrypt = null;
        InputStream is = null;

        try {
            if (!decryptfile.exists()) {
                decryptfile.createNewFile();
            }
            if (encryptfile.length() > 0) {
                is = new FileInputStream(encryptfile);
                fisdecrypt = decryptStream(is);
                newfosdecrypt = new FileOutputStream(decryptfile);
                byte[] decBuf = new byte[1024];
                int decBufLen = 0;

                while ((decBufLen = fisdecrypt.read(decBuf, 0, decBuf.length)) != -1) {
                    newfosdecrypt.write(decBuf, 0, decBufLen);
                }
            }
        } catch (IOException e) {
            SemLog.d(TAG, "IOException " + e.toString());
            decryptfile = null;
        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
            decryptfile = null;
        } finally {
            if (fisdecrypt != null) {
                fisdecrypt.close();
            }
            if (newfosdecrypt != null) {
                newfosdecrypt.close();
            }
            if (is != null) {
                is.close();
            }
        }
        return decryptfile;
    }

    private InputStream decryptStream(InputStream plainInStream) throws Exception {
        Cipher mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] IV = new byte[mCipher.getBlockSize()];
        // Consumes the header in the order encryptStream wrote it, IV first, so the stream is left
        // positioned at the salt or ciphertext.
        plainInStream.read(IV);
        AlgorithmParameterSpec iv = new IvParameterSpec(IV);

        SecretKeySpec skeySpec;
        if (this.securitylevel == 1) {
            // The random salt only supplies a buffer of the right size; the read overwrites it
            // with the salt stored after the IV.
            byte[] salt = generateEncryptSalt();
            plainInStream.read(salt);
            skeySpec = generatePBKDF2SecretKey(salt);
        } else {
            skeySpec = generateSHA256SecretKey();
        }
        mCipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        CipherInputStream cis = new CipherInputStream(plainInStream, mCipher);
        return cis;
    }

    private byte[] generateEncryptSalt() throws NoSuchAlgorithmException {
        SecureRandom sr = new SecureRandom();
        byte[] salt = new byte[16];
        sr.nextBytes(salt);
        return salt;
    }

    private SecretKeySpec generatePBKDF2SecretKey(byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // 1000 rounds of HMAC-SHA1 stretched to 256 bits, so this path yields an AES-256 key,
        // unlike the 128-bit key of the SHA-256 path.
        int iterationCount = 1000;
        int keyLength = 256;
        char[] chars = mKey.toCharArray();
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        PBEKeySpec keySpec = new PBEKeySpec(chars, salt, iterationCount, keyLength);
        SecretKey key = keyFactory.generateSecret(keySpec);
        return new SecretKeySpec(key.getEncoded(), "AES");
    }
}
