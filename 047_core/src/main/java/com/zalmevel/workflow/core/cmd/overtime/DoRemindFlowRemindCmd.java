/*
 * Starts a new workflow request as a reminder for an overtime request, using the custom workflow
 * set on the remind task. execute builds a localized title and a remark that holds the custom
 * content plus an HTML link back to the overtime request. It resolves the creator through
 * getCreator and passes field-mapping source values from getTriSourceSysData to
 * RequestCreateUtil.createRequest. It returns false without creating anything when no custom
 * workflow is set, no creator is found or the creator's tenant differs from the current user's,
 * and otherwise returns true only if a request comes back.
 */
package com.zalmevel.workflow.core.cmd.overtime;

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
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.RequestCreateUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 执行自定义流程提醒
 */
public class DoRemindFlowRemindCmd extends DoRemindCommonInitCmd<Boolean> {
    private static Logger log = LoggerFactory.getLogger(DoRemindFlowRemindCmd.class);

    public DoRemindFlowRemindCmd(OvertimeTaskEntity overtimeTaskEntity, RemindTaskEntity remindTaskEntity){
        super(overtimeTaskEntity, remindTaskEntity);
    }


    @Autowired
    WeaverCasProperties weaverCasProperties;

    @Autowired
    private RequestCreateUtil requestCreateUtil;
    @Autowired
    private WfcContextUtil wfcContextUtil;
    @Autowired
    private RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 任务对应流程下面触发提醒流程
        long requestId = overtimeTaskEntity.getRequestId();
        // The target workflow comes from the remind task, not the overtime task; zero or a
        // negative value means no custom workflow is configured.
        long workflowId = remindTaskEntity.getCustomWorkflowId();

        log.info("{}进入flowremind，workflowid:{}", requestId, workflowId);
        // This fills remindUserIds, which getTriSourceSysData reads for the remind-user field.
        this.initParams();

        if(workflowId <=0){
            return false;
        }
        //超时流程信息
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        //流程标题(系统默认): 流程{%s}将延期/已延期
        String newRequestName = SystemEnv.getHtmlLabelName(153885, user.getLanguageId(), user.getTenantKey(),"流程" )+"{" + requestBaseInfoEntity.getRequestName() +"}";

        int reemindType = remindTaskEntity.getRemindType();

        // The title built above gets a suffix: REMIND_BEFORE_OVERTIME adds the will-be-delayed
        // label and every other type adds the already-delayed one, giving label{name} plus the
        // suffix.
        if(reemindType == WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()){
            newRequestName+=(SystemEnv.getHtmlLabelName(115910,user.getLanguageId(),user.getTenantKey(),"将延期"));
        }else{
            newRequestName+=(SystemEnv.getHtmlLabelName(115911,user.getLanguageId(),user.getTenantKey(),"已延期"));
        }



        RequestParamDataEntity createRequestParam = new RequestParamDataEntity();
        createRequestParam.setRequestId(IdGenerator.generate());
        createRequestParam.setWorkflowId(workflowId);
        // Marks the new request as created by an overtime reminder and submitted, with IM
        // reminders turned off.
        createRequestParam.setTriggerSource(TriggerSourceEnum.OVERTIME_REMIND_TRIGGER);
        // 来源
        createRequestParam.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
        createRequestParam.setImRemind(false);
        createRequestParam.setRequestName(newRequestName);

        WeaUser creator = getCreator();
        // A missing creator ends the reminder with false and creates no request; this covers an
        // empty form field, only departed users and a non-positive id.
        if(creator==null){
            return false;
        }
        // The creator must belong to the same tenant as the overtime operator, compared ignoring
        // case; otherwise no request is created.
        if(!creator.getTenantKey().equalsIgnoreCase(user.getTenantKey())){
            log.info("{}自定义流程提醒，创建人与当前超时人不是同一租户tk:{},creator_tk:{}", requestId,user.getTenantKey(),creator.getTenantKey());
            return false;
        }
        // 构建相关流程提醒
        int module = requestBaseInfoEntity.getModule();
        // The view path depends on the module of the overtime request and is joined with the CAS
        // client prefix and the request id to form the link target.
        String viewUrl = RequestCreateUtil.getFLowViewUrl(module);
        log.info("{}自定义流程提醒，module:{}, viewUrl:{}", requestId,module,viewUrl);
        String preFix = weaverCasProperties.getCasClientPrefix();
        // The name is escaped once and used both in the single-quoted title attribute and as the
        // link text.
        String htmlRequestName = escapeHtmlText(requestBaseInfoEntity.getRequestName());
        String linkUrl = "<a href='"+preFix+viewUrl + requestBaseInfoEntity.getRequestId() +"' title='"+htmlRequestName +"' target = '_blank'>"+ htmlRequestName +"</a>";



