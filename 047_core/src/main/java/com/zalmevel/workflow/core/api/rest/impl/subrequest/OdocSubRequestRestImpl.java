/*
 * Serves the document and sub-workflow side through a thin REST layer over workflow runtime
 * pieces: DAOs for request base data, current nodes, operate records and sub-request links, plus
 * form and layout services, messaging, logging, deletion and comments. Most methods forward their
 * arguments, scope DAO queries with the user's tenant key, and wrap the delegate's return value in
 * WeaResult.success, so a call that does not throw is reported as a success. Runtime services that
 * must act as a particular user are looked up per call through ServiceUtil instead of being
 * injected.
 */
package com.zalmevel.workflow.core.api.rest.impl.subrequest;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNodeFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.subrequest.OdocSubRequestRest;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestTaskDao;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestDeleteUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.list.builddata.services.RequestListBuildDataService;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_OdocSubRequestRest")
public class OdocSubRequestRestImpl implements OdocSubRequestRest {

    /**
     * All collaborators are field-injected by Spring and shared across calls. The class keeps no
     * per-request state in its fields.
     */
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    OperateBaseDao operateBaseDao;
    @Autowired
    SubRequestDao subRequestDao;
    @Autowired
    SubRequestTaskDao subRequestTaskDao;
    @Autowired
    AgentSetUtil agentSetUtil;
    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;
    @Autowired
    RequestOperateLogUtil operateLogUtil;
    @Autowired
    RequestFlowUtil wfcRequestFlowUtil;
    @Autowired
    RequestNameUtil requestNameUtil;
    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    @Autowired
    MsgUtil msgUtil;
    @Autowired
    RequestSendMsgService wfcSendMsgService;

    @Autowired
    FormLayoutVersionService formLayoutVersionService;
    @Autowired
    FormDataService formDataService;
    @Autowired
    WfFormFieldService formFieldService;
    @Autowired
    WfFormService wfFormService;
    @Autowired
    AsyncSystemMessageRest asyncSystemMessageRest;
    @Autowired
    RequestDeleteUtil requestDeleteUtil;
    @Autowired
    CommentUtil commentUtil;

    /**
     * 获取代理创建人
     *
     * @param workflowId  工作流id
     * @param userId      当前操作人
     * @param tenantKey   租戶key
     * @return 当前操作人或代理后的人
     */
    public WeaResult<Long> getAgentSubWfCreator(Long workflowId, Long userId, String tenantKey) {
        // The tenant key is passed through unchanged, so the agent lookup works on that tenant's
        // data.
        return WeaResult.success(agentSetUtil.getAgentSubWfCreator(workflowId, userId, tenantKey));
    }


    @Override
    public WeaResult<FormLayoutVersion> getLatestFormLayoutByFormId(long formId, WeaUser user) {
        // This lookup goes through the workflow form util with a WeaUser, while getDynamicLayout
        // below calls the form layout service directly with a SimpleEmployee.
        FormLayoutVersion formLayout = wfcWeaFormUtil.getLatestFormLayoutByFormId(formId, user);
        return WeaResult.success(formLayout);
    }

    @Override
    public WeaResult<FormLayoutVersion> getDynamicLayout(FormDynamicLayoutDto params, SimpleEmployee employee) {
        FormLayoutVersion formLayout = formLayoutVersionService.getDynamicLayout(params, employee);
        return WeaResult.success(formLayout);
    }

    /**
     * Takes an already resolved layout, so a caller first obtains one, for example from
     * getLatestFormLayoutByFormId or getDynamicLayout, and then passes isSave straight to the form
     * data service.
     */
    public WeaResult<FormData> createFormData(FormLayoutVersion formLayout, SimpleEmployee employee, boolean isSave) {
        FormData createFormData = formDataService.createFormData(formLayout, employee, isSave);
        return WeaResult.success(createFormData);
    }

    @Override
    public WeaResult<Long> createMeetingFormData(WfFormDataDto formDataDto,WeaUser user) {
        // Wraps the new form data id; createFormData(WfFormDataDto, WeaUser) at the end of the
        // class makes the same form service call.
        return WeaResult.success(wfFormService.createFormData(formDataDto,user));
    }

    /**
     * Persists FormData such as that returned by createFormData and wraps the object the form data
     * service hands back.
     */
    public WeaResult<FormData> saveFormData(FormData createFormData, boolean isDel, SimpleEmployee employee) {
        FormData saveFormData = formDataService.saveFormData(createFormData, true, employee);
        return WeaResult.success(saveFormData);
    }

    @Override
    public WeaResult<RequestOperationResultEntity> createRequest(RequestParamDataEntity createParams, long createrId) {
        // The runtime service is resolved from the creator id alone, so the request is created
        // under the creator's identity rather than under a caller-supplied WeaUser.
        RequestRuntimeService runtimeService = getService(createrId);
        // 创建流程
        RequestOperationResultEntity createResult = runtimeService.createRequest(createParams);
        return WeaResult.success(createResult);
    }

