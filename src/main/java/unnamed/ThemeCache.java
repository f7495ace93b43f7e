/*
 * Keeps a first-run flag and the theme list in a private SharedPreferences file. The theme list is
 * stored as a single Gson JSON string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ThemeCache {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("theme_cache", Context.MODE_PRIVATE);
    }

    public static boolean isFirstRun(Context context) {
        return preferences(context).getBoolean("first_run", true);
    }

    public static void setFirstRunDone(Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so isFirstRun returns false straight after this call.
        preferences(context).edit().putBoolean("first_run", false).apply();
    }

    public static void saveThemes(Context context, ArrayList<Theme> themes) {
        preferences(context).edit().putString("themes", new Gson().toJson(themes)).apply();
    }

    // Null when nothing, or an empty list, was saved.
    public static ArrayList<Theme> getThemes(Context context) {
        // A missing key falls back to "[]", which Gson parses to an empty list, so the isEmpty
        // check covers both cases. The anonymous TypeToken keeps the element type, so entries come
        // back as Theme objects and not as plain maps.
        ArrayList<Theme> themes = new Gson().fromJson(preferences(context).getString("themes", "[]"),
                new TypeToken<ArrayList<Theme>>(){}.getType());
        return themes.isEmpty() ? null : themes;
    }
}
