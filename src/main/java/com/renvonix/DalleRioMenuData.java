package com.renvonix;

/**
 * One entry of the float button's menu: its key (which page), its icons, the page address and
 * its label.
 */
public class DalleRioMenuData {
    private int key;
    private int resourceId;
    private int resourceId_press;
    private String url;
    private String text;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId_press() {
        return resourceId_press;
    }

    public void setResourceId_press(int resourceId_press) {
        this.resourceId_press = resourceId_press;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
