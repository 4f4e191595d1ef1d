/*
 * Serves the request viewing page. It checks the viewer's authority and loads the frame, base,
 * minor, form, print, path and watermark parameters. It also covers right-click menu settings,
 * logs, supervision status, transfers, sharing, matter groups, comment and signature settings, and
 * form-log ranges. Most page loaders take a RequestViewParamEntity, and fillParamAndVerifyAuth
 * returns the RequestUserAuthorityDataEntity that carries the viewer's operation permissions.
 * Other entry points read fields by name from a raw string-keyed Map. Page-facing calls wrap
 * results in WeaResult, while lookups such as batchGetRequestInfo or getFormLogNodeConfig return
 * their entities directly.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.workflow.common.dto.comment.WfpCommentConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestAssignedResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.RequestMsgSendLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.RequestFormLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.formlog.ResponseFormLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.formlogrange.WfpFormLogRangeEntity;

import java.util.List;
import java.util.Map;

/**
 * Some features appear in both parameter styles. For example, loadSignInputInfo here takes a
 * RequestViewParamEntity, while the comment service's loadSignInputInfo takes a raw map. A caller
 * must therefore pass the form the chosen method declares.
 */
public interface RequestFlowPageService {

    /**
     * 流程页面加载参数
     * @param viewParams 查看流程时候传递的参数的信息
     * @return 设置好 RequestUserAuthorityDataEntity 返回对应的流程操作的权限等内容
     */
    RequestUserAuthorityDataEntity fillParamAndVerifyAuth(RequestViewParamEntity viewParams);

    /**
     * 查看流程-加载基本参数
     *
     * @param requestViewParam
     * @return
     */
    WeaResult<Map<String, Object>> loadBaseParam(RequestViewParamEntity requestViewParam);

    /**
     * 查看流程-加载次要参数
     * @return
     */
    WeaResult<Map<String, Object>> loadMinorInfo(RequestViewParamEntity requestViewParam);

    /**
     * 返回流程查看页面的所有的的所有的框架部分的参数
     * @param paramEntity 查询的参数的封装
     * @return 返回的框架参数的信息,按照BPM的返回内容,做格式上的兼容处理
     */
    WeaResult<Map<String, Object>> loadFrameParam(RequestViewParamEntity paramEntity);

    /**
     * 兼容BPM流程处理的扩展内容
     *
     * @param requestViewParam 请求的流程的内容
     * @return 返回兼容性的 Map<String,Object> 插件扩展框架的对象内容
     */
    Map<String, Object> loadDevExtendInfo(RequestViewParamEntity requestViewParam);

    /**
     * 查看流程-加载表单信息
     * @param viewParams
     * @return
     */
    WeaResult<Map<String, Object>> loadFormInfo(RequestViewParamEntity viewParams);

    /***
     * 流程查看-打印模板
     */
    WeaResult<Map<String, Object>> loadPrintTemplateInfo(Map<String, Object> paramMap);

    /***
     * 流程查看-路径配置
     * @return
     */
    WeaResult<Map<String, Object>> loadPathConfig(RequestViewParamEntity viewParams);

    /**
     * 流程查看-右键菜单-后台配置项
     */
    public WeaResult<Map<String, Object>> getRightMenu(RequestViewParamEntity viewParams);

    /**
     * 流程查看-右键菜单-后台配置项(公共模块)
     */
    WeaResult<Map<String, Object>> getRightMenuExtendConfig(Map<String, Object> paramMap);

    /**
     * 流程查看-按钮-签字意见
     */
    WeaResult<Map<String, Object>> getSignInput(Map<String, Object> paramMap);


