/*
 * Toggles the splash screen between Persian ("fa") and English ("en") on each click. It sets the
 * label and flag, calls setLocale, and then stores the new code in the static
 * SplashScreen.language, which the next click reads.
 */
package app.remote;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.rc4remote.R;
import com.lanveria.rc4remote.SplashScreen;

public final class LanguageToggleListener implements View.OnClickListener {
    public final SplashScreen activity;
    public final TextView languageText;
    public final ImageView flagImage;

    @Override
    public final void onClick(final View view) {
        // Any value other than "fa", including "en", switches to Persian. A null language would
        // throw here.
        if (SplashScreen.language.equals("fa")) {
            languageText.setText("English");
            flagImage.setImageResource(R.drawable.unitedflag);

            activity.setLocale("en");
            SplashScreen.language = "en";
        } else {
            languageText.setText("فارسی");
            flagImage.setImageResource(R.drawable.iranflag);

            activity.setLocale("fa");
            SplashScreen.language = "fa";
        }
    }

    public LanguageToggleListener(ImageView flagImage, TextView languageText, SplashScreen activity) {
        this.activity = activity;
        this.languageText = languageText;
        this.flagImage = flagImage;
    }
}
