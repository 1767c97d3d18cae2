/*
 * Plays lessons of one class that finished downloading, from files on external storage, in the
 * player view, with a lesson list, speed control, resume positions and a popup menu. onInitView
 * reads the class id, lesson index, name and task key from the intent. It groups finished download
 * tasks by class using each task's JSON extra info, binds the views, sets up the player presenters
 * and starts playback, and only then builds the two list adapters. Picking a list item saves the
 * position of the lesson being left, switches taskKey and plays the new file from its stored
 * position. The bottom presenter feeds mCurrentPosition, which saveDataPosition writes into a map
 * stored under TAG, and the top presenter supplies text_speed and the lesson-list toggle.
 */
package com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bjydownload;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.common.permission.AppPermissions;
import com.baijiahulian.downloader.download.DownloadInfo;
import com.baijiahulian.downloader.download.VideoDownloadManager;
import com.baijiahulian.downloader.download.VideoDownloadService;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.OnPlayerViewListener;
import com.baijiahulian.player.bean.SectionItem;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.BJCenterViewPresenter;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.baijiahulian.player.playerview.IPlayerTopContact;
import com.google.gson.Gson;
import com.melnono.handheld_melnono.R;
import com.melnono.handheld_melnono.base.BaseActivity;
import com.melnono.handheld_melnono.base.BaseFrgContainerActivity;
import com.melnono.handheld_melnono.base.BaseWebViewFragment;
import com.melnono.handheld_melnono.business.ztk_vod.baijiayun.bean.BjyCourseBean;
import com.melnono.handheld_melnono.business.ztk_vod.bean.VodCoursePlayBean;
import com.melnono.handheld_melnono.business.ztk_vod.ccdownload.CourseDownload;
import com.melnono.handheld_melnono.business.ztk_vod.newdownload.DownloadCourseListActivity;
import com.melnono.handheld_melnono.business.ztk_vod.utils.Utils;
import com.melnono.handheld_melnono.business.ztk_zhibo.play.HandoutActivity;
import com.melnono.handheld_melnono.network.DataController;
import com.melnono.handheld_melnono.network.RetrofitManager;
import com.melnono.handheld_melnono.utils.CommonUtils;
import com.melnono.handheld_melnono.utils.DisplayUtil;
import com.melnono.handheld_melnono.utils.Method;
import com.melnono.handheld_melnono.utils.NetUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class BJYDownLoadMediaPlayActivity extends BaseActivity implements View.OnClickListener, TraceFieldInterface {
    @BindView(R.id.videoView)
    BJPlayerView playerView;

    @BindView(R.id.rl_start_play_vod)
    RelativeLayout rl_start_play_vod;
    @BindView(R.id.image_vod_detail)
    ImageView image_vod_detail;
    @BindView(R.id.rl_tab_info)
    RelativeLayout rl_tab_info;
    @BindView(R.id.ib_download)
    ImageButton ib_download;
    @BindView(R.id.ib_jiangyi)
    ImageButton ib_jiangyi;
    @BindView(R.id.listview_ml)
    ListView listview_ml;
    @BindView(R.id.listview_kebiao)
    ListView listview_kebiao;
    @BindView(R.id.videoDuration)
    TextView videoDuration;

    /**
     * Both adapters are created only when downLoadedCourse is non-empty, so otherwise they stay
     * null.
     */
    private BjyDownLoadMlAdapter bjyMlAdapter;
    private BjyDownLoadKeBiaoAdapter bjyKeBiaoAdapter;

    /**
     * Assigned by TopViewImpl's constructor, so changeSpeed and initTextSpeed need initBJYPlayer
     * to have run first.
     */
    private TextView text_speed;
    private VideoDownloadManager downloadManager;


    private String videoName;
    /**
     * videoName and taskKey start from the intent and are replaced by switchItem. taskKey is the
     * file name that playBjyVideo opens, while videoName is only logged.
     */
    private String taskKey;

    private String classid;
    private boolean isMlVis = false;
    private PopupWindow mPopWindow;
    private View btnPopCourseDetail;
    private View btnPopAddQQGroup;
    private ImageView ivPopAddQQGroup;
    private TextView tvPopAddQQGroup;
    /**
     * Stays null until initPopWindowData gets a successful answer. initPopWindow reads it only
     * when the popup is first built, to choose the QQ row's colours.
     */
    private VodCoursePlayBean.QQBean qqInfoBean;
    /**
     * Assigned by BottomViewImpl's constructor and also used by the double-tap handler to change
     * the icon.
     */
    private ImageButton btnPlay;

    private int saveCurrentPosition;
    /**
     * Maps a lesson's video id, as a string, to its last position, also as a string. It is
     * reloaded from storage on every playBjyVideo call that finds the file.
     */
    private Map<String, String> playPositionMap;

    private int speedInt = 0;
    /**
     * speedStr and playSpeedLists are read with the same index, so they must keep the same length
     * and order. For example, index 1 gives the label "1.25x" and the rate 12 for setVideoRate.
     */
    private static String[] speedStr = new String[]{"1.0x", "1.25x", "1.5x", "2.0x"};
    private static int[] playSpeedLists = new int[]{10, 12, 15, 20};
    /**
     * The lesson whose position switchItem saves before it moves on. It starts equal to
     * currentTitlePosition.
     */
    private int currentIndex;

    private boolean isCompletion = false;
    /**
     * Its value is passed to Utils.getBJYposition and Utils.saveBJYposition, so it selects which
     * stored position map is read and written.
     */
    private String TAG = "BJYMediaPlayActivity";
    /**
     * Index into downLoadedCourse of the playing lesson. The title, the list scroll and the resume
     * lookup all read it.
     */
    private int currentTitlePosition;
    /**
     * Written by the bottom presenter's setCurrentPosition and read by updateVideoProgress and
     * saveDataPosition.
     */
    private int mCurrentPosition;
    private int lastPlayPosition;
    private boolean isdestroy = false;
    private boolean isupdatePosition = false;
    private boolean isPrepared;
    /**
     * Filled by initFinishedCourses. It becomes this class's finished tasks, or null when the
     * class has none.
     */
    private List<DownloadInfo> downLoadedCourse = new ArrayList<>();
    private List<DownloadInfo> downloadingList = new ArrayList<>();
    private List<DownloadInfo> finishedCourses = new ArrayList<>();
    private List<DownloadInfo> downloadingWaitInfos = new ArrayList<>();
    /**
     * Keyed by CourseDownload. getByCourseId builds a key with only the id set, so a lookup finds
     * a course only when CourseDownload equality matches on that id.
     */
    public LinkedHashMap<CourseDownload, List<DownloadInfo>> courses = new LinkedHashMap<>();

    @Override
    protected int onSetRootViewId() {
        // requestWindowFeature works only before content is added, so it is called here, where the
        // layout id is handed to the base class.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_bjymedia_play;
    }

    @Override
    protected void onInitView() {
        classid = getIntent().getStringExtra("classid");
        currentTitlePosition = getIntent().getIntExtra("current", 0);
        currentIndex = currentTitlePosition;
        videoName = getIntent().getStringExtra("videoName");
        taskKey = getIntent().getStringExtra("taskKey");
        // The manager must exist before initFinishedCourses, which reads all of its tasks.
        downloadManager = VideoDownloadService.getDownloadManager(this);
        Log.e("shuju", videoName + "``" + taskKey);
        // Lesson data is loaded before any view work, because playBjyVideo (through initBJYPlayer)
        // and the adapters both read downLoadedCourse.
        initFinishedCourses();
        super.onInitView();
        initView();
        initBJYPlayer();
        initAdapter();
    }

    public List<DownloadInfo> getByCourseId(String courseId) {
        // Returns null when no finished task belongs to the course.
        return courses.get(new CourseDownload(courseId, null, null));
    }

    public List<CourseDownload> getCourses() {
        // Copies the keys, in the order their courses were first seen, into a new list. Callers
        // can change that list without touching the map.
        ArrayList<CourseDownload> allCourse = new ArrayList<>();
        allCourse.addAll(courses.keySet());
        return allCourse;
    }

    /**
     * Groups finishedCourses by course and keeps first-seen order. For example, tasks A (class 5),
     * B (class 7) and C (class 5) give 5→[A, C], then 7→[B].
     */
    public LinkedHashMap<CourseDownload, List<DownloadInfo>> transform() {
        LinkedHashMap<CourseDownload, List<DownloadInfo>> result = new LinkedHashMap<>();
        for (DownloadInfo finishedCourse : finishedCourses) {
            CourseDownload course = getCourse(finishedCourse);
            if (!result.containsKey(course))
                result.put(course, new ArrayList<DownloadInfo>());
            result.get(course).add(finishedCourse);
        }
        return result;
    }

    private CourseDownload getCourse(DownloadInfo videoInfo) {
        // Parses the task's extra-info JSON as BjyCourseBean and builds the key from its class id,
        // title and image.
        Gson gson = new Gson();
        String extraInfo = videoInfo.getExtraInfo();
        BjyCourseBean bjyCourseBean = NBSGsonInstrumentation.fromJson(gson, extraInfo, BjyCourseBean.class);

        return new CourseDownload(bjyCourseBean.getClassid(),
                bjyCourseBean.getClassTitle(),
                bjyCourseBean.getClassScaleimg());
    }

    /**
     * bjy 所有缓存完成的列表
     */
    private void initFinishedCourses() {
        List<DownloadInfo> downloadInfos = downloadManager.getAllTask();
        for (DownloadInfo downloadInfo : downloadInfos) {
            // State 4 counts as finished. Every other state, 1 included, goes to downloadingList,
            // and state-1 tasks are also added to downloadingWaitInfos.
            if (downloadInfo.getState() == 4) {
                finishedCourses.add(downloadInfo);
            } else {
                downloadingList.add(downloadInfo);
            }
            if (downloadInfo.getState() == 1) {
                downloadingWaitInfos.add(downloadInfo);
            }
        }
        // Replaces the empty map from the field initializer with the grouping of finishedCourses.
        courses = transform();
        downLoadedCourse = getByCourseId(classid);
    }

    private void initView() {
        // Must run before the listeners below, since the bound fields are null until binding.
        ButterKnife.bind(this);
        rl_start_play_vod.setOnClickListener(this);
        ib_jiangyi.setOnClickListener(this);
        ib_download.setOnClickListener(this);
        onPlayerViewListener();
    }

    private void initBJYPlayer() {
        //播放器底部 View
        BottomViewImpl bottomView = new BottomViewImpl(playerView.getBottomView());
        playerView.setBottomPresenter(bottomView);
        // 播放器顶部 View
        TopViewImpl topView = new TopViewImpl(playerView.getTopView());
        playerView.setTopPresenter(topView);
        // ppt 中央 View,默认即可
        BJCenterViewPresenter bjCenterViewPresenter = new BJCenterViewPresenter(playerView.getCenterView());
        bjCenterViewPresenter.setRightMenuHidden(true);
        playerView.setCenterPresenter(bjCenterViewPresenter);
        //partnerId：合作方id
        playerView.initPartner(0L, 2);
        playerView.setHeadTailPlayMethod(0);  // 播放头尾设置
        // Playback starts here, before initAdapter, so the first lesson is attempted even when no
        // adapter is set.
        playBjyVideo();
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // With no finished lesson for this class, neither list gets an adapter or an item
        // listener, so switchItem cannot be reached. Both lists route clicks to switchItem, so
        // either list changes the same lesson.
        if (!Method.isListEmpty(downLoadedCourse)) {
            bjyMlAdapter = new BjyDownLoadMlAdapter(this, downLoadedCourse, currentTitlePosition);
            listview_ml.setAdapter(bjyMlAdapter);
            listview_ml.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    NBSEventTraceEngine.onItemClickEnter(view, i, this);
                    switchItem(i);
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
            bjyKeBiaoAdapter = new BjyDownLoadKeBiaoAdapter(this, downLoadedCourse, currentTitlePosition, classid);
            listview_kebiao.setAdapter(bjyKeBiaoAdapter);
            listview_kebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    NBSEventTraceEngine.onItemClickEnter(view, i, this);
                    switchItem(i);
                    NBSEventTraceEngine.onItemClickExit();
                }
            });
        }
    }

    /**
     * item 选择
     *
     * @param position
     */
    private void switchItem(int position) {
        // Each lesson change resets the speed to 1.0x (label and rate).
        initTextSpeed();
        currentTitlePosition = position;
        // Must run before currentIndex changes, because it stores mCurrentPosition under the video
        // id at currentIndex. For example, moving from lesson 2 to lesson 5 saves lesson 2's
        // position.
        saveDataPosition(currentIndex);
        currentIndex = position;
        playerView.pauseVideo();
        videoName = downLoadedCourse.get(position).getFileName();
        taskKey = downLoadedCourse.get(position).getTaskKey();
        // currentTitlePosition must already point at the new lesson, because playBjyVideo reads
        // the saved position through it.
        playBjyVideo();
        // Both adapters get the new index so the two lists stay in step.
        bjyMlAdapter.notifyDataSetChanged(position);
        bjyKeBiaoAdapter.notifyDataSetChanged(position);
    }

    /**
     * 播放
     */
    private void playBjyVideo() {
        // The start overlay, the detail image and the lesson list are hidden every time a file is
        // loaded.
        rl_start_play_vod.setVisibility(View.GONE);
        image_vod_detail.setVisibility(View.GONE);
        listview_ml.setVisibility(View.GONE);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The path is external storage plus "/melnono/CCDownload" plus taskKey. The literal
            // already begins with a slash, so the path contains a doubled separator, for example
            // ".../0//melnono/CCDownload/<taskKey>".
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "/melnono/CCDownload" + File.separator + taskKey;
            File file = new File(path);
            if (file.exists()) {
                // Reloading the map here means a position saved by switchItem just before is
                // already visible.
                playPositionMap = Utils.getBJYposition(TAG);
                // The start offset is 0 when the map is empty or has no entry for this lesson's
                // video id. Otherwise the stored string is parsed: an entry "123"→"45000" for
                // video id 123 starts the player at 45000.
                saveCurrentPosition = playPositionMap.size() > 0 ? Utils.isEmptyOrNull(playPositionMap.get(String.valueOf(downLoadedCourse.get(currentTitlePosition).getVideoId()))) ? 0 :
                        Integer.parseInt(playPositionMap.get(String.valueOf(downLoadedCourse.get(currentTitlePosition).getVideoId()))) : 0;
                Log.e("position", "``" + currentTitlePosition + "``" + saveCurrentPosition);
                playerView.setVideoPath(path);
                playerView.playVideo(saveCurrentPosition);
            } else {
                // When the file is missing, the toast shows the full path and nothing is played.
                CommonUtils.showToast(path + "不存在");
            }
            Log.e("path", path);
        } else {
            CommonUtils.showToast("找不到存储卡！");
        }
    }

    /**
     * 保存播放位置
     *
     * @param currentIndex
     */
    private void saveDataPosition(int currentIndex) {
        Log.e("position", "updateDataPosition");
        // Before the first file is found, playPositionMap is null, so nothing is saved. The value
        // written is the last position reported by the bottom view's setCurrentPosition.
        if (playPositionMap != null) {
            // Key and value are both stored as strings, which is the form the lookup in
            // playBjyVideo parses back.
            playPositionMap.put(String.valueOf(downLoadedCourse.get(currentIndex).getVideoId()),
                    String.valueOf(mCurrentPosition));
            Utils.saveBJYposition(TAG, playPositionMap);
        }
    }

    private void onPlayerViewListener() {
        //播放器 Tap 事件
        playerView.setPlayerTapListener(new BJPlayerView.OnPlayerTapListener() {
            @Override
            public void onSingleTapUp(MotionEvent e) {
                //单击事件
                if (listview_ml.getVisibility() == View.VISIBLE) {
                    listview_ml.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDoubleTap(MotionEvent e) {
                //双击事件
                if (playerView != null) {
                    if (playerView.isPlaying()) {
                        playerView.pauseVideo();
                        btnPlay.setImageResource(R.drawable.bjplayer_ic_play);
                    } else {
                        playerView.playVideo();
                        btnPlay.setImageResource(R.drawable.bjplayer_ic_pause);
                    }
                }
            }
        });

        playerView.setOnPlayerViewListener(new OnPlayerViewListener() {
            @Override
            public String getVideoTokenWhenInvalid() {
                // An empty string is returned whenever the player asks for a replacement token.
                return "";
            }

            @Override
            public void onVideoInfoInitialized(BJPlayerView playerView, HttpException e) {
                //视频信息加载成功回调,e 为 null 标示成功
                if (e != null) {
                    Log.e("onVideoInfoInitialized", "onVideoInfoInitialized");
                }
            }

            @Override
            public void onPause(BJPlayerView playerView) {
                //播放器暂停回调
                Log.e("onPause", "onPause");
            }

            @Override
            public void onPlay(BJPlayerView playerView) {
                //播放器开始播放，或者从暂停状态恢复播放
                Log.e("onPlay", "onPlay");
            }

            @Override
            public void onError(BJPlayerView playerView, int i) {
                //播放器发生错误
                Log.e("onError", "onError");
            }

            @Override
            public void onUpdatePosition(BJPlayerView playerView, int i) {
                //播放器播放位置改变
            }

            @Override
            public void onSeekComplete(BJPlayerView playerView, int i) {
                //播放器跳转完成
                Log.e("onSeekComplete", "onSeekComplete");
            }

            @Override
            public void onSpeedUp(BJPlayerView playerView, float speed) {
                Log.e("onSpeedUp", "onSpeedUp");
            }

            @Override
            public void onVideoDefinition(BJPlayerView playerView, int definition) {
                //播放器视频清晰度切换后回调
                Log.e("onVideoDefinition", "onVideoDefinition");
            }

            @Override
            public void onPlayCompleted(BJPlayerView playerView, VideoItem videoItem, SectionItem nextSection) {
                //播放结束回调
                isCompletion = true;
                Log.e("onPlayCompleted", "onPlayCompleted");
            }

            @Override
            public void onCaton(BJPlayerView playerView) {
                //卡顿时回调
            }

            @Override
            public void onVideoPrepared(BJPlayerView playerView) {
                //视频可以播放的回调
                isPrepared = true;
                Log.e("isPrepared", isPrepared + "`");
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only ib_download and ib_jiangyi act. rl_start_play_vod also routes here but falls to
        // default.
        switch (v.getId()) {
            case R.id.ib_download:
                //下载课程
                if (NetUtil.isConnected()) {
                    AppPermissions.newPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        Intent intent = new Intent(BJYDownLoadMediaPlayActivity.this, DownloadCourseListActivity.class);
                                        intent.putExtra("classid", classid);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(BJYDownLoadMediaPlayActivity.this, "没有获取读写sd卡权限", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    CommonUtils.showToast("网络错误，请检查您的网络");
                }
                break;
            case R.id.ib_jiangyi:
                //讲义
                HandoutActivity.newInstance(this, classid);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 切换倍速
     */
    private void changeSpeed() {
        // speedInt only grows, and the modulo wraps it. Starting from 0, taps 1 to 4 give indexes
        // 1, 2, 3, 0, that is "1.25x", "1.5x", "2.0x", "1.0x".
        speedInt++;
        int speed = speedInt % speedStr.length;
        String currSpeed = speedStr[speed];
        int playSpeed = playSpeedLists[speed];
        text_speed.setText(currSpeed);
        setPlaySpeed(playSpeed);
    }

    private void initTextSpeed() {
        // Puts the counter back to index 0 so the next changeSpeed starts again at "1.25x".
        speedInt = 0;
        String sp = speedStr[speedInt];
        text_speed.setText(sp);
        setPlaySpeed(playSpeedLists[0]);
    }

    public void setPlaySpeed(int speed) {
        // Does nothing when there is no player view.
        if (playerView != null) {
            playerView.setVideoRate(speed);
        }
    }

    /**
     * 初始化popwindow
     */
    private void initPopWindow() {
        // The popup is built only once and later calls reuse it. The QQ row colours below
        // therefore reflect qqInfoBean as it was at that first build.
        if (mPopWindow == null) {
            LinearLayout mPopLayout = (LinearLayout) LayoutInflater.from(BJYDownLoadMediaPlayActivity.this)
                    .inflate(R.layout.mediaplay_popwindow_layout, null);
            mPopWindow = new PopupWindow(mPopLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 需要设置一下此参数，点击外边可消失
            mPopWindow.setFocusable(true);
            //设置点击窗口外边窗口消失
            mPopWindow.setOutsideTouchable(true);

            btnPopCourseDetail = mPopLayout.findViewById(R.id.video_play_pop_detail);
            btnPopAddQQGroup = mPopLayout.findViewById(R.id.video_play_pop_qq);
            tvPopAddQQGroup = (TextView) mPopLayout.findViewById(R.id.video_play_pop_qq_tv);
            ivPopAddQQGroup = (ImageView) mPopLayout.findViewById(R.id.video_play_pop_qq_iv);

            // Any touch on the popup's own layout dismisses it and consumes the event.
            mPopLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mPopWindow.dismiss();
                    return true;
                }
            });
            btnPopCourseDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (NetUtil.isConnected()) { // 有网络
                        mPopWindow.dismiss();
                        // The page address is the Retrofit base URL followed by c/v3/courses/ and
                        // the class id, shown in a web view fragment with a title and back
                        // support.
                        String webUrl = RetrofitManager.getInstance().getBaseUrl() + "c/v3/courses/" + classid;
                        Bundle bundle = new Bundle();
                        bundle.putString("args_string_url", webUrl);
                        bundle.putString("args_string_title", "课程详情");
                        bundle.putBoolean("isShowButton", false);
                        bundle.putBoolean("isShowTitle", true);
                        bundle.putBoolean("isSupportBack", true);
                        BaseFrgContainerActivity.newInstance(BJYDownLoadMediaPlayActivity.this, BaseWebViewFragment.class.getName(), bundle);
                    } else {
                        CommonUtils.showToast("网络错误，请检查您的网络");
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // Each tap while online fetches the course data again rather than reusing qqInfoBean.
            btnPopAddQQGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (NetUtil.isConnected()) { // 有网络
                        initPopWindowData();
                    } else {
                        CommonUtils.showToast("网络错误，请检查您的网络");
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // Grey text and icon when no AndroidFunction is known, white text and the normal icon
            // otherwise.
            if (qqInfoBean == null || TextUtils.isEmpty(qqInfoBean.AndroidFunction)) {
                tvPopAddQQGroup.setTextColor(Color.parseColor("#999999"));
                ivPopAddQQGroup.setImageResource(R.drawable.video_play_pop_qq_gray_icon);
            } else {
                tvPopAddQQGroup.setTextColor(Color.parseColor("#ffffff"));
                ivPopAddQQGroup.setImageResource(R.drawable.video_play_pop_qq_icon);
            }
        }
    }

    private void initPopWindowData() {
        showProgress();
        // classid must be a decimal integer string. Integer.parseInt throws before any request is
        // made otherwise. The request runs on an IO thread and its results arrive on the main
        // thread.
        DataController.getInstance().getVodCoursePlay(Integer.parseInt(classid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VodCoursePlayBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request shows the literal text "onError" and hides the progress
                        // indicator.
                        CommonUtils.showToast("onError");
                        hideProgess();
                    }

                    @Override
                    public void onNext(VodCoursePlayBean vodCoursePlayBean) {
                        // The progress indicator is hidden on every answer. Any other code than
                        // 1000000 shows the backend's message.
                        hideProgess();
                        if (vodCoursePlayBean.code == DataController.SUCCESS) {
                            qqInfoBean = vodCoursePlayBean.data.QQ;
                            // The popup is dismissed only when the group can be joined. Otherwise
                            // it stays open with nothing shown.
                            if (qqInfoBean != null && !TextUtils.isEmpty(qqInfoBean.AndroidFunction)) {
                                Method.joinQQGroup(qqInfoBean.AndroidFunction);
                                mPopWindow.dismiss();
                            }
                        } else {
                            CommonUtils.showToast(vodCoursePlayBean.message);
                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the player can lay itself out for the new orientation.
        if (playerView != null)
            playerView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the default handling runs only if the player
        // did not consume it. After that, landscape turns back to portrait and portrait finishes
        // the activity.
        if (!playerView.onBackPressed())
            super.onBackPressed();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is paused and resumed together with the activity.
        if (playerView != null)
            playerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null)
            playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try keeps any exception thrown while saving from skipping playerView.onDestroy
        // below. The position is saved under currentTitlePosition.
        isdestroy = true;
        try {
            saveDataPosition(currentTitlePosition);
        } catch (Exception e) {
            Log.e("player error", e.getMessage());
        }
        if (playerView != null)
            playerView.onDestroy();
    }

    @Override
    public boolean setSupportFragment() {
        return false;
    }

    @Override
    protected int getFragmentContainerId(int fId) {
        return 0;
    }

    @Override
    public Serializable getDataFromActivity(String tag) {
        return null;
    }

    @Override
    public void updateDataFromFragment(String tag, Serializable data) {

    }

    @Override
    public void onFragmentClickEvent(int id, Bundle bundle) {

    }

    /**
     * bjy播放top View
     */
    public class TopViewImpl implements IPlayerTopContact.TopView {
        /**
         * These views are looked up inside the player's top view, not the activity layout.
         */
        private final ImageView rl_back;
        private final TextView textView_titleBar_info;
        private final RelativeLayout rl_speed;
        private final RelativeLayout imageview_ml;
        private final ImageView iv_titlebt;
        private IPlayerTopContact.IPlayer mPlayer;

        /**
         * Also assigns the activity's text_speed, which stays null until this constructor has run.
         */
        public TopViewImpl(View topView) {
            rl_back = (ImageView) topView.findViewById(R.id.rl_back);
            textView_titleBar_info = (TextView) topView.findViewById(R.id.textView_TitleBar_Info);
            rl_speed = (RelativeLayout) topView.findViewById(R.id.rl_speed);
            imageview_ml = (RelativeLayout) topView.findViewById(R.id.imageview_ml);
            iv_titlebt = (ImageView) topView.findViewById(R.id.iv_titlebt);
            text_speed = (TextView) topView.findViewById(R.id.text_speed);
            rl_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Back in landscape only rotates to portrait. In portrait it closes the
                    // activity.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        NBSEventTraceEngine.onClickEventExit();
                    } else {
                        finish();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }
            });
            iv_titlebt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    initPopWindow();
                    // The popup's left edge is placed 138dp plus 7dp in from the right screen
                    // edge, and 15dp below the title button. If dp2px scales by a density of 3 on
                    // a 1080px-wide screen, x = 1080 − 21 − 414 = 645.
                    int xoff = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(7) - DisplayUtil.dp2px(138);
                    int yoff = iv_titlebt.getBottom() + DisplayUtil.dp2px(15);
                    mPopWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, xoff, yoff);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            imageview_ml.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // false means the list is hidden and a tap shows it. It starts false, so the
                    // first tap shows the list.
                    if (!isMlVis) {
                        isMlVis = true;
                        listview_ml.setVisibility(View.VISIBLE);
                        // Scrolls the list so the playing lesson is in view.
                        listview_ml.setSelection(currentTitlePosition);
                    } else {
                        isMlVis = false;
                        listview_ml.setVisibility(View.GONE);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            rl_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    changeSpeed();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        @Override
        public void onBind(IPlayerTopContact.IPlayer iPlayer) {
            // Applies the player's current orientation as soon as the player is attached.
            mPlayer = iPlayer;
            setOrientation(mPlayer.getOrientation());
        }

        @Override
        public void setTitle(String s) {
            // The argument is not used. The title always shows the file name of the lesson at
            // currentTitlePosition.
            textView_titleBar_info.setText(downLoadedCourse.get(currentTitlePosition).getFileName());
        }

        @Override
        public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
        }

        @Override
        public void setOrientation(int i) {
            // With orientation value 1 the lesson-list button and title show and the popup button
            // hides. Any other value shows the popup button, hides the list and its button, and
            // uses INVISIBLE so the title keeps its space.
            if (i == 1) {
                iv_titlebt.setVisibility(View.GONE);
                imageview_ml.setVisibility(View.VISIBLE);
                textView_titleBar_info.setVisibility(View.VISIBLE);
            } else {
                iv_titlebt.setVisibility(View.VISIBLE);
                imageview_ml.setVisibility(View.GONE);
                listview_ml.setVisibility(View.GONE);
                textView_titleBar_info.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * bjy播放 bottom View
     */
    public class BottomViewImpl implements IPlayerBottomContact.BottomView {
        private IPlayerBottomContact.IPlayer mPlayer;
        /**
         * Set by setDuration. It is the divisor in both the seek and the progress calculations.
         */
        private int mDuration;

        /**
         * While false, the seek bar's touch listener consumes touches, so the bar cannot be
         * dragged.
         */
        private boolean isSeekBarDraggable = true;

        /**
         * This field hides the activity's bound videoDuration and is looked up in the player's
         * bottom view instead.
         */
        private TextView videoDuration;
        private TextView playDuration;
        private ImageButton image_change_screen;
        private SeekBar mSeekBar;

        public BottomViewImpl(View bottomView) {
            videoDuration = (TextView) bottomView.findViewById(R.id.videoDuration);
            playDuration = (TextView) bottomView.findViewById(R.id.playDuration);
            image_change_screen = (ImageButton) bottomView.findViewById(R.id.image_change_screen);
            mSeekBar = (SeekBar) bottomView.findViewById(R.id.skbProgress);
            btnPlay = (ImageButton) bottomView.findViewById(R.id.btnPlay);
            // Called once here so the labels and bar show zero values before the player reports
            // anything.
            updateVideoProgress();
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    //播放暂停
                    Log.e("btnPlay", "btnPlay");
                    // Does nothing until onBind has supplied the player. The icon is not changed
                    // in this handler.
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pauseVideo();
                        } else {
                            mPlayer.playVideo();
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // SeekBar calls the start and stop tracking callbacks only for user drags.
                // Programmatic setProgress in updateVideoProgress therefore never triggers a seek.
                boolean userTouch;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    userTouch = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (userTouch) {
                        // Progress is a percentage of mDuration. For example, releasing at 40 with
                        // a duration of 600 seeks to 240. Multiplying before dividing keeps
                        // integer precision.
                        int pos = (seekBar.getProgress() * mDuration / 100);
                        mPlayer.seekVideo(pos);
                        Log.e("position", pos + "sss");
                    }
                    userTouch = false;
                }
            });
            mSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch and blocks dragging.
                    return !isSeekBarDraggable;
                }
            });
            image_change_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (mPlayer != null)
                        mPlayer.switchOrientation();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        @Override
        public void onBind(IPlayerBottomContact.IPlayer iPlayer) {
            mPlayer = iPlayer;
            // Syncs orientation and the play icon with the player's state at attach time.
            setOrientation(mPlayer.getOrientation());
            setIsPlaying(mPlayer.isPlaying());
            Log.e("onBind", "onBind");
        }

        @Override
        public void setDuration(int duration) {
            mDuration = duration;
            updateVideoProgress();
        }

        @Override
        public void setCurrentPosition(int i) {
            // Updates the activity-level position that saveDataPosition later stores, then
            // refreshes the labels.
            mCurrentPosition = i;
            updateVideoProgress();
        }

        @Override
        public void onBufferingUpdate(int i) {

        }

        @Override
        public void setIsPlaying(boolean isPlaying) {
            Log.e("setIsPlaying", "setIsPlaying");
            if (isPlaying) {
                //设置播放暂停图标
                btnPlay.setImageResource(R.drawable.bjplayer_ic_pause);
            } else {
                btnPlay.setImageResource(R.drawable.bjplayer_ic_play);
            }
        }

        @Override
        public void setSeekBarDraggable(boolean b) {
            isSeekBarDraggable = b;
        }

        @Override
        public void setOrientation(int orientation) {
            // 切换横竖屏按钮
            if (orientation == 0) {
                image_change_screen.setVisibility(View.VISIBLE);
                listview_ml.setVisibility(View.GONE);
            } else {
                image_change_screen.setVisibility(View.GONE);
            }
        }

        /**
         * 更新界面
         */
        private void updateVideoProgress() {
            // Hours are included in the current position only when the duration is at least 3600.
            // The bar gets a whole percent: position 90 of 600 gives 15, and a zero duration gives
            // 0 instead of dividing by zero.
            String duration = com.baijiahulian.player.utils.Utils.formatDuration(mDuration);
            String currentPosition = com.baijiahulian.player.utils.Utils.formatDuration(mCurrentPosition, mDuration >= 3600);
            videoDuration.setText("/" + duration);
            playDuration.setText(currentPosition);
            mSeekBar.setProgress(mDuration != 0 ? (mCurrentPosition * 100) / mDuration : 0);
        }
    }

    @Override
    protected void onCreate(Bundle instance) {
        // This and the following overrides report lifecycle events to the NBS tracing classes and
        // otherwise leave the work to the base class.
        super.onCreate(instance);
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
