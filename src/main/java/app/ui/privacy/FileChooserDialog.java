/*
 * A modal dialog that back and outside taps cannot close, so the user leaves through one of its
 * three buttons. Each button dismisses the dialog first and then calls the matching Callback
 * method. What happens next is left to whoever owns the callback.
 */
package app.ui.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.net.zenvezo.typhoon.R;

/**
 * Lets the user choose where an uploaded file comes from: 拍照, 相册 or 取消.
 */
public final class FileChooserDialog extends Dialog {

    /**
     * Must be set before any button is tapped; the click handlers call it without a null check.
     */
    public Callback callback;

    public FileChooserDialog(@NonNull Context context, Callback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        // With both flags off, the normal way out goes through a button and its callback, so a
        // waiting upload gets an answer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_chooser);
        findViewById(R.id.camera).setOnClickListener(it -> {
            // Dismissing first means the camera or gallery activity the callback starts does not
            // open with this dialog still showing.
            dismiss();
            callback.onCamera();
        });
        findViewById(R.id.gallery).setOnClickListener(it -> {
            dismiss();
            callback.onGallery();
        });
        findViewById(R.id.cancel).setOnClickListener(it -> {
            dismiss();
            callback.onCancel();
        });
    }

    /**
     * Implemented by the owner of the upload. Each tap calls exactly one of these methods.
     */
    public interface Callback {
        public void onCamera();

        public void onGallery();

        public void onCancel();
    }
}
