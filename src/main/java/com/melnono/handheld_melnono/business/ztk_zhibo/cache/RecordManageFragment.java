/*
 * Shows the offline-video cache screen: a row summarising unfinished downloads with live progress,
 * and a list of finished videos grouped by course, with an edit mode for selecting and deleting
 * whole courses. initFinishedCourses rebuilds every list from DataSet and refreshes the views. It
 * runs at start, after each deletion and whenever a DownloadVideoService.ACTION_DOWNLOADING
 * broadcast arrives. Progress comes from a Timer that reads the bound DownloadBinder once a second
 * and posts the current title to a Handler, which updates the progress views and writes the
 * progress back to DataSet. Deletion runs on a worker thread and reports back through a second
 * Handler, which rebuilds the lists and broadcasts a status change that this fragment's own
 * receiver also picks up.
 */
package com.melnono.handheld_melnono.business.ztk_zhibo.cache;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseFragment;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.CourseCategoryClass;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.CourseDownload;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.DownLoadedCCManger;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.DownloadingCCManger;
import com.melnono.handheld_melnono.business.ztk_vod.engine.DownloadVideoService;
import com.melnono.handheld_melnono.business.ztk_vod.entity.DownloadVideoInfo;
import com.melnono.handheld_melnono.business.ztk_vod.utils.DataSet;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DialogUtils;
import com.melnono.handheld_melnono.utils.ImageLoad;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.view.CustomConfirmDialog;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordManageFragment extends BaseFragment {
	@BindView(R.id.ll_downing_manager)
	RelativeLayout layoutDownloading;
	@BindView(R.id.live_download_manage_number)
	TextView tvDownloadingNumber;
	@BindView(R.id.sb_downing_progress)
	SeekBar seekBar;
	@BindView(R.id.tv_downing_subject)
	TextView tvDownloadingTitle;
	@BindView(R.id.tv_space)
	TextView tvDownloadingSpace;
	@BindView(R.id.live_download_manage_edit_layout)
	LinearLayout layoutBottomEdit;
	@BindView(R.id.live_download_manage_select_all_btn)
	TextView btnSelectAll;
	@BindView(R.id.live_download_manage_delete_btn)
	TextView btnDelete;
	@BindView(R.id.tv_down_finished)
	TextView tvFinished;
	@BindView(R.id.lv_downloaded)
	ListView listView;
	@BindView(R.id.ll_down_no)
	View layoutNoData;
	@BindView(R.id.divider_down_finished)
	View dividerFinished;

	/**
	 * Set in initConfig, and used again in onDestroyView to unregister the receiver and unbind the
	 * service.
	 */
	private DownloadManageActivity activity;

	private DownloadedReceiver receiver;

	private boolean isEdit = false;// 是否在编辑状态
	private boolean isSelectAll = false;// 是否是全选状态
	private DownedAdapter adapter;

	/**
	 * initFinishedCourses replaces this and the next two lists with new objects, so any code still
	 * holding an older reference keeps the old contents.
	 */
	private List<DownloadVideoInfo> downloadingList = new ArrayList<>();// 正在下载列表

	private List<DownloadVideoInfo> finishedCourses = new ArrayList<>();// 已经下载课程列表

	/**
	 * Entries with status WAIT; startWaitStatusDownload starts the first of them that is still
	 * waiting.
	 */
	private List<DownloadVideoInfo> downloadingWaitInfos = new ArrayList<>();
	/**
	 * Null until the service connection reports in. The timer task checks for null, while the
	 * progress handler and the deletion thread call it directly.
	 */
	private DownloadVideoService.DownloadBinder binder;

	/**
	 * Written by the timer thread and by the receiver, and compared by the deletion thread against
	 * each title it removes.
	 */
	private String currentDownloadTitle;// 当前正在下载的视频名称

	private Timer timer = new Timer();

	/**
	 * Finished videos grouped per course. coursesList holds the same keys in the map's order, and
	 * it is what the adapter and the selection code use.
	 */
	public LinkedHashMap<CourseDownload, List<DownloadVideoInfo>> courses = new LinkedHashMap<>();
	private List<CourseDownload> coursesList=new ArrayList<>();
	private CustomConfirmDialog deleteDlg;
	private ProgressDialog pd;

	
	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * creates the fragment. what 0 and 1 come from the deletion thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// pd is assigned before the worker thread starts, so it is set when either message
				// arrives.
				pd.dismiss();
				CommonUtils.showToast("删除失败");
				break;
			case 1:
				pd.dismiss();
				initFinishedCourses(); 
				// When no finished courses are left, the activity is told so it can leave edit
				// mode.
				if (Method.isListEmpty(finishedCourses)) {
					mActivity.onFragmentClickEvent(R.id.live_download_manage_delete_btn, null);
				}
				// A null argument broadcasts status PAUSE, which also reaches DownloadedReceiver
				// and rebuilds the lists once more.
				sendBoardCast_DownLoadStatusChanged(null);
				break;
			default:
				break;
			}
		}
	};

	private boolean isBind;
	private Intent service;

	private ServiceConnection serviceConnection;
	private ArrayList<VodCoursePlayBean.LessionBean> mVodcoursePlayList;

	private String classId;

	/**
	 * Receives the current title from the timer task each second and refreshes the progress row.
	 * currentPosition and currentProgress persist between messages.
	 */
	private Handler handler = new Handler() {
		private int currentPosition = -1;
		private int currentProgress = 0;

		// Sets currentPosition to the first entry whose title matches, or to -1 if nothing
		// matches, so a position from a list that has since been rebuilt is never used.
		private void resetHandlingTitle(String title) {
			currentPosition = -1;
			for (DownloadVideoInfo d: downloadingList){
				if (d.getTitle().equals(title)){
					//找到正在下载的那一项的位置
					currentPosition = downloadingList.indexOf(d);
					break;
				}
			}
		}

		public void handleMessage(Message msg) {
			String title = (String) msg.obj;
			if(title != null) {
				if(downloadingList.isEmpty()) {
					return;
				}
				resetHandlingTitle(title);

				int progress = binder.getProgress();// 获取当前下载进度
				// Progress 0 and titles not found in downloadingList are ignored. A value equal to
				// the last one handled (42 followed by 42) returns early, so the views and DataSet
				// are not rewritten.
				if(progress > 0 && currentPosition != -1) {
					if(currentProgress == progress) {
						return;
					}
					currentProgress = progress;

					tvDownloadingSpace.setText(binder.getProgressText());
					seekBar.setProgress(binder.getProgress());
					tvDownloadingTitle.setText(currentDownloadTitle);// 设置当前下载文件名称
					if (Method.isListEmpty(downloadingList)) {
						return;
					}

					// Removing and re-adding at the same index keeps the list order while the
					// updated entry is also written through DataSet.
					DownloadVideoInfo downloadInfo = downloadingList.remove(currentPosition);
					downloadInfo.setProgress(binder.getProgress());
					downloadInfo.setProgressText(binder.getProgressText());
					DataSet.updateDownloadInfo(downloadInfo);
					downloadingList.add(currentPosition,downloadInfo);
				}
				super.handleMessage(msg);

			}
		}
	};


	/**
	 * Runs on the Timer's own thread, so it only reads binder state and hands the title to handler
	 * instead of touching views.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (binder == null || binder.isStop()) {
				return;
			}
			currentDownloadTitle = binder.getTitle();// 获取当前正在下载的任务标题
			if (currentDownloadTitle != null) {
				if (downloadingList.isEmpty()) {
					return;
				}
				Message msg = new Message();
				msg.obj = currentDownloadTitle;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	public int onSetRootViewId() {
		return R.layout.fragment_cc_download_manage_layout;
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		Bundle arguments = getArguments();
		// Arguments must be set; a missing bundle throws here.
		classId = arguments.getString("classid");
		mVodcoursePlayList = (ArrayList<VodCoursePlayBean.LessionBean>) arguments.getSerializable("data");
		// initConfig must run before bindServer, which builds its Intent from the
		// DeviceConfig.context set there.
		initConfig();
		bindServer();
		// The adapter exists before initFinishedCourses, which calls adapter.notifyDataSetChanged
		// and so gives the adapter its list before setAdapter makes the ListView ask for a count.
		adapter = new DownedAdapter();
		initFinishedCourses();
		listView.setAdapter(adapter);
		setViewState();
	}

	private void initConfig() {
		// Throws ClassCastException if the host is any other kind of activity.
		activity = (DownloadManageActivity) getActivity();
		DeviceConfig.context = activity.getApplicationContext();
		// 每秒刷新进度条与下载进度的显示
		timer.schedule(timerTask, 0, 1000);
		// The receiver is registered on the activity, and onDestroyView unregisters it from the
		// same activity.
		receiver = new DownloadedReceiver(); // 接收当前下载任务完成时的通知
		activity.registerReceiver(receiver, new IntentFilter(DownloadVideoService.ACTION_DOWNLOADING));
	}


	/**
	 * An empty coursesList counts as all selected. The result is also stored in isSelectAll, so
	 * the select-all button label follows it.
	 */
	private boolean isDataAllSelected(){
		boolean isAll = true;
		for (int i=0;i<coursesList.size();i++){
			if (!coursesList.get(i).isSelect()){
				isAll = false;
				break;
			}
		}
		isSelectAll = isAll;
		return isAll;
	}

	private void setViewState() {
		setDownloadedNumState();
		setListDataState();
	}

	public List<CourseDownload> getCourses(){
		ArrayList<CourseDownload> allCourse = new ArrayList<>();
		allCourse.addAll(courses.keySet());
		return allCourse;
	}

	/**
	 * Looks the course up with a key built from the id alone; Map.get returns null when no key
	 * equals it.
	 */
	public List<DownloadVideoInfo> getByCourseId(String courseId){
		return courses.get(new CourseDownload(courseId,null,null));
	}

	/**
	 * Groups finishedCourses by course in the order each course first appears. For example, videos
	 * A (class 1), B (class 2) and C (class 1), in that order, give {1: [A, C], 2: [B]}.
	 */
	public LinkedHashMap<CourseDownload,List<DownloadVideoInfo>> transform() {
		LinkedHashMap<CourseDownload, List<DownloadVideoInfo>> result = new LinkedHashMap<>();

		for (DownloadVideoInfo finishedCourse : finishedCourses) {
			CourseDownload course = getCourse(finishedCourse);
			if (!result.containsKey(course)) {
				result.put(course, new ArrayList<DownloadVideoInfo>());
			}
			result.get(course).add(finishedCourse);
		}
		return result;
	}

	private CourseDownload getCourse(DownloadVideoInfo videoInfo) {
		return new CourseDownload(videoInfo.getClassId(),videoInfo.getName(),videoInfo.getVcpic());
	}

	/**
	 * Status 400 counts as finished, and every other status goes to the downloading list. Status
	 * 100 entries are also added to downloadingWaitInfos, which is rebuilt with the others, so a
	 * deleted entry leaves it.
	 */
	private void initFinishedCourses() {
		finishedCourses = new ArrayList<>();
		downloadingList = new ArrayList<>();
		downloadingWaitInfos = new ArrayList<>();
		List<DownloadVideoInfo> downloadInfos = DataSet.getDownloadInfos();
		for (DownloadVideoInfo downloadInfo: downloadInfos){
			if(downloadInfo.getStatus() == Downloader.FINISH){
				finishedCourses.add(downloadInfo);
			}else {
				downloadingList.add(downloadInfo);
			}
			if(downloadInfo.getStatus() == Downloader.WAIT) {
				downloadingWaitInfos.add(downloadInfo);
			}
		}
		courses = transform();
		coursesList = getCourses();

		Log.e("sizedaxiao",downloadingList.size()+"``");
		// setViewState runs before the downloading row is set up. The adapter is refreshed again
		// at the end with the new coursesList.
		setViewState();

		if (!Method.isListEmpty(downloadingList)) {
			layoutDownloading.setVisibility(View.VISIBLE);
			// Only an entry with status DOWNLOAD marks the queue as running. Paused entries and
			// entries in any other state leave isStop true, so a queue holding only WAIT entries
			// also shows the pause text.
			boolean isStop = true;
			for (int i = 0; i < downloadingList.size(); i++) {
				if (downloadingList.get(i).getStatus() == Downloader.PAUSE) {
					continue;
				} else if (downloadingList.get(i).getStatus() == Downloader.DOWNLOAD) {
					isStop = false;
					break;
				}
			}
			if (isStop) {
				tvDownloadingTitle.setText("");
				seekBar.setProgress(0);
				tvDownloadingSpace.setVisibility(View.INVISIBLE);
				tvDownloadingNumber.setText("缓存暂停 ");
			} else {
				tvDownloadingNumber.setText(getResources().getString(R.string.downing_size, downloadingList.size()));
				tvDownloadingSpace.setVisibility(View.VISIBLE);
			}
			if (downloadingList.size() <= 0) {
				layoutDownloading.setVisibility(View.GONE);
			}
		} else {
			layoutDownloading.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged(coursesList);
	}

	/**
	 * Lays out the downloading row the same way initFinishedCourses does, but also fills the
	 * title, progress text and bar from the first DOWNLOAD entry stored in downloadingList.
	 */
	private void setDownloadingState() {
		Log.e("doing",""+downloadingList.size());
		if (!Method.isListEmpty(downloadingList)) {
			layoutDownloading.setVisibility(View.VISIBLE);
			boolean isStop = true;

			for (int i = 0; i < downloadingList.size(); i++) {
				if (downloadingList.get(i).getStatus() == Downloader.PAUSE) {
					continue;
				} else if (downloadingList.get(i).getStatus() == Downloader.DOWNLOAD) {// 有正在下载的课程
					DownloadVideoInfo vodDownLoadEntity = downloadingList.get(i);
					tvDownloadingTitle.setText(vodDownLoadEntity.getTitle());
					tvDownloadingSpace.setText(vodDownLoadEntity.getProgressText());
					seekBar.setProgress((int) (vodDownLoadEntity.getProgress()));
					Log.e("shuju", vodDownLoadEntity.getTitle()+"``"+vodDownLoadEntity.getProgressText()+"``"+vodDownLoadEntity.getProgress()+"``"+downloadingList.size());
					isStop = false;
					break;
				}
			}
			if (isStop) {
				tvDownloadingTitle.setText("");
				seekBar.setProgress((int) (0));
				tvDownloadingSpace.setVisibility(View.INVISIBLE);
				tvDownloadingNumber.setText("缓存暂停 ");
			} else {
				tvDownloadingNumber.setText(getResources().getString(R.string.downing_size, downloadingList.size()));
			}
			if (downloadingList.size() <= 0) {
				layoutDownloading.setVisibility(View.GONE);
			}

		} else {
			layoutDownloading.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.ll_downing_manager)
	public void onClickDownloading() {
		Intent downingIntent = new Intent(mActivity, DownloadingCCManger.class);
		startActivity(downingIntent);
	}

	@OnClick(R.id.live_download_manage_select_all_btn)
	// 全选按钮被点击
	public void onClickSelectAll() {
		// Toggling sets or clears every course's flag; setViewState then redraws the rows and the
		// button label.
		isSelectAll = !isSelectAll;
		if (isSelectAll) {
			setDataListSelected();
		} else {
			resetDataListSelectState();
		}
		setViewState();
	}

	private void setDataListSelected() {
		for (int i = 0; i < coursesList.size(); i++) {
			coursesList.get(i).setSelect(true);
		}
	}

	/**
	 * Returns false and leaves edit mode off when there are no finished courses. Otherwise it
	 * enters edit mode with nothing selected.
	 */
	public boolean setEditMode() {
		boolean isHaveData = false;
		if (!Method.isListEmpty(coursesList)) {
			isEdit = true;
			isSelectAll = false;
			layoutBottomEdit.setVisibility(View.VISIBLE);
			resetDataListSelectState();
			setViewState();
			isHaveData = true;
		}
		return isHaveData;
	}

	public void cancelEditMode() {
		isEdit = false;
		isSelectAll = false;
		// This null check and those in the state methods below cover calls made after the view
		// bindings have been cleared.
		if (layoutBottomEdit != null) {
			layoutBottomEdit.setVisibility(View.GONE);
		}
		resetDataListSelectState();
		setViewState();
	}

	private void resetDataListSelectState() {
		for (int i = 0; i < coursesList.size(); i++) {
			coursesList.get(i).setSelect(false);
		}
	}

	private void setListDataState() {
		// The empty view shows only when there are neither finished courses nor unfinished
		// downloads.
		if (coursesList.isEmpty() && downloadingList.isEmpty()) {
			if (layoutNoData != null) {
				layoutNoData.setVisibility(View.VISIBLE);
			}
		} else {
			if (layoutNoData != null) {
				layoutNoData.setVisibility(View.GONE);
			}
		}
		if (!Method.isListEmpty(coursesList) && adapter != null) {
			adapter.notifyDataSetChanged(coursesList);
		}
	}

	private void setDownloadedNumState() {
		if (!Method.isListEmpty(coursesList)) {
			tvFinished.setVisibility(View.VISIBLE);
			tvFinished.setText(getResources().getString(R.string.downing_finished, coursesList.size()));
			if (isEdit) {// 编辑状态
				if (isSelectAll) {
					btnSelectAll.setText("取消全选");
				} else {
					btnSelectAll.setText("全选");
				}
			}
		} else {
			// With no finished courses the edit state is forced off, so emptying the list also
			// ends editing.
			isEdit = false;
			isSelectAll = false;
			if (layoutBottomEdit != null) {
				layoutBottomEdit.setVisibility(View.GONE);
			}

			if (tvFinished != null) {
				tvFinished.setVisibility(View.GONE);
			}
			if (dividerFinished != null) {
				dividerFinished.setVisibility(View.GONE);
			}
		}

		if (!Method.isListEmpty(coursesList) && adapter != null) {
			adapter.notifyDataSetChanged(coursesList);
		}
	}

	private void showDeleteDlg(final List<DownloadVideoInfo> itemList) {
		if (Method.isListEmpty(itemList)) {
			return;
		}
		// One dialog is reused, and its positive listener is replaced on every call so it deletes
		// the list passed this time.
		if (deleteDlg == null) {
			deleteDlg = DialogUtils.createDialog(mActivity, "提示", "即将删除所选课程\n该操作不可恢复");
		}

		deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setViewState runs right away, before the worker thread finishes; the rebuilt
				// lists arrive later through mHandler.
				deleteVodLiveCacheForDownload(itemList);
				setViewState();
			}
		});
		if (!deleteDlg.isShowing()) {
			deleteDlg.show();
		}
	}

	/**
	 * Removes each video by title on a new thread and reports the result to mHandler as what 1 or
	 * 0. A video whose title matches the running download cancels that download first, and empty
	 * titles are skipped. Any exception, including one from a binder that is still null, sends 0
	 * and skips saveData.
	 */
	private void deleteVodLiveCacheForDownload(final List<DownloadVideoInfo> mList) {


		pd = new ProgressDialog(getActivity());
		pd.setMessage("正在删除...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Obtained before the try so that both outcomes send the same Message.
				Message msg = mHandler.obtainMessage();
				try {
					DownloadVideoInfo downloadVideoInfo;
					for (int i=0;i<mList.size();i++){
						downloadVideoInfo = mList.get(i);
						if(!TextUtils.isEmpty(downloadVideoInfo.getTitle())){
							if (!binder.isStop() && downloadVideoInfo.getTitle().equals(currentDownloadTitle)) {
								binder.cancel();// 对正在下载的任务进行操作，则取消下载
							}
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

	// 使用广播将下载任务管理页面刷新下载状态信息
	public void sendBoardCast_DownLoadStatusChanged(DownloadVideoInfo vodLiveCache) {
		// Uses the action this fragment's receiver listens for, so the fragment hears its own
		// broadcast too. A non-null entry contributes its status and is first updated through
		// DataSet; null sends PAUSE.
		Intent intent = new Intent(DownloadVideoService.ACTION_DOWNLOADING);
		if (vodLiveCache != null) {
			intent.putExtra("status", vodLiveCache.getStatus());
			DataSet.updateDownloadInfo(vodLiveCache);
		} else {
			intent.putExtra("status", Downloader.PAUSE);
		}

		DeviceConfig.context.sendBroadcast(intent);
	}

	/**
	 * Looks up the videos of the course at position and does nothing if there are none. The
	 * confirm button set here only refreshes the views.
	 */
	private void showDeleteDlg(final DownloadVideoInfo item, final int position) {// 显示删除框
		List<DownloadVideoInfo> lists = getByCourseId(coursesList.get(position).getId());
		if (Method.isListEmpty(lists)) {
			return;
		}
		if (deleteDlg == null) {
			deleteDlg = DialogUtils.createDialog(mActivity, "提示", "即将删除所选课程\n该操作不可恢复");
		}
		deleteDlg.setPositiveButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setViewState();
			
			}
		});
		if (!deleteDlg.isShowing()) {
			deleteDlg.show();
		}
	}


	@OnClick(R.id.live_download_manage_delete_btn)
	public void onClickDelete() {

		// Collects every video of each selected course; for example, two selected courses holding
		// 3 and 2 videos give a list of 5. An empty list shows no dialog.
		List<DownloadVideoInfo> tempLists = new ArrayList<>();
		for (int i=0;i<coursesList.size();i++) {
			if (coursesList.get(i).isSelect()) {
				tempLists.addAll(getByCourseId(coursesList.get(i).getId()));
				Log.e("byCourseId","``"+tempLists.size());
			}
		}
		showDeleteDlg(tempLists);
	}

	/**
	 * Cancels the task and the Timer, so the Timer thread ends with the view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timerTask.cancel();
		timer.cancel();
		// The receiver and the service are released on the activity they were registered and bound
		// on.
		if (receiver != null) {
			activity.unregisterReceiver(receiver);// 取消接收下载状态更新信息的广播
		}
		if (serviceConnection != null) {
			activity.unbindService(serviceConnection);// 取消服务
		}
	}

	/**
	 *
	 * 转化实体类
	 */
	private List<CourseCategoryClass> changeBean(List<DownloadVideoInfo> list) {
		// Builds one CourseCategoryClass per video, copying only the title and setting the same
		// fixed status string on each.
		List<CourseCategoryClass> nList = new ArrayList<CourseCategoryClass>();
		for (DownloadVideoInfo info : list) {
			CourseCategoryClass courseCategoryClass = new CourseCategoryClass();
			courseCategoryClass.setTitle(info.getTitle());
			courseCategoryClass.setStatus4Direct("-2");
			nList.add(courseCategoryClass);
		}
		return nList;
	}

	/**
	 * Binding is asynchronous: binder stays null until onServiceConnected runs, and a disconnect
	 * leaves the last binder in place.
	 */
	private void bindServer() {
		// 绑定下载服务
		service = new Intent(DeviceConfig.context, DownloadVideoService.class);
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {

				Log.i("service disconnected", "" + name);

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadVideoService.DownloadBinder) service;

			}
		};
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Starts at most one download, the first entry still in WAIT state, passing its details to the
	 * service as extras. Entries whose status changed since the last rebuild are skipped.
	 */
	private void startWaitStatusDownload(){
		for (DownloadVideoInfo downloadInfo: downloadingWaitInfos) {
			if(downloadInfo.getStatus() != Downloader.WAIT) {
				continue;
			}
			Intent service = new Intent(DeviceConfig.context, DownloadVideoService.class);

			service.putExtra("name", downloadInfo.getName());
			service.putExtra("title", downloadInfo.getTitle());
			service.putExtra("userid", downloadInfo.getUserid());
			service.putExtra("apikey", downloadInfo.getApikey());
			service.putExtra("videoId", downloadInfo.getVideoId());
			activity.startService(service);
			break;
		}
	}

	/**
	 * Runs on the main thread for every ACTION_DOWNLOADING broadcast, including the ones this
	 * fragment sends.
	 */
	private class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {// 当有数据发送过来时，执行此方法。
			if (isBind) {
				bindServer();// 恢复binder的连接
			}
			// 取得当前下载标题。
			if (intent.getStringExtra("title") != null) {
				currentDownloadTitle = intent.getStringExtra("title");
			}


			// A missing status gives -1. A DOWNLOAD status clears the title, which the timer task
			// reads again from binder on its next run.
			int downloadStatus = intent.getIntExtra("status", -1);
			if (downloadStatus == Downloader.DOWNLOAD) {
				currentDownloadTitle = null;
			}

			// The lists are rebuilt before the FINISH check, so downloadingList no longer holds an
			// entry whose stored status is already finished.
			initFinishedCourses();

			// 开始等待中的任务
			if (downloadStatus == Downloader.FINISH && !downloadingList.isEmpty()) {
				startWaitStatusDownload();
			}

			// 查看是否出错，出错时提示用户。
			int errorCode = intent.getIntExtra("errorCode", -1);
			// A missing errorCode gives -1 and is compared against the three known codes; any
			// other code shows nothing.
			if (errorCode == ErrorCode.NETWORK_ERROR.Value()) {
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.PROCESS_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.INVALID_REQUEST.Value()) {
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds its own coursesList, set only through notifyDataSetChanged(List). getCount and getView
	 * read that field, so it must be set before the ListView uses the adapter.
	 */
	private class DownedAdapter extends BaseAdapter {

		public List<CourseDownload> coursesList;

		public void notifyDataSetChanged(List<CourseDownload> coursesList) {
			this.coursesList = coursesList;
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return coursesList.size();
		}

		@Override
		public Object getItem(int position) {
			return coursesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final CourseDownload courseDownload = coursesList.get(position);
			// Rows are reused: subviews are looked up once and cached in a ViewHolder on the row's
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.item_offline_vodcourse, null);
				holder.img_select_status = (ImageView) convertView.findViewById(R.id.img_select_status);

				holder.img_offline_course = (ImageView) convertView.findViewById(R.id.img_offline_course);
				holder.tv_offline_title = (TextView) convertView.findViewById(R.id.tv_offline_title);
				holder.tv_offline_total = (TextView) convertView.findViewById(R.id.tv_offline_total);
				holder.tv_offline_num = (TextView) convertView.findViewById(R.id.tv_offline_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both count views are hidden on every row, although tv_offline_num still gets its
			// text below.
			holder.tv_offline_num.setVisibility(View.GONE);
			holder.tv_offline_total.setVisibility(View.GONE);

			if (isEdit) {// 编辑模式
				holder.img_select_status.setVisibility(View.VISIBLE);
				if (courseDownload.isSelect()) {
					holder.img_select_status.setImageResource(R.drawable.img_down_select);
				} else {
					holder.img_select_status.setImageResource(R.drawable.img_down_unselect);
				}
			} else {
				holder.img_select_status.setVisibility(View.GONE);
			}
			ImageLoad.load(mActivity,courseDownload.getPic(),holder.img_offline_course);
			holder.tv_offline_title.setText(courseDownload.getName());
			holder.tv_offline_num.setText(getResources().getString(R.string.down_finished_num, finishedCourses.size()));

			// The listener is replaced on each bind. It reads the adapter's coursesList at click
			// time, using the captured position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Outside edit mode a tap opens the course's videos, passed as a Serializable
					// list; in edit mode it toggles selection. Deselecting clears isSelectAll,
					// while selecting rechecks every row, so ticking the last unticked row
					// switches the button label to its deselect-all text.
					if (!isEdit) {
						Intent intent = new Intent(mActivity, DownLoadedCCManger.class);
						Bundle bundle = new Bundle();
						List<DownloadVideoInfo> byCourseId = getByCourseId(coursesList.get(position).getId());
						intent.putExtra("CourseTitle",coursesList.get(position).getName());
						intent.putExtra("classId",coursesList.get(position).getId());
						bundle.putSerializable("DownLoadedCourse", (Serializable) byCourseId);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						if (coursesList.get(position).isSelect()) {
							coursesList.get(position).setSelect(false);
							if (isSelectAll) {
								isSelectAll = false;
							}
						} else {
							coursesList.get(position).setSelect(true);
							isDataAllSelected();
						}
						setViewState();
					}

				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so nothing else handles it.
					return true;
				}
			});

			return convertView;
		}

	}

	/**
	 * Cached subviews of one list row, stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView img_select_status;
		ImageView img_offline_course;
		TextView tv_offline_title;
		TextView tv_offline_total;
		TextView tv_offline_num;
	}
}
