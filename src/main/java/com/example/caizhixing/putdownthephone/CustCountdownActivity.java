/*
 * Runs a user-set countdown in minutes, optionally showing buttons that open the dialer and an SMS
 * screen. It uses the same score rules as the fixed countdown, except that destroying the screen
 * costs nothing. The time arrives as a float extra, is truncated to whole minutes and turned into
 * milliseconds by MyCountDownTimer, whose onFinish adds 10 to the stored score. Until the dialer
 * or SMS screen is opened, each pause pulls the task back to front, and each return with more than
 * one second left deducts 5 and closes. Opening either screen sets a flag that is never cleared,
 * which ends both checks for the rest of the run.
 */
package com.example.caizhixing.putdownthephone;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class CustCountdownActivity extends AppCompatActivity implements View.OnClickListener{
    private Button messageBu;
    private Button phoneBu;
    private Button exitBu;
    private TextView textView;
    /**
     * Set when the dialer is opened and never reset; from then on pauses and returns are not
     * policed.
     */
    private boolean isPhone = false;
    /**
     * Set when the SMS screen is opened and never reset, with the same effect as isPhone.
     */
    private boolean isMessage = false;
    private boolean isHomeBu = false;
    private boolean isFinished = false;
    private Intent oldintent;
    private Intent intent;
    /**
     * Whole seconds left. The timer is not cancelled on pause, so this keeps updating while the
     * user is away.
     */
    private long currentTime;
    /**
     * Score cached in onCreate; deductions write this value minus the penalty.
     */
    private int rank;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private MyCountDownTimer myCountDownTimer;
    private BroadcastReceiver br;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitivity_custcountdowm);
        phoneBu = findViewById(R.id.phoneBu);
        messageBu = findViewById(R.id.messageBu);
        exitBu = findViewById(R.id.exitBu);
        textView = findViewById(R.id.textView6);

        sharedPreferences = getSharedPreferences("rank", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        rank = sharedPreferences.getInt("rank",-1);

        messageBu.setOnClickListener(this);
        phoneBu.setOnClickListener(this);
        exitBu.setOnClickListener(this);              // 与Countdown中对exitBu的实现不一样

        oldintent = getIntent();

        // A button shows only when its boolean extra is true; a missing extra hides it.
        if(oldintent.getBooleanExtra("message",false) == false){
            messageBu.setVisibility(View.GONE);
        }
        if(oldintent.getBooleanExtra("phone",false) == false){
            phoneBu.setVisibility(View.GONE);
        }

        myCountDownTimer = new MyCountDownTimer();
        // Truncates the float minutes: 25.0 gives 25, which MyCountDownTimer turns into 1,500,000
        // ms.
        myCountDownTimer.startCountdown((int) oldintent.getFloatExtra("time",-1));

        // Unregistered in onDestroy.
        br = new HomeBuBroadcast();
        registerReceiver(br, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onPause(){
        super.onPause();
        // blocks recent apps button
        if(!isMessage && !isPhone){
            ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).
                    moveTaskToFront(getTaskId(), 0);
        }
    }

    @Override
    protected void onDestroy(){
        // No penalty here, unlike the fixed countdown; early exits cost points only through
        // onRestart or beforeQuit.
        super.onDestroy();
        unregisterReceiver(br);
    }

    /**
     * The empty body means back never leaves this screen.
     */
    @Override
    public void onBackPressed(){

    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Once the dialer or SMS screen has been used, returning never costs points.
        if(!isMessage && !isPhone){
            try{
                // Blocks the main thread for 500 ms before the check.
                Thread.sleep(500);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            // Returning with 120 shown deducts 5 from the cached score and closes the screen. With
            // 1 or 0 shown, the still-running timer is left to finish.
            if(currentTime > 1){
                Toast.makeText(this, "中途退出，,已扣5分任务失败！", Toast.LENGTH_SHORT).show();
                myCountDownTimer.cancel();
                editor.putInt("rank", rank-5);
                editor.commit();
                // The onDestroy that follows adds no further penalty.
                finish();
            }
        }

    }

    /**
     * Reads the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS. Only "homekey" sets isHomeBu; other
     * or missing reasons change nothing.
     */
    class HomeBuBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra("reason");
                if(reason != null){
                    if(reason.equals("homekey")){
                        isHomeBu = true;
                    }else if(reason.equals("recentapps")){

                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.phoneBu:
                isPhone = true;

                // ACTION_DIAL with no data opens an empty dialer. The flag is set before
                // startActivity, so the onPause that follows does not pull the task back.
                intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);

                Toast.makeText(CustCountdownActivity.this, "phone", Toast.LENGTH_LONG).show();
                startActivity(intent);
                break;

            case R.id.messageBu:
                isMessage = true;
                // smsto: with no recipient and an empty sms_body opens a blank message.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", "");

                Toast.makeText(CustCountdownActivity.this, "sms", Toast.LENGTH_LONG).show();
                startActivity(intent);
                break;

            case R.id.exitBu:
                // Passes isFinished, so after the timer finishes the button does nothing.
                beforeQuit(isFinished);
                break;

            default:
                break;

        }
    }


    /*实现中断扣分操作*/
    public void beforeQuit(boolean isFinished){
        // Same rules as the fixed countdown: a stored score above 9 lets a confirmed quit write
        // cached rank minus 10. A lower score only shows a refusal.
        if(!isFinished){
            if(sharedPreferences.getInt("rank",-1) > 9){
                // 中断计时，扣分
                final AlertDialog.Builder builder = new AlertDialog.Builder(CustCountdownActivity.this);
                builder.setTitle("警告！");
                builder.setMessage("任务未完成！若要退出，则需扣除10积分！");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(CustCountdownActivity.this);

                        // 数值减少10分
                        editor.putInt("rank",rank-10);
                        // commit is synchronous, so the next dialog reads the reduced score.
                        editor.commit();

                        builder.setTitle("提示！");
                        builder.setMessage("扣除10分后，您当前的积分为" + sharedPreferences.getInt("rank", -1) + "!");
                        builder.setCancelable(true);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling first stops ticks on the closing screen.
                                myCountDownTimer.cancel();
                                finish();
                            }
                        });
                        builder.show();

                    }
                });
                // Dismisses only; the countdown continues.
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }else{
                final AlertDialog.Builder builder = new AlertDialog.Builder(CustCountdownActivity.this);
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



    class MyCountDownTimer{
        private CountDownTimer timer;

        private void startCountdown(int time){
            // 60L forces long arithmetic, because 40000 minutes is 2,400,000,000 ms, which is
            // beyond int range.
            timer = new CountDownTimer(time*60L*1000,1000){

                @Override
                public void onTick(long millisUntilFinished){
                    // Integer division truncates: 59999 ms shows 59.
                    currentTime = millisUntilFinished/1000;
                    textView.setText(""+currentTime);
                    Log.d("ceshi",""+currentTime);
                }

                @Override
                public void onFinish(){
                    // Set before rewarding so that onRestart and the exit button treat the run as
                    // done.
                    isFinished = true;

                    // Reads the stored score afresh, adds 10 and commits, so 1000 becomes 1010.
                    int rank = getSharedPreferences("rank", MODE_PRIVATE).getInt("rank",-1);
                    rank = rank + 10;
                    SharedPreferences.Editor editor = getSharedPreferences("rank", MODE_PRIVATE).edit();
                    editor.putInt("rank",rank);
                    editor.commit();

                    final AlertDialog.Builder builder = new AlertDialog.Builder(CustCountdownActivity.this);
                    builder.setTitle("提示！");
                    builder.setMessage("任务完成！加10分！");
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,int id){
                            // Closes the screen; onDestroy here only unregisters the receiver.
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
