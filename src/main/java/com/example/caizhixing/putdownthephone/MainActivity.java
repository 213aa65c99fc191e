/*
 * Serves as the home menu: four buttons open the mode choice, score and about screens, or close
 * this screen. On first start it seeds the shared "rank" score with 1000, the value the countdown
 * screens later add to and deduct from. A click swaps the pressed button to its highlighted
 * background before launching, and onRestart restores all four normal backgrounds on return.
 * getRunningApp looks up the most recently used package from usage statistics.
 */
package com.example.caizhixing.putdownthephone;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private Button modeBu;
    private Button rankBu;
    private Button aboutBu;
    private Button exitBu;

    private Intent intent;

    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_main);

        modeBu = findViewById(R.id.mode_choice);
        rankBu = findViewById(R.id.myrank);
        aboutBu = findViewById(R.id.about);
        exitBu = findViewById(R.id.exit);

        modeBu.setOnClickListener(this);
        rankBu.setOnClickListener(this);
        aboutBu.setOnClickListener(this);
        exitBu.setOnClickListener(this);

        SharedPreferences sharedPreferences = getSharedPreferences("rank", MODE_PRIVATE);
        // Runs only when the key is absent, so later launches keep the earned score; apply writes
        // in the background.
        if(!sharedPreferences.contains("rank")){
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putInt("rank",1000);
            editor1.apply();

        }


    }


    @Override
    protected void onRestart(){
        super.onRestart();
        // Resets every button, since onClick may have left any one of them highlighted.
        modeBu.setBackgroundResource(R.drawable.mode_choice);
        rankBu.setBackgroundResource(R.drawable.myrank);
        aboutBu.setBackgroundResource(R.drawable.about);
        exitBu.setBackgroundResource(R.drawable.exit2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mode_choice:
                modeBu.setBackgroundResource(R.drawable.after_mode);
                intent = new Intent(MainActivity.this, ModeChoice.class);
                startActivity(intent);
                break;
            case R.id.about:
                aboutBu.setBackgroundResource(R.drawable.after_about_we);
                intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.myrank:
                rankBu.setBackgroundResource(R.drawable.after_my_rank);
                intent = new Intent(MainActivity.this, MyRank.class);
                startActivity(intent);
                break;
            case R.id.exit:
                exitBu.setBackgroundResource(R.drawable.after_exit_2);
                Log.d("TAG", "phone");
                // finish closes only this activity.
                finish();
                break;
            default:
                break;
        }
    }


    // 返回当前运行的程序的包名
    private String getRunningApp(){
        UsageStatsManager usageStatsManager = (UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        // Only usage within the last two seconds is considered.
        long beginTime = endTime - 2000;
        List<UsageStats> queryUsageStats = usageStatsManager.
                queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
        UsageStats recentStats = null;
        if(queryUsageStats != null && !queryUsageStats.isEmpty()){
            for(UsageStats usageStats : queryUsageStats){
                // Keeps the entry with the latest last-used time; on a tie, the entry seen first
                // stays.
                if(recentStats == null || recentStats.getLastTimeUsed()< usageStats.getLastTimeUsed()){
                    recentStats = usageStats;
                }
            }
            return recentStats.getPackageName();
        }else{
            // Returns null when the query gives a null or empty list, so callers must check for
            // it.
            return null;
        }
    }








}
