/*
 * Finds the app's main expansion file for its current version code and opens it once as a zip. On
 * request it reads one entry whole, turns its bytes into lowercase hex text, and hands that text
 * with the entry name to FileExplorerExtension.context.dispatchStatusEventAsync. One shared
 * instance, made lazily by getInstance, holds the open ZipFile for all later calls. Package
 * details are taken from MainActivity.sMainActivity when the object is built, so that field must
 * be set before the first getInstance.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kr.co.brinoto.apps.explorer.FileExplorerExtension;
import kr.co.brinoto.apps.explorer.MainActivity;

public class LoadAssetsFromObb {

    private static final String TAG = LoadAssetsFromObb.class.getSimpleName();
    private static LoadAssetsFromObb instance;

    private PackageManager mPackageManager = MainActivity.sMainActivity.getPackageManager();
    private String mPackageName = MainActivity.sMainActivity.getPackageName();
    private PackageInfo mPackageInfo;
    private int mVersionCode;
    private String mObbFilePath;

    private ZipFile mZipFile;
    private ZipEntry mZipEntry;

    public LoadAssetsFromObb() {
        try {
            // Get information of this .apk.
            mPackageInfo = mPackageManager.getPackageInfo(mPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Get version code from information.
        mVersionCode = mPackageInfo.versionCode;

        // Find '/storage/emulated/0/Android/obb/mPackageName'
        mObbFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "obb" + File.separator + mPackageName + File.separator + "main." + mVersionCode + "." + mPackageName + ".obb";
        Log.e(TAG, "Path of .obb file : " + mObbFilePath);

        try {
            // If the file is absent or not a readable zip, mZipFile stays null and later requests
            // only log.
            mZipFile = new ZipFile(mObbFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards, so the path and
     * the open ZipFile are fixed from then on.
     */
    public static LoadAssetsFromObb getInstance() {
        if (instance == null) {
            instance = new LoadAssetsFromObb();
        }
        return instance;
    }

    public void getAssetsToByteArray(final String zipEntryName) {
        // Without the expansion file there is nothing to send.
        if (mZipFile == null) {
            Log.e(TAG, "No .obb file : " + mObbFilePath);
            return;
        }

        mZipEntry = mZipFile.getEntry(zipEntryName);
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        byte[] AssetsByte;

        try {
            bis = new BufferedInputStream(mZipFile.getInputStream(mZipEntry));
            baos = new ByteArrayOutputStream();

            // Each pass sizes a fresh buffer by available() and appends what read returns; the
            // loop ends once available() reports zero.
            while (true) {
                int i = bis.available();
                if (i <= 0)
                    break;
                byte[] buffer = new byte[i];
                int count = bis.read(buffer);
                if (count != -1)
                    baos.write(buffer, 0, count);
            }

            AssetsByte = baos.toByteArray();

            final StringBuilder sb = new StringBuilder();
            for (byte b : AssetsByte) {
                // Adding 0x100 to the unsigned byte forces three hex digits and substring drops
                // the leading 1, so each byte becomes exactly two: 0x0A gives 10a, then 0a. The
                // text is twice as long as the byte count.
                sb.append(Integer.toHexString((b & 0xFF) + 0x100).substring(1));
            }

            FileExplorerExtension.context.dispatchStatusEventAsync(sb.toString(), zipEntryName);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed only if it was opened, so a failure part way through still
            // releases bis.
            try {
                if (bis != null)
                    bis.close();
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
