/*
 * A dialog form for an emergency contact's name, phone and relation, used both to add a contact
 * and to edit one. newInstance stores only the title. onResume prefills the fields from any name,
 * phone, relations and position arguments, then focuses the name field after a short delay. On
 * save the fields are checked in order. A valid entry goes to the save listener when no name
 * argument exists, or to the alter listener with the position when one does.
 */
package com.norridex.patient.view;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.component.websocket.httpcore.CharSequences;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.view.LabelInputView;
import com.norridex.patient.R;
import com.norridex.patient.model.UserContact;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EmergencyDialog extends DialogFragment implements View.OnClickListener {

    private LabelInputView nameInput;
    private LabelInputView phoneInput;
    private LabelInputView relationInput;


    private ImageView cancelButton;
    private TextView saveButton;
    private TextView titleView;

    private String title;
    private int position;
    private String name;
    private String phone;
    private String relations;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A zero colour gives the dialog window a transparent background, so only the inflated
        // layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000));
        View view = inflater.inflate(R.layout.dialog_emergency, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Only the title is stored here. The other keys read in onResume are absent unless added to
     * these arguments later, in which case the fields stay empty and position reads as 0.
     */
    public static EmergencyDialog newInstance(String title) {
        EmergencyDialog dialog = new EmergencyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        //初始化 数据
        Bundle args = this.getArguments();
        // Runs on every resume and rewrites only the fields whose argument is non-empty.
        if (args != null) {
            name = args.getString("name");
            phone = args.getString("phone");
            relations = args.getString("relations");

            position = args.getInt("position");


            if (!CharSequences.isEmpty(name)) {
                nameInput.setText(name);
            }
            if (!CharSequences.isEmpty(phone)) {
                phoneInput.setText(phone);
            }
            if (!CharSequences.isEmpty(relations)) {
                relationInput.setText(relations);
            }
        }
        requestNameFocus();
    }

    private static final long DELAY = 100;

    private void requestNameFocus() {
        // Waits DELAY ms, then switches to the main thread, because focusing the view and showing
        // the soft keyboard are view operations.
        Observable.just(0).delay(DELAY, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        EditText et_name = nameInput.getEditText();
                        et_name.requestFocus();
                        DensityUtil.showSoftInput(getActivity(), et_name);
                    }
                });
    }

    private void bindViews(View view) {
        nameInput = view.findViewById(R.id.input_emergency_name);
        phoneInput = view.findViewById(R.id.input_emergency_phone);
        relationInput = view.findViewById(R.id.input_emergency_relation);

        // The caps are 5 characters for the name, 11 for the phone and 6 for the relation. The
        // phone field also gets a numeric keyboard.
        nameInput.setInputFilter(new InputFilter.LengthFilter(5));
        phoneInput.setInputFilter(new InputFilter.LengthFilter(11));
        relationInput.setInputFilter(new InputFilter.LengthFilter(6));
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        cancelButton = view.findViewById(R.id.iv_emergency_cancel);
        saveButton = view.findViewById(R.id.tv_emergency_save);
        titleView = view.findViewById(R.id.tv_title);


        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // bindViews needs non-null arguments, which newInstance always provides.
        title = getArguments().getString("title");
        if (title != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before either button acts, and it is shown again later if
        // validation fails.
        DensityUtil.hideSoftInput(getActivity(), v);
        switch (v.getId()) {
            case R.id.tv_emergency_save:
                submitEmergencyContact();
                break;
            case R.id.iv_emergency_cancel:
                nameInput.setText("");
                phoneInput.setText("");
                relationInput.setText("");
                dismiss();
                break;
        }
    }

    private void submitEmergencyContact() {
        // Trimmed values are validated and saved, so surrounding spaces never reach UserContact.
        String emergency_name = nameInput.getText().trim();
        String emergency_phone = phoneInput.getText().trim();
        String emergency_relation = relationInput.getText().trim();

        boolean isENameEmpty = StringUtil.isEmpty(emergency_name);
        boolean isEMobileEmpty = StringUtil.isEmpty(emergency_phone);
        boolean isERelationEmpty = StringUtil.isEmpty(emergency_relation);

        // Only when all three fields are filled are the length and phone-format checks run, in the
        // order name, phone, relation. The first failure focuses that field and shows its own
        // toast.
        if (!(isENameEmpty || isEMobileEmpty || isERelationEmpty)) {
            if (emergency_name.length() > 5) {
                nameInput.requestFocus();
                DensityUtil.showSoftInput(getActivity(), nameInput.getEditText());
                Toast.makeText(getActivity(), getString(R.string.error_emergency_name), Toast.LENGTH_SHORT).show();
            } else if (!isENameEmpty && !StringUtil.isMobileNumber(emergency_phone)) {
                phoneInput.requestFocus();
                DensityUtil.showSoftInput(getActivity(), phoneInput.getEditText());
                Toast.makeText(getActivity(), getString(R.string.error_mobile_is_error), Toast.LENGTH_SHORT).show();
            } else if (emergency_relation.length() > 6) {
                relationInput.requestFocus();
                DensityUtil.showSoftInput(getActivity(), relationInput.getEditText());
                Toast.makeText(getActivity(), getString(R.string.error_emergency_relation), Toast.LENGTH_SHORT).show();
            } else {
                UserContact userContact = new UserContact();
                userContact.setEmergencyPerson(emergency_name);
                userContact.setEmergencyPhone(emergency_phone);
                userContact.setRelation(emergency_relation);

                // Add or edit is decided by the name argument, not by the typed name. Either way
                // the fields are cleared and the dialog is dismissed, even if the matching
                // listener is null, and the success toast appears only for an add with a listener
                // set.
                if (CharSequences.isEmpty(name)) {
                    if (saveListener != null) {
                        saveListener.onSaveClick(userContact);
                        Toast.makeText(getActivity(), getString(R.string.toast_add_emergency_success), Toast.LENGTH_SHORT).show();
                    }
                }

                if (!CharSequences.isEmpty(name)) {
                    if (alterListener != null) {
                        alterListener.onAlterClick(userContact, position);
                    }
                }

                nameInput.setText("");
                phoneInput.setText("");
                relationInput.setText("");
                dismiss();
            }
        } else {
            // Focuses the first empty field in the order name, phone, relation. One shared toast
            // covers all three cases.
            if (isENameEmpty) {
                nameInput.requestFocus();
                DensityUtil.showSoftInput(getActivity(), nameInput.getEditText());
            } else if (isEMobileEmpty) {
                phoneInput.requestFocus();
                DensityUtil.showSoftInput(getActivity(), phoneInput.getEditText());
            } else {
                relationInput.requestFocus();
                DensityUtil.showSoftInput(getActivity(), relationInput.getEditText());
            }
            Toast.makeText(getActivity(), getString(R.string.error_complete_emergency), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Both listeners may be null, and every call site checks for that before calling.
     */
    OnSaveClickListener saveListener;

    OnAlterClickListener alterListener;


    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        saveListener = onSaveClickListener;
    }

    public void setOnAlterClickListener(OnAlterClickListener onAlterClickListener) {
        this.alterListener = onAlterClickListener;
    }


    public interface OnSaveClickListener {
        void onSaveClick(UserContact item);
    }

    public interface OnAlterClickListener {
        void onAlterClick(UserContact item, int position);
    }
}
