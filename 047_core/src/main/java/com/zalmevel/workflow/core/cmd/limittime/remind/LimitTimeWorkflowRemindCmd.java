/*
 * Creates and submits a reminder workflow request for a time-limited request that is about to
 * pass, or has passed, its deadline. execute checks the remind type and the target workflow, then
 * loads the overtime request. It builds the new request's name and an HTML remark that links back
 * to the source request. It resolves a creator through getCreator and collects source system-field
 * values through getTriSourceSysData for field mapping. Everything then goes to
 * RequestCreateUtil.createRequest. requestId, user, remindTask, limitTimeTask, runningData and
 * cmdExecuteLog come from the base class, and every return path hands back runningData.
 */
package com.zalmevel.workflow.core.cmd.limittime.remind;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cas.client.properties.WeaverCasProperties;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.fieldmpping.FieldMappingSysFieldEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeFlowRemindCreatorType;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OvertimeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeOperateEntity;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.RequestCreateUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class LimitTimeWorkflowRemindCmd extends LimitTimeRemindCommonCmd<LimitTimeRunningDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(LimitTimeWorkflowRemindCmd.class);

    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    private OvertimeDao overtimeDao;
    /**
     * Supplies the CAS client prefix that starts the link URL written into the remark.
     */
    @Autowired
    WeaverCasProperties weaverCasProperties;
    @Autowired
    private RequestCreateUtil requestCreateUtil;
    @Autowired
    private WfcContextUtil wfcContextUtil;

    /**
     * Remote node service in the workflow_engine group, used both for the reminder workflow's
     * create node and for the overtime node's name.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public LimitTimeWorkflowRemindCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
        // Unless remindType contains "3", nothing is created and workflowRemindResult is left
        // untouched.
        if (!remindType.contains("3")) {
            return runningData;
        }
        long workflowId = remindTask.getCustomWorkflowid();
        logger.info("{}进入flowremind，workflowid:{}", requestId, workflowId);
        // A non-positive id means no reminder workflow is configured, so the command stops before
        // any lookup.
        if (workflowId <= 0) {
            return runningData;
        }
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // The name is the localized label, then the source name in braces, then the suffix chosen
        // below; a request named Leave yields label + "{Leave}" + suffix.
        String newRequestName = SystemEnv.getHtmlLabelName(153885L, user.getLanguageId(), user.getTenantKey(), "流程") + "{" + requestBaseInfoEntity.getRequestName() + "}";
        // 0: reminder before the deadline, otherwise after it
        int beforeOrAfter = remindTask.getBeforeOrAfter();
        if (beforeOrAfter == 0) {
            newRequestName += SystemEnv.getHtmlLabelName(115910, user.getLanguageId(), user.getTenantKey(), "将延期");
        } else {
            newRequestName += SystemEnv.getHtmlLabelName(115911, user.getLanguageId(), user.getTenantKey(), "已延期");
        }
        RequestParamDataEntity createRequestParam = new RequestParamDataEntity();
        // The new request gets its own generated id, separate from requestId, which stays the id
        // of the overtime request.
        createRequestParam.setRequestId(IdGenerator.generate());
        createRequestParam.setWorkflowId(workflowId);
        createRequestParam.setTriggerSource(TriggerSourceEnum.OVERTIME_REMIND_TRIGGER);
        createRequestParam.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        createRequestParam.setImRemind(false);
        createRequestParam.setRequestName(newRequestName);
        // A null creator ends the command quietly; getCreator has already logged the reason.
        WeaUser creator = getCreator();
        if (creator == null) {
            return runningData;
        }
        // Tenant keys are compared case-insensitively, and a creator from another tenant stops
        // creation.
        if (!creator.getTenantKey().equalsIgnoreCase(user.getTenantKey())) {
            logger.info("{}自定义流程提醒，创建人与当前超时人不是同一租户tk:{},creator_tk:{}", requestId, user.getTenantKey(), creator.getTenantKey());
            return runningData;
        }

        int module = requestBaseInfoEntity.getModule();
        String viewUrl = RequestCreateUtil.getFLowViewUrl(module);
        logger.info("{}自定义流程提醒，module:{}, viewUrl:{}", requestId, module, viewUrl);
        String preFix = weaverCasProperties.getCasClientPrefix();
        String escapedRequestName = escapeHtml(requestBaseInfoEntity.getRequestName());
        // Both the title attribute and the link text use the escaped name; with prefix P, view URL
        // V and request id 7, the href is PV7.
        String linkUrl = "<a href='" + preFix + viewUrl + requestBaseInfoEntity.getRequestId() + "' title='" + escapedRequestName + "' target = '_blank'>" + escapedRequestName + "</a>";
        // The remark is this fixed marker followed by the localized related-workflow label, a
        // colon and the link.
        String remark = "_weaverMte_";
        remark += SystemEnv.getHtmlLabelName(28051, user.getLanguageId(), user.getTenantKey(), "相关流程") + ":" + linkUrl;
        createRequestParam.setRemark(remark);

        WfExecuteFieldMappingDto executeFieldMappingDto = new WfExecuteFieldMappingDto();
        executeFieldMappingDto.setSrcRequestId(requestId);
        List<WfFieldValueEntity> triSourceSysData = getTriSourceSysData(requestBaseInfoEntity);
        executeFieldMappingDto.setTriSourceSysData(triSourceSysData);
        executeFieldMappingDto.setFieldMappingId(remindTask.getFieldMappingId());
        executeFieldMappingDto.setSource("flowRemind");
        // Looks up the create node of the reminder workflow for the current user; when none is
        // returned, node id 0 is passed on.
        WfpNodeBaseEntity createNodeBaseInfo = wfpNodeRest.getCreateNodeBaseInfo(createRequestParam.getWorkflowId(), user.getUserId());
        executeFieldMappingDto.setNodeId(createNodeBaseInfo == null ? 0L : createNodeBaseInfo.getId());
        executeFieldMappingDto.setOperationType(OperationType.WORKFLOW_OVERTIME_FLOW_REMIND);

        // 自动提交
        RequestBaseInfoEntity request = requestCreateUtil.createRequest(executeFieldMappingDto,
                createRequestParam, creator);
        // Success is judged only by createRequest returning a non-null request; a failed creation
        // just records false here.
        runningData.setWorkflowRemindResult(request != null);
        return runningData;
    }

    /**
     * String.valueOf turns null into the text "null"; escapeHtml4 leaves single quotes as they
     * are, so they are replaced with &#39; to keep the name from closing the single-quoted
     * attributes, e.g. A's <b> becomes A&#39;s &lt;b&gt;.
     */
    private static String escapeHtml(String value) {
        return StringEscapeUtils.escapeHtml4(String.valueOf(value)).replace("'", "&#39;");
    }

    /**
     * Builds one value entry per system field in flowRemindSrcSysField, using the field id as both
     * context id and id, so that field mapping can copy overtime details into the reminder
     * workflow.
     */
    private List<WfFieldValueEntity> getTriSourceSysData(RequestBaseInfoEntity requestBaseInfoEntity) {
        List<WfFieldValueEntity> triSourceSysData = new ArrayList<>();
        // A null result from the DAO becomes an empty list, so the overtime-user value becomes an
        // empty string rather than failing.
        List<OvertimeOperateEntity> overtimeOperateEntityList = Optional.ofNullable(overtimeDao.getOperatorDataByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>());
        List<Long> overtimeUserIds = overtimeOperateEntityList.stream().map(e -> e.getUserId()).collect(Collectors.toList());
        // Copies the configured remind user ids so that joining them cannot touch the task's own
        // list.
        List<Long> remindUserIds = new ArrayList<>(remindTask.getRemindUserIds());
        List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
        // Only the first current node is used; with no current nodes, the node id stays 0.
        long remindNode = 0;
        if (!CollectionUtils.isEmpty(currentNodeEntities)) {
            remindNode = currentNodeEntities.get(0).getNodeId();
        }
        List<FieldMappingSysFieldEnum> flowRemindSrcSysField = FieldMappingSysFieldEnum.flowRemindSrcSysField;
        // Each field adds an entry, including ones that reach the default branch, which keep no
        // real value.
        for (FieldMappingSysFieldEnum fieldMappingSysFieldEnum : flowRemindSrcSysField) {
            WfFieldValueEntity wfFieldValueEntity = new WfFieldValueEntity();
            wfFieldValueEntity.setContextId(fieldMappingSysFieldEnum.getFieldId());
            wfFieldValueEntity.setId(fieldMappingSysFieldEnum.getFieldId());
            switch (fieldMappingSysFieldEnum) {
                case REQUEST_ID:
                    // The string concatenation turns a null value into the text "null".
                    wfFieldValueEntity.setRealValue(requestBaseInfoEntity.getRequestId() + "");
                    break;
                case REQUEST_NAME:
                    wfFieldValueEntity.setRealValue(requestBaseInfoEntity.getRequestName() + "");
                    break;
                case REQUEST_LEVEL:
                    wfFieldValueEntity.setRealValue(requestBaseInfoEntity.getRequestLevel() + "");
                    break;
                case REMIND_USER:
                    // Ids are joined with commas, so [11, 12] becomes 11,12.
                    wfFieldValueEntity.setRealValue(StringUtils.join(remindUserIds, ","));
                    break;
                case OVERTIME_USER:
                    wfFieldValueEntity.setRealValue(StringUtils.join(overtimeUserIds, ","));
                    break;
                case OVERTIME_NODE_ID:
                    wfFieldValueEntity.setRealValue(remindNode + "");
                    break;
                case OVERTIME_NODE_NAME:
                    // The node name comes from the overtime request's workflow, not from the
                    // reminder workflow.
                    String nodeName = wfpNodeRest.getNodeName(limitTimeTask.getWorkflowId(), remindNode, user.getUserId());
                    wfFieldValueEntity.setRealValue(nodeName);
                    break;
                default:
                    break;
            }
            triSourceSysData.add(wfFieldValueEntity);
        }
        return triSourceSysData;
    }

    /**
     * Resolves the creator of the reminder workflow according to the configured creator type.
     *
     * @return the creator, or null if none could be determined
     */
    private WeaUser getCreator() {
        WfpOverTimeFlowRemindCreatorType customWorkflowCreatorType = WfpOverTimeFlowRemindCreatorType.getFlowRemindCreatorType(remindTask.getCustomWorkflowCreatorType());
        long customWorkflowCreatorObjid = remindTask.getCustomWorkflowCreatorObjid();
        long creatorId = 0;
        // DESIGN_OPERATOR uses the configured object id as the user id, HRM_FIELD reads a user
        // field from the overtime request's form, and any other type uses that request's creator.
        switch (customWorkflowCreatorType) {
            case DESIGN_OPERATOR:
                creatorId = customWorkflowCreatorObjid;
                break;
            case HRM_FIELD:
                // take the first non-departed user from the form field
                List<WfFieldValueEntity> dateValue = wfcContextUtil.getContextValue(requestId, customWorkflowCreatorObjid, this.user);
                if (dateValue == null || dateValue.size() <= 0) {
                    logger.info("{}自定义流程提醒，获取表单字段值失败customWorkflowCreatorObjid,user:{},{}", requestId, customWorkflowCreatorObjid, this.user.getUserId(), this.user.getTenantKey());
                    // Breaking leaves creatorId at 0, which makes the check below return null.
                    break;
                }
                WfFieldValueEntity wfFieldValueEntity = dateValue.get(0);
                // 可能是多个
                String idValues = DataTransUtil.null2String(wfFieldValueEntity.getIdValues());
                if ("".equals(idValues)) {
                    logger.info("{}自定义流程提醒，获取表单字段值为空customWorkflowCreatorObjid,user:{},{}，wfFieldValueEntity", requestId, customWorkflowCreatorObjid, this.user.getUserId(), this.user.getTenantKey(), JSON.toJSONString(wfFieldValueEntity));
                    break;
                }
                // The field may hold several ids; with 5,8 where user 5 has departed, user 8 is
                // returned.
                String[] idArr = idValues.split(",");
                for (String id : idArr) {
                    long userId = DataTransUtil.getLongValue(id);
                    // This local user shadows the inherited field, which is why the surrounding
                    // code uses this.user.
                    WeaUser user = OrgUtil.getUser(userId);
                    if (user.getStatus() != WeaUserStatus.DEPARTURE) {
                        // Returns at once, bypassing the creatorId check below.
                        return user;
                    }
                }
                // When every listed user has departed, creatorId stays 0 and null is returned.
                break;
            default:
                // fall back to the creator of the overtime request
                RequestBaseInfoEntity requestBaseInfoEntity = runningData.getRequestBaseInfo();
                creatorId = requestBaseInfoEntity.getCreator();
        }
        // Covers a failed field lookup, an all-departed field and a configured or recorded id that
        // is not positive; the failure is also added to the command execution log.
        if (creatorId <= 0) {
            logger.info("{}自定义流程提醒，获取创建人失败customWorkflowCreatorType:{},user:{},{},customWorkflowCreatorObjid:{}",
                    requestId, customWorkflowCreatorType, this.user.getUserId(), this.user.getTenantKey(), customWorkflowCreatorObjid);
            cmdExecuteLog.addExeCmdMsg("自定义流程提醒，获取创建人失败customWorkflowCreatorObjid:" + customWorkflowCreatorObjid);
            return null;
        }
        return OrgUtil.getUser(creatorId);
    }
}
