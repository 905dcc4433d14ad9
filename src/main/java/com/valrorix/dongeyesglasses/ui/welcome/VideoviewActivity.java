/*
 * Plays a bundled video full screen with a skip label that unlocks after a short countdown, then
 * opens login or main depending on whether a user id is stored. onCreate sets up the window, the
 * video view, the skip listener and the completion listener, then starts Countdown. A Timer on a
 * background thread posts ticks to handler, which updates the label on the main thread. Either a
 * skip tap or the end of the video cancels the timer, picks the next screen and finishes the
 * activity.
 */
package com.valrorix.dongeyesglasses.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.ui.login.LoginActivity;
import com.valrorix.dongeyesglasses.ui.main.MainActivity2;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.widget.wheelview.CustomVideoView;

import java.util.Timer;
import java.util.TimerTask;

public class VideoviewActivity extends Activity {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance; the
     * completion listener finishes through it.
     */
    public static VideoviewActivity inst;

    private CustomVideoView vv;
    private TextView skipTv = null;

    private Timer timer;

    /**
     * Seconds left before skipping is allowed; handler lowers it once per tick and the skip tap
     * reads it again.
     */
    private int countdown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inst = this;
        // 去除Ativity标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The no-title feature and the fullscreen flag above must be set before this call, as
        // requestWindowFeature cannot be used once content has been added.
        setContentView(R.layout.activity_video_view);


        vv = (CustomVideoView) this.findViewById(R.id.activity_video_view);

        skipTv = (TextView) this.findViewById(R.id.skipTv);
        skipTv.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                // The label only becomes clickable after the countdown, and the tap also checks
                // countdown itself, so an early tap does nothing.
                if(countdown<=0) {
                    timer.cancel();
                    if(ShareUtils.getLoginUserId().isEmpty()){
                        startActivity(new Intent(VideoviewActivity.this, LoginActivity.class));
                    }else{
                        startActivity(new Intent(VideoviewActivity.this, MainActivity2.class));
                    }
                    finish();
                }
            }

        });
        // Starts unclickable; handler makes it clickable once countdown reaches zero.
        skipTv.setClickable(false);
        //初始化视频资源的uri

        //uri.parse()是将路径转换为一个uri对象
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.eyemed;
        //为视频播放器添加播放源
        vv.setVideoURI(Uri.parse(uri));
        //开始播放视频
        vv.start();
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Starting again once prepared, with looping off, makes the video play once and
                // then reach the completion listener.
                mediaPlayer.start();
                mediaPlayer.setLooping(false);	// 不循环
            }
        });

        // 监听视频是否播放完成
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Cancelling the timer first stops any further ticks from posting to handler after
                // the activity is left.
                timer.cancel();
                if(ShareUtils.getLoginUserId().isEmpty()){
                    startActivity(new Intent(VideoviewActivity.this, LoginActivity.class));
                }else{
                    startActivity(new Intent(VideoviewActivity.this, MainActivity2.class));
                }
                inst.finish();
            }

        });

        Countdown();
    }

    private void Countdown(){
        // Tick trace: the first tick, about 1 ms after scheduling, shows 3 and leaves 2. The tick
        // at about 1 s shows 2 and leaves 1. The tick at about 2 s shows 1, leaves 0 and unlocks
        // skipping. Later ticks keep resetting the label to the skip text.
        countdown = 3;
        timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage( 200 );
            }
        };

        // The TimerTask runs on the Timer's own thread, so it only posts message 200 and leaves
        // view changes to handler.
        timer.schedule(tt, 1, 1000);
    }

    @Override
    protected void onDestroy() {
        // Left before the video ends: the countdown stops, and the static reference goes.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (inst == this) {
            inst = null;
        }
        super.onDestroy();
    }

    /**
     * Field initializers run at construction, before onCreate, so this handler exists before
     * Countdown posts to it; being built on the main thread, it handles messages there.
     */
    private final Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 200) {
                skipTv.setText(countdown+"S后可跳过");
                countdown--;
                if(countdown<=0){
                    skipTv.setClickable(true);
                    skipTv.setText("点击跳过");
                }
            }
        }
    };


}
