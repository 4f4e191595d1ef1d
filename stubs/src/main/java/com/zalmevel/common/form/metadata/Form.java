// Stand-in for the platform's form engine form metadata; not this product's code.
package com.zalmevel.common.form.metadata;

import lombok.Getter;
import lombok.Setter;
import java.util.Map;

import com.zalmevel.common.form.base.FormStatus;
import java.io.Serializable;

public class Form extends com.zalmevel.teams.core.entity.IdEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private FormStatus status;
    private String describe;
    private Boolean isAdvance;
    private boolean multi;
    private ModuleSource module;
    private FormType ownership;
    private Long orgId;
    private String orgName;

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

    public FormStatus getStatus() {
        return status;
    }

    public void setStatus(FormStatus status) {
        this.status = status;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Boolean getIsAdvance() {
        return isAdvance;
    }

    public void setIsAdvance(Boolean isAdvance) {
        this.isAdvance = isAdvance;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public FormType getOwnership() {
        return ownership;
    }

    public void setOwnership(FormType ownership) {
        this.ownership = ownership;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
    /** After a copy: source field id -> copy's field id (as text). */
    @Getter @Setter private Map<String, String> replaceIds;
    /** After a copy: source layout id -> copy's layout id (as text). */
    @Getter @Setter private Map<String, String> layoutMultipleIdMap;
    /** After a copy: source option id -> copy's option id (as text). */
    @Getter @Setter private Map<String, String> optionRelateIds;

    @Getter @Setter private String tenantKey;
    @Getter @Setter private boolean delete;
    /** 创建人 */
    @Getter @Setter private Long creator;
    /** the form's current layout version id */
    @Getter @Setter private String layoutId;
    @Getter @Setter private String tableName;
    @Getter @Setter private boolean physicalTable;
    /** the operator (set on a condition form: limits the search to the operator's forms) */
    @Getter @Setter private com.zalmevel.teams.domain.user.SimpleEmployee operator;

    /** The report form of this form (a form that reports on it), when it has one. */
    @Getter @Setter private Form report;
    /** The business record (e.g. the workflow) the form was made for. */
    @Getter @Setter private Long customTargetId;
    @Getter @Setter private java.util.Date createTime;

    /** The form's place in lists (ascending). */
    @Getter @Setter private Integer sort;
    /** The category the form is filed under. */
    @Getter @Setter private Long categoryId;
    /** Usage counts of the form per kind ("data", "view" ...). */
    @Getter @Setter private Map<String, Long> allCounts;
    /** The form this one was copied from. */
    @Getter @Setter private Long sourceId;
    /** The form's rights setting (as the form engine stores it, a JSON text). */
    @Getter @Setter private String qx;
}
