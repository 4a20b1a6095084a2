/*
 * Holds one favorites row for display: an id, a title, the time as text and an icon name. title,
 * time and icon have setters, while id has only a getter.
 */
package a201707.grmo.a8bit.jp.beautytimer.common;

/**
 * One row of the favorites list.
 */
public class Favorites {
    private long id;
    private String title;
    private String time;
    private String icon;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
