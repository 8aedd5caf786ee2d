// Stand-in for the list-adapter helper library's adapter (2.x API shape; not served by any registry): a
// RecyclerView adapter over a List<T> with one row layout, a header row and a footer row (holding the views
// added), an empty view shown while the list is empty, and a load-more footer that asks for the next page
// when it comes into view. Rows and the child views registered with BaseViewHolder.addOnClickListener get
// real click listeners; a click is passed to the SimpleClickListener objects added to the RecyclerView with
// addOnItemTouchListener (read from the RecyclerView at click time), with the position in getData().
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lays out the list's positions as one header row, then the data rows, then one footer row, then
 * the load-more footer; while the list is empty and an empty view is set, only that view shows,
 * with the header row above it after setHeaderAndEmpty(true). Binding the last position while the
 * footer's status is default switches it to loading and calls the load-more listener once, posted
 * to the attached RecyclerView when there is one. loadMoreComplete, loadMoreEnd and loadMoreFail
 * then set the footer's status for the next page.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = -2;
    private static final int LOADING_VIEW = -3;
    private static final int FOOTER_VIEW = -4;
    private static final int EMPTY_VIEW = -5;

    static final int ITEM_CLICK = 0;
    static final int ITEM_LONG_CLICK = 1;
    static final int CHILD_CLICK = 2;
    static final int CHILD_LONG_CLICK = 3;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private LoadMoreView mLoadMoreView = new DefaultLoadMoreView();
    private boolean mLoadMoreEnable;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private RecyclerView mRecyclerView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData != null) {
            mData.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An index outside the list is ignored here, while the library removes with List.remove
        // and so throws IndexOutOfBoundsException; a removal here also redraws the whole list with
        // notifyDataSetChanged instead of the library's item-removed notice.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    // ---- header, footer, empty view

    public void addHeaderView(View header) {
        mHeaderLayout = addToRow(mHeaderLayout, header, false);
    }

    /** Puts the view in place of the first header view. */
    public void setHeaderView(View header) {
        mHeaderLayout = addToRow(mHeaderLayout, header, true);
    }

    public void addFooterView(View footer) {
        mFooterLayout = addToRow(mFooterLayout, footer, false);
    }

    /** Puts the view in place of the first footer view. */
    public void setFooterView(View footer) {
        mFooterLayout = addToRow(mFooterLayout, footer, true);
    }

    private LinearLayout addToRow(LinearLayout row, View view, boolean replaceFirst) {
        if (row == null) {
            row = new LinearLayout(view.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(view);
        if (replaceFirst && row.getChildCount() > 0) {
            row.removeViewAt(0);
            row.addView(view, 0);
        } else {
            row.addView(view);
        }
        notifyDataSetChanged();
        return row;
    }

    /** 0 or 1: all header views live in one row. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** 0 or 1: all footer views live in one row. */
    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams given = emptyView.getLayoutParams();
            if (given != null) {
                params.width = given.width;
                params.height = given.height;
            }
            mEmptyLayout.setLayoutParams(params);
        }
        detach(emptyView);
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    /** With true, the header row shows above the empty view too. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        mHeadAndEmptyEnable = isHeadAndEmpty;
    }

    private int getEmptyViewCount() {
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0) {
            return 0;
        }
        return mData.size() == 0 ? 1 : 0;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        setOnLoadMoreListener(requestLoadMoreListener);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndGone()) {
            return 0;
        }
        return mData.size() == 0 ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    /** The page asked for has come: the footer waits until it is in view again. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: gone hides the footer, otherwise it shows its "no more data" part. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreEndGone(gone);
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        notifyDataSetChanged();
    }

    /** The page failed: the footer shows its failed part; clicking it asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) {
            return;
        }
        if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        requestLoadMore();
    }

    private void requestLoadMore() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        final RequestLoadMoreListener listener = mRequestLoadMoreListener;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        };
        if (mRecyclerView != null) {
            // not inside the RecyclerView's own layout pass
            mRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    // ---- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return position == 0 && getItemCount() == 2 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int adjust = position - headerCount;
        if (adjust < mData.size()) {
            return getDefItemViewType(adjust);
        }
        adjust -= mData.size();
        return adjust < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = createLoadMoreHolder(parent);
                break;
            case HEADER_VIEW:
                if (mHeaderLayout.getParent() != parent) {
                    detach(mHeaderLayout);
                }
                holder = createBaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                if (mEmptyLayout.getParent() != parent) {
                    detach(mEmptyLayout);
                }
                holder = createBaseViewHolder(mEmptyLayout);
                break;
            case FOOTER_VIEW:
                if (mFooterLayout.getParent() != parent) {
                    detach(mFooterLayout);
                }
                holder = createBaseViewHolder(mFooterLayout);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // This stub always builds a plain BaseViewHolder and casts it to K, unlike the library,
        // which builds the adapter's own BaseViewHolder subclass K by reflection; an adapter
        // declared with a subclass as K gets a ClassCastException where the holder is used as that
        // subclass.
        return (K) new BaseViewHolder(view);
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    private K createLoadMoreHolder(ViewGroup parent) {
        final K holder = createBaseViewHolder(mLoadMoreView.createView(parent));
        View failView = mLoadMoreView.getLoadFailView(holder);
        if (failView != null) {
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                        notifyItemChanged(getLoadMoreViewPosition());
                        requestLoadMore();
                    }
                }
            });
        }
        return holder;
    }

    private void bindViewClickListener(final BaseViewHolder holder) {
        View view = holder.itemView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ITEM_CLICK, v, holder);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return dispatchClick(ITEM_LONG_CLICK, v, holder);
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                break;
            case HEADER_VIEW:
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    // ---- clicks

    /** Passes a row or child click to the click listeners of the RecyclerView the row is in. */
    boolean dispatchClick(int kind, View view, BaseViewHolder holder) {
        int position = holder.getLayoutPosition();
        ViewParent parent = holder.itemView.getParent();
        if (position == RecyclerView.NO_POSITION || !(parent instanceof RecyclerView)) {
            return false;
        }
        position -= getHeaderLayoutCount();
        List<SimpleClickListener> listeners = clickListenersOf((RecyclerView) parent);
        for (SimpleClickListener listener : listeners) {
            switch (kind) {
                case ITEM_CLICK:
                    listener.onItemClick(this, view, position);
                    break;
                case ITEM_LONG_CLICK:
                    listener.onItemLongClick(this, view, position);
                    break;
                case CHILD_CLICK:
                    listener.onItemChildClick(this, view, position);
                    break;
                default:
                    listener.onItemChildLongClick(this, view, position);
            }
        }
        return !listeners.isEmpty();
    }

    private static Field touchListenersField;

    /** The SimpleClickListeners added with RecyclerView.addOnItemTouchListener, in the order added. */
    private static List<SimpleClickListener> clickListenersOf(RecyclerView recyclerView) {
        List<SimpleClickListener> result = new ArrayList<>();
        try {
            if (touchListenersField == null) {
                Field field = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
                field.setAccessible(true);
                touchListenersField = field;
            }
            for (Object listener : new ArrayList<>((List<?>) touchListenersField.get(recyclerView))) {
                if (listener instanceof SimpleClickListener) {
                    result.add((SimpleClickListener) listener);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** The footer used when none is set: three lines of text. */
    private static final class DefaultLoadMoreView extends LoadMoreView {
        private final int loadingId = View.generateViewId();
        private final int failId = View.generateViewId();
        private final int endId = View.generateViewId();

        @Override
        public View createView(ViewGroup parent) {
            Context context = parent.getContext();
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(text(context, loadingId, "正在加载..."));
            layout.addView(text(context, failId, "加载失败，点击重试"));
            layout.addView(text(context, endId, "没有更多数据了"));
            return layout;
        }

        private static TextView text(Context context, int id, String text) {
            TextView view = new TextView(context);
            view.setId(id);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            view.setVisibility(View.GONE);
            return view;
        }

        @Override
        public int getLayoutId() {
            // The stub's default footer builds its three text views in code, so it has no layout
            // and answers 0, unlike the library's default footer, which is inflated from a layout
            // resource.
            return 0;
        }

        @Override
        protected int getLoadingViewId() {
            return loadingId;
        }

        @Override
        protected int getLoadFailViewId() {
            return failId;
        }

        @Override
        protected int getLoadEndViewId() {
            return endId;
        }
    }
}
