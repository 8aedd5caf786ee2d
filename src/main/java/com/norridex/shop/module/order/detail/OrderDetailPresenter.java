/*
 * Drives the order detail screen with RxJava. It loads the order for the activity, runs the
 * payment countdown, and sends cancel, confirm-receipt and stock-check requests on io threads,
 * delivering results on the main thread. The activity creates it, and accept later binds the
 * fragment as its view. A successful cancel or confirm reloads the detail through
 * activity.initData, which builds a fresh fragment, and posts "refreshOrderList" on EventBus.
 * Countdown subscriptions share one CompositeSubscription, which cancel clears and release
 * unsubscribes.
 */
package com.norridex.shop.module.order.detail;

import android.util.Log;
import android.widget.Toast;

import com.norridex.lib.commom.network.http.progress.ProgressSubscriber;
import com.norridex.lib.commom.network.http.result.HttpResult;
import com.norridex.lib.commom.util.FormatUtils;
import com.norridex.lib.commom.util.ToastUtils;
import com.norridex.shop.AppResources;
import com.norridex.shop.api.OrderApi;
import com.norridex.shop.base.Callback;
import com.norridex.shop.event.EventMessage;
import com.norridex.shop.model.MerchandiseStatusModel;
import com.norridex.shop.model.order.OrderDetailModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {
  private static final String TAG = OrderDetailPresenter.class.getName();
  private OrderDetailActivity activity;
  private OrderDetailContract.View view;
  /**
   * Holds only countdown timers. clear() stops them but keeps the composite usable. unsubscribe()
   * in release stops it for good, so any subscription added later is unsubscribed at once.
   */
  private CompositeSubscription subscriptions = new CompositeSubscription();

  public OrderDetailPresenter(OrderDetailActivity activity) {
    this.activity = activity;
  }

  /**
   * Casts to the contract view type, so any other Callback fails with ClassCastException. It then
   * hands this presenter back through onResult.
   */
  @Override public void accept(Callback view) {
    this.view = (OrderDetailContract.View) view;
    this.view.onResult(this);
  }

  public void release() {
    subscriptions.unsubscribe();
  }

  /**
   * 根据订单ID加载订单信息
   *
   * @param orderId 订单id
   */
  public void loadOrderDetail(Long orderId) {
    // bindToLifecycle ties the request to the activity's lifecycle. Status 1 shows the detail; any
    // other status, or an error, calls setLoadingVisible(true) instead.
    OrderApi.getOrderInfo(orderId).compose(activity.<HttpResult<OrderDetailModel>>bindToLifecycle())
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
            activity.setLoadingVisible(true);
          }

          @Override public void onNext(Object result) {
            handleResult((HttpResult<OrderDetailModel>) result);
          }

          public void handleResult(HttpResult<OrderDetailModel> result) {
            if (result.status == 1) {
              activity.showOrderDetail(result.getRetValue());
            } else {
              activity.setLoadingVisible(true);
            }
          }
        });
  }

  @Override
  public void startCountDown(final int countDownTime) {
    // interval emits 0, 1, 2, ... one second apart, and limit keeps countDownTime + 1 of them.
    // Each tick maps to countDownTime minus the tick. For example, 59 gives 59, 58, ..., 0 over 60
    // ticks, and then onCompleted tells the view that time is up.
    Subscription subscription = Observable.interval(1L, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.computation()).limit(countDownTime + 1)
        .map(new Func1<Object, String>() {
          @Override public String call(Object o) {
            return formatCountDown((Long) o);
          }

          public String formatCountDown(Long interval) {
            return FormatUtils.formatDuration(countDownTime - interval);
          }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
          // Runs only after every tick has been emitted. Unsubscribing through clear or release
          // prevents it, so a cancelled or closed screen does not cancel the order again.
          @Override public void onCompleted() {
            view.onCountdownFinished();
          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
          }

          @Override public void onNext(Object formatTime) {
            showCountDown((String) formatTime);
          }

          public void showCountDown(String formatTime) {
            view.showCountDown(formatTime);
          }
        });
    subscriptions.add(subscription);
  }

  @Override
  public void cancelOrder(Long orderId) {
    // Only onNext0 is handled here; a status other than 1 changes nothing.
    OrderApi.cancelOrder(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<Object>(activity) {
          @Override
          public void onNext0(Object result) {
            handleResult((HttpResult) result);
          }

          public void handleResult(HttpResult<Object> result) {
            if (result.status == 1) {
              // Stopping the timer first keeps the old fragment's countdown from sending another
              // cancel while the detail reloads.
              subscriptions.clear();
              activity.initData();
              EventBus.getDefault().post(new EventMessage("refreshOrderList"));
              ToastUtils.getInstance(activity).showText("订单取消成功", Toast.LENGTH_SHORT);
            }
          }
      });
  }

  @Override public void confirmReceive(Long orderId) {
    // Same flow as cancelOrder but through payOver, with no timer to stop.
    OrderApi.payOver(orderId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<Object>(activity) {
          @Override
          public void onNext0(Object result) {
            handleResult((HttpResult) result);
          }

          public void handleResult(HttpResult<Object> result) {
            if (result.status == 1) {
              activity.initData();
              EventBus.getDefault().post(new EventMessage("refreshOrderList"));
              ToastUtils.getInstance(activity).showText("确认收货成功", Toast.LENGTH_SHORT);
            }
          }
      });
  }

  @Override
  public void checkBugAgain(String merchandiseIds) {
    OrderApi.getMprice(merchandiseIds)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ProgressSubscriber<Object>(activity, true) {

          @Override public void onNext0(Object result) {
            handleResult((HttpResult<List<MerchandiseStatusModel>>) result);
          }

          // Each item with status 1 counts as available. No available ids, including an empty
          // list, gives a long toast. Some available ids are joined with the leading comma cut
          // off: ids 3 and 7 build ",3,7" and pass "3,7" with the alert. If all are available, the
          // original string is passed without an alert.
          public void handleResult(HttpResult<List<MerchandiseStatusModel>> result) {
            if (result.status == 1) {
              List<MerchandiseStatusModel> list = result.getRetValue();
              List<Long> ids = new ArrayList<>();
              for (MerchandiseStatusModel model : list) {
                if (model.getStatus() == 1) {
                  ids.add(model.getId());
                }
              }
              if (ids.size() == 0) {//ids无可用商品
                ToastUtils.getInstance(activity)
                    .showText(activity.getString(AppResources.StringRes.order_bugagain_all_outstock), Toast.LENGTH_LONG);
              } else if (ids.size() > 0 && ids.size() < list.size()) {//部分商品可用,商品id以,隔开
                StringBuffer sb = new StringBuffer();
                for (Long id : ids) {
                  sb.append(",").append(id);
                }
                view.showBugAgainDialog(true,sb.substring(1));
              } else if (ids.size() == list.size()) {//全部可用
                view.showBugAgainDialog(false, merchandiseIds);
              }
            } else {
              // A status other than 1 and a request error both show the same sync-failure toast.
              ToastUtils.getInstance(activity).showText(
                  activity.getString(AppResources.StringRes.order_sync_merchandise_info_fail), Toast.LENGTH_SHORT);
            }
          }

          @Override public void onError0(Throwable e) {
            Log.e(TAG, "------同步商品信息失败---------", e);
            ToastUtils.getInstance(activity).showText(
                activity.getString(AppResources.StringRes.order_sync_merchandise_info_fail), Toast.LENGTH_SHORT);
          }

        });
  }
}
