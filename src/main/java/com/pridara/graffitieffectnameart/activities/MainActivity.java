/*
 * Entry screen. It stores itself and the display width in ApiConfig's shared static fields,
 * creates the single AdsHandler that other screens reach through AdsHandler.instance, and opens
 * the editor or the sponsor list from two buttons. The static setup runs in onCreate, so this
 * screen must start before any screen that reads those fields.
 */
package com.pridara.graffitieffectnameart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pridara.graffitieffectnameart.R;
import com.pridara.graffitieffectnameart.utils.AdsHandler;

import unnamed.ApiConfig;

public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // EditorActivity closes this host after a save, and squares the picture on the display width.
        ApiConfig.hostActivity = this;
        ApiConfig.screenSize = getResources().getDisplayMetrics().widthPixels;
        // Replaced on every onCreate, so a recreated activity gets a fresh action count and starts
        // a new interstitial load.
        AdsHandler.instance = new AdsHandler();

        findViewById(R.id.btn_editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditorActivity.class));
            }
        });

        findViewById(R.id.btn_sponsor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SponsorAdsActivity.class));
            }
        });
    }
}
