/*
 * A frame that stacks the caller's content view with loading, error and no-network pages, and
 * shows only one of them at a time. setContentView must run before setStatus, because it creates
 * all four views and starts in the loading state. The retry buttons on the error and no-network
 * pages switch back to loading and notify the retry listener.
 */
package com.norridex.patient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norridex.patient.R;

public class MultiPageLayout extends FrameLayout implements View.OnClickListener {

    /**
     * These values are what setStatus accepts and getStatus returns.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_NO_NETWORK = 2;
    public static final int STATE_LOADING = 3;


    private View mContentView;
    private View mErrorPage;
    private View mNetworkPage;
    private View mLoadingPage;

    private int mState;

    private OnRetryListener mOnRetryListener;

    private Context mContext;

    public MultiPageLayout(Context context) {
        super(context);
        mContext = context;
    }

    public MultiPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MultiPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Inflating with a null parent drops each layout's root layout_ attributes, so addView applies
     * FrameLayout's default params. Calling this again adds another set of four views.
     */
    public void setContentView(int layoutRes) {
        mContentView = LayoutInflater.from(mContext).inflate(layoutRes, null);
        mLoadingPage = LayoutInflater.from(mContext).inflate(R.layout.view_page_loading, null);
        mErrorPage = LayoutInflater.from(mContext).inflate(R.layout.view_page_error, null);
        mNetworkPage = LayoutInflater.from(mContext).inflate(R.layout.view_page_no_network, null);
        //给重试按钮设置点击监听事件
        mErrorPage.findViewById(R.id.btn_retry).setOnClickListener(this);
        mNetworkPage.findViewById(R.id.btn_retry).setOnClickListener(this);

        // Later views sit above earlier ones, but because setStatus hides the other three this
        // order does not affect what is seen.
        addView(mContentView);
        addView(mLoadingPage);
        addView(mErrorPage);
        addView(mNetworkPage);

        setStatus(STATE_LOADING);
    }

    /**
     * Any other value is stored in mState but changes no visibility.
     */
    public void setStatus(int status) {
        mState = status;
        switch (status) {
            case STATE_SUCCESS:
                mContentView.setVisibility(VISIBLE);
                mErrorPage.setVisibility(GONE);
                mNetworkPage.setVisibility(GONE);
                mLoadingPage.setVisibility(GONE);
                break;
            case STATE_ERROR:
                mContentView.setVisibility(GONE);
                mLoadingPage.setVisibility(GONE);
                mErrorPage.setVisibility(VISIBLE);
                mNetworkPage.setVisibility(GONE);
                break;
            case STATE_NO_NETWORK:
                mContentView.setVisibility(GONE);
                mLoadingPage.setVisibility(GONE);
                mErrorPage.setVisibility(GONE);
                mNetworkPage.setVisibility(VISIBLE);
                break;
            case STATE_LOADING:
                mContentView.setVisibility(GONE);
                mErrorPage.setVisibility(GONE);
                mNetworkPage.setVisibility(GONE);
                mLoadingPage.setVisibility(VISIBLE);
                break;
        }
    }


    public int getStatus() {
        return mState;
    }

    @Override
    public void onClick(View v) {
        // Both retry buttons share one id. With no listener set, a tap does nothing and the page
        // stays where it is.
        switch (v.getId()) {
            case R.id.btn_retry:
                if (mOnRetryListener != null) {
                    setStatus(STATE_LOADING);
                    mOnRetryListener.onRetry();
                }
                break;
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mOnRetryListener = listener;
    }

    public interface OnRetryListener {
        public void onRetry();
    }
}
