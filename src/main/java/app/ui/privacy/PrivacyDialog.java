/*
 * Full-screen privacy consent dialog that back presses and outside taps do not close. Tapping the
 * description text opens the privacy page in WebActivity. The two buttons report agreement or
 * refusal to the optional Callback and then dismiss the dialog.
 */
package app.ui.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.net.zenvezo.typhoon.R;
import cn.net.zenvezo.typhoon.WebActivity;

public final class PrivacyDialog extends Dialog {

    /**
     * May be null; both click handlers check it before calling.
     */
    public Callback callback;

    public PrivacyDialog(@NonNull Context context, Callback callback) {
        super(context, R.style.dialog);
        this.callback = callback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Passes the page title and URL as extras. The URL's name parameter is taken from the app_name
     * string resource.
     */
    public static final void openPrivacyPage(PrivacyDialog dialog, View view) {
        Intent intent = new Intent(dialog.getContext(), WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "隐私政策");
        bundle.putString("url", "http://www.privacy.example/privacy/?name=" + dialog.getContext().getString(com.qq.e.R.string.app_name));
        intent.putExtras(bundle);
        dialog.getContext().startActivity(intent);
    }

    /**
     * The callback, if present, is notified first; the dialog is dismissed whether or not one
     * exists.
     */
    public static final void onAgreeClicked(PrivacyDialog dialog, View view) {
        if (dialog.callback != null) {
            dialog.callback.onAgree();
        }
        dialog.dismiss();
    }

    /**
     * Mirrors onAgreeClicked but reports refusal through onCancel.
     */
    public static final void onRefuseClicked(PrivacyDialog dialog, View view) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // The two-argument Html.fromHtml with a mode flag exists only from API 24 (N); older
        // versions fall back to the single-argument form. In both branches the font tag colours
        // the policy title blue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(app.home.ViewIds.desc)).setText(Html.fromHtml("本应用非常重视用户隐私政策并严格遵守相关的法律规定，为了提供优质服务，包括但不限于：为了向您提供定位台风距离查询、定位天气查询、截图上传反馈错误等，我们需要获取您设备的部分权限用于提供相关服务，具体请您仔细阅读<font color=\"blue\">《隐私政策》</font>后再继续使用。如果您继续使用本应用，表示您已经充分阅读和理解我们协议的全部内容。", Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((TextView) findViewById(app.home.ViewIds.desc)).setText(Html.fromHtml("本应用非常重视用户隐私政策并严格遵守相关的法律规定，为了提供优质服务，包括但不限于：为了向您提供定位台风距离查询、定位天气查询、截图上传反馈错误等，我们需要获取您设备的部分权限用于提供相关服务，具体请您仔细阅读<font color=\"blue\">《隐私政策》</font>后再继续使用。如果您继续使用本应用，表示您已经充分阅读和理解我们协议的全部内容。"));
        }
        ((TextView) findViewById(app.home.ViewIds.desc)).setOnClickListener(it -> openPrivacyPage(PrivacyDialog.this, it));
        ((TextView) findViewById(app.home.ViewIds.btn)).setOnClickListener(it -> onAgreeClicked(PrivacyDialog.this, it));
        ((TextView) findViewById(app.home.ViewIds.btn2)).setOnClickListener(it -> onRefuseClicked(PrivacyDialog.this, it));
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(). Bottom gravity with match-parent width and height makes the
        // window fill the screen, and zero decor padding removes the theme's inset.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        {
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    /**
     * Implemented by the caller to react to the user's choice; onCancel is the refusal path.
     */
    public interface Callback {
        public void onAgree();

        public void onCancel();
    }
}
