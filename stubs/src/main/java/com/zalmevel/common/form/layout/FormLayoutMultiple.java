// Stand-in for the platform's form engine layout; not this product's code.
package com.zalmevel.common.form.layout;

import java.util.Date;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import lombok.Getter;
import lombok.Setter;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import java.io.Serializable;

public class FormLayoutMultiple extends com.zalmevel.teams.core.entity.IdEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String describe;
    private boolean isDefault;
    private TerminalType terminalType;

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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }
    @Getter @Setter private Long formId;
    /** The business record (e.g. workflow) a custom layout belongs to. */
    @Getter @Setter private Long refId;

    @Getter @Setter private com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType;
    @Getter @Setter private SimpleEmployee operator;
    @Getter @Setter private Form form;
    @Getter @Setter private Date updateTime;
    @Getter @Setter private Date createTime;
    /** the fields a copy keeps (a copy condition) */
    @Getter @Setter private java.util.List<Long> fieldIds;

    /** 1 when the layout is deleted. */
    @Getter @Setter private Integer isDelete;
}
