// Stand-in for the platform's form group; not this product's code.
package com.zalmevel.common.component.form.group;

import java.io.Serializable;

/** A titled group of form rows. */
public class WeaFormGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private boolean visible = true;

    public WeaFormGroup() {
    }

    /** A group with only a title. */
    public WeaFormGroup(String title) {
        this.title = title;
    }

    public WeaFormGroup(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public WeaFormGroup(String id, String title, boolean visible) {
        this.id = id;
        this.title = title;
        this.visible = visible;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
