/*
 * A frame that stacks a caller's content layout with loading, error and no-network pages and shows
 * exactly one of them by status code. setContentView builds all four pages and starts in the
 * loading state; setStatus dereferences those pages, so it must not run before setContentView.
 * Retry buttons on the error and no-network pages route through onClick, which switches back to
 * loading and notifies the registered retry listener so the caller can reload and then set the
 * outcome.
 */
package com.norridex.lib.commom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norridex.lib.commom.R;

public class MultiPageLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Status codes for setStatus; any other value is stored in mState but leaves every page's
     * visibility unchanged.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_NO_NETWORK = 2;
    public static final int STATE_LOADING = 3;

    private Context mContext;

    private View mContentView;
    private View mErrorPage;
    private View mNetworkPage;
    private View mLoadingPage;

    private int mState;
    private OnRetryListener mOnRetryListener;

    public MultiPageLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public MultiPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MultiPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setContentView(int layoutID) {

        // Inflated with a null root, so each page's XML root layout attributes are dropped and
        // addView gives it default FrameLayout params that fill this frame.
        mContentView = LayoutInflater.from(mContext).inflate(layoutID, null);
        mLoadingPage = LayoutInflater.from(mContext).inflate(R.layout.view_page_loading, null);
        mErrorPage = LayoutInflater.from(mContext).inflate(R.layout.view_page_error, null);
        mNetworkPage = LayoutInflater.from(mContext).inflate(R.layout.view_page_no_network, null);

        // Both retry buttons share the btn_retry id, so the single onClick handler serves the
        // error and no-network pages alike.
        mErrorPage.findViewById(R.id.btn_retry).setOnClickListener(this);
        mNetworkPage.findViewById(R.id.btn_retry).setOnClickListener(this);
        // The order of addView sets drawing order with later pages on top, though setStatus keeps
        // only one of them visible.
        addView(mContentView);
        addView(mLoadingPage);
        addView(mErrorPage);
        addView(mNetworkPage);
        setStatus(STATE_LOADING);
    }

    public void setStatus(int status) {
        this.mState = status;
        switch (mState) {
            case STATE_ERROR:
                mContentView.setVisibility(View.GONE);
                mLoadingPage.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.VISIBLE);
                mNetworkPage.setVisibility(View.GONE);
                break;
            case STATE_SUCCESS:
                mContentView.setVisibility(View.VISIBLE);
                mErrorPage.setVisibility(View.GONE);
                mNetworkPage.setVisibility(View.GONE);
                mLoadingPage.setVisibility(View.GONE);
                break;

            case STATE_NO_NETWORK:
                mContentView.setVisibility(View.GONE);
                mLoadingPage.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.GONE);
                mNetworkPage.setVisibility(View.VISIBLE);
                break;

            case STATE_LOADING:
                mContentView.setVisibility(View.GONE);
                mErrorPage.setVisibility(View.GONE);
                mNetworkPage.setVisibility(View.GONE);
                mLoadingPage.setVisibility(View.VISIBLE);
                break;

        }
    }

    public int getStatus() {
        return mState;
    }

    @Override
    public void onClick(View v) {
        // Without a registered listener the click does nothing, so the view never moves to loading
        // with nobody to end it.
        if (v.getId() == R.id.btn_retry) {
            if (mOnRetryListener != null) {
                // Loading is set before onRetry so a listener that finishes at once and sets
                // another status is not overwritten afterwards.
                setStatus(STATE_LOADING);
                mOnRetryListener.onRetry();
            }
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.mOnRetryListener = listener;
    }

    /**
     * After onRetry the view stays in the loading state until setStatus is called again with the
     * result.
     */
    public interface OnRetryListener {
        public void onRetry();
    }
}
