/*
 * Value object holding an item's name, path and id; Gson fills these fields when themes are read
 * back.
 */
package unnamed;

public class ThemeItem {

    private String name, path, id;

    public ThemeItem(String name, String path, String id) {
        this.name = name;
        this.path = path;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
