// Stand-in for the platform's form component option; not this product's code.
package com.zalmevel.common.component.form.item;

import java.io.Serializable;

/** One choice of a select/radio item: its id (value) and the text shown. */
public class WeaFormOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /** Whether the option is shown but cannot be chosen. */
    private boolean disabled;

    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }
    private String content;

    public WeaFormOption() {
    }

    public WeaFormOption(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
