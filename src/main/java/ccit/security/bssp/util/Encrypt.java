/*
 * Encrypts and decrypts byte arrays with a 64-bit block cipher that works on 16-bit words, using
 * multiplication modulo 65537, addition modulo 65536 and XOR. It also builds and opens RSA
 * envelopes with Bouncy Castle. The public encrypt and decrypt methods hash the caller's key with
 * MD5 into a 16-byte key and cut the data into 4096-byte chunks marked FIRST, MID, LAST or ONLY.
 * Each chunk is enciphered in ECB mode, one 8-byte block at a time. Only the final chunk is
 * padded, with a 1 byte followed by zeros, and decryption strips that padding by scanning back for
 * the 1. EnvelopProc seals data under a fresh random key that it wraps with an RSA public key, and
 * opens such envelopes with the matching private key. No method changes any of the static fields.
 */
package ccit.security.bssp.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodableVector;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUnknownTag;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;


public class Encrypt {
    /**
     * Prime modulus 2^16+1 used by inv; mul reaches the same modulus through its low/high split.
     */
    private static int maxim = 65537;
    private static char ENC_MSG_LAST_ECB = 0X73;
    /**
     * Chunk positions, whose values 1 to 4 are the case labels of enc_message_da and
     * dec_message_da. FIRST and MID chunks must be exactly 2 * MAX_TEXT_LEN bytes, while LAST and
     * ONLY chunks may be at most that size.
     */
    private static int FIRST = 1;
    private static int MID = 2;
    private static int LAST = 3;
    private static int ONLY = 4;
    /**
     * 2 * MAX_TEXT_LEN equals MAX_BLOCK_LEN, so a full chunk is 4096 bytes, which is MAX_TEXT_LEN
     * / 4 = 512 blocks of 8 bytes.
     */
    private static int MAX_TEXT_LEN = 2048;
    private static int MAX_BLOCK_LEN = 4096;
    /**
     * Mode selectors for EnvelopProc: OPEN unwraps with an RSA private key, SEAL wraps with a
     * public key.
     */
    private static int OPEN = 1;
    private static int SEAL = 0;

    /**
     * Derives a 16-byte key from the password, and decrypt(byte[], byte[]) then hashes it again
     * with MD5. Data must be encrypted through the same password path to round-trip.
     */
    public byte[] decrypt(String password, byte[] indata) {
        byte[] key = this.CreateKeyFromPassword(password);
        return decrypt(key, indata);
    }

    /**
     * The String becomes bytes in the platform default charset, so the same text can give
     * different input bytes on differently configured systems.
     */
    protected byte[] decrypt(String password, String indata) {
        return decrypt(password, indata.getBytes());
    }

    public byte[] encrypt(String password, byte[] indata) {
        byte[] key = this.CreateKeyFromPassword(password);
        return encrypt(key, indata);
    }

    /**
     * Same default-charset conversion as the matching decrypt overload.
     */
    protected byte[] encrypt(String password, String indata) {
        return encrypt(password, indata.getBytes());
    }

    /**
     * Packs bytes pairwise, big-endian, into 16-bit words: for example, 0x12, 0xAB becomes 0x12AB.
     * With an odd length the last byte is dropped.
     */
    private char[] idea_uchar_to_ushort(byte[] indata) {
        int j = 0;
        int k = 0;
        char t1;
        char t2;
        j = indata.length / 2;
        char[] outdata = new char[j];
        for (int i = 0; i < j; i++) {
            // The sign-extended shift still leaves the right bits 8..15 after the char cast; the
            // low byte needs the 0xFF mask to clear its sign bits.
            t1 = (char) (indata[k] << 8);
            t2 = (char) indata[k + 1];
            t2 &= 0XFF;
            outdata[i] = (char) (t1 + t2);
            k += 2;
        }
        return outdata;

    }

    /**
     * Reverses idea_uchar_to_ushort: each word yields its high byte and then its low byte, so the
     * output is twice as long.
     */
    private byte[] idea_ushort_to_uchar(char[] indata) {
        int j = indata.length;
        int k = 0;
        byte[] outdata = new byte[j * 2];
        for (int i = 0; i < j; i++) {
            outdata[k++] = (byte) (indata[i] / 256);
            outdata[k++] = (byte) indata[i];
        }
        return outdata;
    }

