/*
 * Plays a list of videos in one activity that switches between a portrait small layout and a
 * landscape full layout. Both layouts are inflated once in onCreate and swapped with
 * setContentView, and a single MediaPlayer is pointed at whichever layout's surface is current.
 * The playing list comes from GlobalPublicMethordManager, and a recommendation list is fetched
 * through SesionsEngine and shown near the end of a video or chosen to replace the list. A 100 ms
 * Timer posts to handleProgress on the main thread, which drives the load timeout, seek bar, time
 * labels, auto-hiding controls and the end-of-video play mode. Collect state comes from the
 * logged-in account and from CollectionsEvent posts on EventBus, and close() tears everything down
 * from finish() or onDestroy().
 */
package com.a1248e.GoldEduVideoPlatform.views.videos;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a1248e.GoldEduVideoPlatform.R;
import com.a1248e.GoldEduVideoPlatform.adapters.Lj_ListViewAdapterMain;
import com.a1248e.GoldEduVideoPlatform.adapters.Lj_MediaplayerRightListAdapterMain;
import com.a1248e.GoldEduVideoPlatform.adapters.Lj_MoreListAdapterMain;
import com.a1248e.GoldEduVideoPlatform.callback.Lj_AdapterCallBackMain;
import com.a1248e.GoldEduVideoPlatform.callback.Lj_SurfaceViewCallBackMain;
import com.a1248e.GoldEduVideoPlatform.constants.UMEvents;
import com.a1248e.GoldEduVideoPlatform.dataStruc.Lj_ListDataInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.AdviceVideoListSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.events.CollectionsEvent;
import com.a1248e.GoldEduVideoPlatform.managers.AppRunningStateManager;
import com.a1248e.GoldEduVideoPlatform.managers.DownloadedManager;
import com.a1248e.GoldEduVideoPlatform.managers.GlobalPublicMethordManager;
import com.a1248e.GoldEduVideoPlatform.managers.QuitStateManager;
import com.a1248e.GoldEduVideoPlatform.model.BaseActivity;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsTag;
import com.a1248e.GoldEduVideoPlatform.utils.DataTranslater;
import com.a1248e.GoldEduVideoPlatform.utils.ImgLruCache;
import com.a1248e.GoldEduVideoPlatform.utils.Lj_SetCollectClick;
import com.a1248e.GoldEduVideoPlatform.utils.Lj_SetDownloadClick;
import com.a1248e.GoldEduVideoPlatform.utils.Lj_ShowPlayingTime;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Surface events for both layouts arrive through the _surfaceViewCallBackMain field, so the
 * interface methods this activity implements itself are empty.
 */
