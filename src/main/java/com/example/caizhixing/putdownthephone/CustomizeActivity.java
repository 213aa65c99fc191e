/*
 * Collects a custom countdown length in minutes plus the phone and message options, checks the
 * text, and starts CustCountdownActivity with them as extras. Input must be digits with at least
 * one non-zero digit; anything else shows a toast and starts nothing.
 */
package com.example.caizhixing.putdownthephone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomizeActivity extends AppCompatActivity{
    private CheckBox phone;
    private CheckBox message;
    private TextView textView;
    private Button OKBu;

    private float time;
    private Pattern  patterns;
    private Matcher matcher;



    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_customize);

        phone = findViewById(R.id.cb_phone);
        message = findViewById(R.id.cb_message);
        textView = findViewById(R.id.customizeText);

        // 只接受正整数
        patterns = Pattern.compile("^[0-9]*[1-9][0-9]*$");

        OKBu = findViewById(R.id.customizeOK);
        OKBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text gets its own message before the pattern check.
                if(textView.getText().toString().equals("")){
                    Toast.makeText(CustomizeActivity.this,"请输入时间！", Toast.LENGTH_SHORT).show();
                }else{
                    matcher = patterns.matcher(textView.getText().toString());
                    if(matcher.find()){
                        // Parsed as a float, so digit strings beyond int range fail the next
                        // check. For example, "9999999999" casts to 2147483647 and leaves a large
                        // remainder.
                        time = Float.parseFloat(textView.getText().toString());
                        if((time-(int)time) < 0.000000001){
                            Intent intent = new Intent(CustomizeActivity.this, CustCountdownActivity.class);
                            intent.putExtra("mode", 3);
                            // Sent as a float, which CustCountdownActivity reads with
                            // getFloatExtra and truncates to whole minutes.
                            intent.putExtra("time",time);
                            intent.putExtra("phone", phone.isChecked());
                            intent.putExtra("message", message.isChecked());
                            startActivity(intent);
                        }else{
                            Toast.makeText(CustomizeActivity.this, "时间只能为正整数！", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(CustomizeActivity.this, "时间只能为正整数！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