    /**
     * Expands a 16-byte key into 56 subkey words (112 bytes): first the eight key words, then six
     * more groups of eight. Each new group is the previous group's 128 bits rotated left by 25.
     * Only the first 52 words are read by cip and gen_i_deckey.
     */
    private byte[] gen_i_enckey(byte[] inkey) {
        char[] t_inkey = new char[8];
        char[] t_enckey = new char[56];
        int i = 0;
        int k = 0;
        // Any other key length yields null, and the ECB routines that call this cannot then
        // proceed.
        if (inkey.length != 16) {
            return null;
        }
        t_inkey = idea_uchar_to_ushort(inkey);
        for (i = 0; i < 8; i++) {
            t_enckey[k++] = t_inkey[i];
        }
        for (i = 0; i < 6; i++) {
            // Word j of the new group combines the low 7 bits of old word j+1, shifted up by 9,
            // with the top 9 bits of old word j+2, shifted down by 7. Indices wrap within the
            // group, and the char cast discards bits above 16.
            t_enckey[k++] = (char) (t_enckey[i * 8 + 1] << 9 | t_enckey[i * 8 + 2] >> 7);
            t_enckey[k++] = (char) (t_enckey[i * 8 + 2] << 9 | t_enckey[i * 8 + 3] >> 7);
            t_enckey[k++] = (char) (t_enckey[i * 8 + 3] << 9 | t_enckey[i * 8 + 4] >> 7);
            t_enckey[k++] = (char) (t_enckey[i * 8 + 4] << 9 | t_enckey[i * 8 + 5] >> 7);
            t_enckey[k++] = (char) (t_enckey[i * 8 + 5] << 9 | t_enckey[i * 8 + 6] >> 7);
            t_enckey[k++] = (char) (t_enckey[i * 8 + 6] << 9 | t_enckey[i * 8 + 7] >> 7);
            t_enckey[k++] = (char) (t_enckey[i * 8 + 7] << 9 | t_enckey[i * 8 + 0] >> 7);
            t_enckey[k++] = (char) (t_enckey[i * 8 + 0] << 9 | t_enckey[i * 8 + 1] >> 7);
        }
        return idea_ushort_to_uchar(t_enckey);
    }

    // multiplicative inverse modulo 65537 (extended Euclid)
    private char inv(char xin) {
        // Only the Bezout coefficient of xin is tracked. For xin = 2: 65537 = 32768*2 + 1 gives b2
        // = -32768, the next remainder is 0, and adding 65537 yields 32769. Check: 2 * 32769 =
        // 65538 ≡ 1.
        int n1;
        int b2;
        int b1;
        int n2;
        int r;
        int q;
        int t = 0;
        char b3;
        // 0 stands for 65536, which is congruent to -1 and so is its own inverse; that is why 0 is
        // returned.
        if (xin == 0) {
            return 0;
        } else {
            n1 = maxim;
            n2 = xin;
            b2 = 1;
            b1 = 0;
        }
        do {
            r = n1 % n2;
            q = n1 / n2;
            if (r == 0) {
                // A negative coefficient is moved into the positive range before the char cast.
                if (b2 < 0) {
                    b2 += maxim;
                }
            } else {
                n1 = n2;
                n2 = r;
                t = b2;
                b2 = b1 - q * b2;
                b1 = t;
            }
        } while (r != 0);
        b3 = (char) b2;
        return (b3);

    }

    /**
     * Builds the 52 decryption subkeys from the encryption words by walking the rounds backwards.
     * Multiplicative keys are inverted with inv, additive keys are negated modulo 65536, and the
     * two mixing keys are copied unchanged. Because cip swaps the middle words each round, the
     * negated pair is exchanged in every inner group but not in the first or the last.
     */
    private byte[] gen_i_deckey(byte[] enckey) {
        char i = 0;
        char k = 0;
        char[] t_enckey = new char[64];
        char[] t_deckey = new char[52];
        t_enckey = idea_uchar_to_ushort(enckey);
        // The first group undoes the output step (words 48..51) and takes round 8's mixing keys
        // (46, 47).
        t_deckey[k++] = inv(t_enckey[48]);
        t_deckey[k++] = (char) (0 - t_enckey[49]);
        t_deckey[k++] = (char) (0 - t_enckey[50]);
        t_deckey[k++] = inv(t_enckey[51]);
        t_deckey[k++] = t_enckey[46];
        t_deckey[k++] = t_enckey[47];
        for (i = 0; i < 6; i++) {
            // For i = 0 this reads words 42, 44, 43 and 45 of round 8, plus mixing keys 40 and 41
            // of round 7.
            t_deckey[k++] = inv(t_enckey[40 - i * 6 + 2]);
            t_deckey[k++] = (char) (0 - t_enckey[40 - i * 6 + 4]);
            t_deckey[k++] = (char) (0 - t_enckey[40 - i * 6 + 3]);
            t_deckey[k++] = inv(t_enckey[40 - i * 6 + 5]);
            t_deckey[k++] = t_enckey[40 - i * 6 + 0];
            t_deckey[k++] = t_enckey[40 - i * 6 + 1];
        }
        t_deckey[k++] = inv(t_enckey[6]);
        t_deckey[k++] = (char) (0 - t_enckey[8]);
        t_deckey[k++] = (char) (0 - t_enckey[7]);
        t_deckey[k++] = inv(t_enckey[9]);
        t_deckey[k++] = t_enckey[4];
        t_deckey[k++] = t_enckey[5];
        // The last group inverts round 1's input keys without swapping the additive pair.
        t_deckey[k++] = inv(t_enckey[0]);
        t_deckey[k++] = (char) (0 - t_enckey[1]);
        t_deckey[k++] = (char) (0 - t_enckey[2]);
        t_deckey[k++] = inv(t_enckey[3]);
        return (idea_ushort_to_uchar(t_deckey));
    }

