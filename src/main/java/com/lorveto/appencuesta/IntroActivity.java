package com.lorveto.appencuesta;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends AppCompatActivity {

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        TimerTask Tarea = new TimerTask() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(IntroActivity.this, WebActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        };
        // Runs Tarea once, on the Timer's background thread, after 1500 ms; finish() keeps Back
        // from returning to the intro screen, and onDestroy cancels it if the screen goes first.
        timer = new Timer();
        timer.schedule(Tarea,1500);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