public class MediaPlayerMain extends BaseActivity implements Lj_SurfaceViewCallBackMain {
    /**
     * Root views of the small and full layouts, both kept alive for the whole activity. Widgets
     * from both are looked up once, and most state changes update the small and full copies
     * together so either layout is correct when it is shown.
     */
    private View _viewS;
    private View _viewF;
    /**
     * Seek bar progress saved in onSaveMediaPlayMessage before a layout switch, then written to
     * the other layout's seek bar in onChangeProgress.
     */
    private int _getProg;
    private Timer _mTimer;
    /**
     * _loadTime counts 100 ms ticks while the loading spinner is up and is -1 once playback has
     * been seen; _barTimeNum counts ticks since the last interaction in the full layout, and 50
     * ticks (about 5 s) hides the controls.
     */
    private int _loadTime, _barTimeNum;
    /**
     * _songNum is the playing index into both _modelListData and _getListArr, which are built in
     * the same order; _modelNum is the play mode: 0 plays the next video, 1 shows recommendations
     * at the end, 2 loops.
     */
    private int _songNum, _modelNum;
    private String _titleName;
    private String _mp4Name;
    private String[] _collectBool;
    private String[] _downloadBool;
    private String[] _checkBool;
    private String _url;
    /**
     * Always the seek bar of the layout currently shown; onChangeProgress reassigns it on every
     * layout switch.
     */
    private SeekBar _skbProgress;
    private MediaPlayer _mediaPlayer;
    private TextView _nameTextS, _nameTextF;
    private TextView _timeAllTextS, _timeCurTextS;
    private TextView _timeAllTextF, _timeCurTextF;
    private ImageView _pauseBtnS, _prevBtnF, _nextBtnF, _pauseBtnF, _collectBtnS, _collectBtnF;
    private ImageView _continueBtnS, _continueBtnF;
    private ImageView _downloadBtnS, _downloadBtnF;
    private ImageView _topList, _buttomList, _rightlistBtnF, _rightListBackBtnF;
    private ImageView _loadBackS, _loadBackF;
    private TextView _loadErrorS, _loadErrorF;
    private ProgressBar _loadingS, _loadingF;
    private HorizontalScrollView _moreListS_BG;
    private RelativeLayout   _moreListF_BG;
    private LinearLayout    _moreListS;
    private GridView _moreListF;
    private View _unlockBtn;
    private View _topView, _buttomView;
    /**
     * Custom surfaces; each reports creation to _surfaceViewCallBackMain, which starts the first
     * load or rebinds the player after a switch.
     */
    private Lj_SurfaceViewMain _surfaceViewS, _surfaceViewF;
    private Display _currDisplay;
    private ListView _songlist, _rightlist;
    private View _playModelView;
    private Lj_MediaplayerRightListAdapterMain _rightListAdapter;
    private Lj_ListViewAdapterMain _myListAdapter;
    /**
     * Rows for the small-layout list, built from _modelListData in onShowListView; each row's
     * collect value is the string "1" or "0" and is changed by onCombCollectData and
     * onFreshCollectData.
     */
    private ArrayList<Lj_ListDataInfo>  _getListArr;
    /**
     * Replaced in myGetIntent by the manager's playing list, so the empty list created here is
     * only a placeholder until then.
     */
    private ArrayList<VideoInfo> _modelListData = new ArrayList<>();
    /**
     * Recommendations appended by onGetMoreListCallback whenever the request returns; it stays
     * empty until then, which onAddMoreListView handles.
     */
    private ArrayList<VideoInfo>   _moreListData = new ArrayList<>();
    private List<String> _collectBoolArr = new ArrayList<>();
    private List<String> _downloadBoolArr = new ArrayList<>();
    /**
     * Ids of the logged-in account's collected videos; left empty when nobody is logged in.
     */
    private ArrayList<Integer> _collectArr = new ArrayList<>();
    /**
     * An AsyncTask instance can be executed only once, so onChangeMP4 makes a new one per load;
     * this first instance is run by the first surface creation.
     */
    private GetViedoTask onGetViedoTask = new GetViedoTask();
    private Boolean onFullBool = false;
    /**
     * Whether playback should be running; surface recreation and the timer tick use it to restart
     * or keep the player paused.
     */
    private Boolean onThisPlayBool = true;
    private Boolean onVisibility = true;
    /**
     * While true, SimpleClickEvent ignores every click; only the unlock button and the full
     * surface still respond, through LongClickEvent.
     */
    private Boolean onLockBool = false;
    private Boolean onLoadCompleted = false;
    /**
     * Becomes true once the player has been prepared or seen playing; it gates the seek
     * computation and the first-surface load, and onStop clears it so the next tick re-applies
     * onThisPlayBool.
     */
    private Boolean _showBool = false;
    /**
     * Set on the first surface creation so the initial load task is executed only once.
     */
    private Boolean onCreatVideo = false;
    /**
     * The timer task posts ticks only while this is true; onStop clears it when the app leaves the
     * foreground and onResume sets it again.
     */
    private Boolean _isActive = true;
    private Boolean _checkShowBool = false;
    /**
     * Whether the full-layout auto-hide counter is running; set when controls are shown and
     * cleared when they are hidden.
     */
    private Boolean _barBool = false;
    /**
     * True while the recommendation panel is shown; locking, the right list and the screen-off
     * pause are skipped while it is up.
     */
    private Boolean _moreBool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When the quit state is set, no views, player, timer or receivers are created; onStop and
        // onDestroy check the same flag so they don't touch these null fields.
        if (QuitStateManager.getInstance().is_lasttimeQuitStatus()) {
            System.out.println("    mediaplayer have to finish!!!!!!!!!!");
        } else {
            System.out.println("    mediaplayer have to continue!!!!!!!!!!");

            GlobalPublicMethordManager.getInstance().setRightIn(this);

            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            //    网络取数据方法
            SesionsEngine.getInstance().submit(SesionsConnectingType.NORMAL, SesionsTag.LJ_MORELIST_DATA, 0, SesionsProtocol.PROTOCOL_GET_ADVICE_VIDEOS, null, onGetMoreListCallback, null);

//          获取当前屏幕尺寸
            _currDisplay = getWindowManager().getDefaultDisplay();

//          获取布局管理
            LayoutInflater mInflater = getLayoutInflater();
            // Inflated without a parent so either tree can later be passed to setContentView.
            _viewS = mInflater.inflate(R.layout.lj_small_mediaplayer, null);
            _viewF = mInflater.inflate(R.layout.lj_full_mediaplayer, null);


//          设置当前从列表页面获取等信息
            _modelNum = 0;
            _songNum = 0;
            onFullBool = false;
            // myGetIntent must run before the get(0) below; an empty playing list would make that
            // call throw.
            myGetIntent();

            // The first video always starts at index 0, matching _songNum.
            _url = _modelListData.get(0).resUrl;
            _mp4Name = _modelListData.get(0).name;
            MobclickAgent.onEvent(MediaPlayerMain.this, UMEvents.PLAY_VIDEO, _mp4Name);

            // Both bind methods search the inflated trees directly, so the full layout's widgets
            // are bound even though only the small layout is attached.
            setContentView(_viewS);
            onCreatSmallActivity();
            onCreatFullActivity();
            // This runs after both layouts are bound, because onSetCollectBtn sets both collect
            // buttons. It runs before onSetListSelect, which needs the adapter created here.
            onShowListView();
            // Marks row 0 as playing; the adapter it needs is created in onShowListView.
            onSetListSelect(_songNum);

            // The small surface gets a 4:3 box from the portrait width, for example 1080 px wide
            // gives 1080 * 3 / 4 = 810 px high.
            onSetSurfaceViewSize(_currDisplay.getWidth(), _currDisplay.getWidth() * 3 / 4);

            // The player is configured here but not loaded; loading starts when the small surface
            // is first created.
            _mediaPlayer = new MediaPlayer();
            _mediaPlayer.setOnPreparedListener(MediaPlayerPreparedListener);
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            _mediaPlayer.setOnBufferingUpdateListener(OnBufferingUpdateListenerEvent);
            _mediaPlayer.setOnCompletionListener(OnCompletionListenerEvent);
            _mediaPlayer.setOnErrorListener(OnErrorListenerEvent);

            // The small layout is the content view at this point, so the activity-level lookup
            // finds the small seek bar.
            _skbProgress = (SeekBar) findViewById(R.id.skbProgress_smallView);
            _skbProgress.setOnSeekBarChangeListener(SeekBarChangeEvent);
            _mTimer = new Timer();
            // Ticks every 100 ms from the start on the timer thread; mTimerTask only posts a
            // message, and all work runs in handleProgress on the main thread.
            _mTimer.schedule(mTimerTask, 0, 100);

            EventBus.getDefault().register(this);

            Handler mHandler = new Handler();
            // The small surface is made visible one second after setup.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _surfaceViewS.setVisibility(View.VISIBLE);
                }
            }, 1000);

            // Screen-off broadcasts pause playback in mScreenReceiver; screen-on is registered but
            // does nothing.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            this.registerReceiver(mScreenReceiver, filter);
        }

    }

    /**
     * EventBus delivers CollectionsEvent here on the main thread. Success events toast and update
     * the collect state of matching rows; failure events only toast.
     */
    public void onEventMainThread(CollectionsEvent $_event) {
        switch ($_event.get_eventType()) {
            case CollectionsEvent.DELETEED_COLLECTION:
                GlobalPublicMethordManager.getInstance().toast("取消收藏成功",Toast.LENGTH_SHORT);
                onFreshCollectData($_event);
                break;
            case CollectionsEvent.ADDED_COLLECTION:
                GlobalPublicMethordManager.getInstance().toast("添加收藏成功",Toast.LENGTH_SHORT);
                onFreshCollectData($_event);
                break;
            case CollectionsEvent.DELETING_FAIL_COLLECTION:
                GlobalPublicMethordManager.getInstance().toast("取消收藏失败",Toast.LENGTH_SHORT);
                break;
            case CollectionsEvent.ADDING_FAIL_COLLECTION:
                GlobalPublicMethordManager.getInstance().toast("添加收藏失败",Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }

    }

    /**
     * Applies a collect change only when a user is logged in and the event belongs to that
     * account. Every row with the event's id is set to "1" for an add and "0" otherwise, and the
     * collect buttons change only if that row is the one playing. The list adapter is notified in
     * every case.
     */
    private void onFreshCollectData(CollectionsEvent $_event) {
        if (AppRunningStateManager.getInstance().get_isLogined()) {
            String _myName = AppRunningStateManager.getInstance().get_currentLoginAccount().un;
            if (_myName.equals($_event.get_un())) {
                for (int i = 0; i < _getListArr.size(); i++) {
                    if (_getListArr.get(i).id == $_event.get_id()) {
                        if ($_event.get_eventType() == CollectionsEvent.ADDED_COLLECTION) {
                            _getListArr.get(i).collect = "1";
                        } else {
                            _getListArr.get(i).collect = "0";
                        }
                        if (i == _songNum && $_event.get_eventType() == CollectionsEvent.ADDED_COLLECTION) {
                            _collectBtnS.setImageResource(R.drawable.lj_collected_btn);
                            _collectBtnF.setImageResource(R.drawable.lj_collected_btn);
                        } else if (i == _songNum && $_event.get_eventType() == CollectionsEvent.DELETEED_COLLECTION) {
                            _collectBtnS.setImageResource(R.drawable.lj_collect_btn);
                            _collectBtnF.setImageResource(R.drawable.lj_collect_btn);
                        }
                    }
                }

            }
        }
        _myListAdapter.notifyDataSetChanged();
    }

    /**
     * Callbacks from the buttons inside list rows; the position indexes _getListArr.
     */
    private Lj_AdapterCallBackMain _listViewCallBack = new Lj_AdapterCallBackMain() {

        @Override
        public void onDownloadClickCallBack(int __position) {
             Lj_SetDownloadClick.getInstance().onDownloadClick(_getListArr.get(__position));
        }

        public void onCheckBoxClickCallBack(int __position) {

        }

        @Override
        public void onCollectClickCallBack(int __position) {
            onCollectBtnClick(__position);
        }
    };



    /**
     * Hands the row's id, a flag from comparing its collect value with "0", and its name to the
     * shared collect helper.
     */
    private void onCollectBtnClick(int __position) {
        Lj_SetCollectClick.getInstance().onCollectClick(_getListArr.get(__position).id,
                _getListArr.get(__position).collect == "0", _getListArr.get(__position).name);
    }

    /**
     * The same params object sizes both the surface and its loading backdrop, so the backdrop
     * covers exactly the video area.
     */
    private void onSetSurfaceViewSize(int __setW, int __setH) {
        RelativeLayout.LayoutParams __lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        __lp.width = __setW;
        __lp.height = __setH;
        _surfaceViewS.setLayoutParams(__lp);
        _loadBackS.setLayoutParams(__lp);
    }

    /**
     * Binds the small layout's widgets; nearly all buttons share SimpleClickEvent, which tells
     * them apart by view id.
     */
    private void onCreatSmallActivity() {


        _pauseBtnS = (ImageView) _viewS.findViewById(R.id.pauseBtn_smallView);
        _pauseBtnS.setOnClickListener(SimpleClickEvent);

        _continueBtnS = (ImageView) _viewS.findViewById(R.id.continueBtn_smallView);
        _continueBtnS.setOnClickListener(SimpleClickEvent);

        _loadingS = (ProgressBar) _viewS.findViewById(R.id.loading_smallView);
        _loadErrorS = (TextView) _viewS.findViewById(R.id.loadText_smallView);
        _loadBackS = (ImageView) _viewS.findViewById(R.id.loadBack_smallView);

        _moreListS_BG = (HorizontalScrollView) _viewS.findViewById(R.id.moreListBG_smallView);
        _moreListS_BG.setVisibility(View.GONE);
        _moreListS = (LinearLayout) _viewS.findViewById(R.id.linerLayout_smallView);

        ImageView __backBtnS = (ImageView) _viewS.findViewById(R.id.backBtn_smallView);
        __backBtnS.setOnClickListener(SimpleClickEvent);

        ImageView _fullBtn = (ImageView) _viewS.findViewById(R.id.fullBtn_smallView);
        _fullBtn.setOnClickListener(SimpleClickEvent);

        _collectBtnS = (ImageView) _viewS.findViewById(R.id.collectBtn_smallView);
        _collectBtnS.setOnClickListener(SimpleClickEvent);

        _downloadBtnS = (ImageView) _viewS.findViewById(R.id.downloadBtn_smallView);
        _downloadBtnS.setOnClickListener(SimpleClickEvent);
        // Shows the downloaded icon when the playing video is already downloaded; otherwise the
        // layout's own icon stays.
        if (DownloadedManager.getInstance().checkHasDownloaded(_modelListData.get(_songNum).id)) {
            _downloadBtnS.setImageResource(R.drawable.lj_downloaded_btn);
        }

        _nameTextS = (TextView) _viewS.findViewById(R.id.nameText_smallView);
        _nameTextS.setText(_mp4Name);

        TextView __titleTextS = (TextView) _viewS.findViewById(R.id.titleText_smallView);
        __titleTextS.setText(_titleName);

        _timeAllTextS = (TextView) _viewS.findViewById(R.id.timeAll_smallView);
        _timeCurTextS = (TextView) _viewS.findViewById(R.id.timeCur_smallView);

        _surfaceViewS = (Lj_SurfaceViewMain) _viewS.findViewById(R.id.surfaceView_smallView);
        _surfaceViewS.onGetCallBack(_surfaceViewCallBackMain);
        // Push-buffer surfaces were required for MediaPlayer output on old Android versions; newer
        // versions set this type automatically.
        _surfaceViewS.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


    }

    /**
     * Binds the full layout's widgets. The unlock button and the surface use LongClickEvent
     * instead of SimpleClickEvent, so they still work while the screen is locked.
     */
    private void onCreatFullActivity() {

        _topView = (View) _viewF.findViewById(R.id.topView_fullView);
        _buttomView = (View) _viewF.findViewById(R.id.buttomView_fullView);

        _loadingF = (ProgressBar) _viewF.findViewById(R.id.loading_fullView);
        _loadErrorF = (TextView) _viewF.findViewById(R.id.loadText_fullView);
        _loadBackF = (ImageView) _viewF.findViewById(R.id.loadBack_fullView);

        _moreListF_BG = (RelativeLayout) _viewF.findViewById(R.id.moreListBG_fullView);
        _moreListF_BG.setVisibility(View.GONE);
        _moreListF = (GridView) _viewF.findViewById(R.id.moreList_fullView);

        ImageView __playModelBtnF = (ImageView) _viewF.findViewById(R.id.playModelBtn_fullView);
        __playModelBtnF.setOnClickListener(SimpleClickEvent);

        _rightlistBtnF = (ImageView) _viewF.findViewById(R.id.rightlistBtn_fullView);
        _rightlistBtnF.setOnClickListener(SimpleClickEvent);

        _pauseBtnF = (ImageView) _viewF.findViewById(R.id.pauseBtn_fullView);
        _pauseBtnF.setOnClickListener(SimpleClickEvent);

        _continueBtnF = (ImageView) _viewF.findViewById(R.id.continueBtn_fullView);
        _continueBtnF.setOnClickListener(SimpleClickEvent);

        ImageView __backBtnF = (ImageView) _viewF.findViewById(R.id.backBtn_fullView);
        __backBtnF.setOnClickListener(SimpleClickEvent);

        ImageView _smallBtn = (ImageView) _viewF.findViewById(R.id.samllBtn_fullView);
        _smallBtn.setOnClickListener(SimpleClickEvent);

        _unlockBtn = (View) _viewF.findViewById(R.id.unlockBtn_fullView);
        ImageView __lockBtn = (ImageView) _viewF.findViewById(R.id.lockBtn_fullView);
        _unlockBtn.setOnClickListener(LongClickEvent);
        __lockBtn.setOnClickListener(SimpleClickEvent);
        _unlockBtn.setVisibility(View.GONE);//初始化 解锁按钮 设置为 隐藏状态

        _nextBtnF = (ImageView) _viewF.findViewById(R.id.nextBtn_fullView);
        _nextBtnF.setOnClickListener(SimpleClickEvent);

        _prevBtnF = (ImageView) _viewF.findViewById(R.id.prevBtn_fullView);
        _prevBtnF.setOnClickListener(SimpleClickEvent);

        // With a single video there is nothing to step to, so next and previous are greyed out and
        // made unclickable.
        if (_modelListData.size() == 1) {
            onSetNPBtn(false);
        }

        _collectBtnF = (ImageView) _viewF.findViewById(R.id.collectBtn_fullView);
        _collectBtnF.setOnClickListener(SimpleClickEvent);

        _downloadBtnF = (ImageView) _viewF.findViewById(R.id.downloadBtn_fullView);
        _downloadBtnF.setOnClickListener(SimpleClickEvent);
        if (DownloadedManager.getInstance().checkHasDownloaded(_modelListData.get(_songNum).id)) {
            _downloadBtnF.setImageResource(R.drawable.lj_downloaded_btn);
        }

        _topList = (ImageView) _viewF.findViewById(R.id.toplist_fullView);
        _buttomList = (ImageView) _viewF.findViewById(R.id.bottomlist_fullView);
        _topList.setOnClickListener(SimpleClickEvent);
        _buttomList.setOnClickListener(SimpleClickEvent);


        _nameTextF = (TextView) _viewF.findViewById(R.id.nameText_fullView);
        _nameTextF.setText(_mp4Name);

        _timeAllTextF = (TextView) _viewF.findViewById(R.id.timeAll_fullView);
        _timeCurTextF = (TextView) _viewF.findViewById(R.id.timeCur_fullView);

        _surfaceViewF = (Lj_SurfaceViewMain) _viewF.findViewById(R.id.surfaceView_fullView);
        _surfaceViewF.onGetCallBack(_surfaceViewCallBackMain);
        _surfaceViewF.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        _surfaceViewF.setOnClickListener(LongClickEvent);

    }

    /**
     * Reads the title extra, defaulting to an empty string, and takes the playing list from the
     * manager rather than from the intent.
     */
    private void myGetIntent() {
        _titleName = this.getIntent().getStringExtra("titleName");
        if (_titleName == null) {
            _titleName = "";
        }

        _modelListData = GlobalPublicMethordManager.getInstance().getPlayingVideos();
    }



    /**
     * Runs on the GetViedoTask worker thread: reset, set the source, attach the current layout's
     * surface, then prepare asynchronously so MediaPlayerPreparedListener starts playback. An
     * exception is only printed; the spinner then stays up and the handler's load timeout retries
     * and finally shows the error.
     */
    private void onAddMediaPlayer() {
        try {
            _mediaPlayer.reset();
            _mediaPlayer.setDataSource(_url);
            if (onFullBool) {
                _mediaPlayer.setDisplay(_surfaceViewF.getHolder());
            } else {
                _mediaPlayer.setDisplay(_surfaceViewS.getHolder());
            }
            _mediaPlayer.prepareAsync();
            // A new load always resumes playing intent and clears _showBool until onPrepared sets
            // it.
            onThisPlayBool = true;
            _showBool = false;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches playback to index __songNum. It clears the seek bar and time labels, stops and
     * resets the player, shows the spinner and backdrop, hides the recommendations, updates the
     * name, download and collect icons for the new video, reattaches the current surface, and runs
     * a fresh GetViedoTask. Resetting _loadTime restarts the load timeout for the new video.
     */
    private void onChangeMP4(int __songNum) {
        // Runs before _songNum is updated.
        onSetListSelect(_songNum);

        _skbProgress.setProgress(0);
        _skbProgress.setSecondaryProgress(0);

        // stop() is refused while loading or after a load error; reset() below stops any state.
        if (_loadingS.getVisibility() != View.VISIBLE && _loadErrorS.getVisibility() != View.VISIBLE) {
            _mediaPlayer.stop();
        }
        _mediaPlayer.reset();

        onSetLoadView(true, true, false);
        onDeleMoreListView();

        _timeAllTextS.setText("00:00");
        _timeCurTextS.setText("/00:00");
        _timeAllTextF.setText("00:00");
        _timeCurTextF.setText("/00:00");

        _continueBtnS.setVisibility(View.INVISIBLE);
        _continueBtnF.setVisibility(View.INVISIBLE);

        _pauseBtnS.setImageResource(R.drawable.lj_stop_btn);
        _pauseBtnF.setImageResource(R.drawable.lj_stop_btn);

        // Zero restarts the handler's timeout count: 100 ticks triggers one reload and 150 shows
        // the error.
        _loadTime = 0;

        _songNum = __songNum;
        // The URL and name come from _modelListData, which must still hold an entry at this index.
        _url = _modelListData.get(_songNum).resUrl;
        _mp4Name = _modelListData.get(_songNum).name;
        MobclickAgent.onEvent(MediaPlayerMain.this, UMEvents.PLAY_VIDEO, _mp4Name);
        _nameTextF.setText(_mp4Name);
        _nameTextS.setText(_mp4Name);
        int __downloadIcon = DownloadedManager.getInstance().checkHasDownloaded(_modelListData.get(_songNum).id) ? R.drawable.lj_downloaded_btn : R.drawable.lj_download_btn;
        _downloadBtnS.setImageResource(__downloadIcon);
        _downloadBtnF.setImageResource(__downloadIcon);

        onSetCollectBtn();
        if (onFullBool) {
            _mediaPlayer.setDisplay(_surfaceViewF.getHolder());
        } else {
            _mediaPlayer.setDisplay(_surfaceViewS.getHolder());
        }
        // A finished AsyncTask cannot be executed again, so each load gets a new instance.
        onGetViedoTask = new GetViedoTask();
        onGetViedoTask.execute();
    }

    /**
     * Steps forward and wraps, for example index 2 of 3 videos becomes 3, which is out of range
     * and wraps to 0. With one video it only rewinds to the start instead of reloading.
     */
    private void onNextMP4() {
        _songNum++;
        if (_songNum >= _modelListData.size()) {
            _songNum = 0;
        }
        if (_modelListData.size() > 1) {
            onChangeMP4(_songNum);
        } else {
            _mediaPlayer.seekTo(0);
        }
    }

    /**
     * Steps back and wraps, for example index 0 of 4 videos becomes 3. Unlike onNextMP4 it reloads
     * even for a one-video list.
     */
    private void onPrevMP4() {
        _songNum--;
        if (_songNum < 0) {
            _songNum = _modelListData.size() - 1;
        }
        onChangeMP4(_songNum);
    }

    /**
     * true shows the normal next/previous icons and makes them clickable; false shows the greyed
     * icons and blocks clicks.
     */
    private void onSetNPBtn(Boolean __clickBool) {
        if (__clickBool) {
            _nextBtnF.setImageResource(R.drawable.lj_next_btn);
            _prevBtnF.setImageResource(R.drawable.lj_prev_btn);
            _prevBtnF.setClickable(true);
            _nextBtnF.setClickable(true);
        } else {

            _nextBtnF.setImageResource(R.drawable.lj_next_btn2);
            _prevBtnF.setImageResource(R.drawable.lj_prev_btn2);
            _prevBtnF.setClickable(false);
            _nextBtnF.setClickable(false);
        }
    }

    /**
     * Sets spinner, backdrop and error text in both layouts. Other code reads the small spinner's
     * visibility as "loading" and the small error text's visibility as "load failed", so these
     * views double as player state.
     */
    private void onSetLoadView(Boolean __loadShow, Boolean __backShow, Boolean __errorShow) {
        if (__loadShow) {
            _loadingS.setVisibility(View.VISIBLE);
            _loadingF.setVisibility(View.VISIBLE);
        } else {
            _loadingS.setVisibility(View.INVISIBLE);
            _loadingF.setVisibility(View.INVISIBLE);
        }
        if (__backShow) {
            _loadBackS.setVisibility(View.VISIBLE);
            _loadBackF.setVisibility(View.VISIBLE);
        } else {
            _loadBackS.setVisibility(View.INVISIBLE);
            _loadBackF.setVisibility(View.INVISIBLE);
        }
        if (__errorShow) {
            _loadErrorS.setVisibility(View.VISIBLE);
            _loadErrorF.setVisibility(View.VISIBLE);
        } else {
            _loadErrorS.setVisibility(View.INVISIBLE);
            _loadErrorF.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the playing row of _getListArr, so it can run only after onShowListView has built that
     * list.
     */
    private void onSetCollectBtn() {
        if (_getListArr.get(_songNum).collect == "1") {
            _collectBtnS.setImageResource(R.drawable.lj_collected_btn);
            _collectBtnF.setImageResource(R.drawable.lj_collected_btn);
        } else {
            _collectBtnS.setImageResource(R.drawable.lj_collect_btn);
            _collectBtnF.setImageResource(R.drawable.lj_collect_btn);
        }
    }

    /**
     * Shows or hides the full layout's controls. The right list and play-mode panel are always
     * closed first, and the auto-hide counter is reset; _barBool follows the new visibility so the
     * counter runs only while controls are shown.
     */
    private void onSetVisi(Boolean __visiBool) {
        onDeleRightListView();
        onDelePlayModelView();
        if (!__visiBool) {
            _topList.setVisibility(View.INVISIBLE);
            _buttomList.setVisibility(View.INVISIBLE);
            _topView.setVisibility(View.INVISIBLE);
            _buttomView.setVisibility(View.INVISIBLE);
            _skbProgress.setVisibility(View.INVISIBLE);
            _rightlistBtnF.setVisibility(View.INVISIBLE);
            _barTimeNum = 0;
            _barBool = false;
        } else {
            _topList.setVisibility(View.VISIBLE);
            _buttomList.setVisibility(View.VISIBLE);
            _topView.setVisibility(View.VISIBLE);
            _buttomView.setVisibility(View.VISIBLE);
            _skbProgress.setVisibility(View.VISIBLE);
            _rightlistBtnF.setVisibility(View.VISIBLE);
            _barTimeNum = 0;
            _barBool = true;
        }
    }

    /**
     * Writes the position to the first label and "/" plus the duration to the second, in whichever
     * layout is current.
     */
    private void onShowTime(int __position, int __duration) {
        if (_timeAllTextS != null) {
            if (!onFullBool) {
                _timeAllTextS.setText(Lj_ShowPlayingTime.getTimeFromInt(__position));
                _timeCurTextS.setText("/" + Lj_ShowPlayingTime.getTimeFromInt(__duration));

            } else {
                _timeAllTextF.setText(Lj_ShowPlayingTime.getTimeFromInt(__position));
                _timeCurTextF.setText("/" + Lj_ShowPlayingTime.getTimeFromInt(__duration));
            }
        }
    }

    /**
     * Auto-hides full-layout controls. Each tick with _barBool set adds one; at 50 ticks (about 5
     * s at 100 ms) the controls hide if playback is running, and a shown unlock button is hidden
     * as well. Nothing happens in the small layout or while recommendations are shown.
     */
    private void onShowBar() {
        if (onFullBool&&!_moreBool) {
            if (_barBool) {
                _barTimeNum++;
            }
            if (_barTimeNum >= 50) {
                if (onThisPlayBool) {
                    onVisibility = false;
                    onSetVisi(onVisibility);
                }
                if (_unlockBtn.getVisibility() == View.VISIBLE) {
                    _barBool = false;
                    _unlockBtn.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Toggles playback by the player's own state and mirrors it on both layouts' pause and
     * continue buttons; the recommendation panel is always closed.
     */
    public void pause() {
        if (_mediaPlayer.isPlaying() ) {
            onThisPlayBool = false;
            _mediaPlayer.pause();
            _pauseBtnS.setImageResource(R.drawable.lj_play_btn);
            _pauseBtnF.setImageResource(R.drawable.lj_play_btn);

            _continueBtnS.setVisibility(View.VISIBLE);
            _continueBtnF.setVisibility(View.VISIBLE);

        } else {
            onThisPlayBool = true;
            _mediaPlayer.start();
            _pauseBtnS.setImageResource(R.drawable.lj_stop_btn);
            _pauseBtnF.setImageResource(R.drawable.lj_stop_btn);

            _continueBtnS.setVisibility(View.INVISIBLE);
            _continueBtnF.setVisibility(View.INVISIBLE);

        }
        onDeleMoreListView();
    }

    /**
     * Releases timer, task, handler reference, receiver, load task and player; each step checks
     * for null or catches the unregister error, because both finish() and onDestroy() call this.
     */
    public void close() {
        if (_mTimer != null) {
            _mTimer.cancel();
            _mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (handleProgress != null) {
            handleProgress = null;
        }

        // Unregistering throws IllegalArgumentException when the receiver is not registered, such
        // as on the second close() call; that exception is ignored.
        try {
            MediaPlayerMain.this.unregisterReceiver(mScreenReceiver);
        } catch (IllegalArgumentException e) {

        }

        if (onGetViedoTask != null) {
            onGetViedoTask.cancel(true);
            onGetViedoTask = null;
        }

        if (_mediaPlayer != null) {
            // As in onChangeMP4: no stop() while loading or after a load error; release() ends any state.
            if (_loadingS.getVisibility() != View.VISIBLE && _loadErrorS.getVisibility() != View.VISIBLE) {
                _mediaPlayer.stop();
            }
            _mediaPlayer.release();
            _mediaPlayer = null;
        }

    }

    /**
     * Saves progress and pauses before a layout switch; the new surface's creation callback
     * restarts playback if onThisPlayBool is set.
     */
    public void onSaveMediaPlayMessage() {
        _getProg = _skbProgress.getProgress();
        _mediaPlayer.pause();
    }

    /**
     * Points _skbProgress at the new layout's seek bar, reattaches the listener and restores the
     * saved progress; a fully buffered video also gets a full secondary bar (100).
     */
    public void onChangeProgress() {
        if (onFullBool) {
            _skbProgress = (SeekBar) _viewF.findViewById(R.id.skbProgress_fullView);
            _skbProgress.setOnSeekBarChangeListener(SeekBarChangeEvent);
            _skbProgress.setProgress(_getProg);
        } else {
            _skbProgress = (SeekBar) _viewS.findViewById(R.id.skbProgress_smallView);
            _skbProgress.setOnSeekBarChangeListener(SeekBarChangeEvent);
            _skbProgress.setProgress(_getProg);
        }

        if (onLoadCompleted) {
            _skbProgress.setSecondaryProgress(100);
        }


    }

    /**
     * Switches to the full layout unless the full spinner shows a load in progress. onFullBool is
     * set right after setContentView, before the full surface is created, so the surface callback
     * attaches the player to the full surface.
     */
    public void onGetFullContentView() {

        if (_loadingF.getVisibility() != View.VISIBLE) {
            onSaveMediaPlayMessage();
            try {
                // Blocks the main thread for 500 ms between pausing and switching.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(_viewF);

            _barBool = true;
            onFullBool = true;
            onChangeProgress();
            // The full layout opens with its controls shown and the auto-hide counter at zero.
            onSetVisi(true);
        }
    }

    /**
     * Mirror of onGetFullContentView for the portrait small layout; it does not call onSetVisi
     * because the small layout has no auto-hide.
     */
    public void onGetSamllContentView() {
        if (_loadingS.getVisibility() != View.VISIBLE) {
            onSaveMediaPlayMessage();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(_viewS);

            _barBool = false;
            onFullBool = false;
            onChangeProgress();
        }
    }

    /**
     * Opens the full layout's playlist overlay. It is built once, lazily, in the current content
     * view's fullView container; later calls only show it again, and onShowListView discards it
     * when the playlist changes.
     */
    public void onAddRightListView() {
        _rightlistBtnF.setVisibility(View.INVISIBLE);
        if (_rightlist != null) {
            _rightlist.setVisibility(View.VISIBLE);
            _rightListBackBtnF.setVisibility(View.VISIBLE);
        } else {
            ArrayList<Map<String, Object>> __getRightListArr = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < _modelListData.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", _modelListData.get(i).name);
                __getRightListArr.add(map);
            }

            _rightlist = new ListView(this);
            // The fixed id 1 lets the back button below be placed LEFT_OF the list.
            _rightlist.setId(1);
            _rightListAdapter = new Lj_MediaplayerRightListAdapterMain(this, __getRightListArr);
            _rightlist.setAdapter(_rightListAdapter);
            // Highlights the playing row when the overlay is first built.
            _rightListAdapter.setItemBackground(_songNum);

            RelativeLayout __myLoadLayout = (RelativeLayout) findViewById(R.id.fullView);
            __myLoadLayout.addView(_rightlist);

            RelativeLayout.LayoutParams __lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            __lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            __lp.width = DataTranslater.dp2px(this, 200);  //根据屏幕密度换算列表宽度

            _rightlist.setLayoutParams(__lp);
            _rightlist.setDividerHeight(DataTranslater.dp2px(this, 1));
            _rightlist.setBackgroundColor(Color.BLACK);
            _rightlist.getBackground().setAlpha(150);

            _rightlist.setOnItemClickListener(onRightlistItemClick);

            _rightListBackBtnF = new ImageView(this);
            _rightListBackBtnF.setImageResource(R.drawable.lj_rightlist_btn2);
            __myLoadLayout.addView(_rightListBackBtnF);
            RelativeLayout.LayoutParams __lp2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            __lp2.addRule(RelativeLayout.LEFT_OF, 1);
            __lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            _rightListBackBtnF.setLayoutParams(__lp2);
            _rightListBackBtnF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleRightListView();
                }
            });
        }
    }

    /**
     * Hides the overlay and its back button if they were built; the views stay attached for reuse.
     */
    private void onDeleRightListView() {
        if (_rightlist != null) {
            _rightlist.setVisibility(View.INVISIBLE);
            _rightListBackBtnF.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With no recommendations, only the continue buttons appear. Otherwise up to six entries are
     * read. An entry equal to the playing video is replaced by the last one in the list.
     */
    private void onAddMoreListView() {

        if (_moreListData.size() == 0) {
            _continueBtnS.setVisibility(View.VISIBLE);
            _continueBtnF.setVisibility(View.VISIBLE);

        } else {
            // Caps the panel at six items; with three recommendations only three are shown.
            int __setMoreListLength = Math.min(6, _moreListData.size());
            //moreList有数据情况!
            if (onFullBool) {
                _moreListF_BG.setVisibility(View.VISIBLE);
                _moreBool = true;


                ArrayList<Map<String, String>> __getListArr = new ArrayList<Map<String, String>>();
                Map<String, String> __map = new HashMap<String, String>();
                for (int i = 0; i < __setMoreListLength; i++) {
                    __map = new HashMap<String, String>();
                    // Ids are compared with != as in the small-layout branch, so both layouts swap
                    // the same slot.
                    if (_moreListData.get(i).id != _modelListData.get(_songNum).id) {
                        __map.put("name", _moreListData.get(i).name);
                        __map.put("iconUrl", _moreListData.get(i).iconUrl);
                    } else {
                        __map.put("name", _moreListData.get(_moreListData.size() - 1).name);
                        __map.put("iconUrl", _moreListData.get(_moreListData.size() - 1).iconUrl);
                    }
                    __getListArr.add(__map);
                }



                Lj_MoreListAdapterMain __myAdapter = new Lj_MoreListAdapterMain(this, __getListArr);

                _moreListF.setVerticalSpacing(DataTranslater.dp2px(this, 15));
                _moreListF.setAdapter(__myAdapter);
                _moreListF.setOnItemClickListener(onMoreListClick);

            } else {
                _moreListS_BG.setVisibility(View.VISIBLE);
                _moreBool = true;
                View viewS;
                // Clears items from a previous showing before adding new ones.
                _moreListS.removeAllViews();
                for (int i = 0; i < __setMoreListLength; i++) {
                    LayoutInflater __mInflater = LayoutInflater.from(this);
                    viewS = __mInflater.inflate(R.layout.lj_morelist_s_item, _moreListS, false);

                    NetworkImageView __img = (NetworkImageView) viewS.findViewById(R.id.imageView_ljHLV);
                    // Each item gets its own ImageLoader on the shared request queue and the
                    // shared image cache.
                    RequestQueue __rq = SesionsEngine.getInstance().getQueue();
                    ImageLoader __imageloader = new ImageLoader(__rq, ImgLruCache.instance());


                    TextView __txt = (TextView) viewS.findViewById(R.id.name_ljHLV);
                    if (_moreListData.get(i).id != _modelListData.get(_songNum).id) {
                        __img.setImageUrl(_moreListData.get(i).iconUrl, __imageloader);
                        __txt.setText(_moreListData.get(i).name);
                    } else {
                        __img.setImageUrl(_moreListData.get(_moreListData.size() - 1).iconUrl, __imageloader);
                        __txt.setText(_moreListData.get(_moreListData.size() - 1).name);
                    }

                    // 条目 id 即为所显示视频在 _moreListData 中的下标,供 onMoreItemClick 使用
                    viewS.setId(_moreListData.get(i).id != _modelListData.get(_songNum).id ? i : _moreListData.size() - 1);
                    viewS.setOnClickListener(onMoreItemClick);
                    _moreListS.addView(viewS);
                }

            }
            _moreBool = true;
        }

    }

    /**
     * Hides both panels only when one is marked shown, and clears the flag that blocks locking and
     * the right list.
     */
    private void onDeleMoreListView() {
        if (_moreBool) {
            _moreBool = false;
            _moreListS_BG.setVisibility(View.INVISIBLE);
            _moreListF_BG.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the play-mode panel above the full layout's bottom list. It is built once and then
     * only shown or hidden, and onChangePlayModel marks the current mode when it is first built.
     */
    public void onAddPlayModelView() {

        if (_playModelView != null) {
            _playModelView.setVisibility(View.VISIBLE);
        } else {

            _playModelView = getLayoutInflater().inflate(R.layout.lj_playmodel_view, null);

            RelativeLayout __myLoadLayout = (RelativeLayout) findViewById(R.id.fullView);
            __myLoadLayout.addView(_playModelView);

            RelativeLayout.LayoutParams __lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            __lp.addRule(RelativeLayout.ABOVE, R.id.bottomlist_fullView);
            __lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            __lp.rightMargin = DataTranslater.dp2px(this, 20);
            _playModelView.setLayoutParams(__lp);

            _playModelView.setBackgroundColor(Color.BLACK);
            _playModelView.getBackground().setAlpha(150);

            onChangePlayModel(_modelNum);
        }

    }

    /**
     * Applies a play mode: it checks one radio button, sets player looping and updates the full
     * layout's mode icon. Only mode 2 loops; modes 0 and 1 are carried out by the handler's
     * near-end check. Any value other than 0 or 1 is treated as mode 2.
     */
    private void onChangePlayModel(int __modelNum) {
        RadioButton __btn1 = (RadioButton) _playModelView.findViewById(R.id.playModel1Btn_playModelView);
        RadioButton __btn2 = (RadioButton) _playModelView.findViewById(R.id.playModel2Btn_playModelView);
        RadioButton __btn3 = (RadioButton) _playModelView.findViewById(R.id.playModel3Btn_playModelView);
        __btn1.setOnClickListener(SimpleClickEvent);
        __btn2.setOnClickListener(SimpleClickEvent);
        __btn3.setOnClickListener(SimpleClickEvent);

        __btn1.setChecked(false);
        __btn2.setChecked(false);
        __btn3.setChecked(false);

        ImageView __playModelBtnF = (ImageView) _viewF.findViewById(R.id.playModelBtn_fullView);

        if (__modelNum == 0) {
            __btn1.setChecked(true);
            // Reads _mediaPlayer, which has to exist when the panel is built.
            _mediaPlayer.setLooping(false);
            __playModelBtnF.setImageResource(R.drawable.lj_play_model1_btn);
        } else if (__modelNum == 1) {
            __btn2.setChecked(true);
            _mediaPlayer.setLooping(false);
            __playModelBtnF.setImageResource(R.drawable.lj_play_model2_btn);
        } else {
            __btn3.setChecked(true);
            _mediaPlayer.setLooping(true);
            __playModelBtnF.setImageResource(R.drawable.lj_play_model3_btn);
        }
        _modelNum = __modelNum;
    }

    private void onDelePlayModelView() {
        if (_playModelView != null) {
            _playModelView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化true和false
     */
    private void onShowListView() {


        // Appends one "0" per video; the rows below read the first entries by index.
        for (int i = 0; i < _modelListData.size(); i++) {
            _collectBoolArr.add("0");
            _downloadBoolArr.add("0");
        }


        _getListArr = new ArrayList<>();
        for (int i = 0; i < _modelListData.size(); i++) {
            Lj_ListDataInfo __map = new Lj_ListDataInfo();
            __map.id = _modelListData.get(i).id;
            __map.name = _modelListData.get(i).name;
            __map.check = "0";
            __map.collect = _collectBoolArr.get(i);
            __map.download = _downloadBoolArr.get(i);
            __map.rateName = _modelListData.get(i).rateName;
            __map.iconUrl = _modelListData.get(i).iconUrl;
            __map.resUrl = _modelListData.get(i).resUrl;
            __map.resRate = _modelListData.get(i).resRate;
            _getListArr.add(__map);
        }

        // Must run after _getListArr is complete, since it marks rows in place.
        onGetCollectData();
        onSetCollectBtn();

        // 播放列表换了(点了推荐)：右侧列表下次打开时按新列表重建
        if (_rightlist != null) {
            ((ViewGroup) _rightlist.getParent()).removeView(_rightlist);
            ((ViewGroup) _rightListBackBtnF.getParent()).removeView(_rightListBackBtnF);
            _rightlist = null;
        }

        // The small layout's list is looked up in _viewS, so this works whichever layout is shown.
        _songlist = (ListView) _viewS.findViewById(R.id.listView_smallView);
        _myListAdapter = new Lj_ListViewAdapterMain(getApplicationContext(), _getListArr, _listViewCallBack);
        _songlist.setAdapter(_myListAdapter);
        _songlist.setDivider(getResources().getDrawable(R.drawable.linear_split_line));
        _songlist.setOnItemClickListener(onSonglistItemClick);

    }

    /**
     * Uses the logged-in account's collection ids; when nobody is logged in, _collectArr keeps its
     * previous value, empty at first.
     */
    private void onGetCollectData() {

        if (AppRunningStateManager.getInstance().get_isLogined()) {
            _collectArr = AppRunningStateManager.getInstance().get_currentLoginAccount().collections;
        }

        onCombCollectData();
    }

    /**
     * Marks each row whose id is among the collected ids by boxing the row id and comparing with
     * equals; rows are only ever set to "1" here, never back to "0".
     */
    private void onCombCollectData() {
        for (int i = 0; i < _getListArr.size(); i++) {
            for (int j = 0; j < _collectArr.size(); j++) {
                if (Integer.valueOf(_getListArr.get(i).id).equals(_collectArr.get(j))) {
                    _getListArr.get(i).collect = "1";
                    break;
                }
            }
        }
    }

    /**
     * 切换listview的点击效果,并记录点击值
     *
     * @param __songNum
     */
    private void onSetListSelect(int __songNum) {
        // The highlight uses the value _songNum holds before this call; the new index is stored
        // only at the end.
        _myListAdapter.setItemBackground(_songNum);
        _myListAdapter.notifyDataSetChanged();
        // The right-side overlay's adapter exists only after the overlay has been opened once.
        if (_rightListAdapter != null) {
            _rightListAdapter.setItemBackground(_songNum);
            _rightListAdapter.notifyDataSetChanged();
        }
        _songNum = __songNum;
    }



    /**
     * Hides the spinner and shows the backdrop with retry text. Making the backdrops clickable
     * routes a tap to SimpleClickEvent, which reloads the same video only while the error text is
     * visible.
     */
    private void onLoadError() {

        onSetLoadView(false, true, true);

        _mediaPlayer.reset();

        _loadErrorS.setText("视频加载出错\n点击这里重新加载");
        _loadErrorF.setText("视频加载出错\n点击这里重新加载");
        _loadBackS.setOnClickListener(SimpleClickEvent);
        _loadBackF.setOnClickListener(SimpleClickEvent);


    }

//      子线程加载视频资源 防止主线程卡死
    private class GetViedoTask extends AsyncTask<Void, Void, String> {
        /**
         * Loads on a background thread and returns null; there is no onPostExecute, and
         * cancellation is checked only before the load starts.
         */
        @Override
        protected String doInBackground(Void... params) {

            if (!isCancelled()) {
                onAddMediaPlayer();
            }

            return null;
        }
    }


    /**
     * Called each time a layout's surface is created. The first creation runs the initial load
     * task once. Later creations, after a layout switch or a return to the app, attach the player
     * to the current surface, apply onThisPlayBool, and rebuild the recommendation panel if it was
     * open.
     */
    private Lj_SurfaceViewCallBackMain _surfaceViewCallBackMain = new Lj_SurfaceViewCallBackMain() {
        @Override
        public void onCallCreat() {
            if (!onCreatVideo && !_showBool ) {
                onCreatVideo = true;
                onGetViedoTask.execute();
            } else {
                if (onFullBool) {
                    _mediaPlayer.setDisplay(_surfaceViewF.getHolder());
                } else {
                    _mediaPlayer.setDisplay(_surfaceViewS.getHolder());
                }
                if (onThisPlayBool) {
                    _mediaPlayer.start();
                } else {
                    _mediaPlayer.pause();
                }
                if (_moreBool) {
                    onAddMoreListView();
                }
            }
        }

        @Override
        public void onCallDestroyed() {
            // Nothing is detached here; the next surface creation reattaches the player.
            System.out.println("surface had destroyed ---------------------------------");
        }

    };

    /**
     * Interface methods of the activity itself; events are handled by _surfaceViewCallBackMain
     * instead.
     */
    @Override
    public void onCallCreat() {

    }

    @Override
    public void onCallDestroyed() {

    }

    /**
     * Shared click handler for most buttons, dispatched by view id. It does nothing while the
     * screen is locked, and any accepted click resets the auto-hide counter.
     */
    private View.OnClickListener SimpleClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!onLockBool) {
                _barTimeNum = 0;
                if (view.getId() == R.id.pauseBtn_smallView
                        || view.getId() == R.id.pauseBtn_fullView) {

                    // Play and pause are refused during loading, while the player is still
                    // preparing.
                    if (_loadingS.getVisibility() != View.VISIBLE) {
                        pause();
                    }

                } else if (view.getId() == R.id.backBtn_smallView) {
                    //返回按钮
                    MediaPlayerMain.this.finish();

                } else if (view.getId() == R.id.fullBtn_smallView) {
                    //当前播放器转全屏
                    onGetFullContentView();

                } else if (view.getId() == R.id.backBtn_fullView
                        || view.getId() == R.id.samllBtn_fullView) {
                    //全屏播放器 转小窗口
                    onGetSamllContentView();

                } else if (view.getId() == R.id.lockBtn_fullView) {
                    //锁屏
                    if (!_moreBool) {

                        // Locking hides all controls and continue buttons; the unlock button
                        // appears on the next surface tap.
                        onLockBool = true;
                        onVisibility = false;
                        onSetVisi(onVisibility);
                        _continueBtnS.setVisibility(View.INVISIBLE);
                        _continueBtnF.setVisibility(View.INVISIBLE);
                    }
                } else if (view.getId() == R.id.rightlistBtn_fullView) {
                    //打开右侧列表
                    if (!_moreBool) {
                        // Controls are hidden first because onSetVisi also closes the overlay;
                        // showing it afterwards keeps it open.
                        onVisibility = false;
                        onSetVisi(onVisibility);
                        onAddRightListView();
                    }
                } else if (view.getId() == R.id.prevBtn_fullView) {
                    //打开前一个视频
                    onPrevMP4();
                } else if (view.getId() == R.id.nextBtn_fullView) {
                    //打开后一个视频
                    onNextMP4();
                } else if (view.getId() == R.id.collectBtn_fullView || view.getId() == R.id.collectBtn_smallView) {
                    // The playing row is always index _songNum of _getListArr.
                    onCollectBtnClick(_songNum);
                } else if (view.getId() == R.id.downloadBtn_fullView || view.getId() == R.id.downloadBtn_smallView) {
                    Lj_SetDownloadClick.getInstance().onDownloadClick(_getListArr.get(_songNum));
                } else if (view.getId() == R.id.shareBtn_fullView) {
                    //分享视频

                } else if (view.getId() == R.id.playModelBtn_fullView) {
                    //设置播放模式
                    if (_playModelView == null || _playModelView.getVisibility() == View.INVISIBLE) {
                        // This shows the panel when it was never built or is hidden; View.INVISIBLE is the
                        // value onDelePlayModelView sets.
                        onAddPlayModelView();
                    } else {
                        onDelePlayModelView();
                    }
                } else if (view.getId() == R.id.playModel1Btn_playModelView) {
                    // Each mode choice applies the mode and closes the panel.
                    onChangePlayModel(0);
                    onDelePlayModelView();
                } else if (view.getId() == R.id.playModel2Btn_playModelView) {
                    onChangePlayModel(1);
                    onDelePlayModelView();
                } else if (view.getId() == R.id.playModel3Btn_playModelView) {
                    onChangePlayModel(2);
                    onDelePlayModelView();
                } else if (view.getId() == R.id.loadBack_smallView || view.getId() == R.id.loadBack_fullView) {
                    // A retry tap reloads the same index only when the error is shown, so taps on
                    // the backdrop during normal loading do nothing.
                    if (_loadErrorS.getVisibility() == View.VISIBLE) {
                        onChangeMP4(_songNum);
                    }
                } else if (view.getId() == R.id.continueBtn_smallView || view.getId() == R.id.continueBtn_fullView) {
                    // A continue button only appears while paused, so pause() acts as resume here.
                    pause();
                }
            }
        }
    };

    /**
     * Handles the unlock button and taps on the full surface; it is not gated by onLockBool so the
     * lock can be undone.
     */
    private View.OnClickListener LongClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.unlockBtn_fullView) {
                //解锁按钮被单击
                if (onLockBool) {
                    _unlockBtn.setVisibility(View.GONE);
                    onLockBool = false;
                    // Locking set onVisibility to false, so toggling it brings the controls back.
                    onVisibility = !onVisibility;
                    onSetVisi(onVisibility);

                    if (!onThisPlayBool) {
                        _continueBtnS.setVisibility(View.VISIBLE);
                        _continueBtnF.setVisibility(View.VISIBLE);
                    }

                }

            } else if (view.getId() == R.id.surfaceView_fullView) {
                //屏幕单击事件.如果全屏状态.已经锁屏状态.那么将解锁按钮设置为显示状态

                if (!_moreBool) {
                    // While locked, a tap only reveals the unlock button and starts the auto-hide
                    // count, which hides it again after about 5 s.
                    if (onLockBool) {
                        _unlockBtn.setVisibility(View.VISIBLE);
                        _barTimeNum = 0;
                        _barBool=true;
                    } else {
                        // Unlocked, a tap toggles the controls.
                        onVisibility = !onVisibility;
                        onSetVisi(onVisibility);
                    }
                }
            }
        }
    };

    /**
     * Plays a recommendation chosen in the full-layout grid. After the rights check it replaces
     * the playing list with just that video, rebuilds the lists, plays index 0 and adds the list
     * to the play history.
     */
    private GridView.OnItemClickListener onMoreListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // 与 onAddMoreListView 相同：正在播放的视频的格子显示的是最后一个推荐
            if (_moreListData.get(i).id == _modelListData.get(_songNum).id) i = _moreListData.size() - 1;
            // A video whose rate the user lacks is refused with a toast, and playback is
            // unchanged.
            if (!GlobalPublicMethordManager.getInstance().checkRate(_moreListData.get(i).resRate)) {
                GlobalPublicMethordManager.getInstance().toast("你没有权限观看这个视频!\n请联系示例学院官网客服，进行购买观看该视频的权限卡。", Toast.LENGTH_SHORT);
                return;
            }
            // _songNum is reset before onShowListView, which reads the playing row to set the
            // collect button.
            _songNum = 0;
            _modelListData.clear();
            _modelListData.add(_moreListData.get(i));
            onShowListView();
            onChangeMP4(_songNum);
            GlobalPublicMethordManager.getInstance().addPlayVidoesHistory(_modelListData);
        }
    };

    /**
     * Small-layout counterpart of onMoreListClick; the view id, set in onAddMoreListView, is
     * already the index of the shown entry in _moreListData.
     */
    private View.OnClickListener onMoreItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!GlobalPublicMethordManager.getInstance().checkRate(_moreListData.get(view.getId()).resRate)) {
                GlobalPublicMethordManager.getInstance().toast("你没有权限观看这个视频!\n请联系示例学院官网客服，进行购买观看该视频的权限卡。", Toast.LENGTH_SHORT);
                return;
            }
            _songNum = 0;
            _modelListData.clear();
            _modelListData.add(_moreListData.get(view.getId()));
            onShowListView();
            onChangeMP4(_songNum);
            GlobalPublicMethordManager.getInstance().addPlayVidoesHistory(_modelListData);
        }
    };

    /**
     * Tapping the playing row does nothing; another row switches video, shows the controls and
     * closes the overlay.
     */
    private AdapterView.OnItemClickListener onRightlistItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position != _songNum) {
                onSetListSelect(position);
                onChangeMP4(position);
                onVisibility = true;
                onSetVisi(onVisibility);
                onDeleRightListView();
            }
        }
    };

    /**
     * Same as the overlay's handler, but nothing else is shown or hidden in the small layout.
     */
    private AdapterView.OnItemClickListener onSonglistItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position != _songNum) {
                onSetListSelect(position);
                onChangeMP4(position);
            }
        }
    };

    /**
     * bufferingProgress is a percentage written as the secondary bar of the current seek bar; 99
     * or more marks the video as fully loaded for later layout switches.
     */
    private MediaPlayer.OnBufferingUpdateListener OnBufferingUpdateListenerEvent = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int bufferingProgress) {
            _skbProgress.setSecondaryProgress(bufferingProgress);
            if (bufferingProgress >= 99) {
                onLoadCompleted = true;
            }
        }
    };
    /**
     * Empty; end-of-video actions are taken by the timer tick within 500 ms of the end instead.
     */
    private MediaPlayer.OnCompletionListener OnCompletionListenerEvent = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {

        }
    };
    /**
     * Any player error shows the retry view. Returning false tells MediaPlayer the error was not
     * handled, so it then calls the empty OnCompletionListener.
     */
    private MediaPlayer.OnErrorListener OnErrorListenerEvent = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            System.out.println("lj---------------------------what:" + what + "--------------extra:" + extra);
            onLoadError();
            return false;
        }
    };

    private SeekBar.OnSeekBarChangeListener SeekBarChangeEvent = new SeekBar.OnSeekBarChangeListener() {
        // Target position in milliseconds, kept between callbacks and sought when the drag ends.
        int __progressNum;

        @Override
        public void onProgressChanged(SeekBar __seekBar, int __progress, boolean __fromUser) {
            // Computed only once the video is prepared, since getDuration has no value before
            // then. For example, duration 600000 ms and progress 25 of max 100 give 150000 ms.
            if (_showBool) {
                __progressNum = _mediaPlayer.getDuration() * __progress / __seekBar.getMax();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar __seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar __seekBar) {
            // Seeks to the last computed position, which is the previous value if no change came
            // while prepared.
            _mediaPlayer.seekTo(__progressNum);
        }
    };

    private MediaPlayer.OnPreparedListener MediaPlayerPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            // Clears spinner, backdrop and error in both layouts, which also ends the load timeout
            // and lets the tick update progress.
            onSetLoadView(false, false, false);

            _showBool = true;
            _mediaPlayer.start();

        }
    };

    /**
     * Runs on the timer thread and only posts an empty message, so all view and player access
     * happens in handleProgress.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {

            if (_isActive) {
                handleProgress.sendEmptyMessage(0);
            }

        }
    };
    /**
     * Created during activity construction on the main thread, so messages are handled there.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Load timeout while the spinner is up. At 100 ticks (about 10 s) the video is
            // reloaded; onChangeMP4 sets _loadTime to 0, and the next line puts it back to 100, so
            // counting continues and at 150 ticks (about 5 s more) the error is shown, which hides
            // the spinner and stops the count.
            if (_loadTime != -1 && _loadingS.getVisibility() == View.VISIBLE) {
                _loadTime++;
                if (_loadTime == 100) {
                    onChangeMP4(_songNum);
                    _loadTime = 100;
                } else if (_loadTime >= 150) {
                    onLoadError();
                }
            }

            // Progress work runs only when the player is neither loading nor in error.
            if (_mediaPlayer != null && _loadingS.getVisibility() != View.VISIBLE && _loadErrorS.getVisibility() != View.VISIBLE) {
                if (handleProgress != null && _mediaPlayer.isPlaying() && !_skbProgress.isPressed()) {

                    // Playback seen, so the load timeout is switched off until onChangeMP4 sets it
                    // to 0 again.
                    _loadTime = -1;

                    int __position = _mediaPlayer.getCurrentPosition();
                    int __duration = _mediaPlayer.getDuration();
                    System.out.println("lj---time    " + _mediaPlayer.getCurrentPosition() + "    " + _mediaPlayer.getDuration());
                    if (__duration > 0) {
                        // Scales position to the bar, for example max 100, position 30000 ms and
                        // duration 120000 ms give 100 * 30000 / 120000 = 25.
                        _skbProgress.setProgress(_skbProgress.getMax() * __position / __duration);

                        // Within 500 ms of the end, mode 0 switches to the next video, mode 1 acts
                        // once (guarded by onThisPlayBool) by marking playback paused, unlocking,
                        // showing controls and opening recommendations, and mode 2 does nothing
                        // because the player loops.
                        if (_mediaPlayer.getDuration() - _mediaPlayer.getCurrentPosition() < 500) {
                            if (_modelNum == 0) {
                                onNextMP4();
                            } else if (_modelNum == 1 && onThisPlayBool) {
                                onThisPlayBool = false;
                                _pauseBtnS.setImageResource(R.drawable.lj_play_btn);
                                _pauseBtnF.setImageResource(R.drawable.lj_play_btn);
                                onLockBool = false;
                                _unlockBtn.setVisibility(View.GONE);
                                onVisibility = true;
                                onSetVisi(onVisibility);
                                onAddMoreListView();
                            }

                        }
                    }
                    onShowTime(__position, __duration);
                }
                // Runs every tick while ready, even when paused, so a paused full layout keeps its
                // controls until interaction.
                onShowBar();
                // Until _showBool is set, for example after onStop cleared it, each tick
                // re-applies onThisPlayBool; the first tick that finds the player playing sets
                // _showBool and ends this.
                if (!_mediaPlayer.isPlaying() && !_showBool) {
                    if (onThisPlayBool) {
                        _mediaPlayer.start();
                    } else {
                        _mediaPlayer.pause();
                    }

                } else if (_mediaPlayer.isPlaying() && !_showBool) {
                    _showBool = true;
                }
            }
        }
    };

    /**
     * Only a successful reply with state 1 adds data, appending every returned recommendation; all
     * other results are only logged and leave the list as it was.
     */
    private SesionsEngine.ISesionsCallback onGetMoreListCallback = new SesionsEngine.ISesionsCallback() {
        @Override
        public void onSesionResponse(SesionsOrgData $_resultState) {
            switch ($_resultState.get_replyResult()) {
                case SesionsResultState.REQUEST_FAIL:
                    System.out.println("lj-----get morelist data--------普通失败");

                    break;

                case SesionsResultState.REQUEST_SUCCECC:

                    AdviceVideoListSeseionData _data = (AdviceVideoListSeseionData) $_resultState.get_data();
                    switch (_data.get_state()) {

                        case 0:
                            System.out.println("lj-----get morelist data---连接网络成功-----没有数据");
                            break;
                        case 1:

                            System.out.println("lj-----get morelist data---连接网络成功-----有结果");
                            _moreListData.addAll(_data.resData);

                            break;
                        case 2:
                            System.out.println("lj-----get morelist data---连接网络成功-----未知失败");
                            break;
                    }

                    break;
                case SesionsResultState.REQUEST_JSON_ERROR:
                    System.out.println("lj-----get morelist data--------服务器返回出问题");
                    break;
                case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
                    System.out.println("lj-----get morelist data--------涨帐号在其它地方登录，发送广播");

                    break;

            }

        }
    };

    /**
     * 广播方法,对手机息屏 点亮 屏幕 状态更新判断
     */

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {


            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (_loadingS.getVisibility() != View.VISIBLE && !_moreBool) {
                    onThisPlayBool = false;
                    _mediaPlayer.pause();
                    _pauseBtnS.setImageResource(R.drawable.lj_play_btn);
                    _pauseBtnF.setImageResource(R.drawable.lj_play_btn);
                    if (!onLockBool) {
                        _continueBtnS.setVisibility(View.VISIBLE);
                        _continueBtnF.setVisibility(View.VISIBLE);
                    }

                }

                //锁屏
            }
        }

    };

    /**
     * Pauses only when the app as a whole has left the foreground, not when another activity of
     * the app covers this one. It also stops timer ticks and clears _showBool so the next tick
     * re-applies the paused state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!QuitStateManager.getInstance().is_lasttimeQuitStatus()) {
            if (_surfaceViewS != null) {
                if (!isAppOnForeground()) {
                     _isActive=false;
                    _showBool = false;
                    if (_loadingS.getVisibility() != View.VISIBLE && !_moreBool) {
                        onThisPlayBool = false;
                        _mediaPlayer.pause();
                        _pauseBtnS.setImageResource(R.drawable.lj_play_btn);
                        _pauseBtnF.setImageResource(R.drawable.lj_play_btn);
                        if (!onLockBool) {
                            _continueBtnS.setVisibility(View.VISIBLE);
                            _continueBtnF.setVisibility(View.VISIBLE);
                        }

                    }

                }
            }
        }
    }

    /**
     * Restarts the timer ticks that onStop disabled; playback stays paused until the user resumes
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!_isActive) {
            _isActive = true;
        }
    }

    /**
     * True only if the running-process list holds a process named as this package with foreground
     * importance; a null list counts as not in the foreground.
     */
    @Override
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * Closes the player right after finishing; onDestroy calls close() again, which its null
     * checks and caught exception allow.
     */
    @Override
    public void finish() {
        super.finish();
        this.close();
        GlobalPublicMethordManager.getInstance().setRightOut(this);
    }


    /**
     * The request, EventBus and player were set up only when the quit state was clear in onCreate,
     * so teardown checks the same flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!QuitStateManager.getInstance().is_lasttimeQuitStatus()) {
            SesionsEngine.getInstance().cancel(SesionsTag.LJ_MORELIST_DATA);
            EventBus.getDefault().unregister(this);

            this.close();
            GlobalPublicMethordManager.getInstance().setRightOut(this);
        }
    }


    /**
     * The body is empty and super is not called, so no view state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Back in the full layout returns to the small layout unless the screen is locked; back in the
     * small layout finishes. Held-key repeats are ignored, and false is returned for every key
     * without calling super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (onFullBool) {
                if (!onLockBool) {
                    onGetSamllContentView();
                }
            } else {
                finish();
            }
        }
        return false;
    }
}
