package com.zalmevel.workflow.core.api.rest.openApi;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

/**
 * Every operation identifies the caller by user id plus clientId and returns its result as a
 * String rather than a typed object.
 */
@Api("流程流转openApi")
public interface RequestOperateOpenApiRest {
    /**
     * @param userid   流程发起人ID，即操作者ID
     * @param clientId 创建流程的应用ID
     * @param type 流程类型
     * @param operateType 流程操作类型
     * @param params 表单内容参数值
     * {
     *     "fieldValue": [
     *         {
     *             "fieldName": "申请部门",
     *             "fieldValue": "敏捷开发部"
     *         },
     *         {
     *             "fieldName": "是否借用",
     *             "fieldValue": "是"
     *         }
     *     ],
     *     "detailValue": [
     *         {
     *             "detailTableName": "借用用品明细",
     *             "detailValues": [
     *                 {
     *                     "fieldValue": [
     *                         {
     *                             "fieldName": "用品名称",
     *                             "fieldValue": "签字笔"
     *                         },
     *                         {
     *                             "fieldName": "支数",
     *                             "fieldValue": "30"
     *                         }
     *                     ]
     *                 },
     *                 {
     *                     "fieldValue": [
     *                         {
     *                             "fieldName": "用品名称",
     *                             "fieldValue": "荧光笔"
     *                         },
     *                         {
     *                             "fieldName": "支数",
     *                             "fieldValue": "20"
     *                         }
     *                     ]
     *                 }
     *             ]
     *         },
     *         {
     *             "detailTableName": "测试表单-明细1",
     *             "detailValues": [
     *                 {
     *                     "fieldValue": [
     *                         {
     *                             "fieldName": "流程名称",
     *                             "fieldValue": "帆软明细1返回9"
     *                         },
     *                         {
     *                             "fieldName": "申请表单",
     *                             "fieldValue": "测试表单"
     *                         }
     *                     ]
     *                 },
     *                 {
     *                     "fieldValue": [
     *                         {
     *                             "fieldName": "流程名称",
     *                             "fieldValue": "帆软明细3返回9"
     *                         },
     *                         {
     *                             "fieldName": "申请表单",
     *                             "fieldValue": "测试表单"
     *                         }
     *                     ]
     *                 }
     *             ]
     *         }
     *     ]
     * }
     * @return 创建流程的Id
     */
    @Deprecated
    public String createFlow(Long userid, String clientId, Long type, String operateType, Map<String, Object> params);

    /**
     * Takes no form parameters, so requestId alone selects the request that is deleted.
     */
    String deleteFlow(Long userid, String clientId, Long requestId);

    /**
     * Targets an existing requestId, unlike the create methods, which take a workflow type and
     * return a new id.
     */
    String updateFlowInfo(Long userId, String clientId, Long requestId,
                          Map<String, Object> params);

    /**
     * @param userId      发起人
     * @param clientId    应用ID
     * @param requestId   流程请求ID
     */
    String approveFlow(Long userId, String clientId, Long requestId, Map<String, Object> params);

    /**
     * Takes no params map, so no form values can accompany the rejection. createFlowV4 names
     * WfcRequestRest.rejectToStart as the alternative.
     */
    String rejectFlowToStart(Long userId, String clientId, Long requestId);

    /**
     * @param userId   操作者ID
     * @param clientId 创建流程的应用ID
     * @param requestId  流程的请求ID
     * @param fields 返回的字段，为空则默认返回所有，多字段格式为: a,b,c
     * @return 流程的内容，遵循统一的数据格式
     * {
     *    "currentNodeId":"节点id",
     *    "currentNodeName":"节点名称",
     *    "currentNodeType":"节点类型
     *    {
     *        "0":"创建节点",
     *        "1":"审批节点",
     *        "2":"签字节点",
     *        "3":"归档节点"
     *    }",
     *    "detailValue":[
     *       {
     *          "detailTableName":"明细标名称"
     *          "detailValues":[
     *              {
     *                  "fieldValue":"[{"fieldname":"请假类型","fieldvalue":1}]"
     *              }
     *          ]
     *       }
     *    ],
     *    "fieldValue":[
     *        {
     *           "fieldName":"请假类型",
     *           "fieldValue":"1"
     *        }
     *    ]
     * }
     */
    String queryFlowInfo(Long userId, String clientId, Long requestId, String fields);

    /**
     * @param userId 操作者ID
     * @param clientId 创建流程的应用ID
     * @param workflowds 流程id集合
     * @param fields 返回字段
     * @param pageNo 当前页
     * @param pageSize 每页大小
     */
    String queryFlowAll(Long userId, String clientId, List<Long> workflowds,
                        String fields, Integer pageNo, Integer pageSize);

    /**
     * Batch counterpart of queryFlowInfo over several requestIds. It has no fields parameter, so
     * field selection is not available here.
     */
    String queryFlowInfoByFlowIds(Long userId, String clientId, List<Long> requestIds);

    /**
     * 创建流程
     * 分页版本
     * @param userid     流程发起人ID，即操作者ID
     * @param clientId   创建流程的应用ID
     * @param type       流程类型
     * @param operatetype        流程操作类型。可空，默认为forward。forward直接提交流程，save暂存流程
     * @param params     流程相关参数
     * {
     *     "title":"流程标题",
     *     "requestName":"流程名称"
     *     "remark":"请求标签"
     *     "mainformData":"表单字段数据值"
     *     "detailformData":"明细字段数据值"
     *     "customFieldData":"自定义流程名称，该字段决定实际标题"
     * }
     */
    @Deprecated
    String createFlowV2(Long userid, String clientId, Long type, String operatetype,
                        Map<String, Object> params);

    /**
     * Same argument list as approveFlow under a versioned name. Callers must choose between them
     * by name, because overloading cannot tell them apart.
     */
    String approveFlowV2(Long userId, String clientId, Long requestId,
                         Map<String, Object> params);

    /**
     * Adds customfieldvalues to the createFlowV2 arguments. createFlowV4 keeps this signature and
     * documents both the map's shape and the createonly operation type.
     */
    String createFlowV3(Long userid, String clientId, Long type, String operatetype,
                        Map<String, Object> params, Map<String, Object> customfieldvalues);

    /**
     * 创建流程V4
     * 拒绝到开始节点请使用小块接口 WfcRequestRest.rejectToStart
     * @param userid         流程发起人ID，即操作者ID
     * @param clientId       创建流程的应用ID
     * @param type           流程类型
     * @param operatetype    流程操作类型。可空，默认为forward。forward直接提交流程，save暂存流程，createonly创建流程
     * @param params         流程相关参数
     * {
     *     "title":"流程标题",
     *     "requestName":"流程名称"
     *     "remark":"请求备注"
     *     "mainformData":"表单字段数据值"
     *     "detailformData":"明细字段数据值"
     *     "customFieldData":"自定义流程名称，该字段决定实际标题"
     * }
     * @param customfieldvalues  其他字段 [{"fieldname":"isremark","fieldvalue":"1"},{"fieldname":"文件类型","fieldvalue":"1"}]
     */
    String createFlowV4(Long userid, String clientId, Long type, String operatetype, Map<String, Object> params,
                        Map<String, Object> customfieldvalues);
}