    /**
     * Returns the tail of the array from start. A start of 0 or less returns the same array rather
     * than a copy, and a start at or past the end returns null. The ECB loops reach null only
     * after their final block.
     */
    private byte[] subset(byte[] indata, int start) {
        if (start <= 0)
            return indata;
        if (start >= indata.length)
            return null;
        byte[] outdata = new byte[indata.length - start];
        for (int i = start; i < indata.length; i++)
            outdata[i - start] = indata[i];
        return outdata;
    }

    /**
     * Char version with the same rules; cip uses it to step past each round's six subkeys.
     */
    private char[] subset(char[] indata, int start) {
        if (start <= 0)
            return indata;
        if (start >= indata.length)
            return null;
        char[] outdata = new char[indata.length - start];
        for (int i = start; i < indata.length; i++)
            outdata[i - start] = indata[i];
        return outdata;
    }

    /**
     * Copies exactly length bytes from start. A range past the end throws
     * ArrayIndexOutOfBoundsException rather than returning null.
     */
    protected byte[] subset(byte[] indata, int start, int length) {
        byte[] outdata = new byte[length];
        for (int i = start; i < start + length; i++) {
            outdata[i - start] = indata[i];
        }
        return outdata;
    }

    /**
     * Concatenates into a new array. When either side is null, the other array itself is returned,
     * which lets callers start accumulating from null.
     */
    private byte[] append(byte[] data1, byte[] data2) {
        if (data1 == null)
            return data2;
        if (data2 == null)
            return data1;
        byte[] outdata = new byte[data1.length + data2.length];
        for (int i = 0; i < data1.length; i++)
            outdata[i] = data1[i];
        for (int i = 0; i < data2.length; i++)
            outdata[data1.length + i] = data2[i];
        return outdata;
    }


    // multiplication modulo 65537, with 0 standing for 65536
    private char mul(char a, char b) {
        int lx;
        char x;
        char low;
        char high;
        // A zero operand stands for 65536 ≡ -1, so the product is 1 minus the other operand modulo
        // 65536; for example, mul(0, 2) = 65535.
        if (a != 0) {
            if (b != 0) {
                // The product of two words up to 65535 can exceed Integer.MAX_VALUE, but the
                // wrapped int still holds the correct 32 bits. The char casts then split it into
                // its low and high halves.
                lx = a;
                lx = lx * b;
                low = (char) lx;
                high = (char) (lx >> 16);
                // Since 2^16 ≡ -1 mod 65537, the result is low - high, plus 1 when that
                // subtraction wraps. For example, 256 * 256 = 65536 gives low 0 and high 1, so x =
                // 65535 and then 0, which stands for 65536.
                x = (char) (low - high);
                if (low < high)
                    x++;
            } else
                return (char) (1 - a);
        } else
            return (char) (1 - b);
        return x;
    }

    /**
     * Enciphers one 8-byte block in the direction given by the subkey list passed in. It runs
     * eight rounds of six words each, then an output step using four more, 52 words in all. Only
     * the first 8 bytes of indata are read.
     */
    private byte[] cip(byte[] indata, byte[] key) {
        char[] t_indata = null;
        char[] t_outdata = new char[4];
        char[] t_key = null;
        char[] p = null;
        char i;
        byte[] t_1;
        char x1, x2, x3, x4, t1, t2, x5;
        t_1 = subset(indata, 0, 8);
        t_indata = idea_uchar_to_ushort(t_1);
        t_key = idea_uchar_to_ushort(key);
        p = t_key;
        x1 = t_indata[0];
        x2 = t_indata[1];
        x3 = t_indata[2];
        x4 = t_indata[3];

        for (i = 0; i < 8; i++) {
            x1 = mul(x1, p[0]);
            x2 += p[1];
            x3 += p[2];
            x4 = mul(x4, p[3]);
            // Mixing step: t1 and t2 come from the XORed word pairs and are XORed back into all
            // four words, and the middle words trade places.
            x5 = (char) (x1 ^ x3);
            t2 = mul(x5, p[4]);
            t1 = (char) (t2 + (x2 ^ x4));
            t1 = mul(t1, p[5]);
            t2 = (char) (t1 + t2);
            x1 ^= t1;
            x4 ^= t2;
            t2 ^= x2;
            x2 = (char) (x3 ^ t1);
            x3 = t2;
            // Moves on to the next round's six subkeys by copying the remaining words.
            p = subset(p, 6);
        }
        t_outdata[0] = mul(x1, p[0]);
        // x3 and x2 are used crosswise here to cancel the swap made by the last round.
        t_outdata[1] = (char) (x3 + p[1]);
        t_outdata[2] = (char) (x2 + p[2]);
        t_outdata[3] = mul(x4, p[3]);

        return idea_ushort_to_uchar(t_outdata);
    }


    /**
     * Decrypts indata_blk consecutive 8-byte blocks independently, rebuilding both subkey lists
     * from the 16-byte key on each call. An indata_blk of 0 returns null.
     */
    private byte[] ecb_decry_proc(byte[] indata, int indata_blk, byte[] key) {
        byte[] t_enckey = gen_i_enckey(key);
        byte[] t_deckey = gen_i_deckey(t_enckey);
        byte[] inp = indata;
        byte[] outp = null;
        byte[] t_outp = null;
        for (int i = 0; i < indata_blk; i++) {
            t_outp = cip(inp, t_deckey);
            inp = subset(inp, 8);
            outp = append(outp, t_outp);
        }
        return outp;
    }


