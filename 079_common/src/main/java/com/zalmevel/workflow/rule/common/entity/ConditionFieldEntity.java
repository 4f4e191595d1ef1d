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
}
