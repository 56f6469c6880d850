/*
 * Screen with one button that sends the user back to registration, shown in the saved app
 * language.
 */
package com.ralderio.evh.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralderio.evh.AppController;

import io.cytalor.dialer.R;

public class DuplicateLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout inflates with the saved
        // locale.
        AppController.getInstance().initAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_login);

        findViewById(R.id.loginAgain).setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
            finish();
        });
    }
}
