package com.ralrino;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A plugin apk must be signed (jar signature), every entry by the same certificates, and those must be
 * the host's signing certificates.
 */
public class ApkSignatureVerifier {

    public static boolean verify(String apkPath, int flags) throws Exception {
        Certificate[] apkCerts = null;
        try (JarFile jar = new JarFile(apkPath, true)) {
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // The certificates are known only once the entry has been read through.
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                    }
                }
                Certificate[] certs = entry.getCertificates();
                if (certs == null || certs.length == 0) {
                    MiraLog.w("mira/install", "ApkSignatureVerifier unsigned entry " + entry.getName());
                    return false;
                }
                if (apkCerts == null) {
                    apkCerts = certs;
                } else if (!sameSet(apkCerts, certs)) {
                    MiraLog.w("mira/install", "ApkSignatureVerifier entry signed by other certificates " + entry.getName());
                    return false;
                }
            }
        }
        if (apkCerts == null) {
            return false;
        }
        PackageInfo host = HostContext.getAppContext().getPackageManager()
                .getPackageInfo(HostContext.getAppContext().getPackageName(), PackageManager.GET_SIGNATURES);
        if (host.signatures == null || host.signatures.length == 0) {
            MiraLog.w("mira/install", "ApkSignatureVerifier host has no signature to compare with");
            return false;
        }
        Set<Signature> hostSigs = new HashSet<>(Arrays.asList(host.signatures));
        Set<Signature> apkSigs = new HashSet<>();
        for (Certificate cert : apkCerts) {
            apkSigs.add(new Signature(cert.getEncoded()));
        }
        return hostSigs.equals(apkSigs);
    }

    private static boolean sameSet(Certificate[] a, Certificate[] b) {
        return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
    }
}
