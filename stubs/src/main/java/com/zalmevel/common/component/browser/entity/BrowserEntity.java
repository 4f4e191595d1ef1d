// Stand-in for the platform's browser (picker) value entity; not this product's code.
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

/** A chosen value of a browser (picker): its id and shown text. */
public class BrowserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String content;

    public BrowserEntity() {
    }

    public BrowserEntity(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