    @Override
    public WeaResult<PermissionCheckResEntity> requiredVerify(WfFormPermissionCondition condition, WeaUser user) {
        return WeaResult.success(formFieldService.requiredVerify(condition, user));
    }

    @Override
    public WeaResult<RequestBaseInfoEntity> findByRequestId(long requestId, String tenantKey) {
        return WeaResult.success(requestBaseDao.findByRequestId(requestId, tenantKey));
    }

    @Override
    public void writeOperateLog(RequestBaseInfoEntity requestBaseInfo, WeaUser user, String desc) {
        // Builds one entry of type subRequestFlowFail for the request, using the caller's text as
        // its description and a blank link type, so entries written here are always filed as
        // sub-workflow flow failures.
        LoggerContext loggerContext = operateLogUtil.getLoggerContext(requestBaseInfo.getRequestId(),
                requestBaseInfo.getRequestName(), OperateLogTypeEnum.subRequestFlowFail, user,
                desc, LinkType.blank, null);
        // writeLog accepts a list, so the single context is placed in a new one-element list.
        List<LoggerContext> loggerContexts = new ArrayList<>();
        loggerContexts.add(loggerContext);
        operateLogUtil.writeLog(loggerContexts);
    }

    @Override
    public WeaResult<Boolean> requestNodeFlow(RequestNodeFlowParamEntity flowParam) {
        // The flow util's boolean becomes the payload, so a false outcome still arrives inside a
        // success WeaResult. Callers must check the data, not only the result status.
        return WeaResult.success(wfcRequestFlowUtil.requestNodeFlow(flowParam));
    }

    @Override
    public WeaResult<Boolean> sendMsg(Set<Long> receivers, long requestId, WeaUser user,
                                      MessageEvent msgEvent, WeaUser sender,
                                      String msgText, Set<MessageChannelEnum> channelEnums,
                                      Map<String, Object> otherParams) {
        // Every argument, including both the user and the separate sender, goes unchanged to the
        // request message service, and its boolean outcome is wrapped as success.
        return WeaResult.success(wfcSendMsgService.sendMsg(receivers, requestId, user,
                msgEvent, sender, msgText, channelEnums, otherParams));
    }

    @Override
    public WeaResult<List<CurrentNodeEntity>> getCurrentNodeByRequestId(long requestId, String tenantKey) {
        return WeaResult.success(currentNodeDao.findByRequestId(requestId, tenantKey));
    }

    @Override
    public WeaResult<Map<String, Object>> buildCorrectDataCmd(RequestListCorrectDataEntity correctDataEntity, WeaUser user) {
        // The build-data service is resolved for the user first, because buildCorrectDataCmd
        // itself takes no user.
        RequestListBuildDataService requestListBuildDataService = getRequestListBuildDataService(user);
        return WeaResult.success(requestListBuildDataService.buildCorrectDataCmd(correctDataEntity));
    }

    @Override
	public WeaResult<String> updateRequestName(long requestId, long workflowId, WeaUser user) {
        return WeaResult.success(requestNameUtil.updateRequestName(requestId, workflowId, user));
	}

    @Override
	public void updateRequestSecLevel(Integer seclevel,String secValidity,long requestId, WeaUser user) {
        // Stamps the update with the current local time and scopes it by the user's tenant key;
        // the security level and validity are passed as given.
        requestBaseDao.updateRequestBaseSecLevelById(seclevel,secValidity,requestId, user.getTenantKey(),LocalDateTime.now());
	}

    //获取服务
    private RequestRuntimeService getService(long creater) {
        //初始化虚拟的user
        WeaUser user = OrgUtil.getUser(creater);
        // OrgUtil.getUser produces the WeaUser from the id, and ServiceUtil returns the runtime
        // service for that user, so createRequest callers need only a creator id.
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
    }

    private RequestListBuildDataService getRequestListBuildDataService(WeaUser user) {
        // Uses the same per-call lookup as getService, but for a user the caller already holds.
        return ServiceUtil.getService(RequestListBuildDataServiceImpl.class, user);
    }

    @Override
    public WeaResult<Integer> hasUnArchiveRequest(Set<String> requestIds, List<Integer> flowstatus, WeaUser user) {
        // Returns the DAO's count for the given request ids, filtered by the listed flow statuses
        // within the user's tenant.
        return WeaResult.success(requestBaseDao.hasUnArchiveRequest(requestIds, flowstatus, user.getTenantKey()));
    }

    @Override
    public WeaResult<String> getMainRequestId(String subRequestId, WeaUser user) {
        return WeaResult.success(subRequestDao.getMainRequestId(subRequestId, user.getTenantKey()));
    }

