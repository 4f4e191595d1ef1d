// Stand-in for the platform's search condition option; not this product's code.
package com.zalmevel.common.component.search.item;

import java.io.Serializable;

/** One choice of a search condition select: its id (value) and the text shown. */
public class WeaSearchConditionOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;

    public WeaSearchConditionOption() {
    }

    public WeaSearchConditionOption(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