    /**
     * Checks the chunk size against its position: FIRST and MID must be exactly 4096 bytes, LAST
     * and ONLY at most 4096, and every chunk a multiple of 8. Any violation gives null.
     */
    private byte[] Dec_Message_DA(int status, byte[] cipher, byte[] key) {
        if ((cipher.length % 8) != 0) {
            return null;
        }
        if (((status == MID) || (status == FIRST))
                && (cipher.length != 2 * MAX_TEXT_LEN)) {
            return null;
        }
        if (((status == LAST) || (status == ONLY))
                && (cipher.length > 2 * MAX_TEXT_LEN)) {
            return null;
        }

        return dec_message_da(status, cipher, key);
    }

    /**
     * The MD5 of the caller's key becomes the 16-byte cipher key, the same derivation
     * encrypt(byte[], byte[]) uses.
     */
    public byte[] decrypt(byte[] key, byte[] indata) {
        byte[] md = null;
        md = Digest.digestWithMD5(key);
        if (md == null) {
            return null;
        }
        return CSP_DADecrypt(indata, md);
    }

    /**
     * A null digest is passed on as null, and CSP_DAEncrypt also returns null unless the digest is
     * 16 bytes.
     */
    public byte[] encrypt(byte[] key, byte[] indata) {
        byte[] md = null;
        md = Digest.digestWithMD5(key);
        if (md == null) {
            return null;
        }
        return CSP_DAEncrypt(indata, md);
    }


    /**
     * Hashes the password bytes followed by the first 8 salt bytes, then rehashes until iteration
     * digests have been made in total. An iteration of 1 or less gives a single digest, and any
     * null digest ends the method with null.
     */
    private byte[] Create_PKCS5_PasswordKey(int algorithm, String password, byte[] salt, int iteration)
    {
        byte[] t;
        byte[] p;
        int pLen;
        int i;
        int j;
        // Passwords longer than 1016 characters give null.
        pLen = password.length() + 8;
        if (pLen > 1024) {
            return null;
        }
        p = new byte[pLen];
        for (i = 0; i < password.length(); i++) {
            // Each char is cut to its low 8 bits, so characters above 0xFF lose their high bits.
            p[i] = (byte) password.charAt(i);
        }
        for (j = 0; j < 8; j++)
        {
            p[i + j] = salt[j];
        }
        t = Digest.digest(p, algorithm);
        if (t == null) {
            return null;
        }
        iteration--;
        byte[] pt = null;
        while (iteration > 0) {
            pt = t;
            t = Digest.digest(pt, algorithm);
            if (t == null) {
                return null;
            }
            iteration--;
        }
        return (t);
    }

    /**
     * The salt is the MD5 of the password itself, so one password always yields the same key. With
     * iteration 3, the data is digested three times using algorithm code 2 of Digest.
     */
    protected byte[] CreateKeyFromPassword(String password) {
        byte[] digestData;
        byte[] salt;

        salt = Digest.digestWithMD5(password);
        if (salt == null) {
            return null;
        }
        digestData = Create_PKCS5_PasswordKey(2, password, salt, 3);
        return digestData;
    }

