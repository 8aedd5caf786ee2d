/*
 * Builds a centered, untitled confirmation dialog from an inflated layout and offers chainable
 * setters for the title, the body and two buttons. The constructor inflates and wires every view
 * at once, so the setters can be called right after construction and before show(). A click on
 * either button first runs the listener stored by the matching setter, if there is one, and then
 * dismisses the dialog.
 */
package com.norridex.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norridex.shop.AppResources;

public class ConfirmDialog extends Dialog {

    private TextView okButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView contentView;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    private Context context;

    public ConfirmDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView(){
        // This must come before setContentView, because Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(AppResources.LayoutRes.dialog_view,null);
        setContentView(view);
        Window dialogWindow = getWindow();
        // 代码设置window窗口背景透明
        dialogWindow.setBackgroundDrawableResource(AppResources.ColorRes.transparency);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸

        // The width is 80% of the screen width, truncated to an int: a display 1080 pixels wide
        // gives 864 pixels.
        lp.width = (int) (d.widthPixels * 0.8);
        lp.gravity = Gravity.CENTER;
        // The changed width and gravity take effect only once the attributes are written back to
        // the window.
        dialogWindow.setAttributes(lp);

        okButton = findViewById(AppResources.IdRes.tv_ok);
        cancelButton = findViewById(AppResources.IdRes.tv_cancel);
        titleView = findViewById(AppResources.IdRes.tv_title);
        contentView = findViewById(AppResources.IdRes.tv_content);

        // The listener field is read at click time, so setOkButton may be called after this
        // wiring. If no listener was set, a click only dismisses.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null) okListener.onClick(v);

                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null) cancelListener.onClick(v);

                dismiss();
            }
        });
    }

    public ConfirmDialog setTitleText(String title){
        titleView.setText(title);

        return this;
    }

    /**
     * The id is a string resource, resolved through the context passed to the constructor.
     */
    public ConfirmDialog setTitleText(int id){
        titleView.setText(context.getString(id));

        return this;
    }

    public ConfirmDialog setContentText(String content){
        contentView.setText(content);

        return this;
    }

    public ConfirmDialog setContentText(int id){
        contentView.setText(context.getString(id));
        return this;
    }

    /**
     * This replaces any earlier listener. A null listener leaves the button as a plain dismiss.
     */
    public ConfirmDialog setOkButton(String text,View.OnClickListener click){
        okButton.setText(text);
        okListener = click;
        return this;
    }

    public ConfirmDialog setOkButton(int id,View.OnClickListener click){
        okButton.setText(context.getString(id));
        okListener = click;
        return this;
    }

    public ConfirmDialog setCancelButton(String text,View.OnClickListener click){
        cancelButton.setText(text);
        // The cancel button is set VISIBLE here, whatever visibility the inflated layout gave it.
        cancelButton.setVisibility(View.VISIBLE);
        cancelListener = click;
        return this;
    }

    public ConfirmDialog setCancelButton(int id,View.OnClickListener click){
        cancelButton.setText(context.getString(id));
        cancelButton.setVisibility(View.VISIBLE);
        cancelListener = click;
        return this;
    }
}
