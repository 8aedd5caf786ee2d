/*
 * A spinner dialog that inflates its layout in the constructor, so setTip and setSearchable work
 * before it is shown. startLoading loads and starts the rotation animation and then shows the
 * dialog. stopLoading clears the animation and dismisses it.
 */
package com.norridex.lib.commom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.ResourceIds;

/**
 * 加载动画
 */
public class LoadingDialog extends Dialog {

	private Context context;

	private ImageView loadingImage;

	private TextView tipView;

	/**
	 * @param context
	 *            {@link Context}
	 */
	public LoadingDialog(Context context) {
		super(context, ResourceIds.style.LoadingDialog);
		this.context = context;
		initView();
	}

	private void initView() {
		setContentView(ResourceIds.layout.view_loading_dialog);
		loadingImage = findViewById(ResourceIds.id.img);
		tipView = findViewById(ResourceIds.id.tv_tip);

	}

	public void setTip(String tip) {
		tipView.setText(tip);
	}

	/**
	 * @param isSearch
	 *            设置是否可取消
	 */
	public void setSearchable(boolean isSearch) {
		// The two settings are inverse: a cancelable dialog hides the tip, and a non-cancelable
		// one shows it.
		setCancelable(isSearch);
		tipView.setVisibility(isSearch ? View.GONE : View.VISIBLE);
	}

	public void startLoading() {
		// A fresh animation is loaded on each call, so calling startLoading again restarts the
		// spin.
		Animation animation = AnimationUtils.loadAnimation(context,
				ResourceIds.anim.anim_dialog_load);
		loadingImage.startAnimation(animation);
		show();
	}

	public void stopLoading() {
		loadingImage.clearAnimation();
		dismiss();
	}

}
