/*
 * Works out the display title of a workflow request and saves it back to the request row.
 * generateRequestName picks one title from the candidates held in a RequestRuntimeDataEntity. If
 * none fits, it falls back to the configured create-title format and then to the workflow name
 * fetched over RPC. updateRequestName rebuilds that runtime data from the stored row and lets
 * GetSubmitTitleCmd run against it. It then regenerates the title and writes it only when it
 * differs, with start and end events dispatched around the write. The two small lookups at the end
 * read a single request row by id and tenant key.
 */
package com.zalmevel.workflow.core.util.flow;

import com.google.common.base.Strings;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.view.GetSubmitTitleCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 标题
 */
@Component
public class RequestNameUtil {


    private static final Logger logger = LoggerFactory.getLogger(RequestNameUtil.class);

    /**
     * RPC client for the last fallback, the workflow's own name for the given user.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * RPC client for the configured create-title format used when no title candidate exists.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;


    /**
     * Same as the three-argument form with the caller-supplied name taken into account.
     */
    public String generateRequestName(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        return generateRequestName(runtimeData, user, true);
    }

    /**
     * Precedence is submit title, then the stored name (only when the caller passed none), then
     * the caller's name, then the workflow name. The configured format is used only when caller,
     * submit and stored names are all empty. Example: param "A", stored "B", no submit title gives
     * "A". Param empty, stored "B", submit "C" gives "C".
     */
    public String generateRequestName(RequestRuntimeDataEntity runtimeData, WeaUser user, boolean isGetParamRequestName) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        Map<String, Object> defaultRequestName = runtimeData.getDefaultRequestName();
        RequestBaseInfoEntity requestBaseInfoEntity = runtimeData.getRequestBaseInfo();
        String requestName = "";
        String submitTitle = "";
        // With the flag false the caller's name counts as empty, so the stored name becomes
        // eligible.
        String paramRequestName = isGetParamRequestName ? requestParamData.getRequestName() : "";
        //接口传值, 没传值时优先以流程表数据为准
        if (StringUtils.isEmpty(paramRequestName)) {
            // Reached only when the caller passed no name, so a caller name always hides the
            // stored one.
            requestName = requestBaseInfoEntity.getRequestName();
        }

        if (defaultRequestName != null) {
            submitTitle = DataTransUtil.null2String(defaultRequestName.get("submitTitle"));
        }

        //为空  主表和 remark的标题为空 走流程标题定义的拼接逻辑
        if (StringUtils.isEmpty(paramRequestName) && submitTitle.equals("") && StringUtils.isEmpty(requestBaseInfoEntity.getRequestName()))
            requestName = getDefaultRequestTitle(runtimeData.getWorkflowId(), user);
        //以提交数据为准
        if (!StringUtils.isEmpty(submitTitle))
            requestName = submitTitle;

        // Caller name fills in only when neither the submit title nor the stored name produced a
        // value.
        if (Strings.isNullOrEmpty(requestName) && !StringUtils.isEmpty(paramRequestName)) {
            requestName = paramRequestName;
        }

