/*
 * Shows a pull-to-refresh list of recorded courses filtered by an exam category chosen from a
 * horizontal tab strip. getVodCourseFilter loads the category list first, keeps the checked
 * categories as tabs, picks the one saved in SpUtils (or the first) and then calls onRefresh, so
 * each course request is made with the categoryId and subjectId set there or by a later tab click.
 * getData fills the shared mVodCourseList, which the adapter, the one-second countdown timer, the
 * row click handler and state saving all read. Every subscription goes into compositeSubscription,
 * which onDestroy cancels. A sticky EventBus message or a RESULT_OK from the category picker
 * starts the category load again.
 */
package com.melnono.handheld_melnono.business.ztk_vod.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.UniApplicationContext;
import com.melnono.handheld_melnono.base.ApiException;
import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.base.BaseListResponseModel;
import com.melnono.handheld_melnono.base.NetResponse;
import com.melnono.handheld_melnono.business.lessons.CourseCollectSubsetFragment;
import com.melnono.handheld_melnono.business.lessons.MyPurchasedFragment;
import com.melnono.handheld_melnono.business.lessons.adapter.NewShoppingAdapter;
import com.melnono.handheld_melnono.business.lessons.bean.CourseCategoryBean;
import com.melnono.handheld_melnono.business.lessons.bean.Lessons;
import com.melnono.handheld_melnono.business.lessons.view.HorizontalListView;
import com.melnono.handheld_melnono.business.ztk_vod.activity.VodCourseSerachActivity;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCourseBean;
import com.melnono.handheld_melnono.business.ztk_zhibo.pay.SecKillFragment;
import com.melnono.handheld_melnono.business.ztk_zhibo.play.BuyDetailsActivity;
import com.melnono.handheld_melnono.datacache.SignUpTypeDataCache;
import com.melnono.handheld_melnono.event.MessageEvent;
import com.melnono.handheld_melnono.mvppresenter.me.ExamTargetAreaImpl;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.ServiceProvider;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.LogUtils;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.utils.NetUtil;
import com.melnono.handheld_melnono.utils.RxUtils;
import com.melnono.handheld_melnono.utils.SpUtils;
import com.melnono.handheld_melnono.view.CommonErrorView;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.melnono.handheld_melnono.view.XListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the XListView refresh and load-more listener and as the click listener for the category
 * settings button.
 */