    /**
     * Reads the file into a buffer sized from its length; any exception, such as a missing file,
     * gives null.
     */
    private byte[] readfile(String filename) {
        File keyfile = new File(filename);
        FileInputStream keyindata;
        byte[] keybuff = new byte[(int) keyfile.length()];
        try {
            keyindata = new FileInputStream(keyfile);
            keyindata.read(keybuff);
            keyindata.close();
            return keybuff;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true after writing and closing the file, and false if any exception occurs.
     */
    private boolean writefile(String filename, byte[] data) {
        boolean rc = false;
        File keyfile = new File(filename);
        FileOutputStream keyindata;
        try {
            keyindata = new FileOutputStream(keyfile);
            keyindata.write(data);
            keyindata.close();
        } catch (Exception e) {
            return rc;
        }
        return true;

    }

    /**
     * ECB encryption counterpart of ecb_decry_proc: each 8-byte block is enciphered on its own
     * with the expanded key, and the results are appended in order.
     */
    private byte[] ecb_encry_proc(byte[] indata, int indata_blk, byte[] key) {
        byte[] outp = null;
        byte[] t_outp;
        byte[] g_tempenkey = gen_i_enckey(key);
        byte[] inp = indata;
        for (int i = 0; i < indata_blk; i++) {
            t_outp = cip(inp, g_tempenkey);
            outp = append(outp, t_outp);
            inp = subset(inp, 8);
        }
        return outp;
    }

    /**
     * Decrypts one chunk. FIRST and MID chunks carry no padding and are returned as they decrypt.
     * LAST and ONLY chunks end with padding written by enc_message_da.
     */
    protected byte[] dec_message_da(int status, byte[] cipher, byte[] key) {
        int tail_posi;
        int i;
        byte[] inbuf;
        byte[] outdata;
        byte[] p;
        switch (status) {
            // Cases 1 to 4 are FIRST, MID, LAST and ONLY. The size checks repeat those in
            // Dec_Message_DA, so direct callers of this protected method get them too.
            case 1:
                if (cipher.length != 2 * MAX_TEXT_LEN) {
                    return null;
                }
                return ecb_decry_proc(cipher, MAX_TEXT_LEN / 4, key);
            case 2:
                if (cipher.length != 2 * MAX_TEXT_LEN) {
                    return null;
                }
                return ecb_decry_proc(cipher, MAX_TEXT_LEN / 4, key);
            case 3:
                if (cipher.length > 2 * MAX_TEXT_LEN) {
                    return null;
                }
                inbuf = ecb_decry_proc(cipher, cipher.length / 8, key);
                i = 0;
                tail_posi = cipher.length - 1;
                p = inbuf;
                // Scans back from the last byte for the 1 marker, over at most eight positions,
                // the longest padding enc_message_da writes. For example, '1' '2' '3' 01 00 00 00
                // 00 stops at index 3 after four steps. An empty cipher leaves inbuf null here, so
                // the scan throws NullPointerException.
                while (p[tail_posi] != 1) {
                    tail_posi--;
                    i++;
                    if (i >= 8) {
                        return null;
                    }
                }
                // tail_posi is the marker's index and therefore the plaintext length.
                outdata = new byte[tail_posi];
                for (i = 0; i < tail_posi; i++) {
                    outdata[i] = inbuf[i];
                }
                return outdata;
            case 4:
                if (cipher.length > 2 * MAX_TEXT_LEN) {
                    return null;
                }
                inbuf = ecb_decry_proc(cipher, cipher.length / 8, key);
                i = 0;
                tail_posi = cipher.length - 1;
                p = inbuf;
                while (p[tail_posi] != 1) {
                    tail_posi--;
                    i++;
                    if (i >= 8) {
                        return null;
                    }
                }
                outdata = new byte[tail_posi];
                for (i = 0; i < tail_posi; i++) {
                    outdata[i] = inbuf[i];
                }
                return outdata;
        }
        return null;
    }


    /**
     * Encrypts one chunk. FIRST and MID chunks must be exactly 4096 bytes and are enciphered as
     * they are. LAST and ONLY chunks are padded to the next multiple of 8, always adding 1 to 8
     * bytes, so their ciphertext is longer than the input.
     */
    protected byte[] enc_message_da(int status, byte[] plain, byte[] key) {
        byte[] last8bytes;
        int tail_bytes;
        int first_sndword;
        int cfb_block;
        int pad_bytes;
        int pad_zero_no;
        int len;
        int i;
        char inbuf[], t_inbuf[], word_point[];
        int plain_size = plain.length;

        switch (status) {
            // Case values match FIRST, MID, LAST and ONLY.
            case 1:
                if (plain_size != MAX_TEXT_LEN + MAX_TEXT_LEN) {
                    return null;
                }
                return ecb_encry_proc(plain, MAX_TEXT_LEN / 4, key);
            case 2:
                if (plain_size != MAX_TEXT_LEN + MAX_TEXT_LEN) {
                    return null;
                }
                return ecb_encry_proc(plain, MAX_TEXT_LEN / 4, key);
            case 3:
                if (plain_size > MAX_TEXT_LEN + MAX_TEXT_LEN) {
                    return null;
                }
                cfb_block = 8;
                // pad_bytes runs from 1 to 8: a length that is already a multiple of 8 still gets
                // a full 8-byte pad, so the marker always exists. For 3 bytes, pad_bytes is 5, one
                // whole word comes from the input, and three words come from the padding tail.
                pad_bytes = cfb_block - plain.length % cfb_block;
                pad_zero_no = pad_bytes - 1;
                tail_bytes = plain.length;
                first_sndword = tail_bytes >> 1;
                len = 2 + first_sndword;
                len += (pad_bytes + 1 >> 1);
                inbuf = new char[len];
                // The header word is 1 plus the padded length in words; for 3 bytes that is 1 +
                // 8/2 = 5, so (5 - 1) / 4 = 1 block is encrypted below.
                inbuf[0] = (char) (1 + ((tail_bytes + pad_bytes) >> 1));
                inbuf[1] = ENC_MSG_LAST_ECB;
                word_point = idea_uchar_to_ushort(plain);
                for (i = 0; i < first_sndword; i++) {
                    inbuf[i + 2] = word_point[i];
                }
                last8bytes = null;
                // With an odd length, the leftover byte goes before the marker, so the tail is
                // that byte, then 1, then pad_bytes - 1 zeros. An even length starts the tail with
                // the marker.
                if (tail_bytes % 2 == 1) {
                    last8bytes = new byte[pad_zero_no + 2];
                    last8bytes[0] = plain[plain_size - 1];
                    last8bytes[1] = 1;
                    for (i = 0; i < pad_zero_no; i++) {
                        last8bytes[i + 2] = 0;
                    }
                } else {
                    last8bytes = new byte[pad_zero_no + 1];
                    last8bytes[0] = 1;
                    for (i = 0; i < pad_zero_no; i++) {
                        last8bytes[i + 1] = 0;
                    }
                }
                word_point = idea_uchar_to_ushort(last8bytes);
                for (i = 0; i < (pad_bytes + 1) >> 1; i++) {
                    inbuf[i + 2 + first_sndword] = word_point[i];
                }
                // The two header words are dropped, so only the padded data, here '1' '2' '3' 01
                // 00 00 00 00, is encrypted.
                t_inbuf = subset(inbuf, 2);
                return ecb_encry_proc(idea_ushort_to_uchar(t_inbuf), (inbuf[0] - 1) / 4, key);

            case 4:
                // ONLY uses the same padding as LAST, so either kind of final chunk decrypts
                // through the same marker scan.
                if (plain_size > MAX_TEXT_LEN + MAX_TEXT_LEN) {
                    return null;
                }
                cfb_block = 8;
                pad_bytes = cfb_block - plain.length % cfb_block;
                pad_zero_no = pad_bytes - 1;
                tail_bytes = plain.length;
                first_sndword = tail_bytes >> 1;
                len = 2 + first_sndword;
                len += (pad_bytes + 1) >> 1;
                inbuf = new char[len];
                inbuf[0] = (char) (1 + ((tail_bytes + pad_bytes) >> 1));
                word_point = idea_uchar_to_ushort(plain);
                for (i = 0; i < first_sndword; i++) {
                    inbuf[i + 2] = word_point[i];
                }
                last8bytes = null;
                if (tail_bytes % 2 == 1) {
                    last8bytes = new byte[pad_zero_no + 2];
                    last8bytes[0] = plain[plain_size - 1];
                    last8bytes[1] = 1;
                    for (i = 0; i < pad_zero_no; i++) {
                        last8bytes[i + 2] = 0;
                    }
                } else {
                    last8bytes = new byte[pad_zero_no + 1];
                    last8bytes[0] = 1;
                    for (i = 0; i < pad_zero_no; i++) {
                        last8bytes[i + 1] = 0;
                    }
                }
                word_point = idea_uchar_to_ushort(last8bytes);
                for (i = 0; i < (pad_bytes + 1) >> 1; i++) {
                    inbuf[i + 2 + first_sndword] = word_point[i];
                }
                t_inbuf = subset(inbuf, 2);
                return ecb_encry_proc(idea_ushort_to_uchar(t_inbuf), (inbuf[0] - 1) / 4, key);
        }
        return null;
    }


    /**
     * Same size rules as Dec_Message_DA, except that plaintext need not be a multiple of 8.
     */
    private byte[] Enc_Message_DA(int status, byte[] plain, byte[] key) {
        if (((status == MID) || (status == FIRST))
                && ((plain.length) != (2 * MAX_TEXT_LEN))) {
            return null;
        }
        if (((status == LAST) || (status == ONLY))
                && ((plain.length) > (2 * MAX_TEXT_LEN))) {
            return null;
        }

        return enc_message_da(status, plain, key);
    }

    /**
     * Splits ciphertext into 4096-byte chunks. Input up to 4096 bytes is a single ONLY chunk.
     * Longer input becomes FIRST, then MID while more than 4096 bytes remain, then the rest as
     * LAST. Any failing chunk makes the whole result null.
     */
    private byte[] CSP_DADecrypt(byte[] input, byte[] key) {
        byte[] t_input, t_output;
        int bytesleft;
        int bytesover;
        byte[] output;

        // A 4096-byte plaintext encrypts to 4104 bytes, so it comes back through the split path as
        // a 4096-byte FIRST chunk and an 8-byte LAST chunk that holds only padding and decrypts to
        // nothing. Because the blocks are independent, the result still matches.
        if (input.length <= MAX_BLOCK_LEN) {
            return Dec_Message_DA(ONLY, input, key);
        }

        bytesleft = input.length;
        bytesover = 0;
        t_input = subset(input, bytesover, MAX_BLOCK_LEN);
        t_output = null;
        output = null;
        t_output = Dec_Message_DA(FIRST, t_input, key);
        if (t_output == null) {
            return null;
        }
        bytesleft -= MAX_BLOCK_LEN;
        bytesover += MAX_BLOCK_LEN;
        output = append(output, t_output);
        // Stopping once bytesleft is 4096 or less leaves 1 to 4096 bytes for the LAST chunk.
        while (bytesleft > MAX_BLOCK_LEN) {
            t_input = subset(input, bytesover, MAX_BLOCK_LEN);
            t_output = Dec_Message_DA(MID, t_input, key);
            if (t_output == null) {
                return null;
            }
            bytesleft -= MAX_BLOCK_LEN;
            bytesover += MAX_BLOCK_LEN;
            output = append(output, t_output);
        }

        t_input = subset(input, bytesover, bytesleft);
        t_output = Dec_Message_DA(LAST, t_input, key);
        if (t_output == null) {
            return null;
        }
        output = append(output, t_output);
        return output;
    }

    /**
     * Applies the same chunking as CSP_DADecrypt to plaintext. For example, 5000 bytes give a
     * FIRST chunk of 4096 bytes, unchanged in length, then a LAST chunk that pads 904 bytes to
     * 912. The 5008-byte result is split back by CSP_DADecrypt as 4096 plus 912.
     */
    private byte[] CSP_DAEncrypt(byte[] input, byte[] key) {
        int bytesleft;
        int bytesover;
        byte[] t_input, t_output, output;

        // Only a 16-byte key is accepted, the length gen_i_enckey needs.
        if (key.length != 16) {
            return null;
        }
        if (input.length <= MAX_BLOCK_LEN) {
            return Enc_Message_DA(ONLY, input, key);
        }
        bytesleft = input.length;
        bytesover = 0;
        t_input = subset(input, bytesover, MAX_BLOCK_LEN);
        t_output = null;
        output = null;
        t_output = Enc_Message_DA(FIRST, t_input, key);
        if (t_output == null) {
            return null;
        }
        bytesleft -= MAX_BLOCK_LEN;
        bytesover += MAX_BLOCK_LEN;
        output = append(output, t_output);
        while (bytesleft > MAX_BLOCK_LEN) {
            t_input = subset(input, bytesover, MAX_BLOCK_LEN);
            t_output = Enc_Message_DA(MID, t_input, key);
            if (t_output == null) {
                return null;
            }
            bytesleft -= MAX_BLOCK_LEN;
            bytesover += MAX_BLOCK_LEN;
            output = append(output, t_output);
        }
        t_input = subset(input, bytesover, bytesleft);
        t_output = Enc_Message_DA(LAST, t_input, key);
        if (t_output == null) {
            return null;
        }
        output = append(output, t_output);
        return output;
    }


    /**
     * Hashes 100 SecureRandom bytes with MD5 to give a 16-byte key.
     */
    public byte[] creatRandomKey() {
        Digest d = new Digest();
        byte[] randomkey = new byte[16];
        byte[] randombytes = new byte[100];
        Random rad = new SecureRandom();
        rad.nextBytes(randombytes);
        randomkey = d.digestWithMD5(randombytes);
        return randomkey;
    }


    /**
     * SEAL reads keyder as a DER SEQUENCE whose first two INTEGERs are the RSA modulus and public
     * exponent. It wraps a fresh random key with RSA and PKCS#1 padding, encrypts indata under
     * that key, and returns SEQUENCE {1, tag-7 value, wrapped key, encrypted data}. OPEN reads the
     * private key INTEGERs at positions 1 to 8 of keyder and the wrapped key and data at positions
     * 2 and 3 of indata, then reverses the steps. Exceptions and unknown modes give null.
     */
    protected byte[] EnvelopProc(byte[] keyder, int openORseal, byte[] indata) {
        DEREncodableVector asnseq = new DEREncodableVector();
        byte[] result = null;
        try {
            if (openORseal == Encrypt.SEAL) {
                ByteArrayInputStream bIn = new ByteArrayInputStream(keyder);
                ASN1InputStream ais = new ASN1InputStream(bIn);
                DERObject dobj = ais.readObject();
                ASN1Sequence ass = (ASN1Sequence) dobj;
                bIn.close();
                bIn = null;
                DERInteger dermod = DERInteger.getInstance(ass.getObjectAt(0));
                BigInteger mod = dermod.getValue();
                DERInteger derexp = DERInteger.getInstance(ass.getObjectAt(1));
                BigInteger exp = derexp.getValue();
                // A new random key is made for each envelope; only its RSA-encrypted copy is
                // stored.
                byte[] rankey = creatRandomKey();
                RSAKeyParameters pubParameters = new RSAKeyParameters(false, mod, exp);
                AsymmetricBlockCipher eng = new RSAEngine();
                eng = new PKCS1Encoding(eng);
                eng.init(true, pubParameters);
                byte[] enckey = eng.processBlock(rankey, 0, rankey.length);
                // encrypt hashes rankey with MD5 again, and decrypt in the OPEN branch does the
                // same with the recovered key, so both sides derive the same cipher key.
                byte[] encdata = encrypt(rankey, indata);
                byte[] alg = {0x49, 0x44, 0x45, 0x41, 0x2D, 0x52, 0x53, 0x41};
                DERInteger verobj = new DERInteger(1);
                asnseq.add(verobj);
                // An element with tag number 7 holding the fixed bytes of alg; the OPEN branch
                // reads neither it nor the version.
                DERUnknownTag algobj = new DERUnknownTag(0x7, alg);
                asnseq.add(algobj);
                DEROctetString asnkey = new DEROctetString(enckey);
                asnseq.add(asnkey);
                DEROctetString asndat = new DEROctetString(encdata);
                asnseq.add(asndat);
                DERSequence derseq = new DERSequence(asnseq);
                // Wrapping in a bit string and taking getBytes yields the sequence's DER encoding,
                // the form the OPEN branch parses with ASN1InputStream.
                DERBitString envcon = new DERBitString(derseq);
                byte[] envelope = envcon.getBytes();

                return envelope;
            } else {
                if (openORseal == Encrypt.OPEN) {

                    ByteArrayInputStream bIn = new ByteArrayInputStream(keyder);
                    ASN1InputStream encais = new ASN1InputStream(bIn);
                    DERObject encdobj = encais.readObject();
                    ASN1Sequence encass = (ASN1Sequence) encdobj;
                    // Position 0 is skipped; positions 1 to 8 are read as modulus, public
                    // exponent, private exponent, p, q, dP, dQ and qInv, in that order.
                    DERInteger encdermod = DERInteger.getInstance(encass.getObjectAt(1));
                    BigInteger mod = encdermod.getValue();
                    DERInteger encderexp = DERInteger.getInstance(encass.getObjectAt(2));
                    BigInteger pubexp = encderexp.getValue();
                    BigInteger priexp = DERInteger.getInstance(encass.getObjectAt(3)).getValue();
                    BigInteger primeP = DERInteger.getInstance(encass.getObjectAt(4)).getValue();
                    BigInteger primeQ = DERInteger.getInstance(encass.getObjectAt(5)).getValue();
                    BigInteger DP = DERInteger.getInstance(encass.getObjectAt(6)).getValue();
                    BigInteger DQ = DERInteger.getInstance(encass.getObjectAt(7)).getValue();
                    BigInteger QmodP = DERInteger.getInstance(encass.getObjectAt(8)).getValue();
                    bIn.close();
                    bIn = null;

                    bIn = new ByteArrayInputStream(indata);
                    ASN1InputStream asn1in = new ASN1InputStream(bIn);
                    DERObject inobj = asn1in.readObject();
                    ASN1Sequence inSquen = (ASN1Sequence) inobj;
                    ASN1OctetString keyobj = ASN1OctetString.getInstance(inSquen.getObjectAt(2));
                    byte[] enckey = keyobj.getOctets();
                    ASN1OctetString conobj = ASN1OctetString.getInstance(inSquen.getObjectAt(3));
                    byte[] encdata = conobj.getOctets();

                    BigInteger onepar = new BigInteger("1", 16);
                    // The private exponent read from position 3 is replaced by one computed as the
                    // inverse of the public exponent modulo (p-1)(q-1).
                    priexp = pubexp.modInverse((primeP.subtract(onepar)).multiply(primeQ.subtract(onepar)));

                    RSAPrivateCrtKeyParameters parameters = new RSAPrivateCrtKeyParameters(mod,
                            pubexp,
                            priexp,
                            primeP,
                            primeQ,
                            DP,
                            DQ,
                            QmodP);
                    AsymmetricBlockCipher eng = new RSAEngine();
                    eng = new PKCS1Encoding(eng);
                    eng.init(false, parameters);
                    // RSA decryption with PKCS#1 padding recovers the random key made by the SEAL
                    // branch. processBlock throws on bad padding, and the catch turns that into
                    // null.
                    byte[] openKey = eng.processBlock(enckey, 0, enckey.length);
                    byte[] plainData = decrypt(openKey, encdata);
                    return plainData;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            // Every failure ends here, including ASN.1 cast errors and RSA errors, and yields
            // null.
            e.printStackTrace();
            return result;
        }

    }


    /**
     * indata is converted with the platform default charset, and the bytes go unchanged to the
     * byte[] version.
     */
    protected byte[] EnvelopProc(byte[] keyder, int openORseal, String indata) {
        return EnvelopProc(keyder, openORseal, indata.getBytes());
    }


    /**
     * Sample run: reads a public and a private key file, seals the text 123, opens the result, and
     * writes both the envelope and the opened bytes to files. Exceptions only print their message.
     */
    public static void main(String[] args) {
        Encrypt test = new Encrypt();
        File keyfile;
        File blankfile;
        File pubkeyfile;
        File prikeyfile;
        keyfile = new File("e:/envolop.der");
        blankfile = new File("e:/openenvo.txt");
        pubkeyfile = new File("e:/zhengshu/示例机构pubkey.der");
        prikeyfile = new File("E:/zhengshu/示例机构私钥.der");
        byte[] keydata = new byte[(int) keyfile.length()];
        byte[] prikeydata = new byte[(int) prikeyfile.length()];
        byte[] pubkey = new byte[(int) pubkeyfile.length()];
        try {
            File prikeyf1 = new File("E:\\envo.der");
            byte[] prikey1 = new byte[(int) prikeyf1.length()];
            FileInputStream prikeyfile1 = new FileInputStream(prikeyf1);
            prikeyfile1.read(prikey1);
            prikeyfile1.close();
            FileInputStream keyindata = new FileInputStream(prikeyfile);
            keyindata.read(prikeydata);
            keyindata.close();
            keyindata = new FileInputStream(pubkeyfile);
            keyindata.read(pubkey);
            keyindata.close();
            // The static SEAL and OPEN values select the mode; opendata holds the bytes of 123
            // when the two key files are a matching pair.
            byte[] envodata = test.EnvelopProc(pubkey, SEAL, "123");
            byte[] opendata = test.EnvelopProc(prikeydata, OPEN, envodata);

            FileOutputStream keyfile1 = new FileOutputStream(keyfile);
            keyfile1.write(envodata);
            keyfile1.close();

            keyfile1 = new FileOutputStream(blankfile);
            keyfile1.write(opendata);
            keyfile1.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
