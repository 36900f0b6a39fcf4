/*
 * Reads the first signing certificate of an installed package and turns it into a map of string
 * fields. The fields are algorithm, issuer, subject, validity bounds, version, hex serial, a SHA-1
 * hex digest and a value from EventReporter2.convertToString. It uses the signing-info query on
 * API 28 and above and the legacy signatures field below that. It returns null when the context is
 * unset, the package name is null or empty, or no signature is found. setAppContext must run
 * first.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

/**
 * 应用程序签名信息获取工具类。
 * 支持Android P API 28及以下版本的签名获取方式适配。
 */
public class SignatureUtils {

    private static Context appContext;

    /**
     * 初始化应用上下文。
     * @param context 应用Context，用于获取PackageManager
     */
    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 获取指定应用的签名证书信息。
     * @param packageName 目标应用包名
     * @return 签名证书信息Map，包含：
     *         - algorithm, issuer, subject, not_before, not_after, version, serial: 证书基本信息
     *         - sha1_hash: SHA1指纹
     *         - xx_hash: 证书字节的哈希
     *         未初始化或无法获取签名时返回null
     */
    public static HashMap<String, String> getPackageCertInfo(String packageName) {
        if (appContext == null) {
            return null;
        }
        Signature[] signatures = getPackageSignatures(appContext, packageName);
        // Only the first signature is parsed, so a package with several signers is described by
        // the one at index 0 alone.
        if (signatures != null && signatures.length > 0) {
            return parseCertificate(signatures[0].toByteArray());
        }
        return null;
    }

    /**
     * 解析X.509证书，提取证书详细信息。
     * @param certBytes 证书字节数组
     * @return 包含证书各字段信息的Map
     */
    private static HashMap<String, String> parseCertificate(byte[] certBytes) {
        HashMap<String, String> certInfo = new HashMap<String, String>();
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Signature.toByteArray gives the encoded certificate, which is why it can be fed
            // directly to the X.509 CertificateFactory.
            InputStream in = new ByteArrayInputStream(certBytes);
            X509Certificate cert = (X509Certificate) cf.generateCertificate(in);

            // A CertificateException can only come from the factory or parse steps above, before
            // any put. On that path the returned map is therefore empty rather than partial.
            certInfo.put("algorithm", cert.getSigAlgName());
            certInfo.put("issuer", cert.getIssuerDN().toString());
            certInfo.put("subject", cert.getSubjectDN().toString());
            // Validity bounds are stored as epoch milliseconds written in decimal.
            certInfo.put("not_before", String.valueOf(cert.getNotBefore().getTime()));
            certInfo.put("not_after", String.valueOf(cert.getNotAfter().getTime()));
            certInfo.put("version", String.valueOf(cert.getVersion()));
            // The serial is written in lowercase hexadecimal without a prefix, so a serial of 255
            // becomes ff.
            certInfo.put("serial", cert.getSerialNumber().toString(16));
            certInfo.put("sha1_hash", computeSha1Hex(certBytes));
            certInfo.put("xx_hash", EventReporter2.convertToString(certBytes));
        } catch (CertificateException e) {
            // 证书解析失败，返回已收集的内容
        }
        return certInfo;
    }

    /**
     * 获取指定应用的签名数组。
     * 根据Android版本自动选择Signing API或传统GET_SIGNATURES方式。
     * @param context 应用Context
     * @param packageName 目标应用包名
     * @return 签名数组，失败时返回null
     */
    private static Signature[] getPackageSignatures(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        // Choosing by SDK level keeps getSigningSignatures, which reads the API 28 signingInfo
        // field, from running on older releases that lack it.
        if (Build.VERSION.SDK_INT >= 28) {
            return getSigningSignatures(context, packageName);
        } else {
            return getLegacySignatures(context, packageName);
        }
    }

    /**
     * 使用Android P新Signing API获取签名。
     * @param context 应用Context
     * @param packageName 目标应用包名
     * @return 签名数组，失败时返回null
     */
    @RequiresApi(api = 28)
    private static Signature[] getSigningSignatures(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which the catch below turns into null.
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 134217728);
            if (pkgInfo == null) {
                return null;
            }
            if (pkgInfo.signingInfo == null) {
                return null;
            }
            // getApkContentsSigners() 获取APK内容签名者（当前使用的）
            return pkgInfo.signingInfo.getApkContentsSigners();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用Android P以下传统方式获取签名。
     * @param context 应用Context
     * @param packageName 目标应用包名
     * @return 签名数组，失败时返回null
     */
    private static Signature[] getLegacySignatures(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pkgInfo == null) {
                return null;
            }
            // This array may be null or empty, and getPackageCertInfo checks both before indexing.
            return pkgInfo.signatures;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 计算字节数组的SHA1哈希并转为十六进制字符串。
     * @param bytes 输入字节数组
     * @return SHA1哈希的十六进制表示，失败返回空字符串
     */
    private static String computeSha1Hex(byte[] bytes) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            digest.update(bytes);
            // The 20-byte SHA-1 digest is handed to ByteUtil.toHexString. Any failure, including a
            // missing algorithm, yields an empty string instead of an exception.
            return ByteUtil.toHexString(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
