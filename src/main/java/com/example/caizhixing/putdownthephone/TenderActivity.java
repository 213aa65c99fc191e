/*
 * Lets the user pick a countdown length and passes it, with the mode received from ModeChoice, to
 * CountdownActivity. One Intent is built in onCreate and reused, and each click writes the "mode"
 * and "time" extras before starting it.
 */
package com.example.caizhixing.putdownthephone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class TenderActivity extends AppCompatActivity implements View.OnClickListener{
    private Button halfBu,fiveBu,quarterBu,hourBu;
    private Intent oldintent,intent;
    private int mode;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender);
        // The intent is reused across clicks; putExtra replaces values under the same key, so a
        // later choice overwrites the earlier time.
        intent = new Intent(this,CountdownActivity.class);
        oldintent = this.getIntent();
        // The default of -1 is forwarded unchanged if the launching Intent carried no "mode"
        // extra.
        mode = oldintent.getIntExtra("mode",-1);
        fiveBu = this.findViewById(R.id.fivemin);
        quarterBu = this.findViewById(R.id.quater);
        halfBu = this.findViewById(R.id.half);
        hourBu = this.findViewById(R.id.hour);
        fiveBu.setOnClickListener(this);
        quarterBu.setOnClickListener(this);
        halfBu.setOnClickListener(this);
        hourBu.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.fivemin:
                intent.putExtra("mode",mode);
                // Durations are in milliseconds: 5*60*1000 is 300000. The largest, 60*60*1000 =
                // 3600000, still fits in an int.
                intent.putExtra("time",5*60*1000);
                startActivity(intent);
                break;
            case R.id.quater:
                intent.putExtra("mode",mode);
                intent.putExtra("time",15*60*1000);
                startActivity(intent);
                break;
            case R.id.half:
                intent.putExtra("mode",mode);
                intent.putExtra("time",30*60*1000);
                startActivity(intent);
                break;
            case R.id.hour:
                intent.putExtra("mode",mode);
                intent.putExtra("time",60*60*1000);
                startActivity(intent);
                break;
        }
    }
}
