/*
 * Covers the consultation steps of a workflow request: reading the back-office consultation
 * settings, starting a consultation, replying to it, confirming it as finished, withdrawing it,
 * and listing withdrawal details and overtime entries. Most actions take a ConsulParamEntity and
 * report through RequestOperationResultEntity. Queries meant for the page wrap their data in
 * WeaResult. verifyConsulBack alone takes a raw string-keyed map.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulOverTimeEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 请求咨询操作
 */
public interface RequestConsulService {

    /**
     * 后台-流程咨询的配置项
     */
    public WeaResult<ConsulConfigEntity> getConsulConfig(ConsulParamEntity consulParamEntity);

    /**
     * 点击咨询按钮,触发咨询操作并验证
     * @param requestOperationParam 咨询的请求参数的封装对象信息
     * @return
     */
    public RequestOperationResultEntity doConsul(ConsulParamEntity requestOperationParam);

    /**
     * 通过判断咨询是否未反馈 来判断是否是咨询反馈
     * @param requestOperationParam 额外参数
     * @return boolean 是否是咨询反馈
     */
    boolean verifyConsulBack(Map<String, Object> requestOperationParam);

    /**
     * 咨询反馈 表单数据存储等
     * @param requestOperationParam
     * @return
     */
    RequestOperationResultEntity doConsulReply(ConsulParamEntity requestOperationParam);

    /**
     * 确认完成操作处理
     * 主要包括验证操作权限、咨询反馈检查、表单数据处理、扩展信息处理等
     * @param requestOperationBaseParamEntity   基础参数信息
     * @return  返回操作是否成功
     */
    public RequestOperationResultEntity doConsulOver(ConsulParamEntity requestOperationBaseParamEntity);
    /**
     * A form of doConsulOver addressed by plain request, workflow and node ids and the acting user
     * rather than a ConsulParamEntity. It adds an isForceOperate flag that the entity form does
     * not take.
     */
    public RequestOperationResultEntity doConsulOver(long requestId,long workflowId,long nodeId, WeaUser currentUser,boolean isForceOperate);

    /**
     * 撤销咨询
     * @param requestParamData 流程的操作对象的封装
     * @return 操作是否成功
     */
    public RequestOperationResultEntity doConsulBack(ConsulParamEntity requestParamData);

    /**
     *  咨询撤销详情
     * @param requestParamData 流程的操作对象的封装
     * @return 列表的返回集合
     */
    public WeaResult<WeaTable> getConsulBackList(ConsulParamEntity requestParamData);

    /**
     * Returns ConsulOverTimeEntity records for one request and node. The node name is passed
     * together with the node id.
     */
    List<ConsulOverTimeEntity> getConsulOverTimeList(long requestId, long nodeId, String nodeName);

    /**
     * Builds the search condition for the withdrawal-details list served by getConsulBackList. Its
     * payload is typed only as Object inside the WeaResult.
     */
    WeaResult<Object> getConsulBackSearchCondition(ConsulParamEntity requestParamData);
}
