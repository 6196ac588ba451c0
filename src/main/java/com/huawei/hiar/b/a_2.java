/*
 * Static helpers that read the first signing certificate of an installed package, compare a
 * certificate with an expected string, and read a text asset as UTF-8. They fit together: the text
 * from b can be matched against the Signature from the first a by the second a. Each helper
 * reports problems as null or false and does not throw.
 */
package com.huawei.hiar.b;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class a_2 {
    /**
     * Get the sign cert.
     *
     * @param context    the context of application
     * @param packageInfo the packageName of application
     *
     * @return the first signature of the package, or null
     */
    public static Signature a(Context context, String packageInfo) {
        if (context == null || packageInfo == null) {
            return null;
        }

        PackageManager pManager = context.getPackageManager();
        Signature[] signatures = null;
        if (pManager == null) {
            return null;
        } else {
            try {
                // From API 28 the certificate comes from SigningInfo.getApkContentsSigners. Older
                // releases fall back to the GET_SIGNATURES flag and PackageInfo.signatures.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    PackageInfo packageInfos = pManager.getPackageInfo(packageInfo, PackageManager.GET_SIGNING_CERTIFICATES);
                    SigningInfo signingInfos = packageInfos != null ? packageInfos.signingInfo : null;
                    if (signingInfos != null) {
                        signatures = signingInfos.getApkContentsSigners();
                    }
                } else {
                    PackageInfo packageInfos = pManager.getPackageInfo(packageInfo, PackageManager.GET_SIGNATURES);
                    signatures = packageInfos != null ? packageInfos.signatures : null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                signatures = null;
            }
            if (signatures == null || signatures.length <= 0) {
                return null;
            } else {
                // Only the first signer is returned; any further signers are ignored.
                return signatures[0];
            }
        }
    }

    /**
     * signature verification.
     *
     * @param signature the sign key of application
     * @param assetName the expected signature as a char string.
     *
     * @return Whether the signature is the same.
     */
    public static boolean a(Signature signature, String assetName) {
        // Two nulls count as a match and return true, while exactly one null returns false.
        if (signature == null && assetName == null) {
            return true;
        }
        if (signature == null) {
            return false;
        }
        if (assetName == null) {
            return false;
        }
        // The comparison is exact and case-sensitive against Signature.toCharsString, the
        // hexadecimal text of the certificate bytes, so the expected string must be in that form.
        return assetName.equals(signature.toCharsString());
    }

    /**
     * read a text file from assets folder.
     *
     * @param context the context of application
     * @param assetName the name of asset file.
     *
     * @return the file content as UTF-8 text, or null on failure
     */
    public static String b(Context context, String assetName) {
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            AssetManager am = context.getAssets();
            in = am.open(assetName);
            // The buffer is sized from available() and reads repeat until end of stream, keeping
            // only the bytes each read call actually delivered.
            int size = in.available();
            byte[] buffer = new byte[Math.max(size, 1)];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int result;
            while ((result = in.read(buffer)) > 0) {
                out.write(buffer, 0, result);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException ex) {
            // A missing asset or a read error gives null rather than propagating the exception.
            return null;
        } finally {
            // The stream is passed to b_2.a on every exit path, and it is still null there if
            // getAssets or open failed.
            b_2.a(in);
        }
    }
}
