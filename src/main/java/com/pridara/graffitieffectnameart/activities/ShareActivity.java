/*
 * Takes a file path from the "saved_path" extra and previews the decoded image. The share button
 * passes that same file to a chooser as a PNG, through a FileProvider content URI.
 */
package com.pridara.graffitieffectnameart.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.pridara.graffitieffectnameart.R;

import java.io.File;

/**
 * Shows the saved picture and shares it.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The extra must be present, because a null path makes the File constructor throw before
        // anything is shown.
        final File saved = new File(getIntent().getStringExtra("saved_path"));
        ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(BitmapFactory.decodeFile(saved.getAbsolutePath()));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile needs a provider registered under the package name plus
                // ".provider" whose paths cover this file. The read-grant flag lets the chosen app
                // open the URI.
                Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", saved))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
