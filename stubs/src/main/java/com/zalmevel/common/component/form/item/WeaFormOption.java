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

    /** Extra data the screen reads with the option. */
    private java.util.Map<String, Object> addData;

    public java.util.Map<String, Object> getAddData() { return addData; }
    public void setAddData(java.util.Map<String, Object> addData) { this.addData = addData; }

    private String value;
    private String label;
    private java.util.List<WeaFormOption> children;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public java.util.List<WeaFormOption> getChildren() { return children; }
    public void setChildren(java.util.List<WeaFormOption> children) { this.children = children; }

    private boolean separator;
    public boolean isSeparator() { return separator; }
    public void setSeparator(boolean separator) { this.separator = separator; }
}