    @Override
    public WeaResult<SubRequestInfoEntity> getETSubRequestInfo(String mainRequestId, long nodeId, WeaUser user) {
        return WeaResult.success(subRequestDao.getETSubRequestInfo(mainRequestId, nodeId, user.getTenantKey()));
    }

    public WeaResult<Set<String>> getSubRequestBySetDetailId(String mainRequestId, List<String> scopes, WeaUser user) {
        // The DAO takes the tenant key before the scopes, the reverse of this method's parameter
        // order.
        return WeaResult.success(subRequestDao.getSubRequestBySetDetailId(mainRequestId, user.getTenantKey(), scopes));
    }

    @Override
    public WeaResult<List<OperatorInfoEntity>> getNodeOperators(long requestId, long nodeId, WeaUser user, boolean needHandlException) {
        return WeaResult.success(requestSelectNextFlowUtil.getNodeOperators(requestId, nodeId, user, needHandlException));
    }

    @Override
    public void removeMsgNotifyReceiver(MsgEntity msgEntity, SendMessageEntity sendMsgEntity, WeaUser user) {
        msgUtil.removeMsgNotifyReceiver(msgEntity, sendMsgEntity, user);
    }

    @Override
    public WeaResult<Integer> getAsyncSubRequestCount(String requestId, String scope, WeaUser user) {
        // A null or empty scope short-circuits to a count of 0 without calling the DAO.
        if (Strings.isNullOrEmpty(scope)) {
            return WeaResult.success(0);
        }
        // Scopes arrive comma-separated. For example, "a,b" becomes ["a","b"] and "a,,b" becomes
        // ["a","","b"], but String.split drops trailing empty parts, so "a," yields only ["a"].
        List<String> scopes = Arrays.asList(scope.split(","));
        // Arrays.asList yields a fixed-size list backed by the split array, and the DAO receives
        // it as is together with the tenant key.
        return WeaResult.success(subRequestTaskDao.getSyncCount(requestId, scopes, user.getTenantKey()));
    }

    @Override
    public WeaResult<SubRequestInfoEntity> getSubRequestInfoBySubRqeId(String requestId, WeaUser user) {
        return WeaResult.success(subRequestDao.getSubRequestInfoBySubRqeId(requestId, user.getTenantKey()));
    }

    @Override
    public WeaResult<List<WfFieldValueEntity>> getFieldValueByValueCondition(WfFieldValueCondition condition, WeaUser user) {
        return WeaResult.success(wfFormService.getFieldValueByValueCondition(condition, user));
    }

    @Override
    public WeaResult<List<SubRequestInfoEntity>> getSubRequestInfoBySetDetailId(String mainRequestId,
                                                                                List<String> detailSetIds,
                                                                                WeaUser user) {
        return WeaResult.success(subRequestDao.getSubRequestInfoBySetDetailId(mainRequestId, detailSetIds, user.getTenantKey()));
    }

    @Override
    public WeaResult<List<SubRequestInfoEntity>> getAllSubRequestInfoBySetDetailId(String mainRequestId, List<String> detailSetIds, WeaUser user) {
        // Calls the DAO's getAll variant with the same arguments as getSubRequestInfoBySetDetailId
        // above.
        return WeaResult.success(subRequestDao.getAllSubRequestInfoBySetDetailId(mainRequestId, detailSetIds, user.getTenantKey()));
    }

    @Override
    public WeaResult<Page<RequestListDataVoEntity>> getSubRequestList(List<String> subRequestIds, WeaUser user, Page<RequestListDataVoEntity> page) {
        // Paging is done in the DAO: the caller's Page goes in, and the Page the DAO returns is
        // wrapped.
        return WeaResult.success(subRequestDao.getSubRequestList(subRequestIds, user.getTenantKey(), page));
    }

    @Override
    public WeaResult<Page<RequestListDataVoEntity>> getMainRequestList(String requestId, WeaUser user, Page<RequestListDataVoEntity> page) {
        // For the main-request list the DAO takes the page as its first argument, unlike
        // getSubRequestList.
        return WeaResult.success(subRequestDao.getMainRequestList(page, requestId, user.getTenantKey()));
    }

    @Override
    public WeaResult<Page<RequestListDataVoEntity>> getUnArchiveSubRequestList(Set<String> requestIds, List<Integer> flowStatus, Page<RequestListDataVoEntity> page, WeaUser user) {
        return WeaResult.success(subRequestDao.getUnArchiveSubRequestList(page, requestIds, flowStatus, user.getTenantKey()));
    }

    @Override
    public WeaResult<List<WfFormFieldEntity>> getFormFieldByCondition(WfFormFieldCondition condition, WeaUser user) {
        return WeaResult.success(formFieldService.getFormFieldByCondition(condition,user));
    }

