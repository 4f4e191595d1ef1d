/*
 * Recomputes a request's list title after workflow events and persists it when it changed.
 * requestNameHtmlOperate filters out events that must not trigger a rebuild, swaps a robot acting
 * user for the request creator, reloads the request row, gathers the title template and
 * request-level settings over RPC, and asks RequestTitleParseHandler to build the new HTML and
 * plain title. The result is compared with the snapshot taken before the update, and
 * DoUpdateTitleCmd runs only when the request name or the built list title differs. Parse and
 * update failures are logged and reported as false.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.listener.services.RequestNameHtmlOperateListener;
import com.zalmevel.workflow.list.requestname.cmd.DoUpdateTitleCmd;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestNameHtmlOperateListenerImpl extends WeaService implements RequestNameHtmlOperateListener {

    /**
     * Remote services in the workflow_engine RPC group; the apply-set and custom-level clients
     * supply the title template and the request-level display settings.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    @RpcReference(group = "workflow_engine")
    private WfpCustomLevelRest wfpCustomLevelRest;
    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    private final Logger logger = LoggerFactory.getLogger(RequestNameHtmlOperateListener.class);

    @Override
    public boolean requestNameHtmlOperate(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        logger.info("RequestNameHtmlOperateListenerImpl==>监听到事件，开始更新标题, requestid: {}---requestnamehtml: {}, eventType: {}, operateType: {}",
                requestEntity.getRequestBaseInfo().getRequestId(),
                requestEntity.getRequestBaseInfo().getRequestNameHtml(), eventType, requestEntity.getOperateType());

        // Two kinds of event skip the rebuild and count as success: a SAVE_END raised by an
        // operation other than a plain save, and any event whose flow event type is FLOW_END. A
        // SAVE_END coming from a SAVE operation goes on.
        if (requestEntity.getOperateType() != RequestOperateTypeEnum.SAVE && eventType.getOperateEventType() == WorkflowOperateEventType.SAVE_END) {
            logger.info("RequestNameHtmlOperateListenerImpl===>监听到SAVE_END事件，本次不进行标题更新, requestid: {}, eventType: {}, operateType: {}", requestEntity.getRequestBaseInfo().getRequestId(), eventType, requestEntity.getOperateType());
            return true;
        } else if (eventType.getFlowEventType() == WorkflowExeEventType.FLOW_END) {
            logger.info("RequestNameHtmlOperateListenerImpl==>监听到FLOW_END事件，本次不进行标题更新, requestid: {}, eventType: {}, operateType: {}", requestEntity.getRequestBaseInfo().getRequestId(), eventType, requestEntity.getOperateType());
            return true;
        }
        RequestBaseInfoEntity beforeUpdateRequestInfo = requestEntity.getBeforeUpdateRequestInfo();
        // A missing snapshot is only logged; it makes both change checks below treat the title as
        // changed.
        if (beforeUpdateRequestInfo == null) {
            logger.info("RequestNameHtmlOperateListenerImpl==>标题更新beforeUpdateRequestInfo is null---requestid: {}, eventType:{}", requestEntity.getRequestBaseInfo().getRequestId(), eventType);
        }
        WeaUser user = requestEntity.getUser();
        RequestBaseInfoEntity requestBaseInfo = requestEntity.getRequestBaseInfo();
        // The title settings are loaded with the acting user's id and tenant, so a robot user is
        // replaced by the request creator from the org user service before any of them is read.
        if (RobotUtil.isRoboter(user.getUserId())) {
            logger.warn("RequestNameHtmlOperateListenerImpl==>监听到的user对象为机器人，取创建人作为user计算！入参user：{}，创建人:{}", JSONObject.toJSONString(user), requestBaseInfo.getUserId());
            user = OrgConfig.getUserService().getUserById(requestBaseInfo.getUserId());
        }
        // Compares the event's own name with the snapshot before the row is reloaded, so this flag
        // reflects the name carried by the event. Example: snapshot name "Trip" and event name
        // "Trip 2" give true.
        boolean needUpdateRequestName = beforeUpdateRequestInfo == null ||!beforeUpdateRequestInfo.getRequestName().equals(requestBaseInfo.getRequestName());
        boolean needUpdateRequestName4List = false;
        long requestId = requestBaseInfo.getRequestId();
        logger.info("RequestNameHtmlOperateListenerImpl==>requestid:{}-标题更新userid:{}", requestId, user.getUserId());
        // Replaces the event's base info with the stored row for the user's tenant. The template
        // lookup, the list entity, and the name and workflow id passed to the command all come
        // from this reloaded copy, while the level lookups below still read the event's base info.
        requestBaseInfo = requestBaseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
        getRequestTitleParseService(user);
        RequestListDataVoEntity requestListDataEntity = RequestListUtil.buildRequestListDataVoEntity(requestBaseInfo);
        //将原标题视作空
        requestListDataEntity.setRequestnamehtml("");
        requestListDataEntity.setRequestnametitle("");
        requestListDataEntity.setRequestnameTitle("");
        // These RPC calls sit outside the try block, so a failure here propagates to the caller
        // instead of returning false.
        List<WfpTitleConfigEntity> customTitleConfigList = wfpApplySetRest.getApplySetDefCusTitletemplateByBatch(Collections.singletonList(requestBaseInfo.getWorkflowId()), user);
        WfpLevelListTitleRpcDto wfpCustomLevelConfig =  wfpCustomLevelRest.getCustomLevelListTitle(requestEntity.getWorkflowId(), requestEntity.getRequestBaseInfo().getRequestLevel(), user.getUserId());
        WfpLevelListDisplayRpcDto wfpCustomLevelEntity = wfpCustomLevelRest.getCustomLevelListDisplay(DataTransUtil.getIntValue(requestEntity.getRequestBaseInfo().getRequestLevel()), user.getUserId());
        String wfpPreTitle = "";
        try {
            // Uses the first custom title template for the workflow, or an empty template when
            // none is configured; the pre-title passed in is always empty.
            RequestTitleParseResultVoEntity resultVoEntity = getRequestTitleParseService(user).titleParse(requestListDataEntity,
                    CollectionUtils.isEmpty(customTitleConfigList) ? new WfpTitleConfigEntity() : customTitleConfigList.get(0),
                    wfpCustomLevelConfig,
                    wfpCustomLevelEntity,
                    wfpPreTitle, user);
            // The list title counts as changed only when the parser asks for an update and the
            // snapshot is missing or its HTML or plain title differs, with null snapshot values
            // passed through null2String before comparing. Example: isNeedUpdate true, equal HTML,
            // snapshot title "A" against result "B" gives true; isNeedUpdate false always gives
            // false.
            needUpdateRequestName4List = resultVoEntity.isNeedUpdate() &&
                    (beforeUpdateRequestInfo == null
                            || (!DataTransUtil.null2String(beforeUpdateRequestInfo.getRequestNameHtml()).equals(resultVoEntity.getUpdateRequestNameHtml()))
                            || !DataTransUtil.null2String(beforeUpdateRequestInfo.getRequestNameTitle()).equals(resultVoEntity.getUpdateRequestNameTitle()));
            if (needUpdateRequestName4List) {
                if (beforeUpdateRequestInfo == null) {
                    logger.info("RequestNameHtmlOperateListenerImpl==>列表标题构建后准备更新:requestid: {}, beforeUpdateRequestInfoId: {}，" +
                                    "befHtml: {}, rstHtml: {}, befTitle: {}, rstTitle: {}, rst: {}",
                            requestId, null,
                            null, resultVoEntity.getUpdateRequestNameHtml(),
                            null, resultVoEntity.getUpdateRequestNameTitle()
                    );
                } else {
                    logger.info("RequestNameHtmlOperateListenerImpl==>列表标题构建后准备更新:requestid: {}, beforeUpdateRequestInfoId: {}，" +
                                    "befHtml: {}, rstHtml: {}, befTitle: {}, rstTitle: {}, rst: {}",
                            requestId, beforeUpdateRequestInfo.getRequestId(),
                            beforeUpdateRequestInfo.getRequestNameHtml(), resultVoEntity.getUpdateRequestNameHtml(),
                            beforeUpdateRequestInfo.getRequestNameTitle(), resultVoEntity.getUpdateRequestNameTitle()
                    );
                }
            }
            // One command covers both cases. It receives both flags along with the parser's HTML
            // and title, the request id from the parse result, and the reloaded name and workflow
            // id.
            if (needUpdateRequestName || needUpdateRequestName4List) {
                //更新标题
                CommandExecutorUtil.execute(new DoUpdateTitleCmd(resultVoEntity.getUpdateRequestNameHtml(), resultVoEntity.getUpdateRequestNameTitle(), resultVoEntity.getRequestId(), user.getTenantKey(),
                        user, needUpdateRequestName, needUpdateRequestName4List, requestBaseInfo.getRequestName(), requestBaseInfo.getWorkflowId()));
            }
        } catch (Exception e) {
            // Exceptions from parsing or from the update command are logged with the list entity
            // and user id and turn into false.
            logger.error("RequestNameHtmlOperateListenerImpl==>requestname resolve error!----requestListDataEntity:" + requestListDataEntity + ";user:" + user.getUserId(), e);
            return false;
        } catch (Throwable e) {
            logger.error("err", e);
            return false;
        }
        return true;
    }

    /**
     * Looks up the title parser bound to the given user's context on each call.
     */
    private RequestTitleParseHandler getRequestTitleParseService(WeaUser user) {
        return ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
    }
}
