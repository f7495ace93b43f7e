/*
 * Holds a named theme and its list of items, the unit that ThemeCache stores as JSON through Gson.
 */
package unnamed;

import java.util.ArrayList;

public class Theme {

    private String name;
    private ArrayList<ThemeItem> items;

    public Theme(String name, ArrayList<ThemeItem> items) {
        this.name = name;
        this.items = items;
    }

    public ArrayList<ThemeItem> getItems() {
        return items;
    }
}
