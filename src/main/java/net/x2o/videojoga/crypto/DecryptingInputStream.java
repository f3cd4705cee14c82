/*
 * Serves a requested byte range of an AES file that may carry a "Salted__" header, returning
 * decrypted plaintext one 16 KiB chunk at a time. open() reads the header and salt, derives the
 * key through deriveKeyAndIv, decrypts the last block once to learn the exact plaintext length,
 * and prepares a streaming cipher. requestRange() turns plaintext positions into cipher blocks and
 * seeks to the first one. Each read() then calls decryptNextChunk(), which refills plainTextBuffer
 * only after the previous chunk is used up. Calls must run open, requestRange, then read, because
 * the range fields are unset until requestRange runs.
 */
package net.x2o.videojoga.crypto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Decrypts an OpenSSL style ("Salted__" header) AES file chunk by chunk
 * for a requested byte range.
 */
public class DecryptingInputStream extends InputStream {

    /**
     * Turns the passphrase into the bytes used for key derivation.
     */
    private static final Charset ASCII = Charset.forName("ASCII");
    /**
     * Set for each chunk; true only for the first chunk after a range that starts inside a block,
     * so that chunk's leading bytes are skipped.
     */
    private Boolean needsRealign;

    /**
     * Decrypted bytes of the current chunk; plainTextAvailable counts the valid ones and
     * plainTextUsed is the index of the next byte to hand out.
     */
    private byte[] plainTextBuffer;
    private long plainTextAvailable;
    private long plainTextUsed;
    private byte[] cipherTextBuffer;
    /**
     * File offset of the next ciphertext read, advanced by each chunk.
     */
    private long rafPosition;

    /**
     * Exact plaintext size, set in open() as the file size minus the header and the last block,
     * plus that block's decoded length.
     */
    public double plainTextLength;

    /**
     * Block index and offset within the block for each end of the range, computed as position / 16
     * and position % 16.
     */
    private Long startingBlock;
    private Long startingBlockOffset;
    private Long endingBlock;
    private Long endingBlockOffset;
    private Long requestedLength;

    private long skipCount;
    /**
     * 16 when the file has the salt header, else 0; this is the offset of the first cipher block.
     */
    private long headerLength;
    private byte[] headerBuffer;

    /**
     * Registers the BouncyCastle provider so the "BC" cipher lookup in open() resolves; open()
     * calls it every time.
     */
    public static void addBouncyCastleProvider() {
        Security.addProvider(new BouncyCastleProvider());
    }

    private byte[] salt;
    /**
     * Count of whole 16-byte blocks after the header, truncated.
     */
    private long cipherBlocksAvailable;
    private SecretKeySpec secret;
    private IvParameterSpec iv;
    private double cipherFileSize;
    private MessageDigest md5Digest = null;
    private RandomAccessFile file = null;
    private Boolean salted = Boolean.FALSE;
    /**
     * Plaintext bytes of the current range not yet delivered; read() returns -1 once this reaches
     * 0.
     */
    private double remainingRequested;
    /**
     * Set by requestRange when the start offset is nonzero, and cleared by the first
     * decryptNextChunk.
     */
    private Boolean startsMidBlock;

