/*
 * Displays the static about screen. onCreate only inflates activity_about, and the activity keeps
 * no state, listeners or data of its own.
 */
package com.example.caizhixing.putdownthephone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_about);
    }

}
