// Stand-in for the platform's form engine data option; not this product's code.
package com.zalmevel.common.form.data.option;

import lombok.Getter;
import lombok.Setter;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import java.io.Serializable;

public class FormDataOption implements Serializable {
    private static final long serialVersionUID = 1L;
    private String optionId;
    private String content;
    private FieldDescribeType type;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FieldDescribeType getType() {
        return type;
    }

    public void setType(FieldDescribeType type) {
        this.type = type;
    }

    @Getter @Setter private Object optionObj;

    /** id of the option row */
    @lombok.Getter @lombok.Setter private Long id;
}
