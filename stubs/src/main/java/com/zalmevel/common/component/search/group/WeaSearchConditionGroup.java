// Stand-in for the platform's search condition group; not this product's code.
package com.zalmevel.common.component.search.group;

import java.io.Serializable;

/** A titled group of search rows, shown open or closed. */
public class WeaSearchConditionGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private boolean visible = true;

    public WeaSearchConditionGroup() {
    }

    public WeaSearchConditionGroup(String id, String title, boolean visible) {
        this.id = id;
        this.title = title;
        this.visible = visible;
    }

    public WeaSearchConditionGroup(String id, String title, boolean visible, int order) {
        this(id, title, visible);
        this.order = order;
    }

    /** Position among the groups as the screen gave it (-1: as added). */
    private int order = -1;
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    // Whether the group is drawn by the screen's own component.
    private boolean custom;
    public boolean isCustom() { return custom; }
    public void setCustom(boolean custom) { this.custom = custom; }

    public WeaSearchConditionGroup(String id, String title) {
        this(id, title, true);
    }

    public WeaSearchConditionGroup(String id, String title, boolean visible, int order, boolean custom) {
        this(id, title, visible, order);
        this.custom = custom;
    }
}