        // Last fallback covers null and whitespace-only results: a title of "   " is replaced by
        // the workflow name.
        if (requestName == null) {
            requestName = wfpPathRest.getWorkflowName(runtimeData.getWorkflowId(), user.getUserId());
        } else {
            String requestNameTemp = requestName.trim();
            if (requestNameTemp.equals("")) {
                requestName = wfpPathRest.getWorkflowName(runtimeData.getWorkflowId(), user.getUserId());
            }
        }
        return requestName;
    }


    /**
     * Returns the format from the path configuration service. If the RPC throws, the error is
     * logged and "" is returned; an empty result is only logged.
     */
    public String getDefaultRequestTitle(long workflowId, WeaUser currentUser) {
        String requestTitle = "";
        try {
            requestTitle = this.wfpLoadPathConfigRest.getCreateTitleFormat(workflowId, currentUser);
            if ("".equals(DataTransUtil.null2String(requestTitle)))
                logger.info("获取标题为空！workflowid：" + workflowId);
        } catch (Exception e) {
            logger.error("err", e);
            logger.info("获取标题出错！workflowid：" + workflowId, e);
        }
        return requestTitle;
    }

    /**
     * Resolves the user through OrgUtil before delegating; no before-update snapshot is passed on.
     */
    public String updateRequestName(long requestId, long workflowId, long userId) {
        return updateRequestName(requestId, workflowId, OrgUtil.getUser(userId));
    }

    public String updateRequestName(long requestId, long workflowId, WeaUser user) {
        return updateRequestName(null, requestId, workflowId, user);
    }


    /**
     * Recomputes and persists the title. Without a before-snapshot the dispatched events carry no
     * pre-update request info. Any exception is logged and swallowed, and the method returns
     * whatever name was held at that moment, e.g. the stored name if generation failed after the
     * row was read.
     */
    public String updateRequestName(RequestRuntimeDataEntity beforeRuntimeData, long requestId, long workflowId, WeaUser user) {
        String requestName = "";
        try {
            // Registers the request id as sharding key before the DAO reads and writes below.
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
            // Empty param data means generateRequestName sees no caller-supplied name and prefers
            // the stored or submit title.
            runtimeData.setRequestParamData(new RequestParamDataEntity());
            RequestBaseInfoEntity requestInfo = new RequestBaseInfoEntity();
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            if (requestBaseInfoEntity != null)
                requestName = requestBaseInfoEntity.getRequestName();
            runtimeData.setRequestBaseInfo(requestBaseInfoEntity);
            runtimeData.setWorkflowId(workflowId);
            // The command receives the same runtimeData that generateRequestName reads next, so
            // whatever it places there feeds the regenerated title.
            CommandExecutorUtil.execute(new GetSubmitTitleCmd(requestId, workflowId, runtimeData, user));
            requestInfo.setRequestId(requestId);
            requestInfo.setTenantKey(user.getTenantKey());
            //重复时候 需不更新
            String generateRequestName = generateRequestName(runtimeData, user);
            // An unchanged title skips the database update but both events are still dispatched.
            boolean sameName = false;
            if (requestName != null && requestName.equals(generateRequestName)) {
                sameName = true;
            } else {
                requestName = generateRequestName;
            }
            // requestInfo carries only id, tenant key, name and, when changed, update time, so the
            // update is limited to these fields.
            requestInfo.setRequestName(requestName);

            //埋点
            Map<String, Object> map = new HashMap<>();
            map.put("requestName", requestName);
            RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
            operateEventData.setUser(user);
            operateEventData.setRequestId(requestId);
            operateEventData.setData(map);

            if (requestBaseInfoEntity != null) {
                requestBaseInfoEntity.setRequestName(requestName);
            }
            operateEventData.setRequestBaseInfo(requestBaseInfoEntity);

            if (beforeRuntimeData != null) {
                operateEventData.setBeforeUpdateRequestInfo(beforeRuntimeData.getBeforeUpdateRequestInfo());
            }

            // START is dispatched before the write and END after it, both with the same event
            // data.
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.UPDATEREQUESTNAME_START, operateEventData, null);
            if (!sameName) {
                requestInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
                requestBaseDao.updateRequestBaseInfo(requestInfo);
            }

            flowExeEventDispatch.dispatch(WorkflowOperateEventType.UPDATEREQUESTNAME_END, operateEventData, null);
        }
        catch (Exception e) {
            logger.error("err", e);
        }
        return requestName;
    }

    /**
     * Returns null when no row exists for the id and tenant.
     */
    public String getRequestName(long requestId, String tenantKey) {
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
        return requestBaseInfoEntity == null ? null : requestBaseInfoEntity.getRequestName();
    }

    public Integer getRequestStatus(long requestId, String tenantKey) {
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
        // Null when the row is missing; otherwise the numeric code of its flow status.
        return requestBaseInfoEntity == null ? null : requestBaseInfoEntity.getFlowStatus().getCode();
    }

}
