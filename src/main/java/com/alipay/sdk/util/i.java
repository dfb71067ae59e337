/*
 * Static helpers for the authorization page: an http check for addresses, the app tag for the user
 * agent, and reading an installed app's first signature, whose bytes a(byte[]) turns into an RSA
 * modulus.
 */
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

/**
 * 地址、应用与签名工具
 */
public class i {

    /**
     * 已安装应用的信息
     */
    public static class a {
        /**
         * 第一个签名
         */
        public byte[] a;
    }

    /**
     * 是否为 http 或 https 地址
     */
    public static boolean b(String url) {
        return url != null && url.toLowerCase().matches("https?://.+");
    }

    /**
     * 附加在 User-Agent 后的应用标识：包名与版本名
     */
    public static String c(Context context) {
        String version = "";
        try {
            // If the own package can't be found, version stays empty, giving "
            // (com.example.app/)".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return " (" + context.getPackageName() + "/" + version + ")";
    }

    /**
     * 已安装应用的签名，未安装时为 null
     */
    public static a a(Context context, String packageName) {
        try {
            a info = new a();
            // Missing package, or null or empty signatures, all end in the catch and give null.
            info.a = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 签名证书中 RSA 公钥的模数（十六进制），不是证书时为 null
     */
    public static String a(byte[] signature) {
        try {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature));
            // Non-certificate bytes or a non-RSA key give null; the hex is lowercase without
            // leading zeros.
            return ((RSAPublicKey) certificate.getPublicKey()).getModulus().toString(16);
        } catch (Exception e) {
            return null;
        }
    }
}
