/*
 * Builds one tab's content in code from its fragment arguments, the letter's index and character.
 * It gathers the theme folder names under assets "themes" and adds a 64 dp thumbnail for each
 * theme that has that letter's PNG. A tap records the image's size at the index in ApiConfig's
 * lists before handing the bitmap to ApiConfig.currentGraffitiView. That order matters because
 * setLetterImage redraws at once and reads those sizes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One tab of the font panel: its letter in every theme; the one tapped replaces that letter.
 */
public class LetterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both keys must be in the arguments; without arguments getArguments returns null and this
        // line throws.
        final int index = getArguments().getInt(ApiConfig.indexKey);
        char letter = getArguments().getChar(ApiConfig.letterKey);
        // 64 dp, so at a density of 2.0 each thumbnail is 128 pixels square.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(getContext());
        // Some asset managers list the files below the theme folders too, as "theme/a.png".
        ArrayList<String> themes = new ArrayList<>();
        try {
            for (String entry : getContext().getAssets().list("themes")) {
                // Keeps the part before the first slash, so "classic/a.png" and "classic" both
                // give "classic". The contains check drops the duplicates.
                String theme = entry.split("/")[0];
                if (!themes.contains(theme))
                    themes.add(theme);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String theme : themes) {
            // The file is named by the character itself, so 'A' looks for "A.png", and themes
            // without that file are skipped.
            final Bitmap image = ApiConfig.loadAssetBitmap(getContext(), "themes/" + theme + "/" + letter + ".png");
            if (image == null)
                continue;
            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(image);
            imageView.setContentDescription(theme);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index must already exist in both lists, since set throws for an index
                    // past the end.
                    ApiConfig.letterWidths.set(index, image.getWidth());
                    ApiConfig.letterHeights.set(index, image.getHeight());
                    ApiConfig.currentGraffitiView.setLetterImage(index, image);
                }
            });
            row.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.addView(row);
        return scrollView;
    }
}