@NBSInstrumented
public class VodCourseFragment2 extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

  /**
   * fg_vc_lv shows the course rows, and gv_examination shows the category tabs fed by ExamAdapter.
   */
  @BindView(R.id.fragment_shopping_title_bar)
  TopActionBar topActionBar;
  @BindView(R.id.vodcourse_category_list_view)
  HorizontalListView gv_examination;

  @BindView(R.id.vodcourse_category_setting_btn)
  ImageView imgSettingExam;

  @BindView(R.id.fg_vc_lv)
  XListView fg_vc_lv;

  /**
   * Holds the network, presenter and timer subscriptions so that onDestroy can cancel them all in
   * one call.
   */
  private CompositeSubscription compositeSubscription;

  /**
   * Sent unchanged as the order argument of every course request and to the search screen; nothing
   * in this class changes it.
   */
  private String orderId = "1";

  /**
   * categoryId and subjectId are the current filter: they are set from the category response or a
   * tab click, saved to SpUtils, and sent with each page request. Until categories load they hold
   * 0 and null.
   */
  private int categoryId;
  private String subjectId;//考试科目
  private ExamTargetAreaImpl mPresenter; //选择考试

  protected CommonErrorView layoutErrorView; //错误页面
  protected RelativeLayout layoutEmptyError; //空的错误页面
  /**
   * This one list instance is shared by the adapter, the timer, the row click handler and saved
   * state. It is changed in place, never replaced, so the adapter always sees the current rows.
   */
  ArrayList<Lessons> mVodCourseList = new ArrayList<>();
  private ExamAdapter examAdapter;
  private NewShoppingAdapter mAdapter;
  private List<CourseCategoryBean> examList;
  /**
   * Never assigned here, so each course request is sent with an empty keyword.
   */
  String keyword = "";
  /**
   * The next page to request. A refresh resets it to 1, and it goes up only when a response
   * reports next == 1.
   */
  private int currentPage = 1;

  public static VodCourseFragment2 newInstance() {
    return new VodCourseFragment2();
  }

  @Override
  public int onSetRootViewId() {
    return R.layout.fragment_vod_course_v2;
  }

  @Override
  protected void onInitView() {
    super.onInitView();
    ButterKnife.bind(getActivity());
    // Reuses the composite if it is still live, or makes a new one, so the presenter and later
    // requests share one container.
    compositeSubscription = RxUtils.getNewCompositeSubIfUnsubscribed(compositeSubscription);
    mPresenter = new ExamTargetAreaImpl(compositeSubscription);

    //titlebar
    initTitleBar();

    // The error view is wrapped in a RelativeLayout so it can be added as a list header. The
    // RelativeLayout.LayoutParams given here are what setEmptyViewLp casts back to later.
    layoutErrorView = new CommonErrorView(UniApplicationContext.getContext());

    layoutErrorView.setErrorText("暂无录播课程，敬请期待！");
    layoutEmptyError = new RelativeLayout(UniApplicationContext.getContext());
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutEmptyError.addView(layoutErrorView, lp);


    // The adapter is backed by mVodCourseList. Load-more stays off until a page response reports
    // that another page exists.
    mAdapter = new NewShoppingAdapter(mActivity);
    mAdapter.setData(mVodCourseList);
    fg_vc_lv.setHeaderDividersEnabled(false);
    fg_vc_lv.setPullLoadEnable(false);
    fg_vc_lv.setPullRefreshEnable(true);
    fg_vc_lv.setXListViewListener(this);
    fg_vc_lv.setAdapter(mAdapter);
    fg_vc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (CommonUtils.isFastDoubleClick()) {
          NBSEventTraceEngine.onItemClickExit();
          return;
        }
        // Row positions are one ahead of list indexes, so row position 1 opens
        // mVodCourseList.get(0).
        Lessons lesson = mVodCourseList.get(position - 1);
        if (NetUtil.isConnected()) {
          // A collection opens its subset screen. A seckill lesson opens SecKillFragment in a
          // container activity, and any other lesson opens BuyDetailsActivity for a result. When
          // offline, only a toast is shown.
          if (lesson.isCollect == 1) {
            CourseCollectSubsetFragment.show(mActivity, lesson.rid, lesson.ShortTitle, lesson.title);
          } else {
            if (lesson.isSeckill == 1) {
              //秒杀
              BaseFrgContainerActivity.newInstance(mActivity,
                      SecKillFragment.class.getName(),
                      SecKillFragment.getArgs(lesson.rid, lesson.title, false)
              );
            } else {
              Intent intent = new Intent(mActivity, BuyDetailsActivity.class);
              intent.putExtra("rid", lesson.rid);
              intent.putExtra("NetClassId", lesson.NetClassId);
              startActivityForResult(intent, 10001);
            }
          }
        } else {
          CommonUtils.showToast("网络错误，请检查您的网络");
        }
        NBSEventTraceEngine.onItemClickExit();
      }
    });

    // EventBus throws if the same subscriber registers twice, so the check lets onInitView run
    // again. Because the subscriber is sticky, the last sticky MessageEvent is delivered as soon
    // as it registers.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    imgSettingExam.setOnClickListener(this);
  }

  @Override
  protected void onSaveState(Bundle args) {
    // The list is stored with putSerializable, so saving works only if each Lessons element is
    // serializable too.
    args.putSerializable("list_data", mVodCourseList);
    super.onSaveState(args);
  }

  @Override
  protected void onRestoreState(Bundle savedInstanceState) {
    super.onRestoreState(savedInstanceState);
    // Copies the saved rows into the existing list instead of swapping the reference, so the
    // adapter and timer keep pointing at the same list.
    if (savedInstanceState != null) {
      @SuppressWarnings("unchecked")
      ArrayList<Lessons> tmpList = (ArrayList<Lessons>) savedInstanceState.getSerializable("list_data");
      if (tmpList != null) {
        mVodCourseList.clear();
        mVodCourseList.addAll(tmpList);
      }
      mAdapter.setData(mVodCourseList);
    }
  }

  @Override
  protected void onLoadData() {
    // The category load ends by fetching page 1, and the timer then starts counting down the sale
    // fields of whatever rows are present.
    getVodCourseFilter();
    startCountDownTask();
  }


  /**
   * 倒计时
   */
  protected Subscription timeSubscription;

  /**
   * 开启倒计时
   */
  protected void startCountDownTask() {
    // Cancels and removes any earlier timer first, so a reload through onLoadData leaves exactly
    // one ticker running.
    if (timeSubscription != null) {
      timeSubscription.unsubscribe();
      compositeSubscription.remove(timeSubscription);
    }
    // Emits once a second, starting one second after subscribing, and delivers on the main thread,
    // so refreshData changes the list on the UI thread.
    timeSubscription = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {
              @Override
              public void call(Long aLong) {
                refreshData();
              }
            });
    compositeSubscription.add(timeSubscription);
  }

  private void refreshData() {
    // Each tick counts lSaleStart down to 0 first, and only then counts lSaleEnd down. For
    // example, start 2 and end 5 go 1/5, 0/5, 0/4, and so on, and both stop at 0. The adapter is
    // given the list again every tick so the countdowns redraw.
    if (!Method.isListEmpty(mVodCourseList)) {

      for (Lessons resultBean : mVodCourseList) {

        if (resultBean.lSaleStart > 0) {
          resultBean.lSaleStart -= 1;
        } else if (resultBean.lSaleEnd > 0) {
          resultBean.lSaleEnd -= 1;
        }
      }

      mAdapter.setData(mVodCourseList);
    }
  }


  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventUpdate(MessageEvent event) {
    if (event == null) {
      return;
    }
    // Only the subject-update message reloads the categories; any other message is ignored.
    switch (event.message) {
      case MessageEvent.HT_FRAGMENT_MSG_TYPE_TRI_SUBJECT_UPDATE_VIEW:
        LogUtils.i("MessageEvent.HT_FRAGMENT_MSG_TYPE_TRI_SUBJECT_UPDATE_VIEW");
        //获取分类信息.
        getVodCourseFilter();
        break;
      default:
        break;
    }
  }

  /**
   * 获取所有考试以及考试科目
   */

  private void getVodCourseFilter() {
    // The progress indicator is hidden on both the error and the success path.
    mActivity.showProgress();
    ServiceProvider.getVodCourseCategoryList(compositeSubscription, new NetResponse() {

      @Override
      public void onError(Throwable e) {
        // NO_DATA shows the empty view, which has no reload button. Any other failure shows the
        // error view, whose reload button reruns onLoadData.
        if (e instanceof ApiException && ((ApiException) e).getErrorCode() == ApiException.NO_DATA) {
          showEmptyView();
        } else {
          showErrorView();
        }
        mActivity.hideProgess();
      }

      @Override
      public void onListSuccess(BaseListResponseModel model) {
        super.onListSuccess(model);
        mActivity.hideProgess();

        examList = new ArrayList<>();
        // The response goes into the shared cache and is read back from it. Only categories
        // flagged isCheck become tabs.
        SignUpTypeDataCache.getInstance().setVodCourseCategoryList(model.data);
        List<CourseCategoryBean> data = SignUpTypeDataCache.getInstance().getVodCourseCategoryList();
        for (CourseCategoryBean list : data) {
          if (list.isCheck) {
            examList.add(list);
          }
        }

        // Looks for the saved category among the tabs, clearing isSelected on each tab it passes
        // until it finds a match. If none matches, index stays 0 and the first tab is used. For
        // example, saved 7 with tabs [3, 7, 9] gives index 1.
        int vodCourseExam = SpUtils.getVodCourseExam();
        int index = 0;
        for (int i = 0; i < examList.size(); i++) {
          examList.get(i).isSelected = false;
          if (vodCourseExam == examList.get(i).categoryid) {
            examList.get(i).isSelected = true;
            index = i;
            break;
          }
        }
        // With no checked categories, categoryId and subjectId keep their previous values, and
        // those values are saved again below.
        if (examList.size() > 0) {
          categoryId = examList.get(index).categoryid;
          subjectId = examList.get(index).subjectid;
        }

        SpUtils.setVodCourseExam(categoryId);
        SpUtils.setVodCourseSubject(subjectId);

        // The tab adapter is rebuilt for the new list before page 1 is requested with the filter
        // just chosen.
        initAdapter();
        onRefresh();

      }
    });
  }
  //.........我的考试..............................................................................................

  private void initAdapter() {
    // The adapter keeps a reference to examList rather than a copy.
    examAdapter = new ExamAdapter(examList);
    gv_examination.setAdapter(examAdapter);
  }

  /**
   * Tabs are highlighted by comparing each tab with the fragment's categoryId, not with the
   * isSelected flag, so a click changes the highlight once notifyDataSetChanged runs.
   */
  class ExamAdapter extends BaseAdapter {

    private List<CourseCategoryBean> examList;

    public ExamAdapter(List<CourseCategoryBean> examList) {
      this.examList = examList;
    }

    @Override
    public int getCount() {
      return examList.size();
    }

    @Override
    public Object getItem(int position) {
      return examList.get(position);
    }

    @Override
    public long getItemId(int id) {
      // Uses the position as the item id.
      return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      final CourseCategoryBean dataBean = examList.get(position);
      ViewHolder holder;
      // A new row builds a ViewHolder, which stores itself as the view's tag. A recycled row gets
      // its holder back from that tag.
      if (view == null) {
        view = LayoutInflater.from(mActivity).inflate(R.layout.item_examlist, viewGroup, false);
        holder = new ViewHolder(view);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      holder.tv_examList.setText(dataBean.name);

      // The selected tab gets the main colour and a visible underline, and every other tab gets
      // grey text with the underline gone.
      if (categoryId == examList.get(position).categoryid) {
        holder.tv_examList.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        holder.view_dixian.setVisibility(View.VISIBLE);

      } else {
        holder.tv_examList.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_333333));
        holder.view_dixian.setVisibility(View.GONE);

      }
      // The listener is set again on every bind and captures this row's bean. A click saves the
      // new filter, redraws the tabs and reloads page 1.
      holder.tv_examList.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          NBSEventTraceEngine.onClickEventEnter(v, this);
          categoryId = dataBean.categoryid;
          subjectId = dataBean.subjectid;
          SpUtils.setVodCourseExam(categoryId);
          SpUtils.setVodCourseSubject(subjectId);
          notifyDataSetChanged();
          onRefresh();
          NBSEventTraceEngine.onClickEventExit();
        }
      });
      return view;
    }
  }

  /**
   * Binds its views and stores itself as the row's tag, which getView relies on when it reuses a
   * row.
   */
  static class ViewHolder {
    @BindView(R.id.tv_examList) TextView tv_examList;
    @BindView(R.id.view_dixian) View view_dixian;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
      view.setTag(this);
    }
  }

  /**
   * Uses the same pattern as ViewHolder, binding tv_subject and storing itself as the view's tag.
   */
  static class ViewHolder2 {
    @BindView(R.id.tv_subject) TextView tv_subject;

    ViewHolder2(View view) {
      ButterKnife.bind(this, view);
      view.setTag(this);
    }
  }

  // 标题栏初始化

  private void initTitleBar() {
    // The right-button callback opens the purchased-courses list with argument 2. The left-button
    // callback opens search with the current category, subject and order. The second right-button
    // callback does nothing.
    topActionBar.setTitle("录播");
    topActionBar.showButtonImage(R.drawable.icon_tiku_searh, 1);
    topActionBar.showButtonText("我的课程", 4,
            R.color.text_color_light);
    topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {

      @Override
      public void onRightButton2Click(View v) {
      }

      @Override
      public void onRightButtonClick(View v) {
        BaseFrgContainerActivity.newInstance(mActivity, MyPurchasedFragment.class.getName(),
                MyPurchasedFragment.newInstance(2).getArguments());
      }

      @Override
      public void onLeftButtonClick(View v) {
        VodCourseSerachActivity.newIntent(mActivity, categoryId, subjectId, orderId);
      }
    });
  }

  /**
   * 网络错误
   */
  public void showErrorView() {
    // The reload button reruns onLoadData, which reloads the categories and restarts the timer.
    layoutErrorView.updateUI();
    layoutErrorView.setVisibility(View.VISIBLE);
    layoutErrorView.setOnReloadButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        onLoadData();
        NBSEventTraceEngine.onClickEventExit();
      }
    });
    setEmptyViewLp();
    // The error view is put in as a list header so the list, and with it pull-to-refresh, stays in
    // place, once however often it is shown. Pull-to-refresh is turned off here so the reload
    // button is the only way to try again.
    fg_vc_lv.removeHeaderView(layoutEmptyError);
    fg_vc_lv.addHeaderView(layoutEmptyError);
    fg_vc_lv.setPullRefreshEnable(false);
  }

  /**
   * 筛选空数据
   */
  public void showEmptyView() {
    // With no data there is nothing to retry, so the reload listener is cleared and the image
    // hidden. Pull-to-refresh stays on so the user can still pull the list down.
    layoutErrorView.setVisibility(View.VISIBLE);
    layoutErrorView.setOnReloadButtonListener(null);
    layoutErrorView.setErrorImageVisible(false);
    setEmptyViewLp();
    // onNext and onCompleted both show an empty list, and the header goes in only once.
    fg_vc_lv.removeHeaderView(layoutEmptyError);
    fg_vc_lv.addHeaderView(layoutEmptyError);
    fg_vc_lv.setPullRefreshEnable(true);
  }

  /**
   * 显示内容
   */
  public void hideEmptyView() {
    // Called whenever the list has rows. It removes the empty or error header and turns
    // pull-to-refresh back on after showErrorView turned it off.
    fg_vc_lv.removeHeaderView(layoutEmptyError);
    fg_vc_lv.setPullRefreshEnable(true);
  }

  /**
   * 设置空view布局大小
   */
  private void setEmptyViewLp() {
    // 获取列表总高度
    int listHeight = fg_vc_lv.getHeight();
    // 获取头部View总高度
    int count = fg_vc_lv.getHeaderViewsCount();
    // Adds up the heights of the header children other than the empty layout, and the error view
    // is given the rest of the list's height. For example, a list 1200 tall with one 100-tall
    // header leaves 1100.
    int headerHeight = 0;
    for (int i = 0; i < count; i++) {
      View view = fg_vc_lv.getChildAt(i);
      if (view != null && view.getId() != layoutEmptyError.getId()) {
        headerHeight += view.getHeight();
      }
    }
    // The cast holds because onInitView added layoutErrorView to a RelativeLayout with
    // RelativeLayout.LayoutParams.
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutErrorView.getLayoutParams();
    lp.height = listHeight - headerHeight;
    layoutErrorView.setLayoutParams(lp);
  }

  @Override
  public void onClick(View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    switch (v.getId()) {
      case R.id.vodcourse_category_setting_btn:
        // Opens the category picker with request code 10035, which onActivityResult handles.
        VodCourseCategorySelectFragment.newInstance(mActivity, 10035);
        break;
      default:

        break;
    }
    NBSEventTraceEngine.onClickEventExit();
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK for 10035 reloads the categories; other results, such as 10001 from the buy
    // screen, change nothing here.
    if (requestCode == 10035 && resultCode == Activity.RESULT_OK) {
      getVodCourseFilter();
    }
  }

  @Override
  public void onRefresh() {
    // Pull-to-refresh asks for page 1 and replaces the list.
    getData(true);
  }

  @Override
  public void onLoadMore() {
    // Load-more asks for currentPage and appends to the list.
    getData(false);
  }

  private void getData(boolean isRefresh) {
    if (isRefresh) {
      currentPage = 1;
    }
    Log.e("category", categoryId + "```" + subjectId);
    mActivity.showProgress();
    Subscription subscribe = DataController.getInstance()
            .getVodListCourse(currentPage, categoryId, subjectId, orderId, keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<VodCourseBean>() {
              @Override
              public void onCompleted() {
                // Stops the callback from touching views after the fragment has left its activity
                // or the activity has finished.
                if (Method.isActivityFinished(mActivity) || !isAdded() || isDetached()) {
                  return;
                }
                fg_vc_lv.stopLoadMore();
                fg_vc_lv.stopRefresh();
                if (Method.isListEmpty(mVodCourseList)) {
                  showEmptyView();
                } else {
                  hideEmptyView();
                }
                mActivity.hideProgess();
              }

              @Override
              public void onError(Throwable e) {
                if (Method.isActivityFinished(mActivity) || !isAdded() || isDetached()) {
                  return;
                }

                LogUtils.d("zyw", "error is : " + e.toString());
                e.printStackTrace();
                fg_vc_lv.stopLoadMore();
                fg_vc_lv.stopRefresh();
                // On a failed refresh the old rows are dropped, so rows from another category are
                // not left showing.
                if (isRefresh) {
                  mVodCourseList.clear();
                }

                if (mVodCourseList.isEmpty()) {
                  if (e instanceof ApiException && ((ApiException) e).getErrorCode() == ApiException.NO_DATA) {
                    showEmptyView();
                  } else {
                    showErrorView();
                  }
                } else {
                  hideEmptyView();
                }
                mActivity.hideProgess();
              }

              @Override
              public void onNext(VodCourseBean vodCourseBean) {
                // Only a SUCCESS code updates the list; any other code leaves the list and paging
                // as they were.
                if (vodCourseBean.code == DataController.SUCCESS) {
                  fg_vc_lv.stopLoadMore();
                  fg_vc_lv.stopRefresh();
                  ArrayList<VodCourseBean.ResultBean> tmpList = vodCourseBean.data.result;
                  ArrayList<Lessons> result = new ArrayList<Lessons>();
                  if (tmpList != null) {
                    for (int i = 0; i < tmpList.size(); i++) {
                      Lessons lessons = VodCourseBean.convertToLessons(tmpList.get(i));
                      // Turns the sale strings into the counters that refreshData counts down once
                      // a second.
                      lessons.lSaleStart = Method.parseInt(lessons.saleStart);
                      lessons.lSaleEnd = Method.parseInt(lessons.saleEnd);
                      result.add(lessons);
                    }
                  }

                  // A refresh scrolls to the top and replaces the rows, while load-more appends.
                  if (isRefresh) {
                    fg_vc_lv.setSelection(0);
                    mVodCourseList.clear();
                    mVodCourseList.addAll(result);
                  } else {
                    mVodCourseList.addAll(result);
                  }
                  if (Method.isListEmpty(mVodCourseList)) {
                    showEmptyView();
                  } else {
                    hideEmptyView();
                  }

                  mAdapter.setData(mVodCourseList);

                  // With next == 1 the page number advances and load-more is turned on. For
                  // example, page 1 with next == 1 sets currentPage to 2, and the following
                  // onLoadMore requests page 2.
                  if (vodCourseBean.data.next == 1) {
                    currentPage++;
                    fg_vc_lv.setPullLoadEnable(true);
                  } else {
                    fg_vc_lv.setPullLoadEnable(false);
                  }
                  mActivity.hideProgess();
                }
              }
            });


    // Added to the composite so that onDestroy cancels a request still in flight.
    compositeSubscription.add(subscribe);
  }

  @Override
  public boolean onBackPressed() {
    return super.onBackPressed();
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e("onResume", "onResume");
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.e("onPause", "onPause");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.e("onDestroy", "onDestroy");
    // Cancels every request and the countdown timer, then unregisters from EventBus so no sticky
    // event reaches the destroyed fragment.
    RxUtils.unsubscribeIfNotNull(compositeSubscription);
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }


}
