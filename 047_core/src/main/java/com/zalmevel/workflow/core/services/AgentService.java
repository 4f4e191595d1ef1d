package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentTaskEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.core.agent.BatchAgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;

import java.util.List;
import java.util.Map;

/**
 * 代理接口
 */
public interface AgentService {
    /**
     * 一键建立代理
     * 验证代理重复接口，验证是否重复
     *
     * @param agentParam 代理参数
     * @return 状态信息
     */
    WeaResult<Object> verifyRepeatAgent(AgentParamsEntity agentParam);

    /**
     * 一键建立代理
     * 验证代理重复接口，验证是否重复（提供给非java调用，比如流程路径是通过自定义接口重复验证代理接口）
     *
     * @param paramsToResult 代理参数
     * @return 状态信息
     */
    WeaResult<Object> verifyRepeatAgentByMap(Map<String, Object> paramsToResult);

    /**
     * 一键建立代理
     * 验证代理重复接口，处理验证代理重复后的选择结果
     *
     * @param paramsToResult 代理参数
     * @return 状态信息
     */
    WeaResult<Object> dealRepeatAgent(Map<String, Object> paramsToResult);

    /**
     * 一键建立代理
     * 一键建立代理接口
     *
     * @param agentParam 代理参数
     * @return 状态信息
     */
    WeaResult<Long> newAgent(AgentParamsEntity agentParam);

    /**
     * 编辑工作代理
     * 编辑代理保存
     *
     * @param agentParam 代理参数
     * @return 状态信息
     */
    WeaResult<Object> editAgent(AgentParamsEntity agentParam);

    /**
     * 编辑工作代理
     * 批量编辑时提交代理
     *
     * @param agentParam 代理参数
     * @return 状态信息
     */
    WeaResult<Object> batchEditAgent(BatchAgentEntity agentParam);

    /**
     * 代理设置
     * 代理列表获得搜索条件
     *
     * @param paramsToResult 参数
     * @return 搜索条件信息wea-search组件需要的前端参数
     */
    WeaResult<Object> getAgentListSearchCondition(Map<String, Object> paramsToResult);

    /**
     * 代理设置
     * 代理列表获得列表数据
     *
     * @param paramsToResult 参数
     * @return 列表wea-table组件需要的前端参数
     */
    WeaResult<Object> getAgentListCondition(Map<String, Object> paramsToResult);

    /**
     * 一键建立代理&工作代理
     * 创建代理时验证是否有创建权限并返回权限
     *
     * @param paramsToResult 参数
     * @return 权限map
     */
    WeaResult<Object> getAgentAuthInfo(Map<String, Object> paramsToResult);

    /**
     * 一键建立代理
     * 获得代理配置界面需要的前提-模板、代理类型等
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getNewAgentCondition(Map<String, Object> paramsToResult);

    /**
     * 编辑代理
     * 编辑代理属性时获得模板、代理类型等
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getEditAgentCondition(Map<String, Object> paramsToResult);

    /**
     * 批量修改代理
     * 批量修改代理属性时获得模板信息
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getBatchEditAgentCondition(Map<String, Object> paramsToResult);

    /**
     * 代理设置
     * 获得代理日志搜索条件
     *
     * @param paramsToResult 参数
     * @return 搜索条件信息
     */
    WeaResult<Object> getAgentLogListSearchCondition(Map<String, Object> paramsToResult);

    /**
     * 代理设置
     * 获得代理日志数据列表
     *
     * @param paramsToResult 参数
     * @return 列表wea-table组件需要的前端参数
     */
    WeaResult<Object> getAgentLogListCondition(Map<String, Object> paramsToResult);

    /**
     * 删除代理
     * 删除代理接口
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> deleteAgentInfo(Map<String, Object> paramsToResult);

    /**
     * 代理设置
     * 恢复删除代理信息
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> recoverAgentInfo(Map<String, Object> paramsToResult);

    /**
     * 代理设置
     * 根据条件恢复代理,用于指定恢复代理操作人员，可恢复用户下的多个代理
     *
     * @param params 参数
     * @return 状态信息
     */
    WeaResult<Object> recoverAgentInfoByCondition(WfcAgentRpcEntity params);

    /**
     * 开启/关闭 代理
     *
     * @param paramsToResult 参数
     * @return 包含成功/失败消息
     */
    WeaResult<Object> updateAgentOpenById(Map<String, Object> paramsToResult);

    /**
     * sdk接口
     * 获取用户下的全部代理关系
     *
     * @param userId 用户id
     * @param type   1：被代理 2：设置代理
     * @return 状态信息
     */
    Map<Long, UserAgentEntity> getUserAgentConfig(long userId, long type, List<Long> workflowIds);

    /**
     * sdk接口
     * 获取用户代理关系（代理人列表-弱代理）
     *
     * @param userId 用户id
     * @return 状态信息
     */
    Map<Long, List<WeaUser>> getUserCreateAgent(long userId);

