/*
 * Shows the current score from the "rank" preferences file that ModeChoice seeds with 1000.
 */
package com.example.caizhixing.putdownthephone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class MyRank extends AppCompatActivity {
    private TextView textView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrank);
        SharedPreferences preferences =getSharedPreferences("rank", Context.MODE_PRIVATE);
        // A result of -1 means the key was never written, for example if this screen opens before
        // ModeChoice has seeded it.
        int myrank = preferences.getInt("rank",-1);
        textView = this.findViewById(R.id.myrank);
        textView.setText("当前积分  "+myrank);
    }
}
