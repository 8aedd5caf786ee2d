/*
 * A generic alert with a title, content text, OK and cancel buttons and an optional close icon.
 * Views are built in the constructor, so the chained setters, which each return this, work before
 * show(). OK and cancel run their stored listener, if one is set, and then always dismiss. The
 * close icon only dismisses. The window gets a transparent background and 80% of the screen width.
 */
package com.norridex.lib.commom.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.ResourceIds;

public class MessageDialog extends Dialog {
	private TextView titleView;
	private TextView contentView;
	private ImageView closeImage;
	private TextView okButton;
	private TextView cancelButton;

	private View.OnClickListener okListener;

	private View.OnClickListener cancelListener;
	/**
	 * Fixed at construction: only the two-argument constructor sets it, and initView reads it
	 * once.
	 */
	private boolean closeImageVisible = false;

	private Context context;

	public MessageDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MessageDialog(Context context, boolean flag_img_close) {
		super(context);
		this.context = context;
		closeImageVisible = flag_img_close;
		initView();
	}

	public void initView() {
		// Must come before setContentView, since window features have to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the root's XML layout params are dropped; the width is set
		// on the window below instead.
		View view = inflater.inflate(ResourceIds.layout.view_dialog, null);
		setContentView(view);

		Window dialogWindow = getWindow();
		dialogWindow
				.setBackgroundDrawableResource(ResourceIds.color.transparency);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d1 = context.getResources().getDisplayMetrics();
		// Example: on a 1080-pixel-wide screen the dialog is 864 pixels wide. The height is left
		// unchanged.
		lp.width = (int) (d1.widthPixels * 0.8);
		dialogWindow.setAttributes(lp);

		okButton = findViewById(ResourceIds.id.tv_ok);
		cancelButton = findViewById(ResourceIds.id.tv_cancel);
		titleView = findViewById(ResourceIds.id.tv_title);
		contentView = findViewById(ResourceIds.id.tv_content);
		closeImage = findViewById(ResourceIds.id.img_close);
		if (closeImageVisible) {
			closeImage.setVisibility(View.VISIBLE);
		} else {
			closeImage.setVisibility(View.GONE);
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it sees the dialog still showing. With no
				// listener the button just closes the dialog.
				if (okListener != null)
					okListener.onClick(v);
				MessageDialog.this.dismiss();
			}
		});

		closeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageDialog.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null)
					cancelListener.onClick(v);
				MessageDialog.this.dismiss();

			}
		});
	}

	/**
	 * This makes the title visible again after hideTitle, so the order of these calls decides the
	 * final state.
	 */
	public MessageDialog setTitleText(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public MessageDialog hideTitle() {
		titleView.setVisibility(View.GONE);
		return this;
	}

	public MessageDialog setTitleText(int resId) {
		titleView.setText(context.getString(resId));
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public MessageDialog setContentText(CharSequence content) {
		contentView.setText(content);
		return this;
	}

	public MessageDialog setContentText(int resId) {
		contentView.setText(context.getString(resId));
		return this;
	}

	public MessageDialog setContentMaxLines(int lines) {
		contentView.setMaxLines(lines);
		return this;
	}

	/**
	 * Replaces any earlier listener; passing null turns OK into a plain close button.
	 */
	public MessageDialog setOkButton(String text,
			android.view.View.OnClickListener click) {
		okButton.setText(text);
		okListener = click;
		return this;
	}

	public MessageDialog setOkButton(int resId,
			android.view.View.OnClickListener click) {
		okButton.setText(context.getString(resId));
		okListener = click;
		return this;
	}

	public MessageDialog setOkButton(int resId, int titleColor,
			android.view.View.OnClickListener click) {
		okButton.setText(context.getString(resId));
		// titleColor goes to setTextColor, so it is a colour value, not a resource id.
		okButton.setTextColor(titleColor);
		okListener = click;
		return this;
	}

	public MessageDialog setCancelButton(String text,
			android.view.View.OnClickListener click) {
		cancelButton.setText(text);
		// Setting a cancel button always makes it visible, overriding an earlier
		// setNegativeButtonVisibility call.
		cancelButton.setVisibility(View.VISIBLE);
		cancelListener = click;
		return this;
	}

	public MessageDialog setCancelButton(int resId,
			android.view.View.OnClickListener click) {
		cancelButton.setText(context.getString(resId));
		cancelButton.setVisibility(View.VISIBLE);
		cancelListener = click;
		return this;
	}

	public MessageDialog setCancelButton(int resId, int titleColor,
			android.view.View.OnClickListener click) {
		cancelButton.setText(context.getString(resId));
		cancelButton.setTextColor(titleColor);
		cancelButton.setVisibility(View.VISIBLE);
		cancelListener = click;
		return this;
	}

	/**
	 * Shows or hides the cancel button (View.VISIBLE / INVISIBLE / GONE).
	 */
	public MessageDialog setNegativeButtonVisibility(int visibility) {
		cancelButton.setVisibility(visibility);
		return this;
	}

	/**
	 * @return the contentView
	 */
	public TextView getContentView() {
		return contentView;
	}
	
	public MessageDialog setContentGravity(int gravity){
		contentView.setGravity(gravity);
		return this;
	}

}
