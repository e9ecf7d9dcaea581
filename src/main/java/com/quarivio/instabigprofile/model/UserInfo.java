/*
 * Holds one labelled piece of user information: a label, its text and a link, each a plain string
 * set and read through getters and setters with no checks.
 */
package com.quarivio.instabigprofile.model;

public class UserInfo {
    private String label;
    private String text;
    private String link;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
