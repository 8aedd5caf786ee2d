/*
 * A fixed-size, centered confirm dialog. onCreate inflates the layout, looks up the two text
 * buttons and wires cancel to dismiss. It then sizes the window to 270 by 180 dp and ignores
 * outside taps. The confirm button gets no listener here, so the caller attaches one through the
 * public field.
 */
package com.norridex.lib.commom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norridex.lib.commom.ResourceIds;
import com.norridex.lib.commom.util.DensityUtil;

public class ExitPayDialog extends Dialog {

	/**
	 * Null until onCreate has run, which happens on the first show(), so attach its click listener
	 * only after showing.
	 */
	public TextView confirmButton;
	public TextView cancelButton;

	private Context context;

	public ExitPayDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layout.dialog_exit_pay_layout);
		initView();
		initWindow();
	}

	private void initView() {
		confirmButton = findViewById(ResourceIds.id.tv_confirm);
		cancelButton = findViewById(ResourceIds.id.tv_cancel);

		cancelButton.setOnClickListener(cancelClickListener);
	}

	private void initWindow() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		context.getResources().getDisplayMetrics();
		lp.width = DensityUtil.dp2px(context, 270.0F); // 宽度
		lp.height = DensityUtil.dp2px(context, 180.0F); // 高度
		dialogWindow.setAttributes(lp);

		// With outside taps ignored, the dialog closes through the cancel button, the back key or
		// the caller.
		this.setCanceledOnTouchOutside(false);

	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == ResourceIds.id.tv_cancel) {
				ExitPayDialog.this.dismiss();
			}

		}
	};

}
