/*
 * Maps request-list column and sort keys to the ES field each key reads, so list ordering can be
 * expressed against the index. Each constant pairs a list key with a FlowListEsField name, and
 * most list keys come from RequestListSystemColumnEnum order keys. getByFlowFieldEnum resolves a
 * key to its constant, and getByFlowField returns only that constant's ES name. A key that matches
 * nothing falls back to REQUEST_ID, so a lookup never yields null. checkEsListOrder runs a sort
 * list through the same lookup.
 */
package com.zalmevel.workflow.common.constant.list.es;

import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum FlowListEsFieldEnum {
    /** 最后回复时间*/
    LAST_COMMENT_TIME(RequestListSystemColumnEnum.FEEDBACK_DATE.getOrderkey(), FlowListEsField.lastCommentTime)
    /** 请求id*/
    ,REQUEST_ID("requestid", FlowListEsField.requestId)
    /*** 请求编号*/
    ,REQUESTMARK(RequestListSystemColumnEnum.REQUESTMARK.getOrderkey(), FlowListEsField.requestMark)
    /*** 请求标题*/
    ,REQUESTNAME(RequestListSystemColumnEnum.REQUESTNAME.getOrderkey(), FlowListEsField.title)
    /*** 当前节点*/
    ,CURRENT_NODE(RequestListSystemColumnEnum.CURRENTNODE.getOrderkey(), FlowListEsField.lastNodeId)
    /*** 接收时间*/
    ,RECEIVEDATETIME(RequestListSystemColumnEnum.RECEIVEDATETIME.getOrderkey(), FlowListEsField.receiveDateTime)
    /*** 操作时间*/
    ,OPERATEDATETIME(RequestListSystemColumnEnum.OPERATEDATETIME.getOrderkey(), FlowListEsField.operateDateTime)
    /*** 创建时间*/
    ,CREATEDATETIME(RequestListSystemColumnEnum.CREATEDATETIME.getOrderkey(), FlowListEsField.createTime)
    /*** 流程名称*/
    ,WORKFLOWNAME(RequestListSystemColumnEnum.WORKFLOWNAME.getOrderkey(), FlowListEsField.workflowId)
    /*** 创建者*/
    ,CREATER(RequestListSystemColumnEnum.CREATER.getOrderkey(), FlowListEsField.creator)
    /*** 流程类型*/
    ,WORKFLOWTYPE(RequestListSystemColumnEnum.WORKFLOWTYPE.getOrderkey(), FlowListEsField.workflowType)
    /*** 提交时间*/
    ,PORTAL_SUBMITTIME(RequestListSystemColumnEnum.PORTAL_SUBMITTIME.getOrderkey(), FlowListEsField.createTime)
    /*** 请求级别 指加急程度*/
    ,REQUESTLEVEL(RequestListSystemColumnEnum.REQUESTLEVEL.getOrderkey(), FlowListEsField.requestLevel)
    /*** 内容*/
    ,CONTENTS(FlowListEsField.contents, FlowListEsField.contents)
    /*** 未知字段，默认requestid*/
    ,UN_KNOWN("", FlowListEsField.requestId);

    /**
     * Compared case-insensitively against the incoming list key. UN_KNOWN uses an empty key, so
     * only an empty input matches it.
     */
    private String flowFieldName;
    /**
     * Target ES field. Several constants share one, for example CREATEDATETIME and
     * PORTAL_SUBMITTIME both map to createTime.
     */
    private String esFieldName;
    FlowListEsFieldEnum(String flowFieldName, String esFieldName) {
        this.flowFieldName = flowFieldName;
        this.esFieldName = esFieldName;
    }
    /**
     * 获取es的字段
     * @param flowField
     * @return
     */
    public static String getByFlowField(String flowField) {
        return getByFlowFieldEnum(flowField).esFieldName;
    }

    /**
     * 获取字段对象
     * @param flowField
     * @return
     */
    public static FlowListEsFieldEnum getByFlowFieldEnum(String flowField) {
        // Drops everything up to and including the first dot, so t1.requestmark becomes
        // requestmark and a.b.c becomes b.c. A null key throws NullPointerException here.
        if (flowField.contains(".")) {
            //字段带有表前缀时，取第一个.之后的部分
            flowField = flowField.substring(flowField.indexOf(".") + 1);
        }
        String finalFlowField = flowField;
        // Default when no constant matches. For example, foo returns REQUEST_ID and so the
        // requestId field.
        FlowListEsFieldEnum flowListEsFieldEnum = REQUEST_ID;
        // The loop has no break, so if two constants had the same key, the later one in
        // declaration order would win.
        for (FlowListEsFieldEnum value : FlowListEsFieldEnum.values()) {
            if (value.flowFieldName.equalsIgnoreCase(finalFlowField)) {
                flowListEsFieldEnum = value;
            }
        }
        // 特殊处理   requestName 流程标题有的为requestname、有的是requestName
        if("requestname".equalsIgnoreCase(finalFlowField))
        {
            // Whatever the loop found, any casing of requestname resolves to REQUESTNAME, which
            // sorts on the title field.
            flowListEsFieldEnum = REQUESTNAME;
        }
        return flowListEsFieldEnum;
    }

    /**
     * 校验排序字段是否能走es
     * @param orderList
     * @return
     */
    @Deprecated
    public static boolean checkEsListOrder(List<RequestListOrderEntity> orderList) {
        // A null or empty order list is reported as unusable for ES.
        if (orderList == null || orderList.isEmpty()) {
            return false;
        }
        Map<String, Object> convertOrderMap = new HashMap<>();
        Map<String, String> orginOrderMap = new HashMap<>();
        // Both maps are keyed by the resolved ES field. Two order keys that resolve to the same
        // field therefore collapse into one entry, and the later entry's direction wins.
        orderList.forEach(item -> {
            orginOrderMap.put(FlowListEsFieldEnum.getByFlowField(item.getOrderKey()), item.isAsc() ? "asc" : "desc");
        });
        orderList.forEach(item -> convertOrderMap.put(FlowListEsFieldEnum.getByFlowField(item.getOrderKey()), item.isAsc() ? OrderbyOptEnum.ASC : OrderbyOptEnum.DESC));
        // Returns false when some key resolved to an empty ES name or the two maps differ in size,
        // and true otherwise.
        if (convertOrderMap.containsKey("") || convertOrderMap.size() != orginOrderMap.size()) {
            return false;
        }
        return true;
    }

    public String getFlowFieldName() {
        return flowFieldName;
    }

    public String getEsFieldName() {
        return esFieldName;
    }
}
