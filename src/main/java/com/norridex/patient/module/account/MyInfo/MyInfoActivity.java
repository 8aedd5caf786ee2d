/*
 * Shows and edits the signed-in patient's profile: name, ID card, admission date, address, head
 * image and emergency contacts. The "whereFrom" extra picks the flow. With 0 the profile screen
 * opens read-only or editable depending on authStatus and is toggled by the title bar's right
 * text, while any other value opens a completion flow with a submit button. Saving goes through
 * MyInfoContract.MyInfoPresenter, which answers through onSaveSuccess or onSaveFailure. The
 * contact list is shared with EmergencyContactAdapter and with the loaded UserInfo, and
 * addedContactCount tracks unsaved additions so onDestroy can trim them.
 */
package com.norridex.patient.module.account.MyInfo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norridex.lib.commom.imageSelector.MultiImageSelectorActivity;
import com.norridex.lib.commom.util.DensityUtil;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.lib.commom.util.ThumbnailPaths;
import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.LabelInputView;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserContact;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.model.dto.UserInfoDTO;
import com.norridex.patient.utils.ImageLoadUtils;
import com.norridex.patient.utils.MaxLengthFilter;
import com.norridex.patient.view.EmergencyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyInfoActivity extends BasePatientBackActivity implements View.OnClickListener, MyInfoContract.MyInfoView {

    /**
     * The whereFrom value that also shows the set-later button in the completion flow.
     */
    public final int completeInfoSource = 2;
    /**
     * 1 while the profile is being edited, 0 otherwise; EmergencyContactAdapter reads it when
     * binding rows, and back navigation asks for confirmation only while it is 1.
     */
    public int editMode;
    private UserInfo userInfo;
    private ImageView headImage;
    private LabelInputView nameInput;
    private LabelInputView admissionDateInput;
    private LabelInputView idCardInput;
    private LabelInputView addressInput;
    private TextView rightText;
    private LinearLayout tipLayout;
    private ImageView addEmergencyIcon;

    private int fromPage;
    private MyInfoContract.MyInfoPresenter presenter;
    private RecyclerView emergencyRecyclerView;
    private EmergencyContactAdapter emergencyAdapter;
    /**
     * Replaced in loadUserInfo by the UserInfo's own list when it has one, so additions and
     * deletions here change that list directly.
     */
    private List<UserContact> emergencyContacts;
    /**
     * Both lists are filled by the adapter's view holders; toggleEdit and onSaveSuccess walk them
     * to enable or disable every row.
     */
    private List<RelativeLayout> contactItemLayouts;
    private List<ImageView> contactArrowIcons;
    private EmergencyDialog emergencyDialog;
    private UserInfoDTO userInfoDto;
    /**
     * Contacts added through the dialog since the last successful save; additions are appended, so
     * they sit at the end of emergencyContacts.
     */
    private int addedContactCount;

    public MyInfoActivity() {
        // The lists exist before initView so the adapter built in initData receives non-null
        // lists.
        emergencyContacts = new ArrayList<>();
        contactItemLayouts = new ArrayList<>();
        contactArrowIcons = new ArrayList<>();
    }

    @Override
    protected void initView() {
        loadUserInfo();
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
            // Without extras, or without the "whereFrom" key, fromPage stays 0 because
            // Bundle.getInt returns 0 for a missing key.
            fromPage = bundle.getInt( "whereFrom" );
        }
        presenter = new UserInfoPresenter( this );
    }

    private void loadUserInfo() {
        userInfo = app.getUserInfo();
        if ( userInfo.emergencyContacts != null ) {
            emergencyContacts = userInfo.emergencyContacts;
        }
        // A list holding a single null is emptied so bindHolder never reads a null contact; nulls
        // in longer lists are left as they are.
        if ( emergencyContacts != null && emergencyContacts.size() == 1 && emergencyContacts.get( 0 ) == null ) 								// 只含一个 null 元素时清空
            emergencyContacts.clear();
    }

    @Override
    protected void initData( Bundle savedInstanceState ) {

        setContentView( R.layout.activity_my_info );
        getLeftImage().setOnClickListener( this );
        /*
         * 构造紧急联系人recyclerView
         */
        emergencyRecyclerView = findViewById( R.id.emergency_recycler_view );
        emergencyRecyclerView.setLayoutManager( new LinearLayoutManager( this ) );
        // The adapter gets the same list objects, so changes made here show after
        // notifyDataSetChanged.
        emergencyAdapter = new EmergencyContactAdapter( this,
                emergencyContacts, contactItemLayouts, contactArrowIcons );
        emergencyRecyclerView.setAdapter( emergencyAdapter );
        emergencyAdapter.setDeleteListener( new EmergencyContactAdapter.DeleteListener() {

            @Override
            public void onDelete( int position ) {
                // Unsaved additions sit at the end of the list, so deleting one of them lowers the count.
                if ( position >= emergencyContacts.size() - addedContactCount ) {
                    // Example: with 5 contacts of which 2 are unsaved, positions 3 and 4 are the
                    // unsaved ones; deleting position 3 passes 3 >= 5 - 2 and drops the count to
                    // 1.
                    addedContactCount--;
                }
                emergencyContacts.remove( position );
                emergencyAdapter.notifyDataSetChanged();
            }
        } );

        emergencyDialog = new EmergencyDialog();
        emergencyDialog = EmergencyDialog.newInstance( "新增紧急联系人" );
        emergencyDialog.setCancelable( false );
        emergencyDialog.setOnSaveClickListener( new EmergencyDialog.OnSaveClickListener() {
            @Override
            public void onSaveClick( UserContact userContact ) {
                // Appended at the end, which the counting in onDelete and onDestroy relies on.
                emergencyContacts.add( userContact );
                emergencyAdapter.notifyDataSetChanged();
                addedContactCount++;
            }
        } );

        addEmergencyIcon = findViewById( R.id.add_emergency );
        addEmergencyIcon.setOnClickListener( this );

        headImage = findViewById( R.id.iv_head );
        ImageLoadUtils.loadHeadImage( this, headImage, ThumbnailPaths.getThumbnailUrl( userInfo.headUrl ), R.drawable.default_photo_circle, true );
        headImage.setOnClickListener( this );
        nameInput = findViewById( R.id.input_name );
        admissionDateInput = findViewById( R.id.input_date );

        nameInput.setInputFilter( new MaxLengthFilter( 12 ) );
        nameInput.setIconClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                showNameTipDialog();
            }
        } );

        idCardInput = findViewById( R.id.input_identity );
        // Limits the ID card to 18 characters drawn from the digits and X or x.
        idCardInput.setInputFilter( new InputFilter.LengthFilter( 18 ) );
        idCardInput.setKeyListener( "0123456789Xx" );

        addressInput = findViewById( R.id.input_address );

        // 个人资料
        idCardInput.setText( userInfo.idCard );
        addressInput.setText( userInfo.address );
        if ( userInfo.admissionTime != null ) {
            admissionDateInput.setText( userInfo.admissionTime );
        }

        // When the stored name equals the mobile number, the name field is left blank for the user
        // to fill in.
        if ( !userInfo.mobile.equals( userInfo.name ) ) {
            nameInput.setText( userInfo.name );
        }

        tipLayout = findViewById( R.id.layout_tip );
        rightText = findViewById( R.id.tv_activity_right );
        rightText.setOnClickListener( this );

        // From page 0 with authStatus 2 the profile opens read-only (editMode 0); from page 0 with
        // any other status it opens for editing (editMode 1); any other fromPage opens the
        // completion flow.
        if ( fromPage == 0 ) {
            setTitleRes( R.string.me_my_info );
            if ( userInfo.authStatus == 2 ) {
                // 显示资料 (默认)
                editMode = 0;

                rightText.setText( R.string.edit );
                /*
                 * 设置不可编辑
                 */
                nameInput.setEditable( false );
                addressInput.setEditable( false );
                idCardInput.setEditable( false );
                admissionDateInput.setEditable( false );

                tipLayout.setVisibility( View.GONE );

                // The name field's icon opens the tip dialog built in showNameTipDialog.
                nameInput.setIconVisible( View.VISIBLE );

            }
            else {
                // 编辑资料
                editMode = 1;
                rightText.setText( R.string.save );
                /*
                 * 设置可编辑
                 */
                nameInput.setEditable( true );
                addressInput.setEditable( true );
                idCardInput.setEditable( true );
                admissionDateInput.setEditable( true );

                tipLayout.setVisibility( View.VISIBLE );
                addEmergencyIcon.setVisibility( View.VISIBLE );
                focusNameInput();
            }
        }
        else { // 完善资料
            // editMode is not set in this branch and stays 0, so contact rows stay disabled and
            // back closes without the confirmation dialog.
            setTitleRes( R.string.complete_info );
            rightText.setVisibility( View.GONE );
            // 显示提示内容
            tipLayout.setVisibility( View.VISIBLE );

            Button btn_next = findViewById( R.id.btn_next );
            btn_next.setVisibility( View.VISIBLE );
            btn_next.setOnClickListener( this );
            btn_next.setText( getString( R.string.auth_submit ) );

            addEmergencyIcon.setVisibility( View.VISIBLE );

            if ( fromPage == completeInfoSource ) {

                Button btn_later = findViewById( R.id.btn_set_later );
                btn_later.setOnClickListener( this );
                btn_later.setVisibility( View.VISIBLE );
            }

            focusNameInput();
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.btn_next:
                submitInfo();
                break;
            case R.id.img_activity_left:
                // Leaving while editing asks first; confirming closes without saving.
                if ( editMode == 1 ) { // 正在编辑个人资料
                    MessageDialog dialog = DialogHelper.newLoadingDialog( context );
                    dialog.setTitleText( R.string.alert_tips_title ).setContentText( context.getString( R.string.alter_edit ) ).setOkButton( R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick( View v ) {
                            finish();
                        }
                    } ).setCancelButton( R.string.cancel, null );
                    dialog.setCancelable( true );
                    dialog.setCanceledOnTouchOutside( true );
                    dialog.show();
                }
                else
                    finish();
                break;
            case R.id.tv_activity_right:
                toggleEdit();
                break;
            case R.id.iv_head:
                if ( !NetworkUtils.isNetworkAvailable( this ) ) {
                    showToast( R.string.error_no_network, Toast.LENGTH_SHORT );
                }
                else {
                    // 打开多图片选择功能Activity
                    Intent intent = new Intent( this, MultiImageSelectorActivity.class );

                    // 是否显示调用相机拍照
                    intent.putExtra( "show_camera", true );

                    // 选择模式
                    intent.putExtra( "select_count_mode", 0 );

                    // 设置标题
                    intent.putExtra( "title_name", getString( R.string.me_select_head ) );

                    intent.putExtra( "after_operate", 1 );

                    // Request code 2 is matched in onActivityResult; the extras are read by
                    // MultiImageSelectorActivity.
                    startActivityForResult( intent, 2 );
                }
                break;
            case R.id.add_emergency:
                emergencyDialog.show( getFragmentManager(), "EmergencyDialog" );
                break;
            case R.id.btn_set_later:
                finish();
                break;
            default:
                break;
        }
    }

    private void focusNameInput() {
        // Emits a single 0 after 100 ms and handles it on the main thread, where the name field
        // takes focus and the soft keyboard is shown; the emitted value is not used.
        Observable.just( 0 ).delay( 100, TimeUnit.MILLISECONDS ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new Action1() {
            @Override
            public void call( Object o ) {
                requestFocusAndShowKeyboard( (Integer)o );
            }

            public void requestFocusAndShowKeyboard( Integer integer ) {
                // 显示键盘
                EditText et_name = nameInput.getEditText();
                et_name.requestFocus();
                DensityUtil.showSoftInput( context, et_name );
            }

        } );
    }

    private void showNameTipDialog() {
        MessageDialog dialog = DialogHelper.newLoadingDialog( context );
        SpannableString spanText = new SpannableString( getString( R.string.auth_update_name_tip ) );
        // The last 12 characters of the tip text become a red, underlined link, so the string must
        // be at least 12 characters long or setSpan throws.
        spanText.setSpan( new ClickableSpan() {
            @Override
            public void updateDrawState( TextPaint ds ) {
                super.updateDrawState( ds );
                ds.setColor( Color.RED );
                ds.setUnderlineText( true );
            }

            @Override
            public void onClick( View view ) {
                String num = getString( R.string.service_phone );
                // ACTION_DIAL opens the dialer with the service number filled in; no call is
                // placed until the user confirms there.
                Intent intent = new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + num ) );
                startActivity( intent );
                dialog.dismiss();
            }
        }, spanText.length() - 12, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        TextView tv_content = dialog.getContentView();
        // A zero highlight colour is fully transparent, so tapping the link leaves no highlight;
        // LinkMovementMethod is what routes taps to the span.
        tv_content.setHighlightColor( 0 );
        tv_content.setText( spanText );
        tv_content.setMovementMethod( LinkMovementMethod.getInstance() );// 开始响应点击事件

        dialog.setOkButton( "知道了", null ).setCanceledOnTouchOutside( true );
        dialog.show();
    }

    private void toggleEdit() {
        // The first press enters edit mode and the second saves; editMode stays 1 until
        // onSaveSuccess resets it, so a failed check keeps the screen in edit mode.
        if ( editMode == 0 ) {
            editMode = 1;

            // Only admission date and address are switched on here; name and ID card are locked
            // when authStatus is not 2 and otherwise keep their current state.
            if ( userInfo.authStatus != 2 ) {
                nameInput.setEditable( false ); // 姓名
                idCardInput.setEditable( false ); // 身份证号
            }
            admissionDateInput.setEditable( true ); // 入院时间
            addressInput.setEditable( true ); // 居住地址

            rightText.setText( getString( R.string.save ) );
            addEmergencyIcon.setVisibility( View.VISIBLE );

            // 设置可点击
            for ( RelativeLayout rl : contactItemLayouts ) {
                rl.setEnabled( true );
            }
            for ( ImageView iv : contactArrowIcons ) {
                iv.setVisibility( View.VISIBLE );
            }
        }
        else {
            // 保存
            submitInfo();
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty name, empty ID card, then an ID
     * card for which validateIdCard returns anything but 0. Address and admission date are not
     * checked and may be empty.
     */
    private void submitInfo() {

        String name = nameInput.getText();
        String address = addressInput.getText();
        String idCard = idCardInput.getText();
        String admissionTime = admissionDateInput.getText();

        if ( StringUtil.isEmpty( name ) ) {
            showToast( getString( R.string.error_register_name_null ), Toast.LENGTH_SHORT );
            nameInput.requestFocus();
            DensityUtil.showSoftInput( context, nameInput.getEditText() );
        }
        else if ( StringUtil.isEmpty( idCard ) ) {
            idCardInput.requestFocus();
            DensityUtil.showSoftInput( context, idCardInput.getEditText() );
            showToast( getString( R.string.error_idcard_null ), Toast.LENGTH_SHORT );
        }
        else if ( StringUtil.IdCardValidator.validateIdCard( idCard ) != 0 ) {
            idCardInput.requestFocus();
            DensityUtil.showSoftInput( context, idCardInput.getEditText() );
            showToast( R.string.error_idcard_error, Toast.LENGTH_SHORT );
        }
        else {

            /*
             * 保存修改
             */
            userInfoDto = new UserInfoDTO();
            userInfoDto.userId = userInfo.userId;
            userInfoDto.ufName = name;
            userInfoDto.admissionTime = admissionTime;
            userInfoDto.idCard = idCard;
            userInfoDto.address = address;
            // The DTO carries the live contact list, including additions not yet saved.
            userInfoDto.userContacts = this.emergencyContacts;
            userInfoDto.hospitalId = userInfo.hospitalId;
            presenter.saveUserInfo( userInfoDto );
        }
    }

    @Override
    public void onSaveSuccess() {
        editMode = 0;
        rightText.setText( R.string.edit );

        /*
         * 保存后不可编辑
         */
        addressInput.setEditable( false );
        idCardInput.setEditable( false );
        admissionDateInput.setEditable( false );
        nameInput.setEditable( false );
        addressInput.setEditable( false );

        addEmergencyIcon.setVisibility( View.INVISIBLE );
        tipLayout.setVisibility( View.GONE );

        // 设置不可点击
        for ( RelativeLayout rl : contactItemLayouts ) {
            rl.setEnabled( false );
        }
        for ( ImageView iv : contactArrowIcons ) {
            iv.setVisibility( View.INVISIBLE );
        }

        // 通知个人资料已更新
        EventBus.getDefault().post( new EventMessage( "personInfoChange" ) );

        // Resetting the counter keeps the saved additions from being removed in onDestroy.
        this.addedContactCount = 0;
        // After a save from the profile page the screen stays open in read-only mode; from the
        // completion flow it closes.
        if ( fromPage == 0 ) { // 显示编辑后的信息
            showToast( R.string.toast_save_success, Toast.LENGTH_SHORT );
        }
        else {

            finish();
        }
    }

    @Override
    public void onSaveFailure() {
        // Any save failure closes the screen, and onDestroy then removes the contacts added since
        // the last save.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the unsaved additions from the end of the list; for example, 3 saved plus 2
        // added leaves 3. The list is the one held by the loaded UserInfo, so that object is
        // trimmed too.
        for ( int i = 0; i < addedContactCount; i++ ) {
            emergencyContacts.remove( emergencyContacts.size() - 1 );
        }
        addedContactCount = 0;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Result code 200 marks a picked image here, not RESULT_OK; a matching result is expected
        // to carry data with a "picturePath" extra.
        if ( requestCode == 2 && resultCode == 200 ) {
            String tempPicPath = data.getStringExtra( "picturePath" );
            // 上传头像
            presenter.uploadHeadImage( tempPicPath );
        }
    }

    @Override
    public void updateHeadImage( String headUrl ) {
        // Reloads the thumbnail from userInfo.headUrl, with the default circular photo as
        // placeholder.
        ImageLoadUtils.loadHeadImage( this, headImage, ThumbnailPaths.getThumbnailUrl( userInfo.headUrl ), R.drawable.default_photo_circle, true );
    }
}
