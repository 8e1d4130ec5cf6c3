/*
 * Shows the bundled legal text and waits for the user to accept it. Pressing OK records acceptance
 * as a "eula" flag in the private "login_pref" preferences, opens the main screen and closes this
 * one. The back key closes the screen without recording anything.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.pelvivio.aps.app.R;

public class EULAActivity extends C25kBaseActivity implements View.OnClickListener {
    private Button okButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.eula_layout);

        // Loads the legal text
        final WebView webView = (WebView) findViewById(R.id.eula_content);
        webView.loadUrl("file:///android_asset/legal.html");

        // Handles the 'ok' clicked event
        this.okButton = (Button) this.findViewById(R.id.eula_btn_ok);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
        case R.id.eula_btn_ok: {
            // Moves to main menu
            SharedPreferences sharedPrefs = this.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPrefs.edit();

            edit.putBoolean("eula", true);
            // commit writes the preference synchronously, so the flag is already stored when the
            // main screen starts.
            edit.commit();

            Intent nextIntent = new Intent(this, MainActivity.class);
            startActivity(nextIntent);
            // Finishing removes the agreement from the back stack, so going back from the main
            // menu does not return here.
            this.finish();
            break;
        }
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean result;
        // Back closes the agreement without setting the flag and consumes the key by returning
        // true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
