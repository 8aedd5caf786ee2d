/*
 * Signs a patient in with a mobile number and password. The screen prefills the last saved
 * username, checks the network and the input, then calls UserApiManager.loginWithMobile with a
 * LoginCallback. That callback reports failures as toasts and, on success, closes the screen and
 * posts a "loginHttpSuccess" EventBus message. The activity also listens on EventBus for the
 * outcome of the register flow, refilling the fields on failure and closing itself on success.
 * Registration and password recovery are opened from here.
 */
package com.norridex.patient.module.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norridex.lib.commom.callback.ResultCallback;
import com.norridex.lib.commom.network.http.result.HttpBasePostResponse;
import com.norridex.lib.commom.util.NetworkUtils;
import com.norridex.lib.commom.util.StringUtil;
import com.norridex.patient.R;
import com.norridex.patient.base.BasePatientBackActivity;
import com.norridex.patient.listener.PasswordInputWatcher;
import com.norridex.patient.model.EventMessage;
import com.norridex.patient.model.UserInfo;
import com.norridex.patient.module.account.forgetpasswd.ForgetPasswordActivity;
import com.norridex.patient.module.account.register.RegisterActivity;
import com.norridex.patient.network.httpresult.HttpLoginResult;
import com.norridex.patient.utils.AppUtils;
import com.norridex.patient.manager.UserApiManager;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BasePatientBackActivity implements View.OnClickListener {   //登录

    private EditText mobileEdit;
    private EditText passwordEdit;
    private ImageView clearUsernameIcon;
    private ImageView clearPasswordIcon;
    /**
     * Opened in initView from the private "accountConfig" file; initData reads "lastUsername" from
     * it, so initData depends on initView having run first.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Registration lets onEventMainThread receive EventMessage posts; it is paired with the
        // unregister in onDestroy so a destroyed screen stops receiving events.
        EventBus.getDefault().register( this );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }

    @Override
    protected void initView() {
        preferences = context.getSharedPreferences( "accountConfig", Context.MODE_PRIVATE );
    }

    @Override
    protected void initData( Bundle savedInstanceState ) {
        setContentView( R.layout.activity_login );
        clearUsernameIcon = findViewById( R.id.iv_del_uname );
        clearUsernameIcon.setOnClickListener( this );
        clearPasswordIcon = findViewById( R.id.iv_del_pwd );
        clearPasswordIcon.setOnClickListener( this );
        findViewById( R.id.tv_register ).setOnClickListener( this );

        mobileEdit = findViewById( R.id.et_login_mobile );
        // Defaults to an empty string, so the field stays blank when no username was saved.
        String lastUser = preferences.getString( "lastUsername", "" );
        mobileEdit.setText( lastUser );
        mobileEdit.requestFocus();

        passwordEdit = findViewById( R.id.et_login_password );
        passwordEdit.addTextChangedListener( new PasswordInputWatcher( passwordEdit ) );

        mobileEdit.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange( View v, boolean hasFocus ) {
                // Each clear icon shows only while its own field has focus.
                clearUsernameIcon.setVisibility( hasFocus ? View.VISIBLE : View.GONE );
            }
        } );

        passwordEdit.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange( View v, boolean hasFocus ) {
                clearPasswordIcon.setVisibility( hasFocus ? View.VISIBLE : View.GONE );
            }
        } );

        View view_forget_pwd = findViewById( R.id.tv_forget_pwd );
        view_forget_pwd.setOnClickListener( this );
        findViewById( R.id.btn_login_confirm ).setOnClickListener( this );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.iv_del_uname:
                mobileEdit.setText( "" );
                mobileEdit.requestFocus();
                break;
            case R.id.iv_del_pwd:
                passwordEdit.setText( "" );
                passwordEdit.requestFocus();
                break;
            case R.id.btn_login_confirm:
                attemptLogin();
                break;
            case R.id.tv_register:
                openActivity( RegisterActivity.class );
                break;
            case R.id.tv_forget_pwd:
                Bundle bundle = new Bundle();
                // The current mobile text, possibly empty, is handed to the password recovery
                // screen under the "mobile" key.
                bundle.putString( "mobile", mobileEdit.getText().toString() );
                openActivity( ForgetPasswordActivity.class, bundle );
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls methods with this name on the main thread for each posted EventMessage; only
     * the two register results are handled and any other message is ignored.
     */
    public void onEventMainThread( EventMessage event ) {
        if ( "registerLoginFailure".equals( event.getMessage() ) ) {
            // The failure message is expected to carry a UserInfo; any other data type fails this
            // cast.
            UserInfo info = (UserInfo)event.getData();
            mobileEdit.setText( info.mobile );
            passwordEdit.setText( info.password );
        }
        else if ( "registerLoginSuccess".equals( event.getMessage() ) ) {
            super.finish();
        }
    }

    /**
     * 登录
     */
    private void attemptLogin() {
        String username = mobileEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // 检查网络连接
        if ( !NetworkUtils.isNetworkAvailable( context ) ) {
            showToast( R.string.error_no_network, Toast.LENGTH_SHORT );
        }
        else if ( validateInput( username, password ) ) {
            // Reached only with a network and valid input; LoginCallback dismisses this indicator
            // on either outcome.
            showLoading( getString( R.string.loading_login_ing ) );
            UserApiManager.loginWithMobile( context, username, password, new LoginCallback() );
        }
    }

    /**
     * Checks run in order and stop at the first failure, focusing the field and showing its toast:
     * empty mobile, mobile rejected by AppUtils.isValidMobile, empty password, then a password
     * under six characters. For example, a valid mobile with password "abc12" (5 characters) fails
     * only the last check and returns false.
     */
    private boolean validateInput( String username, String password ) {
        boolean valid = false;
        if ( StringUtil.isEmpty( username ) ) {
            mobileEdit.requestFocus();
            showToast( R.string.error_mobile_null, Toast.LENGTH_SHORT );
        }
        else if ( !AppUtils.isValidMobile( username ) ) {
            mobileEdit.requestFocus();
            showToast( R.string.error_mobile_is_error, Toast.LENGTH_SHORT );
        }
        else if ( StringUtil.isEmpty( password ) ) {
            passwordEdit.requestFocus();
            showToast( R.string.error_password_null, Toast.LENGTH_SHORT );
        }
        else if ( password.length() < 6 ) {
            passwordEdit.requestFocus();
            showToast( R.string.error_password_too_short, Toast.LENGTH_SHORT );
        }
        else {
            valid = true;
        }
        return valid;
    }

    /**
     * 登录回调
     */
    class LoginCallback implements ResultCallback {

        @Override
        public void onFailure( Object object ) {
            dismissLoading();
            if ( object instanceof HttpBasePostResponse ) {
                HttpBasePostResponse response = (HttpBasePostResponse)object;
                String errorInfo = response.desc;
                // Statuses 2 and 5 replace the server's desc with the generic login failure text;
                // any other status shows desc as sent.
                if ( response.status == 2 ||
                        response.status == 5 ) {
                    errorInfo = getString( R.string.error_login_failure );
                }
                showToast( errorInfo, Toast.LENGTH_SHORT );
            }
            else {
                // Anything that is not an HttpBasePostResponse, including null, gets the generic
                // failure text.
                showToast( R.string.error_login_failure, Toast.LENGTH_SHORT );
            }

        }

        @Override
        public void onSuccess( Object object ) {
            dismissLoading();
            // A result of any other type only dismisses the loading indicator and leaves the
            // screen open.
            if ( object instanceof HttpLoginResult ) {
                finish();

                // finish() only requests closing and returns, so the full login result is still
                // posted to subscribers.
                EventBus.getDefault().post( new EventMessage( "loginHttpSuccess", object ) );
            }
        }
    }
}