    /**
     * sdk接口
     * 系统移除代理模板时，移除代理模板
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    Map<String, Object> deleteAgentTemplate(Map<String, Object> paramsToResult);

    /**
     * 流程默认代理设置
     * 获得模板列表
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getAgentTemplateList(Map<String, Object> paramsToResult);

    /**
     * 流程默认代理设置
     * 获得模板搜索条件
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getAgentTemplateSearchCondition(Map<String, Object> paramsToResult);

    /**
     * 流程默认代理设置
     * 获得创建模板信息
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getNewAgentTemplateSetCondition(Map<String, Object> paramsToResult);

    /**
     * 流程默认代理设置
     * 获得编辑模板信息
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getEditAgentTemplateSetCondition(Map<String, Object> paramsToResult);

    /**
     * 流程默认代理设置
     * 保存新建模板信息
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> newAgentTemplate(AgentTemplateEntity paramsToResult);

    /**
     * 流程默认代理设置
     * 保存编辑模板信息
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> editAgentTemplate(AgentTemplateEntity paramsToResult);

    /**
     * 流程默认代理设置
     * 获得模板配置信息
     *
     * @param paramsToResult 参数
     * @return 状态信息
     */
    Map<String, Object> getAgentTemplate(Map<String, Object> paramsToResult);

    /**
     * 根据代理ID回退代理
     *
     * @param agentIds 代理id
     * @param remark   备注
     * @return 状态信息
     */
    public WeaResult<Object> agentBackByAgentIds(List<Long> agentIds, String remark);

    /**
     * 流程二开换代理流程收回时，回退某代理
     *
     * @param agentType      代理类型
     * @param requestId      请求ID
     * @param agent          代理人
     * @param agentorImgCode 被代理人
     * @return 状态信息
     */
    public WeaResult<Object> agentBackUserRequestAgent(long agentType,
                                                       long requestId,
                                                       long agent,
                                                       long agentorImgCode);

    /**
     * 根据代理ID列表结束代理
     *
     * @param agentIds 代理ID
     * @param remark   备注
     * @return 状态信息
     */
    public WeaResult<Object> agentOutByAgentIds(List<Long> agentIds, String remark);


    /**
     * 验证代理是否需要处理
     *
     * @param agentTasks 代理
     * @return 状态信息
     */
    WeaResult<Object> validateNeedDoAgentTask(AgentTaskEntity agentTasks);

    /**
     * 刷新代理
     *
     * @return 刷新代理
     */
    List<AgentTaskEntity> calculateAllAgentTask();

    /**
     * 刷新指定代理ID
     *
     * @param agentIds 代理ID
     * @return agentIds 刷新代理
     */
    List<AgentTaskEntity> calculateAgentTaskByAgentIds(List<Long> agentIds, String operateType);

    /**
     * 获取代理新建的类型
     *
     * @param user 当前用户
     * @return 当前用户的代理人或被代理人列表
     */
    WeaResult<List<AgentCreateEntity>> getAgentCreateData(WeaUser user);

    /**
     * 获取代理设置条件
     *
     * @param type 代理类型
     * @param user 当前用户
     * @return 代理设置条件
     */
    Map<String, Object> getAgentSetConditionInfo(long type, WeaUser user);

    /**
     * 获取恢复代理提示信息
     *
     * @param agentIds 代理IDs
     * @param lang     语言code
     * @return 提示信息
     */
    Map<String, Object> getRecoverAgentMsgs(String agentIds, String lang);

    /**
     * 执行转办或抄送操作
     *
     * @param requestId      请求Id
     * @param nodeId         节点Id
     * @param weaUser        当前用户
     * @param agentParams    代理参数
     * @param requestOperate 请求操作类型
     * @return agentIds
     */
    Map<String, List<Long>> doTransOrCopyOperate(long requestId,
                                                 long nodeId,
                                                 WeaUser weaUser,
                                                 List<RequestTransferAgentParamEntity> agentParams,
                                                 RequestTransferTypeEnum requestOperate);

    /**
     * 处理老版本代理日志数据（数据中存在就添加进来，如果不存在，就直接删除）
     *
     * @return 错误信息
     */
    WeaResult<Object> dealOldDataAgent();

    /**
     * 处理老版本代理日志数据（非上面老版本代理数据补漏）
     *
     * @return 结果信息
     */
    WeaResult<Object> dealOldDataAgent2();

    /**
     * 代理回退页面搜索条件
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getRequestBackListSearchCondition(Map<String, Object> paramsToResult);

    /**
     * 代理回退页面列表数据
     * @param paramsToResult 参数
     * @return 状态信息
     */
    WeaResult<Object> getRequestBackListCondition(Map<String, Object> paramsToResult);

    /**
     * 代理回退页面提交
     * @param agentBackParams 参数
     * @return 状态信息
     */
    WeaResult<Object> requestBack(AgentBackParamsEntity agentBackParams);
}
