// Stand-in for the platform's form engine data text; not this product's code.
package com.zalmevel.common.form.data.text;

import java.io.Serializable;

public class FormDataText implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    private String richContent;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }
}
