package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.MessageDigest;

/**
 * MD5 fingerprints of files or digest sources, computed either over the whole
 * content or over evenly spaced samples. Sampled fingerprints carry a header
 * with the sample count and sample size in front of the hex digest.
 */
public class TTMd5 {
    public static ChangeQuickRedirect changeQuickRedirect;
    @ResultCode
    public static int compareFiles(File file1, File file2) {
        // When a patch is installed for a method, its result is returned instead of running the
        // body. Every method here starts with this check.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file1, file2}, null,
                changeQuickRedirect, true, "82117e03a5728016993771bf03df75ef");
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        try {
            if (file1 == null || file2 == null || !file1.exists() || !file2.exists())
                return ResultCode.FILE_NOT_FOUND;
            // Only the same File object short-circuits. Two File objects for one path are still
            // both digested.
            if (file1 == file2) return ResultCode.SAME;
            String digest1 = computeFileDigest(file1, DEFAULT_SAMPLE_COUNT, DEFAULT_SAMPLE_SIZE);
            String digest2 = computeFileDigest(file2, DEFAULT_SAMPLE_COUNT, DEFAULT_SAMPLE_SIZE);
            // Both sides use default sampling, so files that differ only outside the sampled
            // ranges compare as SAME. Below 92160 bytes the whole content is compared.
            return !digest1.equals(digest2) ? ResultCode.DIFFERENT : ResultCode.SAME;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Any exception while digesting yields UNKNOWN_ERROR here, not DIGEST_FAILED.
        return ResultCode.UNKNOWN_ERROR;
    }

    private static final String TAG = "TTMd5";

    // ========== Sampled fingerprint schema constants ==========
    private static final String PROTOCOL = "ttmd5";
    private static final int SCHEME_VERSION = 1;
    private static final int ALGORITHM_VERSION = 1;
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    // Default sampling parameters
    private static final int DEFAULT_SAMPLE_COUNT = 9;
    /**
     * Also sets the read buffer size. With 9 samples, sampling starts at files of 92160 bytes.
     */
    private static final int DEFAULT_SAMPLE_SIZE = 8 * 1024;

