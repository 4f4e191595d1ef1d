/*
 * Page view of a draft-opinion widget. It adds to the inherited widget entity display-name strings
 * for the widget, opinion type, countersign, copy-clear and generate-record settings, along with
 * an operate string and the allowDelete flag.
 */
package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;

import java.io.Serializable;

/**
 * 便捷意见控件页面Vo类
 */
public class DraftOpinionWidgetPage extends WfpDraftOpinionWidgetEntity implements Serializable {

    /**
     * All these names are null until their setters are called; nothing here derives them from the
     * inherited fields.
     */
    private String widgetName;
    private String opinionTypeName;
    private String countersignName;
    private String copyClearName;
    private String generateRecordName;
    private String operate;
    /** Whether the widget may be deleted (no request uses it). */
    private boolean allowDelete;

    /**
     * A boolean field defaults to false, so a page object whose flag is never set reports the
     * widget as not deletable.
     */
    public boolean isAllowDelete() {
        return allowDelete;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getOpinionTypeName() {
        return opinionTypeName;
    }

    public void setOpinionTypeName(String opinionTypeName) {
        this.opinionTypeName = opinionTypeName;
    }

    public String getCountersignName() {
        return countersignName;
    }

    public void setCountersignName(String countersignName) {
        this.countersignName = countersignName;
    }

    public String getCopyClearName() {
        return copyClearName;
    }

    public void setCopyClearName(String copyClearName) {
        this.copyClearName = copyClearName;
    }

    public String getGenerateRecordName() {
        return generateRecordName;
    }

    public void setGenerateRecordName(String generateRecordName) {
        this.generateRecordName = generateRecordName;
    }

    /**
     * operate is a free-form String with no checks in its setter; whatever text the caller stores
     * is returned unchanged.
     */
    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }
}