        // 备注：自定义提醒内容 + 相关流程链接
        String remark = "_weaverMte_";
        // Custom content, when present, goes first and is followed by a line break; empty or null
        // content adds nothing, so the remark becomes the prefix, the related-request label, a
        // colon and the link.
        String remindContent = DataTransUtil.null2String(remindTaskEntity.getRemindContent());
        if(!"".equals(remindContent)){
            remark += remindContent + "<br/>";
        }

        remark += SystemEnv.getHtmlLabelName(28051,user.getLanguageId(),user.getTenantKey(),"相关流程")+":"+linkUrl;
        createRequestParam.setRemark(remark);

        WfExecuteFieldMappingDto executeFieldMappingDto = new WfExecuteFieldMappingDto();
        executeFieldMappingDto.setSrcRequestId(requestId);
        List<WfFieldValueEntity> triSourceSysData= this.getTriSourceSysData(requestBaseInfoEntity);
        executeFieldMappingDto.setTriSourceSysData(triSourceSysData);
        executeFieldMappingDto.setFieldMappingId(remindTaskEntity.getFieldMappingId());
        executeFieldMappingDto.setSource("flowRemind");
        // The mapping gets the id of the target workflow's create node, or 0 when the node lookup
        // returns null.
        WfpNodeBaseEntity createNodeBaseInfo = wfpNodeRest.getCreateNodeBaseInfo(createRequestParam.getWorkflowId(), this.user.getUserId());
        executeFieldMappingDto.setNodeId(createNodeBaseInfo == null?0:createNodeBaseInfo.getId());

        executeFieldMappingDto.setOperationType(OperationType.WORKFLOW_OVERTIME_FLOW_REMIND);

        // The creator resolved above, not the overtime operator, becomes the author of the new
        // request.
        RequestBaseInfoEntity request = requestCreateUtil.createRequest(executeFieldMappingDto, createRequestParam, creator);

