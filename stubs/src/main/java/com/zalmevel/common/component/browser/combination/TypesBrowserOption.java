// Stand-in for the platform's combined-browser option; not this product's code.
package com.zalmevel.common.component.browser.combination;

import java.io.Serializable;

/** One type offered by a combined (types) browser: its id and its shown text. */
public class TypesBrowserOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;

    public TypesBrowserOption() {
    }

    public TypesBrowserOption(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