    /**
     * 流程查看-流程日志基础信息
     */
    WeaResult<Object> getRequestLogBaseInfo(Map<String, Object> paramMap);
    /**
     * 流程查看-日志列表内容
     */
    WeaResult<Object> getRequestLog(Map<String, Object> paramMap);
    /**
     * 流程督办-督办状态
     */
    Map<String, Object> getRequestStatus(Map<String, Object> paramMap);
    /**
     * 流程督办-督办完成情况
     */
    public Map<String, Object> getRequestStatusCount(Map<String, Object> paramMap);
    /**
     * 流程督办-督办列表
     */
    Map<String, Object> getIntervention(Map<String, Object> paramMap);
    /**
     * 流程督办-督办人员信息
     */
    Map<String, Object> getInterventionUsers(Map<String, Object> paramMap);
    /**
     * 流程查看-已操作页-已查看所有待办
     */
    WeaResult<Object> viewedTodoAllRequest(Map<String, Object> paramMap);
    /**
     * 流程查看-更新请求信息
     */
    WeaResult<Object> updateReqInfo(Map<String, Object> updateReqInfoData);
    /**
     * 流程查看-获取退回申请信息（来自哪个流程的退回的相关信息）
     */
    WeaResult<Object> loadRejectApplyInfo(Map<String, Object> updateRejectData);
    /**
     * 转交
     */
    public WeaResult<Object> ETDataTransfer(long globalRequestId,WeaUser currentUser);
    /**
     * 流程转办
     */
    public WeaResult<Object> ECDataTransfer(long globalRequestId,WeaUser currentUser);
    /**
     *  流程转办-下一节点操作人的信息
     * @param requestBaseParam 服务接口入参信息
     * @return 下一个节点的返回的内容
     */
    public Map<String, Object> getTargetNodeOperators(RequestBaseParamEntity requestBaseParam);
    /**
     * 查询流程详细信息
     *
     * @param paramData 流程详细信息
     * @return
     */
    CardDetailForm loadRelateMatter(Map<String, Object> paramData);
    /**
     * 获取到所有的流程的 操作列表
     *
     * @param requestBaseParam
     * @return
     */
    public Map<String, Object> getAllOperators(RequestBaseParamEntity requestBaseParam);

    /**
     * 获取流程页面的基础信息
     * @param paramEntity 请求的参数
     * @return RequestBaseInfoEntity 流程页面的基础信息
     */
    public RequestBaseInfoEntity getRequestInfo(RequestViewParamEntity paramEntity);
    /**
     * 批量获取流程基础信息
     *
     * @param globalRequestIds
     * @return
     */
    List<RequestBaseInfoEntity> batchGetRequestInfo(List<Long> globalRequestIds);
    /**
     * 批量获取版本信息(提供工作流id)
     * @param workflowIds
     * @return
     */
    List<RequestBaseInfoEntity> batchGetRequestInfoByWfIds(List<Long> workflowIds, Integer pageindex, Integer pagesize);

    /**
     * 获取消息发送日志
     *
     * @param paramMap
     * @return
     */
    List<RequestMsgSendLogEntity> getMsgSendLog(Map<String, Object> paramMap);

    /**
     * 电子档案-查看-测试流程,返回详细信息
     * @param paramEntity
     * @return
     */
    public WeaResult<Map<String, Object>> loadTestFlowInfo(RequestViewParamEntity paramEntity);
    /**
     * 流程查看-邮件或信息分享
     */
    WeaResult shareApply(Map<String, Object> paramMap);
    /**
     * 流程查看-判断邮件是否已付款(邮件或信息的分享按钮使用)
     */
    WeaResult getEmailIsPay(Map<String, Object> paramMap);

    /**
     * 流程查看-点击引用后保存日志
     */
    WeaResult saveOperateLog(Map<String, Object> paramMap);
    /**
     * 流程查看 - 判断是否需要展示'查看下属待办'按钮
     */
    public WeaResult getUserIsHaveSubordinate(Map<String, Object> paramMap);

    /**
     * 验证撤回流程操作权限
     * @param requestParamData RequestParamDataEntity流程请求的参数的实体对象
     * @param currentUser 当前用户
     * @return 返回操作结果的对象
     */
    RequestOperationResultEntity verifyWithDrawRight(RequestParamDataEntity requestParamData, WeaUser currentUser);

