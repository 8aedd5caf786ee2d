/*
 * A notice dialog whose type string, fixed at construction, picks both its text and its size.
 * onCreate inflates the layout, then initView adjusts the messages and initWindow sizes the
 * window, all on the first show(). Only upload_fail changes the text: it replaces the first
 * message, darkens it and hides the second. upload_fail and upload_success get a 270 by 113 dp
 * box, and every other type fills the screen.
 */
package com.norridex.lib.commom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norridex.lib.commom.ResourceIds;
import com.norridex.lib.commom.util.DensityUtil;

/**
 * <p>
 * Description:弹窗提示
 */
public class NoticeDialog extends Dialog {

	private Context context;

	private RelativeLayout uploadLayout;
	
	private ImageView noticeImage;

	private TextView messageView;
	
	private TextView secondMessageView;

	private String type;

	public NoticeDialog(Context context, int theme,
			String type) {
		super(context, theme);
		this.context = context;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layout.dialog_notice_layout);
		initView();
		initWindow();
	}

	private void initView() {
		
		noticeImage = findViewById(ResourceIds.id.img_dialog_notice);
		uploadLayout = findViewById(ResourceIds.id.rl_upload);
		messageView = findViewById(ResourceIds.id.tv_1);
		secondMessageView = findViewById(ResourceIds.id.tv_2);
		// type must not be null, since equals is called on it here and again in initWindow.
		if (type.equals("upload_fail")) {
			messageView.setText("可能是网络走失了，请检查您的网络");
			messageView.setTextColor(Color.parseColor("#4b4b4b"));
			secondMessageView.setVisibility(View.GONE);
		}

		if (type.equals("msg_auth")) {
		}

	}

	private void initWindow() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// Example: upload_success keeps the layout's own text but still gets the small box, while
		// msg_auth falls through to the full-screen branch.
		if (type.equals("upload_fail")
				|| type.equals("upload_success")) {
			lp.width = DensityUtil.dp2px(context, 270.0F); // 宽度
			lp.height = DensityUtil.dp2px(context, 113.0F); // 高度
		} else {
			lp.width = (int) (d.widthPixels * 1.0); // 宽度
			lp.height = (int) (d.heightPixels * 1.0); // 高度
		}
		dialogWindow.setAttributes(lp);

	}

	private View.OnClickListener emptyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
}
