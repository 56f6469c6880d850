package com.ralderio.evh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.cytalor.dialer.databinding.ActivityOnboardScreenBinding;

/**
 * First screen for a signed-out user; it leads on to sign-in.
 */
public class OnboardScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOnboardScreenBinding binding = ActivityOnboardScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * The launch extras go on to sign-in, which can open a given screen from them.
     */
    public void getStartedOnClick(View view) {
        Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
        Bundle params = getIntent().getExtras();
        if (params != null) {
            intent.putExtras(params);
        }
        startActivity(intent);
        finish();
    }
}