    /**
     * 流程查看-是否存在事项组
     */
    public Map<String, Object> getIsHaveMattersGroup(Map<String, Object> paramMap);
    /**
     * 流程查看-创建事项组
     */
    public WeaResult<String> createMattersGroup(Map<String, Object> paramMap);

    /**
     * 流程查看-异步提交失败(右键菜单-'日志管理'中显示'异步提交失败'的右键菜单项)
     */
    public Map<String, Object> getAsyncSubmitFailData(Map<String, Object> paramMap);

    /**
     * 流程点选-自定义日志
     *
     * @param requestFormLogEntity 请求的实体对象的信息
     * @Return 流程的表单步骤次数信息
     */
    WeaResult<Map<String, ResponseFormLogEntity>> loadFormLog(RequestFormLogEntity requestFormLogEntity);

    /**
     * 流程查看--批注意见加载
     */
    public WfpCommentConfigDto loadCommentSetInfo(RequestViewParamEntity paramEntity);

    /**
     * 流程查看-获取可查看节点信息
     */
    Map<String, Object> loadAllViewNode(RequestViewParamEntity requestViewParamEntity);

    /***
     * 流程查看-获取下一节点的内容
     * @param requestViewParamEntity
     * @return
     */
    public WeaResult<Object> getNextNodeContent(RequestViewParamEntity requestViewParamEntity);

    /**
     * 流程查看-批注处理-条件查询
     * @param requestViewParamEntity 查询流程识部的参数的信息
     * @return 批注处理-条件查询
     */
    WeaResult<Object> getSignCommentCondition(RequestViewParamEntity requestViewParamEntity);

    /**
     * 获取签字意见输入框的参数
     * @param requestViewParamEntity 查询流程识部的参数(标准化之后的内容)
     */
    WeaResult<Map<String, Object>> loadSignInputInfo(RequestViewParamEntity requestViewParamEntity);

    /**
     * Loads the watermark settings for the viewed request, returned as a map inside WeaResult like
     * the other page loaders.
     */
    WeaResult<Map<String, Object>> loadWaterMarkInfo(RequestViewParamEntity viewParam);

    /**
     * 流程查看-获取流程相关数据
     * @param requestViewParamEntity 查询流程识部的参数的信息
     */
    public Map<String, Object> getFlowInfo(RequestViewParamEntity requestViewParamEntity);

    /**
     * Reads the form-log range configured for one node of a workflow. This short form supplies
     * only the workflow and node ids, leaving out the log type, node attribute and user of the
     * longer overload.
     */
    public WfpFormLogRangeEntity getFormLogNodeConfig(Long workflowId, Long nodeId);

    /**
     * The fuller form of getFormLogNodeConfig, which also narrows the lookup by log type, node
     * attribute id and user id. All parameters are boxed, so the signature lets callers pass null.
     */
    WfpFormLogRangeEntity getFormLogNodeConfig(Long workflowId, Long nodeId, Integer logType, Long nodeAttributeId, Long userId);

    /**
     * Returns the assignment log of a request at its current node as a
     * RequestAssignedResultEntity. type is a further Integer selector passed along with the two
     * ids.
     */
    RequestAssignedResultEntity getRequestAssignedLog(Long requestId, Long currentNodeId, Integer type);
    /**
     * 后台-流程密级-数据展示-是否可查看敏感字段检查
     * @return
     */
    boolean setReqSeclevelCache(long seclevel, int userId);

    /**
     * Fetches signature configurations for several workflows in one call. The ids arrive together
     * in a single String, and the result maps a Long id to a string-keyed settings map.
     */
    WeaResult<Map<Long, Map<String, Object>>> getSignConfigs(String workflowIds);

    /**
     * Reads the urge settings of one workflow. The raw WeaResult type leaves the payload type
     * undeclared.
     */
    WeaResult getUrgeConfig(Long workflowId);
}
