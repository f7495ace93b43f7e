/*
 * Builds a three-column grid in code with one square cell per sticker drawable. It returns the
 * tapped sticker to the caller as a result extra and closes.
 */
package com.pridara.graffitieffectnameart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.pridara.graffitieffectnameart.R;

/**
 * A grid of stickers; the one tapped is returned as its drawable's resource id.
 */
public class StickerActivity extends AppCompatActivity {

    private static final int[] STICKERS = {R.drawable.sticker_star, R.drawable.sticker_heart, R.drawable.sticker_circle};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        // Each cell is a third of the screen width, so on a 1080-pixel screen each cell is 360 by
        // 360 and the three stickers fill one row.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        for (final int sticker : STICKERS) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(sticker);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resource id is sent as a decimal string under "sticker_id".
                    // StickerView.setComponentInfo parses it back with Integer.parseInt when the
                    // source type is "res_id".
                    setResult(RESULT_OK, new Intent().putExtra("sticker_id", sticker + ""));
                    finish();
                }
            });
            grid.addView(imageView, size, size);
        }
        setContentView(grid);
    }
}
