// Stand-in for the platform's form engine data option DTO; not this product's code.
package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import java.io.Serializable;

public class FormDataOptionDto implements Serializable {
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

    @JsonProperty("type")
    public FieldDescribeType getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(FieldDescribeType type) {
        this.type = type;
    }

    /** the module of the linked object (document, file ...) of the option */
    private com.zalmevel.common.form.metadata.ModuleSource module;

    public com.zalmevel.common.form.metadata.ModuleSource getModule() {
        return module;
    }

    /** Sets the module of the linked object (document, file ...) of the option; in JSON the property "module". */
    @JsonProperty("module")
    public void setType(com.zalmevel.common.form.metadata.ModuleSource module) {
        this.module = module;
    }
}