    // ========== Result codes ==========
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
        /** Files are identical */
        int SAME = 0;
        /** Files differ */
        int DIFFERENT = 1;
        /** Fingerprint string is null or empty */
        int INVALID_ARGUMENT = 2;
        /** Unsupported fingerprint format version */
        int UNSUPPORTED_FORMAT = 3;
        /** Failed to parse the fingerprint string */
        int PARSE_ERROR = 4;
        /** File is null or does not exist */
        int FILE_NOT_FOUND = 5;
        /** Failed to compute file digest */
        int DIGEST_FAILED = 6;
        /** Unknown / unexpected error */
        int UNKNOWN_ERROR = 99;
    }

    // ========== Public digest functions ==========

    /**
     * Compute a sampled file digest using the default sampling parameters.
     *
     * @param file the file to compute the digest for
     * @return the digest string, may be empty on error
     */
    public static String digestFile(File file) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file}, null,
                changeQuickRedirect, true, "e5190c69317faef52a695e7d6da62a2a");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return digestFileSampled(file, DEFAULT_SAMPLE_COUNT, DEFAULT_SAMPLE_SIZE);
    }

    /**
     * Compute a sampled file digest using a caller-specified sample count.
     *
     * @param file        the file to compute the digest for
     * @param sampleCount number of samples; a non-positive count gives a full digest
     * @return the digest string, may be empty on error
     */
    public static String digestFileWithSamples(File file, int sampleCount) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file, sampleCount}, null,
                changeQuickRedirect, true, "a9c67cf6dc34302deddb712fe5cc6940");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return digestFileSampled(file, sampleCount, DEFAULT_SAMPLE_SIZE);
    }

    /**
     * Compute a sampled file digest with full control over sampling parameters.
     *
     * @param file        the file to compute the digest for
     * @param sampleCount number of samples; a non-positive count gives a full digest
     * @param sampleSize  size in bytes of each sample; a non-positive size gives a full digest
     * @return the digest string, may be empty on error
     */
    public static String digestFileSampled(File file, int sampleCount, long sampleSize) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file, sampleCount, sampleSize}, null,
                changeQuickRedirect, true, "b03ab0cfde385d0ba63d794dcabbab27");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        try {
            // A missing file and a thrown exception both give "", so callers cannot tell them
            // apart.
            if (file == null || !file.exists()) return "";
            return computeFileDigest(file, sampleCount, sampleSize);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Compute a full (entire-file) digest with no sampling.
     *
     * @param file the file to compute the digest for
     * @return the digest string, may be empty on error
     */
    public static String digestFileFull(File file) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file}, null,
                changeQuickRedirect, true, "39302e29852b764e1276c16300f37166");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // -1, -1 forces the whole-content fallback, so the result is bare hex with no header.
        return digestFileSampled(file, -1, -1);
    }

    /**
     * Compute a sampled digest from a {@link DigestSource}
     * using the default sampling parameters.
     *
     * @param source the digest source to read from
     * @return the digest string, may be empty on error
     */
    public static String digestSource(DigestSource source) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{source}, null,
                changeQuickRedirect, true, "74c81391d79eec1dfa8c4ee8dc6d0ee7");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return digestSourceSampled(source, DEFAULT_SAMPLE_COUNT, DEFAULT_SAMPLE_SIZE);
    }

    /**
     * Compute a sampled digest from a {@link DigestSource}
     * with a caller-specified sample count.
     *
     * @param source      the digest source to read from
     * @param sampleCount number of samples; a non-positive count gives a full digest
     * @return the digest string, may be empty on error
     */
    public static String digestSourceWithSamples(DigestSource source, int sampleCount) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{source, sampleCount}, null,
                changeQuickRedirect, true, "e55ce46c81e31d1b126b27977af0422b");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return digestSourceSampled(source, sampleCount, DEFAULT_SAMPLE_SIZE);
    }

    /**
     * Compute a sampled digest from a {@link DigestSource}
     * with full control over sampling parameters. The other digestSource
     * variants delegate here.
     *
     * @param source      the digest source to read from
     * @param sampleCount number of samples; a non-positive count gives a full digest
     * @param sampleSize  size in bytes of each sample; a non-positive size gives a full digest
     * @return the digest string, may be empty on error
     */
    public static String digestSourceSampled(DigestSource source, int sampleCount, long sampleSize) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{source, sampleCount, sampleSize}, null,
                changeQuickRedirect, true, "72eb014cd2692b0a32da2a656f310682");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // A null source returns "" without a stack trace. Other failures print one and also return
        // "".
        if (source == null) return "";
        try {
            return computeSampledDigest(source, sampleCount, sampleSize);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    // ========== Public convenience functions ==========

    /**
     * Check a file against a fingerprint string.
     *
     * @param fingerprint the fingerprint string to check against
     * @param file        the file to verify
     * @return one of {@link ResultCode}: {@code SAME}, {@code DIFFERENT}, {@code INVALID_ARGUMENT},
     * {@code UNSUPPORTED_FORMAT}, {@code PARSE_ERROR}, {@code FILE_NOT_FOUND},
     * {@code DIGEST_FAILED}, or {@code UNKNOWN_ERROR}
     */
    @ResultCode
    public static int checkFileAgainstFingerprint(String fingerprint, File file) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{fingerprint, file}, null,
                changeQuickRedirect, true, "12ce40c6da5c4f9b11cd62a90db259d1");
        if (patchProxyResult.isSupported) {
            return (int) patchProxyResult.result;
        }
        // The fingerprint is checked before the file, so a null fingerprint reports
        // INVALID_ARGUMENT even when the file is missing.
        if (fingerprint == null || fingerprint.length() == 0) {
            return ResultCode.INVALID_ARGUMENT;
        }
        try {
            if (file == null || !file.exists()) {
                return ResultCode.FILE_NOT_FOUND;
            }

            // -1 for both parameters means a whole-content digest when the fingerprint has no
            // ttmd5 header.
            Fingerprint parsedFingerprint = null;
            int sampleCount = -1;
            long sampleSize = -1;

            try {
                parsedFingerprint = parseFingerprint(fingerprint);
            } catch (Throwable t) {
                return ResultCode.PARSE_ERROR;
            }

            if (parsedFingerprint != null) {
                if (parsedFingerprint.format > SCHEME_VERSION) {
                    return ResultCode.UNSUPPORTED_FORMAT;
                }

                sampleCount = parsedFingerprint.sampleCount;
                sampleSize = parsedFingerprint.sampleSize;
            }

            String calculatedFingerprint = null;
            try {
                calculatedFingerprint = computeFileDigest(file, sampleCount, sampleSize);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            if (calculatedFingerprint == null || calculatedFingerprint.length() == 0) {
                return ResultCode.DIGEST_FAILED;
            }

            // Fingerprints whose format or mode differ from 1 are matched field by field: sample
            // count, sample size and hex digest must agree, but the header text itself need not.
            // If the file now takes the whole-content fallback, the computed result has no header,
            // parses to null and is reported as DIFFERENT.
            if (parsedFingerprint != null
                    && (parsedFingerprint.format != 1
                    || parsedFingerprint.mode != 1)) {

                if (parsedFingerprint.hexDigest != null) {
                    Fingerprint calculatedParsedFingerprint = null;
                    try {
                        calculatedParsedFingerprint = parseFingerprint(calculatedFingerprint);
                    } catch (Throwable t) {
                        // an unparsable result counts as a mismatch
                    }

                    if (calculatedParsedFingerprint != null
                            && parsedFingerprint.sampleCount == calculatedParsedFingerprint.sampleCount
                            && parsedFingerprint.sampleSize == calculatedParsedFingerprint.sampleSize
                            && parsedFingerprint.hexDigest.equals(calculatedParsedFingerprint.hexDigest)) {
                        return ResultCode.SAME;
                    }
                }
                return ResultCode.DIFFERENT;
            }

            // Plain hex fingerprints and format 1, mode 1 headers need an exact, case-sensitive
            // match of the whole string. This class writes lowercase hex.
            return !calculatedFingerprint.equals(fingerprint)
                    ? ResultCode.DIFFERENT : ResultCode.SAME;

        } catch (Throwable t) {
        }
        return ResultCode.UNKNOWN_ERROR;
    }

    /**
     * Core sampled digest algorithm.
     * <p>
     * When the sampling parameters are not positive or the total sampled size
     * exceeds 80% of the source length, falls back to a full digest
     * (sampleCount=1, sampleSize=fileSize). The source is closed afterwards.
     *
     * @param source      the digest source to read from
     * @param sampleCount number of samples
     * @param sampleSize  size of each sample in bytes
     * @return the fingerprint string
     * @throws Exception on I/O or digest error
     */
    private static String computeSampledDigest(DigestSource source, int sampleCount, long sampleSize)
            throws Exception {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{source, sampleCount, sampleSize}, null,
                changeQuickRedirect, true, "0004bdb343c07a8e4b90451b99cffd35");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        if (md5 == null) {
            return "";
        }
        try {
            long fileSize = source.length();

            // Falls back to one sample covering the whole source when either parameter is
            // non-positive or the samples would cover more than 80% of it. The product is computed
            // as a long. With the defaults, 9 * 8192 = 73728 bytes, so any source under 92160
            // bytes is digested in full. An empty source becomes one zero-length sample.
            if (sampleCount <= 0 || sampleSize <= 0 || sampleCount * sampleSize > fileSize * 8 / 10) {
                sampleSize = fileSize;
                sampleCount = 1;
            }

            // The buffer is always 8 KiB, whatever the sample size. Larger samples and the
            // whole-content fallback are read through it in several chunks.
            byte[] sampleBuffer = new byte[DEFAULT_SAMPLE_SIZE];
            long position = 0;

            // Digest the first sample
            updateDigestWithSample(source, md5, sampleBuffer, position, sampleSize);

            // Digest evenly-spaced middle samples
            if (sampleCount > 2) {
                // The gap left after all samples is shared among the count - 1 spaces between
                // them. Example: length 100000 with the defaults gives (100000 - 73728) / 8 =
                // 3284, so middle samples start at 11476, 22952, ... 80332 and the last at 91808.
                // Integer division means any remainder widens only the final gap. The fallback
                // check keeps the gap non-negative.
                long stepSize = (fileSize - sampleCount * sampleSize) / (sampleCount - 1);
                for (int i = 1; i < sampleCount - 1; i++) {
                    position += sampleSize + stepSize;
                    updateDigestWithSample(source, md5, sampleBuffer, position, sampleSize);
                }
            }

            // Digest the last sample
            if (sampleCount > 1) {
                position = fileSize - sampleSize;
                updateDigestWithSample(source, md5, sampleBuffer, position, sampleSize);
            }

            String digest = toHexString(md5.digest());

            // A whole-content digest is returned as bare 32-character hex with no header, so it
            // equals a plain MD5 hex of the content.
            if (sampleCount == 1 && sampleSize == fileSize) {
                return digest; // Full digest without parameter header
            } else {
                return buildFingerprintHeader(sampleCount, sampleSize) + ";" + digest;
            }
        } finally {
            // Closing happens on every path, including failed reads. Close errors are dropped so
            // they cannot replace the digest or the exception already in flight.
            try {
                source.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Read a sample from the source and feed it into the digest.
     */
    private static void updateDigestWithSample(DigestSource source,
                                               MessageDigest digest,
                                               byte[] buffer,
                                               long offset, long size)
            throws IOException {
        if (PatchProxy.proxy(new Object[]{source, digest, buffer, offset, size}, null,
                changeQuickRedirect, true, "30f2f4aff8edd04ba899c7b49bca6a0d").isSupported) {
            return;
        }
        source.setRange(offset, size);
        int readCount;
        for (long totalRead = 0; totalRead < size; totalRead += readCount) {
            // The cast cannot overflow because the request never exceeds buffer.length.
            readCount = source.read(buffer, 0, (int) Math.min(size - totalRead, buffer.length));
            // A read of 0 or -1 before the sample is complete throws. This keeps a short source
            // from looping forever or yielding a digest over fewer bytes than the header states.
            if (readCount <= 0) {
                throw new IOException("updateSample unexpected readCount <= 0"
                        + ", readCount = " + readCount
                        + ", readTotalCount = " + totalRead
                        + ", sampleSize = " + size);
            }
            digest.update(buffer, 0, readCount);
        }
    }

    private static String toHexString(byte[] bytes) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{bytes}, null,
                changeQuickRedirect, true, "92a590b760ced1a2315982224a853ee6");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        final int start = 0; // start
        final int end = bytes.length; // len
        char[] buf = new char[(end - start) * 2];

        int k = 0;
        for (int i = 0; i < (end - start); i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as "ff".
            // The 16 MD5 bytes give 32 characters.
            int byteAsInt = (int) bytes[i + start] & 0xFF;
            buf[k++] = HEX_CHARS[byteAsInt >> 4];
            buf[k++] = HEX_CHARS[byteAsInt & 0xF];
        }

        return new String(buf, 0, (end - start) * 2);
    }

    // ========== Internal helpers ==========

    /**
     * Build the sample header string (without digest hex).
     * Format: ttmd5:1:1:encode_number(sampleCount)gencode_number(sampleSize)
     */
    private static String buildFingerprintHeader(int sampleCount, long sampleSize) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{sampleCount, sampleSize}, null,
                changeQuickRedirect, true, "a91155cde0f608779d0bb81dc7d357fb");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Both version numbers are written so parseFingerprint can reject newer formats.
        return PROTOCOL + ":" + SCHEME_VERSION + ":" + ALGORITHM_VERSION
                + ":" + encodeNumber(sampleCount) + "g" + encodeNumber(sampleSize);
    }

    /**
     * Fields are set only by parseFingerprint. When format exceeds SCHEME_VERSION, the other
     * fields keep 0 and null.
     */
    public static class Fingerprint {
        public static ChangeQuickRedirect changeQuickRedirect;
        private int format;     // fingerprint scheme format
        private int mode;       // hash algorithm version
        private int sampleCount;
        private long sampleSize;
        private String hexDigest;

        private Fingerprint() {}
    }

    /**
     * Parse a sampled fingerprint string back into its components.
     *
     * @param text the fingerprint string to parse
     * @return parsed parameters, or null if the format is not recognized
     * @throws Exception if the fingerprint is malformed
     */
    private static Fingerprint parseFingerprint(String text) throws Exception {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{text}, null,
                changeQuickRedirect, true, "ddd40817bcce0b525b4810489b383019");
        if (patchProxyResult.isSupported) {
            return (Fingerprint) patchProxyResult.result;
        }
        // Text without the ttmd5 prefix is taken as a plain whole-content digest. Null makes the
        // checker use -1, -1 and digest the whole file.
        if (!text.startsWith(PROTOCOL + ":")) return null;

        // A header missing ';', one of the ':' parts or the 'g' separator throws
        // ArrayIndexOutOfBoundsException, which the checker reports as PARSE_ERROR.
        String[] fingerprintTokens = text.split(";");
        String[] paramTokens = fingerprintTokens[0].split(":");
        Fingerprint fingerprint = new Fingerprint();
        fingerprint.format = Integer.parseInt(paramTokens[1]);
        // Newer formats return early with only format set, so a newer layout is not parsed with
        // version 1 rules. The checker turns this into UNSUPPORTED_FORMAT.
        if (fingerprint.format > SCHEME_VERSION) {
            return fingerprint;
        }

        fingerprint.mode = Integer.parseInt(paramTokens[2]);
        String[] countAndSize = paramTokens[3].split("g");
        fingerprint.sampleCount = (int) decodeNumber(countAndSize[0]);
        fingerprint.sampleSize = decodeNumber(countAndSize[1]);
        fingerprint.hexDigest = fingerprintTokens[1];
        return fingerprint;
    }

    private static String encodeNumber(long num) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{num}, null,
                changeQuickRedirect, true, "18bc0faf2b70674b457c52cdf027c0a9");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Shifts left four bits and adds 31 before writing lowercase hex, so the result never
        // contains 'g' and the header can split on it. Example: 9 -> 175 -> "af" and 8192 ->
        // 131103 -> "2001f", giving the default header ttmd5:1:1:afg2001f.
        return Long.toHexString((num << 4) + 31);
    }

    /**
     * @param text to decode
     * @return the decoded number.
     * @throws RuntimeException when the argument is not decodable text.
     */
    private static long decodeNumber(String text) throws RuntimeException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{text}, null,
                changeQuickRedirect, true, "0c5e3948c76e3004ae0af2a727e82e40");
        if (patchProxyResult.isSupported) {
            return (long) patchProxyResult.result;
        }
        try {
            // Inverse of encodeNumber: "af" -> 175 - 31 = 144 -> 9. Any parse failure is rethrown
            // as RuntimeException, which the checker reports as PARSE_ERROR.
            return (Long.parseLong(text, 16) - 31) >> 4;
        } catch (Throwable t) {
            throw new RuntimeException("ttmd5 decryptNum error, num = " + text);
        }
    }

    private static String computeFileDigest(File file, int sampleCount, long sampleSize)
            throws Exception {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file, sampleCount, sampleSize}, null,
                changeQuickRedirect, true, "69c20dbab418ffb723ae9ff7ae3a4e97");
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // computeSampledDigest closes this source when it finishes.
        DigestSource source = new FileDigestSource(file);
        return computeSampledDigest(source, sampleCount, sampleSize);
    }
}
