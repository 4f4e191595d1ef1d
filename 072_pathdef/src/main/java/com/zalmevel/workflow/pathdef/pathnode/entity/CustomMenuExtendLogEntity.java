/*
 * Log-record form of the custom-button extension settings, describing a base document and a
 * compare document. Each logged field is a String tagged with @ElogTransform, which gives it a
 * display name and label id. baseType and compareType share one valuesKVPairs map from the stored
 * codes "1", "2" and "3" to label ids, so the log can show a label instead of the raw code.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;

import java.io.Serializable;

/**
 * 按钮配置-配置比对文档 日志记录实体
 */
public class CustomMenuExtendLogEntity extends WfpCustomMenuExtendEntity implements Serializable {

    //自定义名称
    @ElogTransform(name = "自定义名称", labelId = 64929)
    private String cusName;

    //基准文档类型
    @ElogTransform(name = "基准文档", labelId = 173453, valuesKVPairs = "{\"1\":\"58958\",\"2\":\"173460\",\"3\":\"173456\"}")
    private String baseType;

    //如果定位表单字段，显示表单字段id
    @ElogTransform(name = "基准文档-表单字段", labelId = 173454)
    private String baseForm;

    //如果定位指定文档,则显示指定文档
    @ElogTransform(name = "基准文档-指定文档", labelId = 173455)
    private String baseFile;

    //比对文档类型
    @ElogTransform(name = "比对文档", labelId = 173457, valuesKVPairs = "{\"1\":\"58958\",\"2\":\"173460\",\"3\":\"173456\"}")
    private String compareType;

    //如果定位表单字段，显示表单字段id
    @ElogTransform(name = "比对文档-表单字段", labelId = 173458)
    private String compareForm;

    //如果定位指定文档,则显示指定文档
    @ElogTransform(name = "比对文档-指定文档", labelId = 173459)
    private String compareFile;

    /**
     * The plain accessors that follow neither convert nor check the values they store.
     */
    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    /**
     * The label lookup works only when the stored value is one of the text keys in valuesKVPairs;
     * any other code has no entry in that map.
     */
    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public String getBaseForm() {
        return baseForm;
    }

    public void setBaseForm(String baseForm) {
        this.baseForm = baseForm;
    }

    public String getBaseFile() {
        return baseFile;
    }

    public void setBaseFile(String baseFile) {
        this.baseFile = baseFile;
    }

    /**
     * Uses the same code map as baseType, so a code such as "2" maps to the same label id on both
     * sides.
     */
    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public String getCompareForm() {
        return compareForm;
    }

    public void setCompareForm(String compareForm) {
        this.compareForm = compareForm;
    }

    public String getCompareFile() {
        return compareFile;
    }

    public void setCompareFile(String compareFile) {
        this.compareFile = compareFile;
    }


    /** type of the menu action (WfpMenuActionType's type) the extend setting belongs to */
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
