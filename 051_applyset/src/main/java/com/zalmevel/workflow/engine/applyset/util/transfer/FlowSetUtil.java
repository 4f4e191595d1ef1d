/*
 * Change checks that compare a new flow setting against the stored one, exposed as a Spring
 * component. Each method treats a null old value as a change. Otherwise it compares the relevant
 * fields one by one with != and returns true at the first difference, or false if all of them
 * match. newValue must be non-null, because its getters are called once oldValue is present. The
 * methods are independent and keep no state.
 */
package com.zalmevel.workflow.engine.applyset.util.transfer;

import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpAssignFlowSetLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpCcCommentDisplaySetLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpEntrustSetLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpFlowInterveneLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpOperTimeCalmethodSetLogDTO;
import com.zalmevel.workflow.engine.applyset.dto.transfer.WfpOperatorReadSetLogDTO;

import org.springframework.stereotype.Component;

@Component
public class FlowSetUtil {


    /**
     * 判断流程阅读人员设置是否变化
     *
     * @param newValue
     * @param oldValue
     * @return true-阅读人员设置发生变化 , false-阅读人员设置没有发生变化
     */
    public boolean operatorSetIsChanged(WfpFlowSetEntity newValue, WfpFlowSetEntity oldValue) {
        if (null == oldValue) {
            return true;
        }
        // Only the three read-operator fields are compared, so a difference in any other entity
        // field does not count as a change.
        if (newValue.getTargetReadOperator() != oldValue.getTargetReadOperator()) {
            return true;
        }
        if (newValue.getAddStepReadOperator() != oldValue.getAddStepReadOperator()) {
            return true;
        }
        if (newValue.getDirectReadOperator() != oldValue.getDirectReadOperator()) {
            return true;
        }
        return false;
    }

    /**
     * Same three-field check as the entity overload, applied to the read-setting log DTO; a null
     * oldValue again counts as changed.
     */
    public boolean operatorSetIsChanged(WfpOperatorReadSetLogDTO newValue, WfpOperatorReadSetLogDTO oldValue) {
        if (null == oldValue) {
            return true;
        }
        if (newValue.getTargetReadOperator() != oldValue.getTargetReadOperator()) {
            return true;
        }
        if (newValue.getAddStepReadOperator() != oldValue.getAddStepReadOperator()) {
            return true;
        }
        if (newValue.getDirectReadOperator() != oldValue.getDirectReadOperator()) {
            return true;
        }
        return false;
    }



    /**
     * 流程干预日志是否变化
     *
     * @param newValue 修改的值
     * @param oldValue 原来的值
     * @return
     */
    public boolean interveneSetIsChanged(WfpFlowInterveneLogDTO newValue, WfpFlowInterveneLogDTO oldValue) {
        // With no stored value, as on a first save, the setting counts as changed.
        if (oldValue == null) {
            return true;
        }
        // Only the keep-trace field decides the result.
        if (newValue.getInterveneKeepTrace() != oldValue.getInterveneKeepTrace()) {
            return true;
        }
        return false;
    }

    /**
     * 指派流转设置是否变化
     *
     * @param newValue 修改的值
     * @param oldValue 原来的值
     * @return
     */
    public boolean assignFlowSetIsChanged(WfpAssignFlowSetLogDTO newValue, WfpAssignFlowSetLogDTO oldValue) {
        if (oldValue == null) {
            return true;
        }
        // Only the operate-view field decides the result.
        if (newValue.getOperateView() != oldValue.getOperateView()) {
            return true;
        }
        return false;
    }

    /**
     * 委托设置是否变化
     *
     * @param newValue
     * @param oldValue
     * @return
     */
    public boolean entrustSetIsChange(WfpEntrustSetLogDTO newValue, WfpEntrustSetLogDTO oldValue) {
        if (oldValue == null) {
            return true;
        }
        if (newValue.getAgentInTodo() != oldValue.getAgentInTodo()) {
            return true;
        }
        return false;
    }

    /**
     * 节点操作人耗时计算方式设置是否变化
     *
     * @param newValue
     * @param oldValue
     * @return
     */
    public boolean operTimeCalmethodSetIsChange(WfpOperTimeCalmethodSetLogDTO newValue, WfpOperTimeCalmethodSetLogDTO oldValue) {
        if (oldValue == null) {
            return true;
        }
        // Only the time calculation method field decides the result.
        if (newValue.getOperTimeCalmethod() != oldValue.getOperTimeCalmethod()) {
            return true;
        }
        return false;
    }
    /**
     * 抄送/加签/减签意见显示设置是否变化
     *
     * @param newValue
     * @param oldValue
     * @return
     */
    public boolean ccCommentDisplaySetIsChange(WfpCcCommentDisplaySetLogDTO newValue, WfpCcCommentDisplaySetLogDTO oldValue) {
        if (oldValue == null) {
            return true;
        }
        // Compares the cc, join-sign and minus-approval display fields in that order. The order
        // only decides which check returns first, not the final answer.
        if (newValue.getCcCommentDisplay() != oldValue.getCcCommentDisplay()) {
            return true;
        }
        if (newValue.getJoinSignCommentDisplay() != oldValue.getJoinSignCommentDisplay()) {
            return true;
        }
        if(newValue.getMinusApprovalCommentDisplay() != oldValue.getMinusApprovalCommentDisplay()){
            return true;
        }
        return false;
    }
}
