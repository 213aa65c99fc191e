/*
 * Shows three mode buttons and sends the user to the next screen for the one tapped. The first two
 * buttons open TenderActivity with a "mode" extra of 1 or 2, and the third opens
 * CustomizeActivity. onClick swaps the tapped button to its pressed image, and onRestart puts the
 * normal images back when the user returns. onCreate also stores a starting score of 1000 in the
 * "rank" preferences, which MyRank reads.
 */
package com.example.caizhixing.putdownthephone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class ModeChoice extends AppCompatActivity implements View.OnClickListener {
    /**
     * A new Intent is assigned on each click, so this field holds only the most recently launched
     * one.
     */
    private Intent intent;
    private Button tenderBu,rudeBu,customizeBu;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_choice);
        tenderBu = this.findViewById(R.id.tenderBu);
        rudeBu = this.findViewById(R.id.rudeBu);
        customizeBu = this.findViewById(R.id.customizeBu);
        tenderBu.setOnClickListener(this);
        rudeBu.setOnClickListener(this);
        customizeBu.setOnClickListener(this);
        SharedPreferences preferences = getSharedPreferences("rank", Context.MODE_PRIVATE);
        // The contains check seeds the score only on first run, so an existing score is not reset
        // to 1000 on each launch.
        if(!preferences.contains("rank")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("rank", 1000);
            editor.apply();
        }
    }
    @Override
    protected void onRestart(){
        // onRestart runs only when this screen comes back from being stopped, not on first
        // creation, so the pressed images set in onClick stay until the user returns.
        super.onRestart();
        tenderBu.setBackgroundResource(R.drawable.tender_mode);
        rudeBu.setBackgroundResource(R.drawable.rude_mode);
        customizeBu.setBackgroundResource(R.drawable.customize_mode);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tenderBu:
                tenderBu.setBackgroundResource(R.drawable.after_tender);
                intent = new Intent(this,TenderActivity.class);
                // Both modes share TenderActivity; only this number tells them apart downstream.
                intent.putExtra("mode",1);
                startActivity(intent);
                break;
            case R.id.rudeBu:
                rudeBu.setBackgroundResource(R.drawable.after_rude);
                intent = new Intent(this,TenderActivity.class);
                intent.putExtra("mode",2);
                startActivity(intent);
                break;
            case R.id.customizeBu:
                customizeBu.setBackgroundResource(R.drawable.after_cust);
                intent = new Intent(this,CustomizeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
