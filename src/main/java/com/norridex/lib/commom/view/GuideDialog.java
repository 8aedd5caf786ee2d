/*
 * A full-screen, tap-through guide. The type string passed to the constructor picks one drawable
 * sequence in initView, and the first image is shown. Each tap on the root layout then moves to
 * the next image, and a tap on the last image dismisses the dialog. All of this is set up in
 * onCreate, so it happens on the first show(). The index and images fields are shared by initView
 * and the click listener, and index is never reset, so one instance walks its sequence once.
 */
package com.norridex.lib.commom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norridex.lib.commom.ResourceIds;

public class GuideDialog extends Dialog {

	private Context context;
	private FrameLayout guideLayout;
	private ImageView guideImage;

	/**
	 * Most sequences hold a single image, so the first tap on them dismisses the dialog.
	 */
	private int[] planImages = { ResourceIds.drawable.img_doctor_plan };
	private int[] fillImages = { ResourceIds.drawable.img_doctor_fill };
	private int[] registerImages = { ResourceIds.drawable.img_doctor_register };
	private int[] checkImages = { ResourceIds.drawable.img_doctor_check };
	private int[] checkReportImages = { ResourceIds.drawable.img_doctor_check_report };
	private int[] adviceImages = { ResourceIds.drawable.img_doctor_advice };
	/**
	 * Two images, shown in this order.
	 */
	private int[] noDoctorImages = { ResourceIds.drawable.img_no_doctor_drug,
			ResourceIds.drawable.img_no_doctor };
	private int[] healthCareImages = { ResourceIds.drawable.img_health_care };
	private int[] recoveryThrImages = { ResourceIds.drawable.img_recovery_thr };
	private int[] linkerImages = { ResourceIds.drawable.img_linker };
	private int[] printRecordImages = { ResourceIds.drawable.img_print_record };
	private int[] selectWayImages = { ResourceIds.drawable.img_select_way };

	private int[] meCertImages = { ResourceIds.drawable.img_doctor_me_cert };
	private int[] meNoCertImages = { ResourceIds.drawable.img_doctor_me_nocert };

	private int[] patientP2Images = { ResourceIds.drawable.img_doctor_p2 };
	private int[] patientP1Images = { ResourceIds.drawable.img_doctor_p1 };
	private int[] operationImages = { ResourceIds.drawable.img_doctor_operation };
	private int[] followImages = { ResourceIds.drawable.img_doctor_follow };

	/**
	 * Twelve images, starting with the two no-doctor images, reusing the drawables of the
	 * per-screen arrays above in this order.
	 */
	private int[] mainImages = { ResourceIds.drawable.img_no_doctor_drug,
			ResourceIds.drawable.img_no_doctor, ResourceIds.drawable.img_doctor_plan,
			ResourceIds.drawable.img_doctor_fill, ResourceIds.drawable.img_health_care,
			ResourceIds.drawable.img_doctor_register, ResourceIds.drawable.img_doctor_check,
			ResourceIds.drawable.img_linker, ResourceIds.drawable.img_doctor_advice,
			ResourceIds.drawable.img_print_record, ResourceIds.drawable.img_select_way,
			ResourceIds.drawable.img_recovery_thr };

	/**
	 * Six doctor-side images, from the certified and uncertified screens through the follow image.
	 */
	private int[] mainDoctorImages = { ResourceIds.drawable.img_doctor_me_cert,
			ResourceIds.drawable.img_doctor_me_nocert, ResourceIds.drawable.img_doctor_p2,
			ResourceIds.drawable.img_doctor_p1, ResourceIds.drawable.img_doctor_operation,
			ResourceIds.drawable.img_doctor_follow };

	/**
	 * Remains null unless guideType equals one of the strings tested in initView.
	 */
	private int[] images;
	private String guideType = "";
	/**
	 * Position in images of the picture now on screen; it only ever increases.
	 */
	private int index = 0;

	public GuideDialog(Context context, int theme, String type) {
		super(context, theme);
		this.context = context;
		this.guideType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layout.activity_guide_layout);
		initView();
		initWindow();
	}

	private void initView() {
		// Each test is a separate exact, case-sensitive match, and the strings all differ, so at
		// most one assignment happens. guideType must be one of these values and not null, because
		// images[0] is read after the chain.
		if (this.guideType.equals("main")) {
			images = this.mainImages;
		}

		if (this.guideType.equals("main_doctor")) {
			images = this.mainDoctorImages;
		}

		if (this.guideType.equals("recovery_no_doctor")) {
			images = this.noDoctorImages;
		}

		if (this.guideType.equals("have_doctor_plan")) {
			images = this.planImages;
		}

		if (this.guideType.equals("have_doctor_fill")) {
			images = this.fillImages;
		}

		if (this.guideType.equals("have_doctor_register")) {
			images = this.registerImages;
		}

		if (this.guideType.equals("have_doctor_check_item")) {
			images = this.checkImages;
		}

		if (this.guideType.equals("have_doctor_check_report")) {
			images = this.checkReportImages;
		}

		if (this.guideType.equals("have_doctor_advice")) {
			images = this.adviceImages;
		}

		if (this.guideType.equals("health_record")) {
			images = this.healthCareImages;
		}

		if (this.guideType.equals("recovery_thr")) {
			images = this.recoveryThrImages;
		}

		if (this.guideType.equals("linker")) {
			images = this.linkerImages;
		}

		if (this.guideType.equals("select_way")) {
			images = this.selectWayImages;
		}

		if (this.guideType.equals("print_record")) {
			images = this.printRecordImages;
		}

		if (this.guideType.equals("me_certify")) {
			images = this.meCertImages;
		}

		if (this.guideType.equals("me_no_certify")) {
			images = this.meNoCertImages;
		}

		if (this.guideType.equals("patient_material")) {
			// As written, patient_material maps to the p2 image and patient_material_thr to the p1
			// image.
			images = this.patientP2Images;
		}

		if (this.guideType.equals("patient_material_thr")) {
			images = this.patientP1Images;
		}

		if (this.guideType.equals("doctor_operation")) {
			images = this.operationImages;
		}

		if (this.guideType.equals("doctor_pool")) {
			images = this.followImages;
		}

		guideLayout = findViewById(ResourceIds.id.activity_guide_layout);
		guideLayout.setVisibility(View.VISIBLE);
		// The whole root layout is the tap target, so a tap anywhere on the overlay advances the
		// guide.
		guideLayout.setOnClickListener(nextClickListener);
		guideImage = findViewById(ResourceIds.id.img_guide_recovery);
		guideImage.setImageResource(images[0]);
	}

	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == ResourceIds.id.activity_guide_layout) {
				// Example with the two-image no-doctor sequence: the first tap moves index from 0
				// to 1 and shows the second image. The next tap finds index equal to length - 1
				// and dismisses.
				if (index < images.length - 1) {
					index++;
					guideImage.setImageResource(images[index]);
				} else {
					GuideDialog.this.dismiss();
				}
			}

		}
	};

	private void initWindow() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// Multiplying by 1.0 keeps the full display size in pixels, so the dialog covers the whole
		// screen.
		lp.width = (int) (d.widthPixels * 1.0); // 宽度
		lp.height = (int) (d.heightPixels * 1.0); // 高度
		dialogWindow.setAttributes(lp);
	}
}
