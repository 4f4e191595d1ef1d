/*
 * Describes one kind of external form a workflow can relate to, by display name, label id, relate
 * type and module. The name is stored raw but read back through the label lookup.
 */
package com.zalmevel.workflow.common.entity.formdef;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;

public class WfExternalFormTypeInfoEntity implements Serializable {

    private static final long serialVersionUID = 1089306472592390646L;

    private String name;

    /**
     * Primitive, so the two shorter constructors leave it at 0.
     */
    private long labelId;

    /**
     * WORKFLOW - 过程
     * TASK - 结构化人物
     * CRM - 客户
     * CUSTOMMODE - 自定义模块
     * DOC - 文档
     * rule-简易规则
     */
    private String relateType;

    /**
     * Left null by the two-argument constructor.
     */
    private String module;


    public WfExternalFormTypeInfoEntity(String name, String relateType) {
        this.name = name;
        this.relateType = relateType;
    }

    public WfExternalFormTypeInfoEntity(String name, String relateType, String module) {
        this.name = name;
        this.relateType = relateType;
        this.module = module;
    }

    public WfExternalFormTypeInfoEntity(String name, long labelId, String relateType, String module) {
        this.name = name;
        this.labelId = labelId;
        this.relateType = relateType;
        this.module = module;
    }

    /**
     * Returns the result of SystemEnv.getHtmlLabelName for labelId and the stored name, not the
     * field itself, so a value given to setName may not come back unchanged.
     */
    public String getName() {
        return SystemEnv.getHtmlLabelName(labelId, name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

}
