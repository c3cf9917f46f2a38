package com.lanveria.rc4remote;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.remote.LanguageToggleListener;

/**
 * Launcher screen: the flag and the language text toggle the app between English and Persian.
 * After three seconds the main menu opens.
 */
public class SplashScreen extends AppCompatActivity {
    // "en" or "fa", the language the app shows
    public static String language;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_splash_screen);

        ImageView flagImage = findViewById(R.id.flagImage);
        TextView languageText = findViewById(R.id.languageText);
        language = Locale.getDefault().getLanguage().equals("fa") ? "fa" : "en";
        if (language.equals("fa")) {
            languageText.setText("فارسی");
            flagImage.setImageResource(R.drawable.iranflag);
        } else {
            languageText.setText("English");
            flagImage.setImageResource(R.drawable.unitedflag);
        }
        flagImage.setOnClickListener(new LanguageToggleListener(flagImage, languageText, this));
        languageText.setOnClickListener(new LanguageToggleListener(flagImage, languageText, this));

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 3000);
    }

    // Makes lang the locale of the app's resources, so screens opened after this show it.
    public final void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
