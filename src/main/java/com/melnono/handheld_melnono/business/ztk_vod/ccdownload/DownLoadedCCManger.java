/*
 * Shows the finished offline videos of one class and lets the user play them or select and delete
 * them. onInitView reads the class id and title from the intent and fetches the lesson list when
 * an id is given. It then fills the list from DataSet by splitting stored downloads into finished
 * and unfinished ones and grouping the finished ones by class. Edit mode is toggled by the
 * title-bar button and left through back; isEdit and isALL are shared by the adapter, the click
 * handlers and two Handlers. Deletion runs on a worker thread that reports to mHandler, which
 * reloads from DataSet and broadcasts a paused status, while handler applies the select-all labels
 * and the empty view.
 */
package com.melnono.handheld_melnono.business.ztk_vod.ccdownload;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownloadCourseListActivity;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.ImageLoad;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.melnono.handheld_melnono.view.TopActionBar;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class DownLoadedCCManger extends BaseActivity implements View.OnClickListener,TraceFieldInterface {

	private TopActionBar topActionBar;
	/**
	 * True while selection marks and the delete button are shown; the adapter reads it to decide
	 * whether a row tap selects or plays.
	 */
	private boolean isEdit = false;
	private FrameLayout fl_downing_change;
	private TextView tv_cancel_select;
	private FrameLayout fl_edit;
	private FrameLayout fl_unedit;
	private ImageView img_select_all;
	/**
	 * True when the next tap on the select-all bar should select every row; false after everything
	 * was selected, so the next tap clears.
	 */
	private boolean isALL = true;
	private ListView lv_downloaded;
	private Button bt_down_delete;
	private String courseName;
	/**
	 * Finished videos of the class given by classId; null when no finished download belongs to it,
	 * in which case the empty view is shown instead of the list.
	 */
	private List<DownloadVideoInfo> downLoadedCourse;
	private DownedAdapter adapter;

	private LinearLayout ll_down_no;
	private Context context;
	private ProgressDialog pd;
	private String classId;
	/**
	 * Request code for playback from a row; onActivityResult reloads the list only when the player
	 * returns with this code and RESULT_CANCELED.
	 */
	public static final int REQUEST_CODE=1;
	/**
	 * Stored downloads whose status is not FINISH, rebuilt on each reload.
	 */
	private List<DownloadVideoInfo> downloadingList = new ArrayList<DownloadVideoInfo>();
	private List<DownloadVideoInfo> finishedCourses = new ArrayList<DownloadVideoInfo>();
	/**
	 * Downloads whose status is WAIT, collected during reload.
	 */
	private List<DownloadVideoInfo> downloadingWaitInfos = new ArrayList<DownloadVideoInfo>();
	/**
	 * Finished downloads grouped by class, in the order each class's first video appears in
	 * DataSet.
	 */
	public LinkedHashMap<CourseDownload, List<DownloadVideoInfo>> courses = new LinkedHashMap<CourseDownload, List<DownloadVideoInfo>>();
	/**
	 * Lessons from the network call; the download-more bar needs them before it opens the course
	 * list, and they are passed to the player.
	 */
	private ArrayList<VodCoursePlayBean.LessionBean> lession;
	private VodCoursePlayBean.QQBean qq;
	/**
	 * One dialog reused by both delete paths; each call replaces its confirm listener, so
	 * confirming acts on whatever the latest call passed in.
	 */
	private CustomConfirmDialog deleteDlg;

	@Override
	protected int onSetRootViewId() {
		return R.layout.activity_offline;
	}

	@Override
	public boolean setSupportFragment() {
		return false;
	}

	@Override
	protected int getFragmentContainerId(int clickId) {
		return 0;
	}

	@Override
	public Serializable getDataFromActivity(String byWho) {
		return null;
	}

	@Override
	public void updateDataFromFragment(String fromWho, Serializable data) {

	}

	@Override
	public void onFragmentClickEvent(int clickId, Bundle bundle) {

	}

	@Override
	protected void onInitView() {
		// Order matters here: views must be found before initTitle, and the adapter must exist
		// before initFinishedCourses calls notifyDataSetChanged on it.
		super.onInitView();
		context = getApplicationContext();
		Intent intent = getIntent();
		courseName = intent.getStringExtra("CourseTitle");
		// classId is both the id for the lesson-list request and the key that picks this class's
		// videos out of the grouped downloads.
		classId = intent.getStringExtra("classId");
		initIntent();
		initView();
		initTitle();
		adapter = new DownedAdapter();
		initFinishedCourses();
		// The adapter is attached only when there is data; with none, its own list stays null and
		// message 3 has already switched to the empty view.
		if (downLoadedCourse != null && downLoadedCourse.size() > 0) {
			lv_downloaded.setAdapter(adapter);
		}
	}

	/**
	 * Turns each video into a title-only entry with status "-2" for
	 * PlazaVideoConfig.commom_play_data; order follows the input, so a row position matches the
	 * entry index.
	 */
	private List<CourseCategoryClass> changeBean(List<DownloadVideoInfo> list){
		List<CourseCategoryClass> nList = new ArrayList<CourseCategoryClass>();
		for (DownloadVideoInfo videoInfo : list){
			CourseCategoryClass courseCategoryClass = new CourseCategoryClass();
			courseCategoryClass.setTitle(videoInfo.getTitle());
			courseCategoryClass.setStatus4Direct("-2");
			nList.add(courseCategoryClass);
		}
		return nList;
	}


	private void initIntent() {
		// Lessons are fetched only when a class id arrived; without one, lession stays null and
		// the download-more bar does nothing.
		if (!TextUtils.isEmpty(classId)) {
			//有数据
			getLessonList();
		}
	}

	public List<CourseDownload> getCourses() {
		ArrayList<CourseDownload> allCourse = new ArrayList<CourseDownload>();
		// Copies the keys so callers get a list in grouping order, separate from the map.
		allCourse.addAll(courses.keySet());
		return allCourse;
	}

	public List<DownloadVideoInfo> getByCourseId(String courseId) {
		// Looks up with a key carrying only the id, with name and picture null; whether it matches
		// depends on how CourseDownload compares keys, and a miss returns null.
		return courses.get(new CourseDownload(courseId, null, null));
	}

	public LinkedHashMap<CourseDownload, List<DownloadVideoInfo>> transform() {
		LinkedHashMap<CourseDownload, List<DownloadVideoInfo>> result = new LinkedHashMap<CourseDownload, List<DownloadVideoInfo>>();
		// Builds an insertion-ordered map; for example, finished videos A (class 5), B (class 7)
		// and C (class 5) give 5 → [A, C], then 7 → [B].
		for (DownloadVideoInfo finishedCourse : finishedCourses) {
			// A new key object is made per video, so containsKey finds an existing group only
			// through CourseDownload's equality.
			CourseDownload course = getCourse(finishedCourse);

			if (!result.containsKey(course)) {
				result.put(course, new ArrayList<DownloadVideoInfo>());
			}

			List<DownloadVideoInfo> list = result.get(course);
			list.add(finishedCourse);
		}
		return result;
	}

	private CourseDownload getCourse(DownloadVideoInfo videoInfo) {
		return new CourseDownload(videoInfo.getClassId(), videoInfo.getName(), videoInfo.getVcpic());
	}

	private void initFinishedCourses() {
		// Fresh lists on every call, so a reload after deletion does not keep removed videos.
		finishedCourses = new ArrayList<DownloadVideoInfo>();
		downloadingList = new ArrayList<DownloadVideoInfo>();
		List<DownloadVideoInfo> downloadInfos = DataSet.getDownloadInfos();
		for (DownloadVideoInfo downloadInfo : downloadInfos) {
			// A video counts as downloaded only at FINISH; every other status goes to the
			// unfinished list.
			if (downloadInfo.getStatus() == Downloader.FINISH) {
				finishedCourses.add(downloadInfo);
			} else {
				downloadingList.add(downloadInfo);
			}
			if (downloadInfo.getStatus() == Downloader.WAIT) {
				downloadingWaitInfos.add(downloadInfo);
			}
		}
		courses = transform();
		// May be null when classId is null or no finished video belongs to that class.
		downLoadedCourse = getByCourseId(classId);
		if (downLoadedCourse != null && downLoadedCourse.size() > 0) {
			// The adapter keeps this same list object, so selection flags set through
			// downLoadedCourse show up in the rows.
			adapter.notifyDataSetChanged(downLoadedCourse);
		}else {
			// With nothing to show, message 3 leaves edit mode, hides the title-bar button, list
			// and delete bar, and shows the empty view.
			handler.sendEmptyMessage(3);
		}
	}


	private void initTitle() {
		topActionBar = (TopActionBar) findViewById(R.id.common_list_view_toolbar_id);
		// The right button starts labelled 编辑 (edit) and switches to 取消 (cancel) while in edit
		// mode.
		topActionBar.showButtonText("编辑", 4);
		topActionBar.setTitle(courseName);
		topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
			@Override
			public void onLeftButtonClick(View clickView) {
				finish();
			}

			@Override
			public void onRightButton2Click(View clickView) {

			}

			@Override
			public void onRightButtonClick(View clickView) {
				// Both directions reset the select-all bar to its 全选 (select all) look; leaving
				// edit mode also clears every row's selection and sets isALL so the next
				// select-all tap selects.
				tv_cancel_select.setText("全选");
				img_select_all.setImageResource(R.drawable.img_down_unselect);
				if (!isEdit) {
					topActionBar.showButtonText("取消", 4);
					fl_edit.setVisibility(View.VISIBLE);
					fl_unedit.setVisibility(View.GONE);
					bt_down_delete.setVisibility(View.VISIBLE);
					isEdit = true;

				} else {
					topActionBar.showButtonText("编辑", 4);
					isEdit = false;
					fl_unedit.setVisibility(View.VISIBLE);
					for (int i = 0; i < downLoadedCourse.size(); i++) {
						downLoadedCourse.get(i).setSelect(false);
					}
					img_select_all.setImageResource(R.drawable.img_down_unselect);
					fl_edit.setVisibility(View.GONE);
					bt_down_delete.setVisibility(View.GONE);
					isALL = true;
				}
				// Redraws the rows so the selection marks appear or vanish with isEdit.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initView() {
		fl_downing_change = (FrameLayout) findViewById(R.id.fl_downing_change);
		fl_unedit = (FrameLayout) findViewById(R.id.fl_unedit);
		fl_edit = (FrameLayout) findViewById(R.id.fl_edit);
		img_select_all = (ImageView) findViewById(R.id.img_select_all);
		tv_cancel_select = (TextView) findViewById(R.id.tv_cancel_select);
		lv_downloaded = (ListView) findViewById(R.id.lv_downloaded);
		bt_down_delete = (Button) findViewById(R.id.bt_down_delete);
		ll_down_no = (LinearLayout) findViewById(R.id.ll_down_no);
		// Only these three views go through onClick; rows get their own listeners in the adapter.
		fl_unedit.setOnClickListener(this);
		fl_edit.setOnClickListener(this);
		bt_down_delete.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back only leaves edit mode and undoes selection the same way as the cancel
		// button; otherwise the screen closes with a slide animation.
		if (isEdit) {
			topActionBar.showButtonText("编辑", 4);
			isEdit = false;
			fl_unedit.setVisibility(View.VISIBLE);
			for (int i = 0; i < downLoadedCourse.size(); i++) {
				downLoadedCourse.get(i).setSelect(false);
			}
			img_select_all.setImageResource(R.drawable.img_down_unselect);
			fl_edit.setVisibility(View.GONE);
			bt_down_delete.setVisibility(View.GONE);
			isALL = true;
		} else {
			overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_right);
			finish();
		}
	}

	private void getLessonList() {
		showProgress();
		// classId must be numeric, or parseInt throws NumberFormatException. The request runs on
		// the io scheduler and results arrive on the main thread, so the callbacks can touch views
		// and fields.
		DataController.getInstance().getVodCoursePlay(Integer.parseInt(classId))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<VodCoursePlayBean>() {
					@Override
					public void onCompleted() {
						Log.e("onCompleted","onCompleted");
					}

					@Override
					public void onError(Throwable e) {
						Log.e("onError","onError");
						hideProgess();
						CommonUtils.showToast("网络错误，请检查您的网络");
					}

					@Override
					public void onNext(VodCoursePlayBean vodCoursePlayBean) {
						// The progress dialog is hidden on every response; any other code than
						// 1000000 shows the backend's message and leaves the lessons unset.
						hideProgess();
						if (vodCoursePlayBean.code == DataController.SUCCESS){
							// lession and qq are set only on success; otherwise both stay null,
							// the download-more bar does nothing and the player gets a null
							// qqInfoBean extra.
							lession = vodCoursePlayBean.data.lession;
							qq = vodCoursePlayBean.data.QQ;
						} else {
							CommonUtils.showToast(vodCoursePlayBean.message);
						}
					}
				});
	}


	@Override
	public void onClick(View v) {
		// Each exit from this method must call onClickEventExit to pair with this enter, which is
		// why the early return below calls it too.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.fl_edit:
				// isALL chooses the direction: true selects every row and flips the bar to 取消全选
				// (deselect all); false clears every row and flips it back to 全选.
				if (isALL) {
					for (int i = 0; i < downLoadedCourse.size(); i++) {
						downLoadedCourse.get(i).setSelect(true);
					}
					tv_cancel_select.setText("取消全选");
					img_select_all.setImageResource(R.drawable.img_down_select);
					isALL = false;
				} else {
					for (int i = 0; i < downLoadedCourse.size(); i++) {
						downLoadedCourse.get(i).setSelect(false);
					}
					tv_cancel_select.setText("全选");
					img_select_all.setImageResource(R.drawable.img_down_unselect);
					isALL = true;
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.fl_unedit:
				// Opens the course list for downloading more only once lessons have loaded, and
				// this screen then closes.
				if (lession != null && lession.size() > 0){
					Intent intent = new Intent(this, DownloadCourseListActivity.class);
					intent.putExtra("classid", classId);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", lession);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}

				break;
			case R.id.bt_down_delete:
				List<DownloadVideoInfo> tempLists = new ArrayList<DownloadVideoInfo>();
				List<String> tempList = new ArrayList<String>();
				// Collects the checked rows; with none, a toast asks for a selection and no dialog
				// is shown.
				for (int i = 0; i < downLoadedCourse.size(); i++) {
					if (downLoadedCourse.get(i).isSelect()) {
						tempLists.add(downLoadedCourse.get(i));
					}

				}
				if (tempLists.size() == 0) {
					CommonUtils.showToast("请选择课程");
		NBSEventTraceEngine.onClickEventExit();
					return;
				}
				showDeleteDlg(tempLists);
				Log.e("byCourseId", tempList.size() + "``");
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


	private void showOnItemLongDeleteDlg(final DownloadVideoInfo downloadVideoInfo){
		if(deleteDlg == null){
			// Created lazily and shared with showDeleteDlg; the listener set below replaces
			// whatever the other path installed.
			deleteDlg = DialogUtils.createDialog(DownLoadedCCManger.this, "提示", "即将删除所选课程\n该操作不可恢复");
		}
		deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
				pd = new ProgressDialog(DownLoadedCCManger.this);
				pd.setMessage("正在删除...");
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				// Removal and save run off the main thread, and the result returns through
				// mHandler as 1 for success or 0 for an exception; mHandler then dismisses pd.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = mHandler.obtainMessage();
						try {
							// Records are removed by title, so a video with an empty title is
							// skipped, yet the save and the success message still happen.
							if(!TextUtils.isEmpty(downloadVideoInfo.getTitle())){
								DataSet.removeDownloadInfo(downloadVideoInfo.getTitle());
							}
							DataSet.saveData();
						msg.what = 1;
						mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						msg.what = 0;
						mHandler.sendMessage(msg);
						}
					}
				}).start();
		NBSEventTraceEngine.onClickEventExit();
			}
		});
		if (!deleteDlg.isShowing()) {
			deleteDlg.show();
		}
	}

	private void showDeleteDlg(final List<DownloadVideoInfo> itemList){
		// Nothing is shown when Method.isListEmpty reports the list as empty.
		if (!Method.isListEmpty(itemList)) {
			if (deleteDlg == null) {
				deleteDlg = DialogUtils.createDialog(this, "提示", "即将删除所选课程\n该操作不可恢复");
			}
			deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
					// Deletion only starts here; the check below runs right after the worker
					// starts, on the list as it stood before removal.
					deleteVodLiveCacheForDownload(itemList);
					if (downLoadedCourse == null || downLoadedCourse.size() <= 0) {
						handler.sendEmptyMessage(3);
					}
		NBSEventTraceEngine.onClickEventExit();
				}
			});
			if (!deleteDlg.isShowing()) {
				deleteDlg.show();
			}
		}
	}

	//在后台线程中删除所选的已下载视频记录
	private void deleteVodLiveCacheForDownload(final List<DownloadVideoInfo> mList){
		// pd is a field so mHandler can dismiss it; each call replaces it with a new dialog.
		pd = new ProgressDialog(this);
		pd.setMessage("正在删除...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					// All selected records are removed before a single saveData call; an exception
					// anywhere sends message 0 instead of 1.
					for (int i = 0; i < mList.size(); i++) {
						DownloadVideoInfo downloadVideoInfo = mList.get(i);
						if(!TextUtils.isEmpty(downloadVideoInfo.getTitle())){
							DataSet.removeDownloadInfo(downloadVideoInfo.getTitle());
						}
					}
					DataSet.saveData();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}


	public void sendBoardCast_DownLoadStatusChanged(DownloadVideoInfo vodLiveCache) {
		// Tells ACTION_DOWNLOADING listeners about a status change. A given video has its status
		// sent and stored in DataSet; null sends PAUSE, as after a deletion.
		Intent intent = new Intent(DownloadVideoService.ACTION_DOWNLOADING);

		if (vodLiveCache != null) {
			intent.putExtra("status", vodLiveCache.getStatus());
			DataSet.updateDownloadInfo(vodLiveCache);
		} else {
			intent.putExtra("status", Downloader.PAUSE);
		}
		// Uses the application context stored in onInitView.
		context.sendBroadcast(intent);
	}

	/**
	 * Rows for the finished videos of this class. Its list is the same object as the activity's
	 * downLoadedCourse and is set only through notifyDataSetChanged(List).
	 */
	private class DownedAdapter extends BaseAdapter {
		private List<DownloadVideoInfo> downLoadedCourse;

		public void notifyDataSetChanged(List<DownloadVideoInfo> downLoadedCourse) {
			this.downLoadedCourse = downLoadedCourse;
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Requires the list to have been set; the list view gets this adapter only after a
			// non-empty list was set.
			return downLoadedCourse.size();
		}

		@Override
		public Object getItem(int position) {
			return downLoadedCourse.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final DownloadVideoInfo downloadVideoInfo = downLoadedCourse.get(position);
			// A recycled row keeps its holder in its tag, so only new rows inflate the layout and
			// look up children.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DownLoadedCCManger.this, R.layout.item_downloadedcc_manager, null);
				holder.img_select_status = (ImageView) convertView.findViewById(R.id.img_select_status);
				holder.img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
				holder.tv_downed_subject = (TextView) convertView.findViewById(R.id.tv_downed_subject);
				holder.tv_offline_total = (TextView) convertView.findViewById(R.id.tv_offline_total);
				holder.tv_offline_num = (TextView) convertView.findViewById(R.id.tv_offline_num);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// Selection marks show only in edit mode, drawn from each video's select flag.
			if (isEdit) {
				holder.img_select_status.setVisibility(View.VISIBLE);
				if (downLoadedCourse.get(position).isSelect()) {
					holder.img_select_status.setImageResource(R.drawable.img_down_select);
				} else {
					holder.img_select_status.setImageResource(R.drawable.img_down_unselect);
				}
			} else {
				holder.img_select_status.setVisibility(View.GONE);

			}
			// The count and total fields of the row layout are not filled here and stay hidden.
			holder.tv_offline_num.setVisibility(View.GONE);
			holder.tv_offline_total.setVisibility(View.GONE);
			holder.tv_downed_subject.setText(downloadVideoInfo.getTitle());

			ImageLoad.load(DownLoadedCCManger.this, downloadVideoInfo.getVcpic(), holder.img_offline_course);


			// Listeners are set again on every bind, so a recycled row acts on its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
					if (isEdit) {
						// Counts selected rows up to the first unselected one, where message 1
						// resets the bar and the loop stops. For example, with three rows all
						// selected, selectNum is 3 and equals the size, so message 2 shows 取消全选.
						// With rows selected, unselected, selected, the loop stops at selectNum 1
						// and only message 1 is sent.
						int selectNum = 0;
						downLoadedCourse.get(position).setSelect(!downLoadedCourse.get(position).isSelect());
						for (int i = 0; i < downLoadedCourse.size(); i++) {
							if (downLoadedCourse.get(i).isSelect() == false) {
								handler.sendEmptyMessage(1);
								break;
							} else {
								if (downLoadedCourse.get(i).isSelect()) {
									selectNum++;
								}
							}
						}
						if (downLoadedCourse.size() == selectNum) {

							handler.sendEmptyMessage(2);
						}
						// selectNum is 0 when the first row is unselected, so message 1 may be
						// sent twice; it only resets labels and isALL.
						if (selectNum == 0) {
							handler.sendEmptyMessage(1);
						}
						adapter.notifyDataSetChanged();
					} else {
						// Outside edit mode, a tap plays the local file; the whole finished list
						// and the tapped position go along with it.
						Intent downedIntent = new Intent(DownLoadedCCManger.this, DownLoadMediaPlayActivity.class);
						downedIntent.putExtra("isLocalPlay", true);							//是否从下载列表播放
						downedIntent.putExtra("uid", downLoadedCourse.get(position).getUserid());
						downedIntent.putExtra("apikey", downLoadedCourse.get(position).getApikey());
						downedIntent.putExtra("ClassTitle", downLoadedCourse.get(position).getName());
						downedIntent.putExtra("videoName", downLoadedCourse.get(position).getTitle());
						downedIntent.putExtra("videoId", downLoadedCourse.get(position).getVideoId());
						downedIntent.putExtra("vcid", downLoadedCourse.get(position).getVcid());
						downedIntent.putExtra("ClassScaleimg", downLoadedCourse.get(position).getVcpic());
						downedIntent.putExtra("sort", downLoadedCourse.get(position).getSort());
						downedIntent.putExtra("current", position);
						downedIntent.putExtra("isBuy", "1"); //已购买
						downedIntent.putExtra("classid", classId);
						downedIntent.putExtra("qqInfoBean", qq == null ? null : qq.AndroidFunction);
						Bundle bundle = new Bundle();
						if (lession != null && lession.size() > 0){
							bundle.putSerializable("data", lession);
						}
						if (downLoadedCourse != null && downLoadedCourse.size() > 0){
							bundle.putSerializable("downLoadedCourse", (Serializable) downLoadedCourse);
						}
						downedIntent.putExtras(bundle);
						// The shared play list is rebuilt before starting, so its order matches
						// the downLoadedCourse extra.
						PlazaVideoConfig.commom_play_data = changeBean(downLoadedCourse);
						Log.e("videoName",downLoadedCourse.get(position).getTitle());
						// Started for a result so onActivityResult can reload the list on
						// RESULT_CANCELED.
						startActivityForResult(downedIntent, REQUEST_CODE);
					}
		NBSEventTraceEngine.onClickEventExit();
				}
			});


			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// A long press deletes just this video, in or out of edit mode, through the
					// shared dialog.
					final DownloadVideoInfo downloadVideoInfo = downLoadedCourse.get(position);
					showOnItemLongDeleteDlg(downloadVideoInfo);

					// Returning true consumes the press, so the click listener does not also fire.
					return true;
				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView img_select_status;
			ImageView img_offline_course;
			TextView tv_downed_subject;
			TextView tv_offline_total;
			TextView tv_offline_num;


		}
	}

	//刷新数据
	private Handler handler = new Handler() {
		// Main-thread UI updates by message: 0 redraws the rows, 1 sets the select-all state, 2
		// sets the deselect-all state, and 3 shows the empty view.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					adapter.notifyDataSetChanged();
					break;
				case 1:
					isALL = true;
					tv_cancel_select.setText("全选");
					img_select_all.setImageResource(R.drawable.img_down_unselect);

					break;
				case 2:
					tv_cancel_select.setText("取消全选");
					img_select_all.setImageResource(R.drawable.img_down_select);
					isALL = false;
					break;
				case 3:
					// Besides showing the empty view, this turns edit mode off and hides its
					// controls, leaving no selection actions on an empty screen.
					isEdit = false;
					topActionBar.showRightButton(false);
					fl_downing_change.setVisibility(View.GONE);
					bt_down_delete.setVisibility(View.GONE);
					lv_downloaded.setVisibility(View.GONE);
					ll_down_no.setVisibility(View.VISIBLE);
					break;
			}
		}
	};


	/**
	 * Receives worker results from both delete paths; either outcome dismisses the progress dialog
	 * pd that the path created.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					pd.dismiss();
					CommonUtils.showToast("删除失败");
					break;
				case 1:
					pd.dismiss();
					// This check sees the list from before the reload; initFinishedCourses then
					// reloads from DataSet and sends message 3 itself when the class has nothing
					// left.
					if (downLoadedCourse == null || downLoadedCourse.size() <= 0) {
						handler.sendEmptyMessage(3);
					}
					initFinishedCourses();
					// The null argument broadcasts PAUSE without touching DataSet.
					sendBoardCast_DownLoadStatusChanged(null);
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on a cancelled return from the player, then message 0 redraws the rows.
		if(resultCode==RESULT_CANCELED&&requestCode==REQUEST_CODE){
			initFinishedCourses();
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// These lifecycle overrides only add NBS agent trace calls around the base behaviour.
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
