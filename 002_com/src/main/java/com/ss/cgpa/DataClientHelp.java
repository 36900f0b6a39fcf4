/*
 * Client-side channel that encrypts and decrypts message bytes through a DigestUtils instance that
 * starts with fixed DES and AES-128 keys. The constructor derives three SHA-256 values from the
 * process id, the time, a tag letter and 32 secure random bytes: randomStr, randomKey and a
 * session value that is digested once more. It then registers itself with native code. The kept
 * private getters expose these values, including Base64 forms of randomKey encrypted by encryptKey
 * and of randomStr encrypted under AES-128 with randomKey. updateMsgSecretKey later replaces the
 * AES key.
 */
package com.ss.cgpa;

import android.support.annotation.Keep;
import android.util.Base64;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.DigestUtils;

import java.security.SecureRandom;

@Keep
public class DataClientHelp extends BaseDataHelp {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shadows the base class tag; setDebugTag updates both.
     */
    private String debugTag = DataClientHelp.class.getName();

    private String randomKey;
    private String randomSession;
    private String randomStr;
    private DigestUtils digestUtils;

    private String selfPkgName;

    private String initAesSecretKey = DigestUtils.decodeString("b79ba8775aac87fbf846f452852d7b1c");
    private String initDesSecretKey = DigestUtils.decodeString("efe8bbe8a9e8e9fa");

    public DataClientHelp(String pkgName) {
        super();

        selfPkgName = pkgName;

        digestUtils = new DigestUtils();
        // Must follow the creation of digestUtils, because both setters call into it.
        setDesSecretKey(initDesSecretKey);
        setAesSecretKey(initAesSecretKey);

        randomStr = getRandomSha256("s");
        randomKey = getRandomSha256("k");

        Log.e(debugTag, "randomStr:" + digestUtils.digest(randomStr));
        Log.e(debugTag, "randomKey:" + digestUtils.digest(randomKey));

        String randomSha256;
        // Only the digest of this fresh hash is kept as the session value.
        randomSession = randomSha256 = getRandomSha256("s");
        randomSession = digestUtils.digest(randomSha256);

        // Registration comes last, after every random value is in place.
        nativeDataHelp.setDataClientHelp(this);
    }

    @Keep
    private String getEncryptRandomKey() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11153);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Base64.DEFAULT breaks lines and ends the output with a newline.
        return Base64.encodeToString(digestUtils.encryptKey(randomKey.getBytes()), Base64.DEFAULT);
    }

    @Keep
    private String getRandomKey() {
        return randomKey;
    }

    @Keep
    private String getRandomStr() {
        return randomStr;
    }

    @Keep
    private String getRandomSession() {
        return randomSession;
    }

    @Keep
    private String getEncryptRandomStr() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11154);
        if (result.isSupported) {
            return (String) result.result;
        }
        // randomKey's string bytes serve as the AES-128 key for randomStr.
        return Base64.encodeToString(digestUtils.encryptWithKey(randomStr.getBytes(), DigestUtils.AesType.AES128, randomKey.getBytes()), Base64.DEFAULT);
    }

    @Override
    protected void setDebugTag(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 11155).isSupported) {
            return;
        }
        super.setDebugTag(name);
        debugTag = name;
    }

    public String getSelfPkgName() {
        return selfPkgName;
    }

    public void setDesSecretKey(String k) {
        if (PatchProxy.proxy(new Object[]{k}, this, changeQuickRedirect, false, 11156).isSupported) {
            return;
        }
        digestUtils.setDesKey(DigestUtils.DesType.DES56, k.getBytes());
    }

    public void setAesSecretKey(String k) {
        if (PatchProxy.proxy(new Object[]{k}, this, changeQuickRedirect, false, 11157).isSupported) {
            return;
        }
        digestUtils.setAesKey(DigestUtils.AesType.AES128, k.getBytes());
    }

    @Override
    public byte[] encryptMsg(byte[] in) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 11158);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        return digestUtils.encryptMsg(in);
    }

    @Override
    public byte[] decryptMsg(byte[] in) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 11159);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        return digestUtils.decryptMsg(in);
    }

    public void updateMsgSecretKey(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 11160).isSupported) {
            return;
        }
        setAesSecretKey(key);
    }

    protected String getRandomSha256(String a) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{a}, this, changeQuickRedirect, false, 11161);
        if (result.isSupported) {
            return (String) result.result;
        }
        final int myPid = android.os.Process.myPid();
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        // For pid 4321 and tag "k", this is "4321|" then the millisecond time, "_k|" and 44 Base64
        // characters; the fresh seed makes every call distinct even with equal tags.
        String value = myPid + "|" + System.currentTimeMillis() + "_" + a + "|" + Base64.encodeToString(seed, Base64.NO_WRAP);
        return digestUtils.sha256(value.getBytes());
    }
}
