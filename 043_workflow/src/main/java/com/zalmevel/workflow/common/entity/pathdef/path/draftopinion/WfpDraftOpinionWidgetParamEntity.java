/*
 * Extends the draft-opinion widget settings with request-side data. It adds layout and form ids,
 * two extra countersign view options, list forms of the finish, copy-clear and agent-record
 * selections, a design flag, and a free map of extra parameters. It redeclares title and overrides
 * its accessors, so title reads and writes go to this class's own field and the inherited one
 * stays unset.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.draftopinion;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpDraftOpinionWidgetParamEntity extends WfpDraftOpinionWidgetEntity implements Serializable {

    /**
     * Shadows the parent's private title. The overridden getter and setter below touch only this
     * field.
     */
    private String title;
    private long layoutId;
    private long formId;
    private int typeBfSignDepart;
    private int typeBfSignSubcom;
    /**
     * Each entry is an untyped key/value map, and no shape is checked here. The same holds for the
     * three list fields below.
     */
    private List<Map<String, Object>> finishOperator;
    private List<Map<String, Object>> finishNode;
    private List<Map<String, Object>> copyClearNode;
    private List<Map<String, Object>> agentRecordNode;
    /**
     * The bean getter isDesign() gives Jackson the property name "design", while setIsDesign also
     * lets input named "isDesign" bind. Both setters write this one flag.
     */
    private boolean isDesign;
    //扩展属性
    private Map<String, Object> otherParam;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(long layoutId) {
        this.layoutId = layoutId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public int getTypeBfSignDepart() {
        return typeBfSignDepart;
    }

    public void setTypeBfSignDepart(int typeBfSignDepart) {
        this.typeBfSignDepart = typeBfSignDepart;
    }

    public int getTypeBfSignSubcom() {
        return typeBfSignSubcom;
    }

    public void setTypeBfSignSubcom(int typeBfSignSubcom) {
        this.typeBfSignSubcom = typeBfSignSubcom;
    }

    public List<Map<String, Object>> getFinishOperator() {
        return finishOperator;
    }

    public void setFinishOperator(List<Map<String, Object>> finishOperator) {
        this.finishOperator = finishOperator;
    }

    public List<Map<String, Object>> getFinishNode() {
        return finishNode;
    }

    public void setFinishNode(List<Map<String, Object>> finishNode) {
        this.finishNode = finishNode;
    }

    public List<Map<String, Object>> getCopyClearNode() {
        return copyClearNode;
    }

    public void setCopyClearNode(List<Map<String, Object>> copyClearNode) {
        this.copyClearNode = copyClearNode;
    }

    public List<Map<String, Object>> getAgentRecordNode() {
        return agentRecordNode;
    }

    public void setAgentRecordNode(List<Map<String, Object>> agentRecordNode) {
        this.agentRecordNode = agentRecordNode;
    }

    public boolean isDesign() {
        return isDesign;
    }

    @Deprecated
    public void setDesign(boolean design) {
        isDesign = design;
    }

    public void setIsDesign(boolean design) {
        isDesign = design;
    }

    public Map<String, Object> getOtherParam() {
        return otherParam;
    }

    /**
     * Stores the reference as given, so later changes made by the caller to the map are seen here.
     */
    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

}
