/*
 * setupContent puts the list layout in place before BaseActivity's hooks, so both views exist when
 * onCreate goes on to wire refresh and load-more. Both paths call loadData, which subclasses use
 * to ask their presenter for one page. The presenter answers through showPage, showError and
 * hideRefresh. showPage stores the answered page as currentPage, and the next load-more asks for
 * currentPage + 1.
 */
package com.norridex.lib.commom.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norridex.lib.commom.R;
import com.norridex.lib.commom.model.PageModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 分页列表界面：页码从 1 开始；滑到底部加载下一页，下拉刷新（setRefreshEnabled(true) 时）重新加载第 1 页。
 * 子类创建 adapter、设置 RecyclerView，并在 loadData(page) 中请求该页，结果通过 {@link ListPageView} 回来。
 */
public abstract class BaseListActivity<T> extends BaseSwipeBackActivity implements ListPageView<T> {

    protected BaseQuickAdapter<T, BaseViewHolder> adapter;

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private boolean refreshEnabled;
    private int currentPage = 1;

    @Override
    void setupContent() {
        // The swipe-back helper has to exist before the content is set.
        super.setupContent();
        setContentView(R.layout.activity_base_list);
        refreshLayout = findViewById(R.id.layout_pull_refresh);
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is refused while refresh is off, which is the default until
                // setRefreshEnabled(true).
                return refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1);
            }
        });

        adapter = createAdapter();
        configRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // showError leaves currentPage alone, so after page 2 fails (currentPage 1) the
                // retry asks for page 2 again.
                loadData(currentPage + 1);
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so a fast reply has somewhere to land.
        loadData(1);
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    /**
     * 设置布局管理器、分隔线等；此时 adapter 已创建，还没有设置到 RecyclerView。
     */
    protected abstract void configRecyclerView(RecyclerView recyclerView);

    protected abstract void loadData(int page);

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public void showPage(PageModel<T> page, int currentPage) {
        // A refresh reply sets this back to 1, so load-more starts over from page 2.
        this.currentPage = currentPage;
        if (page == null) {
            page = new PageModel<T>();
        }
        // Page 1 (from refresh or the first load) replaces the list; later pages append.
        if (currentPage <= 1) {
            adapter.setNewData(page.getQueryList());
        } else if (page.getQueryList() != null) {
            adapter.addData(page.getQueryList());
        }
        // Example: with pcount 3, the reply for page 3 ends load-more; the reply for page 2 only
        // completes it, so scrolling asks for page 3.
        if (currentPage >= page.getPcount()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(int currentPage) {
        // A page-1 failure leaves the list and the load-more state untouched.
        if (currentPage > 1) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void hideRefresh(int currentPage) {
        // Ignores the page and always ends the pull animation, so it is harmless after a
        // load-more.
        refreshLayout.refreshComplete();
    }
}
