package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import java.util.Map;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import lombok.Data;

/**
 * A field offered in the condition editor.
 */
@Data
public class ConditionFieldEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String type;

    private String fieldType;

    private String formId;

    private String dataSource;

    private String dataSourceId;

    private String detailName;

    private String groupKey;

    private String relateFieldType;

    private String layoutDetail;

    private String contextRemark;

    private boolean variable;

    private boolean detail;

    private boolean total;

    private boolean supportContainType;

    private Map<String, Object> otherParams;

    /* 来源模块 (of a related browser) */
    private String sourceModule;

    public ConditionFieldEntity() {
    }

    /** A field of the given id and name, of the given browser type. */
    public ConditionFieldEntity(String id, String name, ConditionBrowserType browserType) {
        this.id = id;
        this.name = name;
        this.type = browserType == null ? null : browserType.getName();
    }

    /**
     * A form field: its id, name, type, form, data source and detail flag; for a related browser
     * field, relateFieldType is the browser type it relates to (otherParams "browserType").
     */
    public ConditionFieldEntity(com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity field) {
        this.id = field.getId() == null ? null : String.valueOf(field.getId());
        this.name = field.getName();
        this.fieldType = field.getFieldType();
        this.formId = String.valueOf(field.getFormId());
        this.dataSource = field.getDataSource();
        this.detail = field.isDetail();
        this.otherParams = field.getOtherParams();
        Object browserType = otherParams == null ? null : otherParams.get("browserType");
        this.relateFieldType = browserType == null ? null : browserType.toString();
    }

    /** A system variable (e.g. creator): its code as id, its label as name, its browser type. */
    public ConditionFieldEntity(com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable variable) {
        this.id = String.valueOf(variable.getType());
        this.name = variable.getLabelName();
        this.type = variable.getName();
        this.variable = true;
    }

    /** A field taken as its total (total = true) or not, with its id, name, field type and form. */
    public ConditionFieldEntity(boolean total, String id, String name, String fieldType, String formId) {
        this.total = total;
        this.id = id;
        this.name = name;
        this.fieldType = fieldType;
        this.formId = formId;
    }

    /** A field of the given id and name; contextRemark marks a variant of it (e.g. "_levelMax"). */
    public ConditionFieldEntity(String id, String name, String contextRemark) {
        this.id = id;
        this.name = name;
        this.contextRemark = contextRemark;
    }

    /** A field of the given id, name and field type, of the given form. */
    public ConditionFieldEntity(String id, String name, String fieldType, String formId) {
        this.id = id;
        this.name = name;
        this.fieldType = fieldType;
        this.formId = formId;
    }

    /** A field of the given id, name and field type, of the given form, shown under detailName (its group). */
    public ConditionFieldEntity(String id, String name, String fieldType, String formId, String detailName) {
        this(id, name, fieldType, formId);
        this.detailName = detailName;
    }

    /** A form field (see the one-argument constructor) taken as a field of the given form. */
    public ConditionFieldEntity(com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity field, String formId) {
        this(field);
        this.formId = formId;
    }
}