        return request!=null;
    }

    /**
     * 设置发起流程的触发数据源：请求ID、请求标题、紧急程度、提醒人、超时人、超时节点ID、超时节点名称
     */
    private List<WfFieldValueEntity> getTriSourceSysData(RequestBaseInfoEntity requestBaseInfoEntity) {
        List<WfFieldValueEntity> triSourceSysData = new ArrayList<>();

        //  待处理所有人
        List<Long> csr = overtimeTaskEntity.getCurrentIdList().stream().map(cid-> overtimeTaskEntity.getUserIdMap().get(cid)).collect(Collectors.toList());
        // 提醒的人
        List<Long> txr = new ArrayList<>(remindUserIds);
        //超时节点id
        long remindNode = overtimeTaskEntity.getNodeId();
        // One value entity is made for each system field in flowRemindSrcSysField, in its order,
        // with both context id and id set to the field id. csr maps each current id through the
        // task's user id map, so an id missing from the map adds a null entry.
        List<FieldMappingSysFieldEnum> flowRemindSrcSysField = FieldMappingSysFieldEnum.flowRemindSrcSysField;
        for (FieldMappingSysFieldEnum fieldMappingSysFieldEnum : flowRemindSrcSysField) {
            WfFieldValueEntity wfFieldValueEntity = new WfFieldValueEntity();
            wfFieldValueEntity.setContextId(fieldMappingSysFieldEnum.getFieldId());
            wfFieldValueEntity.setId(fieldMappingSysFieldEnum.getFieldId());

            // Fields that match no case are still added to the list, without a real value.
            switch (fieldMappingSysFieldEnum){
                case REQUEST_ID:
                    wfFieldValueEntity.setRealValue(requestBaseInfoEntity.getRequestId()+"");
                    break;
                case REQUEST_NAME:
                    wfFieldValueEntity.setRealValue(requestBaseInfoEntity.getRequestName()+"");
                    break;
                case REQUEST_LEVEL:
                    wfFieldValueEntity.setRealValue(requestBaseInfoEntity.getRequestLevel()+"");
                    break;

                case REMIND_USER:
                    // Ids are joined with commas, so remind users 5 and 7 give 5,7; their order
                    // follows the hash set's iteration.
                    wfFieldValueEntity.setRealValue(StringUtils.join(txr,","));
                    break;
                case OVERTIME_USER:
                    wfFieldValueEntity.setRealValue(StringUtils.join(csr,","));
                    break;
                case OVERTIME_NODE_ID:
                    wfFieldValueEntity.setRealValue(remindNode+"");
                    break;
                case OVERTIME_NODE_NAME:
                    // The node name is fetched remotely from the overtime workflow each time this
                    // field appears.
                    String nodeName = wfpNodeRest.getNodeName(overtimeTaskEntity.getWorkflowId(), remindNode, user.getUserId());
                    wfFieldValueEntity.setRealValue(nodeName);
                    break;
                default:break;
            }
            triSourceSysData.add(wfFieldValueEntity);
        }

        return triSourceSysData;
    }

    private static String escapeHtmlText(String value) {
        // escapeHtml4 turns &, <, > and double quotes into entities but leaves the apostrophe,
        // which is replaced here because the link puts the value in single-quoted attributes;
        // A'B<C becomes A&#39;B&lt;C, and a null name becomes the text null.
        return StringEscapeUtils.escapeHtml4(String.valueOf(value)).replace("'", "&#39;");
    }

    private WeaUser getCreator() {
        // Creator type and object id both come from the remind task; the id is used as the user id
        // for DESIGN_OPERATOR and as the field passed to getContextValue for HRM_FIELD.
        WfpOverTimeFlowRemindCreatorType customWorkflowCreatorType = WfpOverTimeFlowRemindCreatorType.getFlowRemindCreatorType(remindTaskEntity.getCustomWorkflowCreatorType());
        long customWorkflowCreatorObjid = remindTaskEntity.getCustomWorkflowCreatorObjid();
        long creatorId = 0;
        switch (customWorkflowCreatorType){
            case DESIGN_OPERATOR:
                creatorId = customWorkflowCreatorObjid;
                break;
            case HRM_FIELD:
                // Reads the field from the overtime request's context as the current user; an
                // empty result or an empty id list leaves creatorId at 0, so null is returned
                // below.
                List<WfFieldValueEntity> dateValue = wfcContextUtil.getContextValue(requestId, customWorkflowCreatorObjid, this.user);
                if(dateValue==null||dateValue.size()<=0){
                    log.info("{}自定义流程提醒，获取表单字段值失败customWorkflowCreatorObjid,user:{},{}",requestId,customWorkflowCreatorObjid,user.getUserId(),user.getTenantKey());
                    break;
                }
                WfFieldValueEntity wfFieldValueEntity = dateValue.get(0);

                String idValues = DataTransUtil.null2String(wfFieldValueEntity.getIdValues());
                if("".equals(idValues)){
                    log.info("{}自定义流程提醒，获取表单字段值为空customWorkflowCreatorObjid,user:{},{}，wfFieldValueEntity",requestId,customWorkflowCreatorObjid,user.getUserId(),user.getTenantKey(),JSON.toJSONString(wfFieldValueEntity));
                    break;
                }
                // 取第一个未离职的人员作为创建人
                String[] ideArr = idValues.split(",");
                // The comma-separated user ids are tried in order, and the first user not in
                // DEPARTURE status is returned at once; for 12,34 with 12 departed, user 34
                // becomes the creator, and if all are departed creatorId stays 0.
                for (String id : ideArr) {
                    long userId = DataTransUtil.getLongValue(id);
                    WeaUser user = OrgUtil.getUser(userId);
                    if(user.getStatus() != WeaUserStatus.DEPARTURE){
                        return user;
                    }

                }
                break;
            default:
                // Any other creator type uses the creator of the overtime request itself.
                RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, this.user.getTenantKey());
                creatorId =  requestBaseInfoEntity.getCreator();
                break;

        }
        if(creatorId<=0){
            log.info("{}自定义流程提醒，获取创建人失败customWorkflowCreatorType:{},user:{},{},customWorkflowCreatorObjid:{}",requestId,customWorkflowCreatorType,user.getUserId(),user.getTenantKey(),customWorkflowCreatorObjid);
            return null;
        }
        return OrgUtil.getUser(creatorId);
    }

}
