/*
 * Supplies fixed groups of operate-remark codes (forward, copy, circulate and consult) used to
 * build request list SQL conditions. Each call makes a new fixed-size list backed by an array, so
 * callers may replace elements, but adding or removing throws UnsupportedOperationException.
 */
package com.zalmevel.workflow.list.util.sqlsegment;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;

import java.util.Arrays;
import java.util.List;

public class RequestListSqlSegmentUtil {

    /**
     * Four forward codes: the plain operator and the agent, each with and without feedback.
     */
    public static List<Integer> getForwardIsremark() {
        return Arrays.asList(
                OperateRemarkEnum.FORWARD_OPERATOR.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode());
    }

    /**
     * The same four-way split for copy (CC) operators.
     */
    public static List<Integer> getCopyIsremark() {
        return Arrays.asList(
                OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.CC_OPERATOR.getCode(),
                OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(),
                OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode());
    }

    /**
     * The same four-way split for circulate operators, where the no-feedback cases are named
     * NO_BACK.
     */
    public static List<Integer> getCirculateIsremark() {
        return Arrays.asList(
                OperateRemarkEnum.CIRCULATE_OPERATOR.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
    }


    /**
     * Only two consult codes: the receiving operator and its agent.
     */
    public static List<Integer> getConsultIsremark() {
        return Arrays.asList(
                OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR.getCode(),
                OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT.getCode());
    }
}
