/*
 * Holds one row of a picker list: an id, a title and an icon name, each with a getter and setter;
 * SoundSelectFragment fills these from media store rows.
 */
package a201707.grmo.a8bit.jp.beautytimer.common;

/**
 * One row of the icon or sound list.
 */
public class Items {
    private long id;
    private String title;
    private String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
