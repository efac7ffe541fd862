/*
 * Turns the three choices of FileChooserDialog into actions on a WebActivity. The camera and
 * gallery choices each start an outside activity under the activity's multi-file request code, so
 * the activity's result handling gets the picture. Cancelling answers the page's waiting file
 * callback at once. The camera path first stores the target file on the activity, because the
 * camera app writes through a content URI and returns no path.
 */
package app.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.ui.privacy.FileChooserDialog;

import cn.net.zenvezo.typhoon.WebActivity;

import java.io.File;

/**
 * Starts the camera or the gallery for the page's file upload, or answers the page with nothing.
 */
public final class FileChooserCallback implements FileChooserDialog.Callback {

    /**
     * Holds the upload state that every method reads or writes, so this callback is only useful
     * while that activity lives.
     */
    public final WebActivity activity;

    public FileChooserCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCamera() {
        // The folder sits under external storage at the activity's web base path. mkdirs creates
        // any missing levels and just returns false when they already exist.
        File dir = new File(Environment.getExternalStorageDirectory() + activity.getWebBasePath());
        dir.mkdirs();
        // The millisecond timestamp gives each photo its own name within the folder.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // This must run before the launch: the camera result carries no path, so the activity
        // finds the photo only through this field.
        activity.setCameraImageFile(file);
        // The camera app gets a FileProvider content URI rather than a file path. The authority
        // must match a provider declared as the package name plus ".provider".
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write through the URI without holding any storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, activity.getMultiFileRequestCode());
    }

    @Override
    public void onGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Uses the same request code as the camera, so both choices end in one result branch of
        // the activity.
        activity.startActivityForResult(intent, activity.getMultiFileRequestCode());
    }

    @Override
    public void onCancel() {
        // The null check lets a cancel arrive when no page is waiting. Answering null means no
        // file was chosen, and clearing the field frees it for the next file request.
        if (activity.multiFileCallback != null) {
            activity.multiFileCallback.onReceiveValue(null);
            activity.multiFileCallback = null;
        }
    }
}
