/*
 * Sends a file into the focused editor as rich content through the keyboard's input connection.
 * shareFile checks that an input view exists, that the file exists and that the editor accepts the
 * MIME type. It then builds a content Uri, optionally tags it with a caption, grants read access
 * and commits it. Every failed check or caught exception yields false.
 */
package share;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.application.AppContextHolder;

import config.store.Logger;
import config.store.PackageVersions;

import inputhelper.InputController;

import java.io.File;

public class ShareHelper {

    private static final String TAG = "ShareCommit";

    public static boolean shareFile(@NonNull Context context, @NonNull String caption, @NonNull String mimeType, @NonNull File file) {
        
        // Without an input view there is nothing to commit into.
        if (LatinIME.getInstance().getInputView() == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }

        final EditorInfo editorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();

        if (!isMimeSupported(LatinIME.getInstance(), editorInfo, mimeType)) {
            return false;
        }

        // create a Uri
        final Uri contentUri;
        try {
            // A plain file Uri is used only before API 24, for one specific messaging package
            // below a fixed version code. Every other case goes through the FileProvider
            // authority, which throws if the file lies outside its configured paths.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    && "com.facebook.orca".equals(editorInfo.packageName)
                    && PackageVersions.getVersionCode(context, editorInfo.packageName) < 49938297) {
                contentUri = Uri.fromFile(file);
            } else {
                contentUri = FileProvider.getUriForFile(AppContextHolder.getInstance().getAppContext(),
                        "com.halokeyboard.led.theme.rgb.provider.files", file);
            }
        } catch (Exception e) {
            //Report error
            Logger.logError(TAG, e, false);
            return false;
        }
        Uri targetUri = contentUri;

        if (!TextUtils.isEmpty(caption)) {
            // The caption travels as a query parameter; a caption of Hi makes the Uri end in
            // ?caption=Hi.
            targetUri = contentUri.buildUpon().appendQueryParameter("caption", caption).build();
        }

        // define InputContentInfo flags that we will pass later to
        // InputConnection#commitContent()
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // On API 25 and up the editor gets temporary read access through this commit flag
            // instead.
            flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            // Below API 25 the read permission is granted to the target package directly.
            try {
                AppContextHolder.getInstance().getAppContext()
                        .grantUriPermission(editorInfo.packageName, targetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                Logger.logWarning(TAG, "grantUriPermission failed packageName=" + editorInfo.packageName
                        + " contentUri=" + targetUri, e);
                return false;
            }
        }

        try {

            InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(targetUri,
                    new ClipDescription(caption, new String[]{mimeType}),
                    null);
            // Returns whatever the editor reports for the commit; any exception becomes false.
            return InputConnectionCompat.commitContent(InputController.getInstance().getConnection().getInputConnection(), editorInfo,
                    inputContentInfoCompat, flags, null);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Both the input connection and the editor's declared MIME types must be present. One specific
     * messaging package at or below a fixed version code is always refused.
     */
    private static boolean isMimeSupported(Context context, @Nullable EditorInfo editorInfo, @NonNull String mimeType) {
        if (editorInfo == null || LatinIME.getInstance().getInputView() == null) {
            return false;
        }

        if (InputController.getInstance().getConnection().getInputConnection() == null) {
            return false;
        }
        if ("com.whatsapp".equals(editorInfo.packageName) &&
                PackageVersions.getVersionCode(context, editorInfo.packageName) <= 452859) {

            return false;
        }

        String[] array = EditorInfoCompat.getContentMimeTypes(editorInfo);
        for (String item : array) {
            if (ClipDescription.compareMimeTypes(mimeType, item)) {
                return true;
            }
        }

        return false;
    }

}
