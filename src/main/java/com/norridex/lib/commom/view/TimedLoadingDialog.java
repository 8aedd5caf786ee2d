/*
 * A loading dialog the user cannot dismiss during its first ten seconds. startLoading locks
 * cancelling, starts the animation, shows the dialog and posts a Runnable that unlocks back-key
 * and outside-touch cancel. stopLoading clears the animation, drops that pending Runnable and
 * cancels the dialog. The Handler is created in the constructor, so it posts to the looper of the
 * thread that built the dialog.
 */
package com.norridex.lib.commom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.lib.commom.ResourceIds;
import com.norridex.lib.commom.util.StringUtil;

/**
 * 有超时功能的加载动画
 */
public class TimedLoadingDialog extends Dialog {

	private Context context;

	private ImageView loadingImage;

	private TextView tipView;
	private Handler handler;
	private String tip;

	/**
	 * @param context
	 *            {@link Context}
	 */
	public TimedLoadingDialog(Context context) {
		super(context, ResourceIds.style.LoadingDialog);
		this.context = context;
		initView();
	}

	private void initView() {
		setContentView(ResourceIds.layout.view_loading_dialog);
		loadingImage = findViewById(ResourceIds.id.img);
		tipView = findViewById(ResourceIds.id.tv_tip);
		if (StringUtil.isNotEmpty(tip)) {
			tipView.setText(tip);
		}
		handler = new Handler();
	}

	public void startLoading() {
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		Animation animation = AnimationUtils.loadAnimation(context,
				ResourceIds.anim.anim_dialog_load);
		loadingImage.startAnimation(animation);
		show();
		// 1000 * 10 is ten seconds in milliseconds. Each startLoading posts another unlock without
		// removing earlier ones.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				TimedLoadingDialog.this.setCancelable(true);
				TimedLoadingDialog.this.setCanceledOnTouchOutside(true);
				
			}
		}, 1000 * 10);
	}

	public void stopLoading() {
		loadingImage.clearAnimation();
		// Dropping the pending unlock stops it from running after the dialog closes. cancel,
		// rather than dismiss, also fires any cancel listener.
		handler.removeCallbacksAndMessages(null);
		cancel();
	}

	public void setTip(String content) {
		tipView.setText(content);
	}

	public void setTipVisibility(int visibility) {
		tipView.setVisibility(visibility);
	}

}
