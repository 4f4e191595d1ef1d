/*
 * Holds one operator rule of a flow node, with its display texts and conditions, and joins the
 * condition parts into one readable string. getConditionInfo appends each non-empty part in a
 * fixed order: matrix or form rule, superior approval, sup-approve text, exclusions, processing
 * order, batch condition, then co-organiser. It puts the caller's step text between parts.
 * getConditionInfo(step) skips the sup-approve part, while getConditionInfo4Excel fills it from
 * the field.
 */
package com.zalmevel.workflow.common.dto.nodeoperator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 节点操作者权限设置以及其说明信息
 */
public class OperatorSetInfoDto implements Serializable {
    private int groupTypeId;
    private String groupType;
    private String itemName;
    private String signOrderCN;
    private String itemLevel;
    private String executeOrdersCN;
    private long conditionId;
    private String condition;
    private String coOrganiserCN;
    private String orders;
    private long groupDetailId;
    /**
     * Only IN_TURN lets executeOrdersCN into the condition text; with any other value or null,
     * that text is left out.
     */
    private SignOrder signOrder;
    private String excludeSetCN;
    private String supApproveSetCN;
    private String endApproversCondition;
    private String matrixRuleCondition;

    private Map<String, Object> otherParam;

    public int getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(int groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getSignOrderCN() {
        return signOrderCN;
    }

    public void setSignOrderCN(String signOrderCN) {
        this.signOrderCN = signOrderCN;
    }

    public String getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    public String getExecuteOrdersCN() {
        return executeOrdersCN;
    }

    public void setExecuteOrdersCN(String executeOrdersCN) {
        this.executeOrdersCN = executeOrdersCN;
    }

    public long getConditionId() {
        return conditionId;
    }

    public void setConditionId(long conditionId) {
        this.conditionId = conditionId;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getCoOrganiserCN() {
        return coOrganiserCN;
    }

    public void setCoOrganiserCN(String coOrganiserCN) {
        this.coOrganiserCN = coOrganiserCN;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public Map<String, Object> getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

    public long getGroupDetailId() {
        return groupDetailId;
    }

    public void setGroupDetailId(long groupDetailId) {
        this.groupDetailId = groupDetailId;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public String getExcludeSetCN() {
        return excludeSetCN;
    }

    public void setExcludeSetCN(String excludeSetCN) {
        this.excludeSetCN = excludeSetCN;
    }

    public String getSupApproveSetCN() {
        return supApproveSetCN;
    }

    public void setSupApproveSetCN(String supApproveSetCN) {
        this.supApproveSetCN = supApproveSetCN;
    }

    public String getEndApproversCondition() {
        return endApproversCondition;
    }

    public void setEndApproversCondition(String endApproversCondition) {
        this.endApproversCondition = endApproversCondition;
    }

    public String getMatrixRuleCondition() {
        return matrixRuleCondition;
    }

    public void setMatrixRuleCondition(String matrixRuleCondition) {
        this.matrixRuleCondition = matrixRuleCondition;
    }

    /**
     * Passes this object's own supApproveSetCN, so this output includes the part that the
     * one-argument form leaves out.
     */
    public String getConditionInfo4Excel(String step){
        String supApproveSetCN=getSupApproveSetCN();
        return getConditionInfo(step,supApproveSetCN);
    }
    public String getConditionInfo(String step){

        // An empty string makes the sup-approve branch false, so that part is never printed from
        // here.
        return getConditionInfo(step,"");
    }
    public String getConditionInfo(String step,String supApproveSetCN){

        StringBuilder sb=new StringBuilder();

        // The separator to write before the next part. It stays empty until a part is written, so
        // the first part has no leading step and no step trails the last. Example with step "; ",
        // matrixRuleCondition "m" (groupTypeId neither matrix nor related field) and excludeSetCN
        // "x", all else empty: the result is "m; x".
        String stepStr="";
        // Each part is tested for null and empty the same way; whitespace-only text still counts
        // as present.
        if(this.matrixRuleCondition!=null&&!"".equals(this.matrixRuleCondition)){
            // groupTypeId chooses the prefix label. Any other type adds no label, and the raw rule
            // text is written alone.
            if(this.groupTypeId==DataTransUtil.getIntValue(OperatorItemType.MATRIX.getType())){
                sb.append(stepStr).append(SystemEnv.getHtmlLabelName(109844L,"矩阵条件")).append("：");
            }else if(this.groupTypeId==DataTransUtil.getIntValue(OperatorItemType.RELATE_FIELD.getType())){
                sb.append(stepStr).append(SystemEnv.getHtmlLabelName(64702L,"业务表单条件")).append("：");
            }
            sb.append(this.matrixRuleCondition);
            stepStr=step;
        }

        // The superior approval condition gets its own label. The sup-approve text below reuses
        // that label only when this part was empty.
        if(this.endApproversCondition!=null&&!"".equals(this.endApproversCondition)){
            sb.append(stepStr).append(SystemEnv.getHtmlLabelName(75895L,"上级逐级审批条件")).append("：").append(this.endApproversCondition);
            stepStr=step;
        }
        if(supApproveSetCN!=null&&!"".equals(supApproveSetCN)){
            // When both are present they share one label and are joined by ";" instead of step,
            // giving label：e;s for texts "e" and "s".
            if(this.endApproversCondition!=null&&!"".equals(this.endApproversCondition)){
                sb.append(";");
            }else{
                sb.append(stepStr).append(SystemEnv.getHtmlLabelName(75895L,"上级逐级审批条件")).append("：");
            }
            sb.append(supApproveSetCN);
            stepStr=step;
        }
        if(this.excludeSetCN!=null&&!"".equals(this.excludeSetCN)){
            // The exclusion text is appended without a label of its own.
            sb.append(stepStr).append(this.excludeSetCN);
            stepStr=step;
        }

        // A null signOrder fails this test, so no order text appears.
        if(this.signOrder==SignOrder.IN_TURN&&this.executeOrdersCN!=null&&!"".equals(this.executeOrdersCN)){
            sb.append(stepStr).append(SystemEnv.getHtmlLabelName(140346L,"处理顺序")).append("：").append(this.executeOrdersCN);
            stepStr=step;
        }
        if(this.condition!=null&&!"".equals(this.condition)){
            sb.append(stepStr).append(SystemEnv.getHtmlLabelName(64716L,"批次条件")).append("：").append(this.condition);
            stepStr=step;
        }
        if(this.coOrganiserCN!=null&&!"".equals(this.coOrganiserCN)){
            // This is the last part, so stepStr is not advanced after it.
            sb.append(stepStr).append(this.coOrganiserCN);
        }
        // Returns an empty string, not null, when every part is null or empty. A null step would
        // be appended as the text null between parts.
        return sb.toString();
    }
}