    /**
     * Chains digest rounds: each round hashes the previous digest (from the second round on), the
     * password and the first 8 salt bytes, then rehashes nbrOfIters - 1 more times. Its bytes fill
     * the key first, then the IV. With MD5 and a 16-byte key and IV, round one's 16 bytes fill the
     * key, the IV branch is skipped because the digest is spent, and round two fills the IV. A
     * null password returns the freshly allocated arrays without hashing.
     */
    public static byte[][] deriveKeyAndIv(int keyLength, int ivLength, MessageDigest md, byte[] salt, byte[] passwordBytes, int nbrOfIters) {
        byte[] digest = null;
        byte[] key = new byte[keyLength];
        byte[] iv = new byte[ivLength];
        byte[][] keyAndIv = new byte[2][];
        keyAndIv[0] = key;
        keyAndIv[1] = iv;
        if (passwordBytes == null) return keyAndIv;
        int digestOffset = 0;
        int offset = 0;
        int keyOffset = 0;
        int ivOffset = 0;
        while (true) {
            md.reset();
            if (offset > 0) {
                md.update(digest);
            }
            md.update(passwordBytes);
            if (salt != null) {
                // A salt shorter than 8 bytes makes this update throw.
                md.update(salt, 0, 8); // Only 8 byte salts are supported

            }
            digest = md.digest();
            // With nbrOfIters of 1 or less, no rehash is done.
            for (int i = 1; i < nbrOfIters; i++) {
                md.reset();
                md.update(digest);
                digest = md.digest();
            }
            digestOffset = 0;
            if (keyLength > 0) {
                while (keyLength != 0) {
                    // Digest bytes left over after the key flow on into the IV below.
                    if (digestOffset == digest.length) break;
                    key[keyOffset] = digest[digestOffset];
                    keyOffset++;
                    digestOffset++;
                    keyLength--;
                }
            }
            if ((ivLength > 0) && (digestOffset != digest.length)) {
                while (ivLength != 0) {
                    if (digestOffset == digest.length) break;
                    iv[ivOffset] = digest[digestOffset];
                    ivOffset++;
                    digestOffset++;
                    ivLength--;
                }
            }
            // From here on, each round starts from the previous digest.
            offset++;
            // Zero the digest bytes once key and IV are filled.
            if ((keyLength == 0) && (ivLength == 0)) {
                for (int i = 0; i < digest.length; i++) {
                    digest[i] = 0;
                }
                break;
            }
        }
        return keyAndIv;
    }

    private byte[] lastCipherBlock = new byte[16]; // last cipherBlock for use when decoding the paddingBlock.
    /**
     * Holds the final cipher block's data with padding removed, 0 to 15 bytes, counted by
     * paddingBytes; decryptNextChunk appends it at the end of the file.
     */
    private byte[] paddingBuffer = new byte[16];
    private int paddingBytes = 0;
    private Boolean needsLastBlockDecrypted = Boolean.FALSE;
    private Cipher cipher = null;

