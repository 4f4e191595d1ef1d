// Stand-in for the platform's form engine field option; not this product's code.
package com.zalmevel.common.form.metadata.option;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class FieldOption implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String valueKey;
    private boolean delete;
    private Integer archive;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public Integer getArchive() {
        return archive;
    }

    public void setArchive(Integer archive) {
        this.archive = archive;
    }
    @Getter @Setter private Long fieldId;
    @Getter @Setter private Long formId;
    /** The document folder that files of this option go into. */
    @Getter @Setter private String catalogueId;
    /** Sort order of the option within its field. */
    @Getter @Setter private Long order;
}