    public WeaResult<List<RequestListDataVoEntity>> getParalleRequestList(String mainRequestId, String subSetDetailId, WeaUser user, int deleteType) {
        // deleteType is forwarded with the main request and sub-set detail ids, and the resulting
        // list is returned without paging.
        List<RequestListDataVoEntity> requestListData = subRequestDao.getParallelRequestBySubRequestId(mainRequestId, subSetDetailId, user.getTenantKey(), deleteType);
        return WeaResult.success(requestListData);
    }

    @Override
    public WeaResult<Integer> getMainRequestCount(String requestId, WeaUser user) {
        return WeaResult.success(subRequestDao.getMainRequestCount(requestId, user.getTenantKey()));
    }

    @Override
    public WeaResult<Long> archiveRemind(SendMessageEntity msg) {
        // Returns the async messaging result directly instead of wrapping it, so its status is set
        // by the message service rather than by WeaResult.success.
        return asyncSystemMessageRest.sendMsg(msg);
    }

    @Override
    public int batchDeleteRequest(Set<String> subRequestIds, RequestDeleteTypeEnum deleteTypeEnum, WeaUser user) {
        return requestDeleteUtil.batchDeleteRequest(subRequestIds, RequestDeleteTypeEnum.LOGIC_DELETE, user);
    }

    @Override
    public void updateRequestIsSum(Long requestId, WeaUser user) {
        // These flag updates each stamp the current local time as a Timestamp and scope by tenant
        // key; the next two pass the whole sub-request list to the DAO in one call.
        requestBaseDao.updateRequestIsSum(requestId, user.getTenantKey(), Timestamp.valueOf(LocalDateTime.now()));
    }

    @Override
    public void updateIsRemind(List<SubRequestInfoEntity> subRequestInfo, WeaUser user) {
        requestBaseDao.updateIsRemind(subRequestInfo, user.getTenantKey(), Timestamp.valueOf(LocalDateTime.now()));
    }

    @Override
    public void updateIsAutoFlow(List<SubRequestInfoEntity> subRequestInfo, WeaUser user) {
        requestBaseDao.updateIsAutoFlow(subRequestInfo, user.getTenantKey(), Timestamp.valueOf(LocalDateTime.now()));
    }



    @Override
    public WeaResult<RequestTitleParseResultVoEntity> singleTitleParse(RequestNameHtmlParseDto titleParseDto, WeaUser user) {
        // The title-parse handler is resolved per call for the user, because singleTitleParse
        // itself receives only the DTO.
        RequestTitleParseHandlerImpl service = ServiceUtil.getService(RequestTitleParseHandlerImpl.class,user);
        return WeaResult.success(service.singleTitleParse(titleParseDto));
    }

    //发送子流程重新触发批注
    public void createComment(RequestBaseInfoEntity requestBaseInfo,WfpNodeEntity nodeEntity,WeaUser user) {
        // The comment context is built entirely from the passed base info, node and user; nothing
        // is looked up here.
        RequestCommonEntity commonEntity = new RequestCommonEntity();
        commonEntity.setRequestId(requestBaseInfo.getRequestId());
        commonEntity.setWorkflowId(requestBaseInfo.getWorkflowId());
        commonEntity.setUser(user);
        commonEntity.setUserCurrentNode(nodeEntity);
        commonEntity.setRequestBaseInfo(requestBaseInfo);

        RequestParamDataEntity paramData = new RequestParamDataEntity();
        // The remark comes from label 76648, with the given Chinese text passed to SystemEnv as
        // the fallback.
        paramData.setRemark(SystemEnv.getHtmlLabelName(76648L, "子流程重新触发，原子流程删除至回收站"));
        paramData.setClientType(0);
        // The source value is taken from RETRIGGER_CHILD_FLOW, so the comment is recorded as part
        // of a child-flow retrigger operation.
        paramData.setSrc(RequestOperateTypeEnum.RETRIGGER_CHILD_FLOW.getSrc());

        commentUtil.createComment(commonEntity, paramData);
    }

    @Override
    public WeaResult<List<OperateEntity>> findFlowToNode(Set<String> requestIds, List<String> nodeIds, WeaUser user) {
        // Returns the DAO's operate entities matching these request ids and node ids within the
        // user's tenant.
        return WeaResult.success(operateBaseDao.findFlowToNode(requestIds, nodeIds, user.getTenantKey()));
    }

    @Override
    public WeaResult<Long> createFormData(WfFormDataDto formDataDto, WeaUser user) {
        // Makes the same form service call as createMeetingFormData and wraps the returned id.
        long formDataId = wfFormService.createFormData(formDataDto, user);
        return WeaResult.success(formDataId);
    }


}