    /**
     * Returns false for a null file name or passphrase. A missing file, an unreadable last block
     * or a cipher failure is thrown unchecked through SneakyThrows. Calling it again first closes
     * the previous file.
     */
    @SneakyThrows
    public Boolean open(String cipherFileName, String passphrase) {
        if (cipherFileName == null) return false;
        if (passphrase == null) return false;

        addBouncyCastleProvider();

        salted = Boolean.FALSE;
        skipCount = 0;
        headerLength = 0;
        headerBuffer = new byte[16];
        salt = new byte[8];

        try
        {
            md5Digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        close();
        File ctFile = new File(cipherFileName);
        if (!ctFile.exists()) throw new Exception("File does not exist: " + cipherFileName);
        cipherFileSize = ctFile.length();
        try
        {
            file = new RandomAccessFile(ctFile, "r");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        file.seek(0);
        file.read(headerBuffer, 0, 16);

        // Compares the first 8 header bytes with the marker; without the marker, headerLength
        // stays 0 and ciphertext starts at offset 0.
        String saltCheck = new String(headerBuffer, 0, "Salted__".length());
        if (saltCheck.equals("Salted__")) {
            file.seek(8);
            file.read(salt, 0, salt.length);
            salted = Boolean.TRUE;
        }

        // Note: plainTextLength must be corrected after we handle the Padding block
        plainTextLength = cipherFileSize;

        if (salted) {
            headerLength = 16;
            plainTextLength -= 16;
        }
        // For example, a 16-byte header plus 64 bytes gives 4 blocks.
        cipherBlocksAvailable = (long) ((cipherFileSize - headerLength) / 16);

        // ECB decrypts every block on its own, which lets requestRange start at any block without
        // reading earlier ciphertext.
        cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        // 16 key bytes give AES-128, with one digest round per derivation step.
        byte[][] keyAndIV = deriveKeyAndIv(16, cipher.getBlockSize(), md5Digest, salt, passphrase.getBytes(ASCII), 1);
        secret = new SecretKeySpec(keyAndIV[0], "AES");
        iv = new IvParameterSpec(keyAndIV[1]);

        cipher.init(Cipher.DECRYPT_MODE, secret);

        // Read the final block (which may be a padding block)
        file.seek(file.length() - 16);
        lastCipherBlock = new byte[16];
        int status = file.read(lastCipherBlock, 0, 16);
        paddingBuffer = new byte[16];
        if (status != 16) throw new Exception("Crypto Padding unable to be read");

        // A padded decrypt holds back the last block until doFinal, so update must return 0 here.
        paddingBytes = cipher.update(lastCipherBlock, 0, 16, paddingBuffer, 0);
        if (paddingBytes != 0) throw new Exception("What the heck?");
        // doFinal strips the padding and returns the data length. For example, a salted 80-byte
        // file starts at 64, and a last block with 5 data bytes makes it 64 - 16 + 5 = 53.
        paddingBytes = cipher.doFinal(paddingBuffer, 0);

        // Correct plainTextLength by the number of bytes the final block decodes to.
        plainTextLength = plainTextLength - 16 + paddingBytes;

        // A fresh cipher for the streaming chunks, separate from the one just finished with
        // doFinal.
        cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, secret);

        // Leaves room for up to 16384 bytes from one update plus the final block's data appended
        // after them.
        plainTextBuffer = new byte[(16 * 1025)]; // one block larger than the cipher text buffer
        cipherTextBuffer = new byte[(16 * 1024)];
        return true;
    }

    /**
     * Maps an inclusive plaintext range onto cipher blocks, resets the buffers and cipher, and
     * seeks to the first block. For example, start 37 and end 100 give block 2 offset 5, block 6
     * offset 4 and 64 requested bytes; with a salt header the seek goes to 16 + 32 = 48. It can be
     * called again on an open stream to serve another range.
     */
    @SneakyThrows
    public void requestRange(Long startingPosition, Long endingPosition) throws IOException {

        startingBlock = startingPosition / 16;
        startingBlockOffset = startingPosition % 16;

        if (startingBlockOffset != 0) {
            startsMidBlock = Boolean.TRUE;
        } else {
            startsMidBlock = Boolean.FALSE;
        }

        // An end past the data is clamped to the last plaintext byte.
        if (endingPosition >= plainTextLength) {
            endingPosition = (long) plainTextLength - 1;
        }
        endingBlock = endingPosition / 16;
        endingBlockOffset = endingPosition % 16;

        System.out.println("startingBlock:" + startingBlock);
        System.out.println("startingBlockOffset:" + startingBlockOffset);
        System.out.println("endingBlock:" + endingBlock);
        System.out.println("endingBlockOffset:" + endingBlockOffset);

        if (endingBlockOffset == cipherBlocksAvailable) needsLastBlockDecrypted = Boolean.TRUE;
        System.out.println("cipherBlocksAvailable: " + cipherBlocksAvailable);
        System.out.println("needsLastBlockDecrypted: " + needsLastBlockDecrypted);
        requestedLength = (endingPosition - startingPosition + 1); // +1 because if we have difference of 1, we expect two bytes
        System.out.println("requestedLength: " + requestedLength);

        remainingRequested = requestedLength;

        // Drop what was decrypted, and the block the cipher holds back, for an earlier range.
        plainTextAvailable = 0;
        plainTextUsed = 0;
        cipher.init(Cipher.DECRYPT_MODE, secret);

        // The whole starting block is read; its first startingBlockOffset bytes are dropped later
        // in decryptNextChunk.
        long startingBytePosition = headerLength + (startingBlock * 16);

        file.seek(startingBytePosition);
        rafPosition = startingBytePosition;
        System.out.println("startingBytePosition: " + startingBytePosition);
    }

    /**
     * Reports bytes left in the requested range, not bytes already buffered, truncated to int.
     */
    @Override
    public int available() {
        return (int) remainingRequested;
    }

    /**
     * Decrypts up to 16384 ciphertext bytes from rafPosition into plainTextBuffer and resets
     * plainTextAvailable and plainTextUsed for read(). It does nothing while buffered plaintext
     * remains or once the file is exhausted.
     */
    public void decryptNextChunk() throws IOException, ShortBufferException {

        // Returning here keeps undelivered plaintext from being overwritten.
        if (plainTextUsed < plainTextAvailable) {
            System.out.println("decryptNextChunk/Hey! Use the rest of your ptBuffer!");
            return;
        }

        // Leaves the counters unchanged, so read() then sees no bytes available.
        if (rafPosition >= cipherFileSize) {
            System.out.println("decryptNextChunk/No more data avaialable");
            return;
        }

        int status;

        needsRealign = Boolean.FALSE;
        if (startsMidBlock) {
            startsMidBlock = Boolean.FALSE;
            needsRealign  = Boolean.TRUE;
        }

        int bytesToRead = cipherTextBuffer.length;
        file.seek(rafPosition);
        status = file.read(cipherTextBuffer, 0, bytesToRead);

        if (status == -1) {
            // we are at the end
        } else {
            int ctLength = status;
            System.out.println("bytesToRead: " + bytesToRead + "ctLength actual: " + ctLength);

            rafPosition += ctLength;
            System.out.println("PostCTREAD: ctFileSize: " + cipherFileSize + " rafPosition:" + rafPosition);

            int ctBytesRemaining = ctLength;
            int ptProgress = 0;
            int ptBytesIn;

            System.out.println("PLAINTEXT Decrypt ctBytesRemaining:" + ctBytesRemaining);

            int bytesToDecrypt = ctBytesRemaining;
            // The padded cipher keeps the last full block back. A first chunk of 1024 blocks
            // yields 1023, and each later chunk also releases the block held from the one before.
            ptBytesIn = cipher.update(cipherTextBuffer, 0, bytesToDecrypt, plainTextBuffer, ptProgress);
            ptProgress += ptBytesIn;

            System.out.println("PLAINTEXT ptBytesIn:" + ptBytesIn);

            ctBytesRemaining -= ptBytesIn;

            // End of this buffer
            System.out.println("PLAINTEXT ptProgress:" + ptProgress + "/ ctLength:" + ctLength);
            System.out.println("");

            // Once the whole file is read, append the final block decoded in open()
            // to the plainTextBuffer and adjust ptProgress.
            if (rafPosition >= cipherFileSize) {
                System.out.println("FINAL: arraycopy: plainTextBuffer.length: " + plainTextBuffer.length + " ptProgress:" + ptProgress + " paddingBytesDecoded: " + paddingBytes);

                // The cipher still holds that last block, so doFinal is never called on it. For
                // example, 64 plaintext bytes so far plus 5 gives ptProgress 69.
                System.arraycopy(paddingBuffer, 0, plainTextBuffer, ptProgress, paddingBytes);
                ptBytesIn = paddingBytes;
                ptProgress += ptBytesIn;
                System.out.println("FINAL PLAINTEXT paddingBytesDecoded:" + ptBytesIn);
                System.out.println("FINAL PLAINTEXT LEN:" + ptProgress);
            }

            plainTextAvailable = ptProgress;
            // Skip the offset into the first block when the range starts mid-block.
            if (needsRealign) {
                // For example, a range starting at plaintext byte 37 skips the first 5 bytes of
                // block 2.
                plainTextUsed = startingBlockOffset;
            } else {
                plainTextUsed = 0;
            }
            System.out.println("decryptPass Result plainTextBufferAvailable: "+ plainTextAvailable + " plainTextBufferUsed:" + plainTextUsed);
        }

    }

    /**
     * open() calls this first, so a reopen releases the earlier file.
     */
    @Override
    public void close() throws IOException {
        if (file != null) file.close();
    }

    @Override
    public int read() throws IOException {
        // Only block reads are served.
        throw new IOException("We don't supply single bytes");
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }


    /**
     * Decrypts a chunk if the buffer is used up, then copies at most len bytes, capped by buffered
     * plaintext, the rest of the range and b.length. Returns 0 when nothing is buffered and the
     * file is exhausted before the range ends.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        try {
            decryptNextChunk();
        } catch (ShortBufferException e) {
            e.printStackTrace();
        }

        int availableNow = (int) (plainTextAvailable - plainTextUsed);

        System.out.println("read length: " + len + " plainTextAvailable: " + availableNow + " data.length: " + b.length);

        // The end of the requested range is the end of this stream.
        if (remainingRequested <= 0) return -1;
        // For example, len 8192 with 300 bytes buffered and 100 left in the range delivers 100.
        if (len > availableNow) len = availableNow;
        if (len > remainingRequested) len = (int) remainingRequested;
        if (len > b.length) len = b.length;

        System.arraycopy(plainTextBuffer, (int) plainTextUsed, b, off, len);
        plainTextUsed += len;
        remainingRequested -= len;

        System.out.println("read/deliver: " + len);
        return len;

    }

}
