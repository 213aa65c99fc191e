/*
 * Runs a fixed focus countdown whose length in milliseconds and whose mode arrive as intent
 * extras. It shows the whole seconds left and adjusts a score stored under key "rank" in the
 * "rank" preferences. MyCountDownTimer drives the count, and its onFinish adds 10 and shows a
 * dialog that closes the screen. Mode 1 hides the exit button, cancels the timer on pause, and on
 * return either deducts 5 and closes or counts down the remaining second. Mode 2 blocks back and
 * pulls the task forward on each pause. Quitting early through beforeQuit costs 10 after
 * confirmation, and destroying an unfinished mode-1 run costs 5.
 */
package com.example.caizhixing.putdownthephone;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CountdownActivity extends AppCompatActivity {
    /**
     * Whole seconds left, updated on each tick; onRestart reads it to choose between a penalty and
     * a restart.
     */
    private long currentTime;
    private Button exitBu;
    private TextView textView;
    /**
     * Set only in mode 2, where it makes onBackPressed ignore the back key.
     */
    private boolean isDisBCButton = false;
    /**
     * Set only in mode 2, where onPause brings the task back to front instead of cancelling the
     * timer.
     */
    private boolean isDisRecentAPPBu = false;
    /**
     * Set by onFinish. Once it is true, the exit button, onRestart and onDestroy no longer take
     * points.
     */
    private boolean isFinished = false;
    private int mode = -1;
    /**
     * Score read once in onCreate. Each deduction writes this cached value minus the penalty, not
     * whatever is stored at that moment.
     */
    private int rank;

    private MyCountDownTimer myCountDownTimer;
    private BroadcastReceiver br;
    SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_countdown);

        textView = findViewById(R.id.textView);
        exitBu = findViewById(R.id.countdownexit);

        sharedPreferences = getSharedPreferences("rank",MODE_PRIVATE);
        editor = getSharedPreferences("rank", MODE_PRIVATE).edit();
        // Gives -1 if the key is absent; MainActivity seeds it with 1000 on first launch.
        rank = sharedPreferences.getInt("rank",-1);

        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", -1);
        if(mode == 1){
            exitBu.setVisibility(View.GONE);
        }

        // Only 1 and 2 start a timer. Any other value, including the -1 default for a missing
        // extra, starts none.
        switch(mode){
            case 1:
                // The extra is taken as milliseconds, so 60000 gives a 60-second countdown that
                // ticks once per second.
                long time = intent.getIntExtra("time", -1);
                timerFactory(time); //计时
                break;

            case 2:
                isDisBCButton = true;
                isDisRecentAPPBu = true;
                time = intent.getIntExtra("time", -1);
                timerFactory(time); //计时
                break;

            default:
                break;
        }

        exitBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeQuit(isFinished);
            }
        });

        // Registered here and unregistered in onDestroy, so each created instance registers
        // exactly one receiver.
        br = new HomeKeyEventBroadCastReceiver();
        registerReceiver(br, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onPause(){
        Log.d("TAG", "onpause");
        super.onPause();
        // In mode 2 the task is pulled back to front and the timer keeps running. In other modes
        // the timer is cancelled, and onRestart decides what follows.
        if(isDisRecentAPPBu){
            ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).
                    moveTaskToFront(getTaskId(), 0);
        }else{
            myCountDownTimer.cancel();
        }

    }

    @Override
    protected void onRestart(){
        super.onRestart();

        // Blocks the main thread for 500 ms before the check below.
        try{
            Thread.sleep(500);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
        // restart用以捕获在倒计时未结束前正常退出的情况（刷新计时器）
        if(!isFinished && currentTime > 1 && mode == 1){
            Toast.makeText(this, "中途退出，,已扣5分任务失败！", Toast.LENGTH_SHORT).show();
            myCountDownTimer.cancel();
            editor.putInt("rank", rank-5);
            editor.commit();
            // finish leads to onDestroy, which writes rank-5 again from the same cached rank, so
            // the stored score ends at rank-5, not rank-10.
            finish();
        }else if(!isFinished && mode == 1){
            // Under 2 whole seconds left: onPause cancelled the timer, so count them down again.
            timerFactory(currentTime*1000);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        unregisterReceiver(br);
        // Only mode 1 pays here; destroying a mode-2 run takes no points.
        if(mode == 1){
            if(!isFinished){          //任务失败
                Toast.makeText(this, "中途退出,已扣5分，任务失败！", Toast.LENGTH_SHORT).show();
                myCountDownTimer.cancel();
                editor.putInt("rank", rank-5);
                editor.commit();
            }
        }
    }

    public void onBackPressed(){
        // In mode 2 back does nothing. Otherwise the activity finishes, and for an unfinished
        // mode-1 run onDestroy then deducts 5.
        if(!isDisBCButton){
            super.onBackPressed();
            myCountDownTimer.cancel();
        }
    }


    /*实现中断扣分操作*/
    public void beforeQuit(boolean isFinished){
        // The parameter shadows the field; callers pass the field, so a finished run makes this do
        // nothing. With a stored score of 15, confirming writes cached rank minus 10 (5) and shows
        // it; with 9 or less, only a refusal dialog appears.
        if(!isFinished){
            if(sharedPreferences.getInt("rank",-1) > 9){
                // 中断计时，扣分
                final AlertDialog.Builder builder = new AlertDialog.Builder(CountdownActivity.this);
                builder.setTitle("警告！");
                builder.setMessage("任务未完成！若要退出，则需扣除10积分！");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(CountdownActivity.this);

                        // 数值减少10分
                        editor.putInt("rank",rank-10);
                        // commit writes synchronously, so the getInt in the next dialog already
                        // returns the reduced score.
                        editor.commit();

                        builder.setTitle("提示！");
                        builder.setMessage("扣除10分后，您当前的积分为" + sharedPreferences.getInt("rank", -1) + "!");
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling before finish stops ticks on the closing screen. The
                                // button is hidden in mode 1, so the following onDestroy adds no
                                // penalty.
                                myCountDownTimer.cancel();
                                finish();
                            }
                        });
                        builder.show();

                    }
                });
                // Cancel only dismisses the dialog; the countdown keeps running.
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }else{
                final AlertDialog.Builder builder = new AlertDialog.Builder(CountdownActivity.this);
                builder.setTitle("警告！");
                builder.setMessage("积分太低，无法操作！");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Reads the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS. Only "homekey" is logged; leaving
     * early is handled by onPause, onRestart and onDestroy.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra("reason");
                if(reason != null && reason.equals("homekey")){
                    Log.d("TAG", "homekey");
                }
            }
        }
    }

    /**
     * Replaces the held timer without cancelling the old one; onRestart calls it only after
     * onPause has already cancelled it.
     */
    public void timerFactory(long time){
        myCountDownTimer = new MyCountDownTimer();
        myCountDownTimer.startCountdown(time);
    }

    /**
     * Wraps one CountDownTimer so lifecycle callbacks can cancel it.
     */
    class MyCountDownTimer{
        private CountDownTimer timer;

        private void startCountdown(long time){
            timer = new CountDownTimer(time,1000){

                @Override
                public void onTick(long millisUntilFinished){
                    // Integer division truncates, so 29500 ms shows 29.
                    currentTime = millisUntilFinished/1000;
                    textView.setText(""+currentTime);
                    Log.d("ceshi",""+currentTime);
                }

                @Override
                public void onFinish(){
                    // Set before the score change so that later lifecycle calls see a completed
                    // run.
                    isFinished = true;

                    // Re-reads the stored score rather than the cached field, then adds 10 and
                    // commits, so 1000 becomes 1010.
                    int rank = getSharedPreferences("rank", MODE_PRIVATE).getInt("rank",-1);
                    rank = rank + 10;
                    SharedPreferences.Editor editor = getSharedPreferences("rank", MODE_PRIVATE).edit();
                    editor.putInt("rank",rank);
                    editor.commit();

                    final AlertDialog.Builder builder = new AlertDialog.Builder(CountdownActivity.this);
                    builder.setTitle("提示！");
                    builder.setMessage("任务完成！加10分！");
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,int id){
                            // The onDestroy that follows sees isFinished true and deducts nothing.
                            finish();
                        }
                    });
                    builder.show();
                }
            };
            timer.start();
        }

        public void cancel(){
            timer.cancel();
        }
    }


}
