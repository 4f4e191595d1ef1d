/*
 * Records a user's workflow operation as a request log entry with an attached comment. execute
 * first soft-deletes any earlier SAVE-type log the same user left for this request and node. It
 * then fills the caller's RequestLogEntity from the common entity, the operation parameters and
 * the user authority data, and passes it to CommentUtil.createComment, whose result it returns.
 * The log type code comes from the operation source, but a consultation's custom type or a
 * registered hook's result can replace it. The remark comes from the parameters, a node menu's
 * default sign or a batch remark.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.loom.context.register.RegHookResult;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.requestlog.OverWriteLogType;
import com.zalmevel.workflow.common.constant.ecode.WfRegHookEventType;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFeedBackControlEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BeanMapUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class SaveRequestLogCommonCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(SaveRequestLogCommonCmd.class);
    private RequestCommonEntity commonEntity;
    private RequestOperateBaseParamEntity paramData;
    private RequestUserAuthorityDataEntity userAuth;
    /**
     * Set only by the five-argument constructor; when null, getLogTypeCode never looks up a hook.
     */
    private OverWriteLogType overWriteLogType;
    @Autowired
    NewCommonCommentServiceImpl commonCommentService;
    @Autowired
    RequestLogDao logDao;
    @Autowired
    CommentUtil commentUtil;
    /**
     * Caller-supplied entry that execute changes in place before handing it to createComment.
     */
    RequestLogEntity logEntity;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WflPersonalSetRest wflPersonalSetRest;

    public SaveRequestLogCommonCmd(RequestCommonEntity commonEntity, RequestOperateBaseParamEntity paramData, RequestUserAuthorityDataEntity userAuth, RequestLogEntity logEntity) {
        this.commonEntity = commonEntity;
        this.paramData = paramData;
        this.userAuth = userAuth;
        // user is inherited from AbstractCommand and is read by execute, the remark helpers and
        // the save-log lookup.
        this.user = commonEntity.getUser();
        this.logEntity = logEntity;
    }

    public SaveRequestLogCommonCmd(RequestCommonEntity commonEntity, RequestOperateBaseParamEntity paramData, RequestUserAuthorityDataEntity userAuth, RequestLogEntity logEntity,  OverWriteLogType overWriteLogType) {
        this.commonEntity = commonEntity;
        this.paramData = paramData;
        this.userAuth = userAuth;
        this.user = commonEntity.getUser();
        this.logEntity = logEntity;
        this.overWriteLogType = overWriteLogType;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // 如果已经存在保存类型的记录，需要进行逻辑删除
        this.deleteRequestLog4SaveType();

        logEntity.setRequestId(this.commonEntity.getRequestId());
        logEntity.setWorkflowId(this.commonEntity.getWorkflowId());

        // The needWfBack value is copied only when the calculated value is positive and feedback
        // control is OPERATOR_SELECT; otherwise logEntity keeps the value it arrived with.
        if (this.paramData.getNeedWfBackAfterCalculate() > 0
                && this.paramData.getFeedbackControl() == WfpFeedBackControlEnum.OPERATOR_SELECT) {
            logEntity.setNeedWfBack(this.paramData.getNeedWfBackAfterCalculate());
        }

        Comment comment = this.paramData.getComment();
        String remark = comment == null ? this.paramData.getRemark() : comment.getImAtContent();
        // A null comment is replaced by an empty Comment so setCommentInfo and the log entry
        // always receive an object.
        if (comment == null) {
            comment = new Comment();
        }
        this.commentUtil.setCommentInfo(comment, this.paramData.getAllRequestParams(), logEntity);
        // The operation source decides the log type. For example, a CONSULTATION source whose
        // ConsulParamEntity has node selection open and a non-null custom type uses that custom
        // code directly.
        RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(this.paramData.getSrc());
        int logTypeCode = getLogTypeCode(operateType);
        RequestLogTypeEnum logType = RequestLogTypeEnum.getRequestLogEnum(logTypeCode);
        // Computed once and shared by getDefaultRemark and the batch fallback below.
        boolean batchSubmitAndOpenCustom = this.isBatchSubmitAndOpenCustom();
        String defaultRemark = getDefaultRemark(logType, batchSubmitAndOpenCustom);
        // In a batch without the custom-opinion setting, a null or empty remark falls back to the
        // user's batch remark; with the setting on, the user's own remark is kept even when empty.
        if (this.paramData.isBatch() && (defaultRemark == null || defaultRemark.equals("")) && !batchSubmitAndOpenCustom) {
            defaultRemark = this.commentUtil.getBatchRemark(user);
        }
        // Batch forwarding gets the same empty-remark fallback, whatever isBatch and the custom
        // setting say.
        if (this.paramData instanceof RequestForwardParamEntity) {
            RequestForwardParamEntity entity = (RequestForwardParamEntity) this.paramData;
            if (entity.isBatchForward()) {
                defaultRemark = defaultRemark == null || defaultRemark.equals("") ? this.commentUtil.getBatchRemark(user) : defaultRemark;
            }
        }

        logEntity.setRemark(defaultRemark);
        // The log's node id comes from the authority data's current node, while the SAVE-log
        // lookup and the remark lookup use paramData's current node id.
        WfpNodeEntity userCurrentNode = this.userAuth.getUserCurrentNode();
        logEntity.setNodeId(userCurrentNode.getId());
        logEntity.setClientType(this.paramData.getClientType());
        logEntity.setLogTypeCode(logTypeCode);
        logEntity.setLogType(logType);
        logEntity.setOperateType(operateType);
        logEntity.setUserId(user.getUserId());
        logEntity.setAgent(BoolTransUtil.toInt(this.userAuth.isAgent()));
        logEntity.setBeAgentUserId(this.userAuth.getBeAgentUserId());
        // Operate time and create time come from two separate getCurrentDate calls.
        logEntity.setOperateDatetime(DateTimeUtil.getCurrentDate());
        logEntity.setTenantKey(user.getTenantKey());
        logEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        logEntity.setComment(comment);
        logEntity.setBatchNumber(this.commonEntity.getBatchNumber());
        // The Boolean from createComment becomes the command's result.
        return commentUtil.createComment(logEntity, commonEntity, user, false);
    }

    /**
     * 获取日志类型
     * @param operateType 操作类型
     * @return 日志类型
     */
    private int getLogTypeCode(RequestOperateTypeEnum operateType) {
        // Precedence is a consultation's custom type when node selection is open, then a hook
        // result when overWriteLogType maps to a hook event, then the default mapping from
        // RequestLogUtil.
        if(operateType == RequestOperateTypeEnum.CONSULTATION){
            if(this.paramData instanceof ConsulParamEntity && ((ConsulParamEntity)this.paramData).isOpenSelectNode()){
                Integer customLogType = ((ConsulParamEntity)this.paramData).getCustomLogType();
                if(customLogType!=null){
                    return customLogType;
                }
            }
        }
        if(overWriteLogType!=null){
            WfRegHookEventType wfRegHookEventType = getWfRegHookEventType();
            // An overwrite type with no hook event is logged and falls back to the default
            // mapping.
            if(wfRegHookEventType==null ){
                logger.info("requestId：{}, overWriteLogType:{}, getWfRegHookEventType is null",paramData.getRequestId(),overWriteLogType);
                return RequestLogUtil.getRequestLogType(operateType).getCode();
            }
            // The hook receives two arguments in this order: paramData converted to a map, then a
            // map of request, node and user fields.
            RegHookEventActuator regHookEventActuator = new RegHookEventActuator(ModuleUtil.getModuleName(), wfRegHookEventType.getEventType());
            try {
                List<Object> args = new ArrayList<>();
                args.add(this.getParamDataMap());
                args.add(this.getRequestInfoDataMap());
                RegHookResult regHookResult = regHookEventActuator.execute(args);
                Object result = regHookResult.getResult();
                if(result!=null){
                    // A non-null hook result must be an Integer; any other type throws
                    // ClassCastException, which the catch below absorbs before falling back to the
                    // default mapping.
                    return (Integer)result;
                }
            } catch (Exception e){
                // A failing hook is only logged, so the log entry is still saved with the default
                // type.
                logger.error("requestId：{} custom-CONSOLE_WITH_NODE_OVERWRITE_LOG_TYPE-err", paramData.getRequestId(),e);
            }
        }
        return RequestLogUtil.getRequestLogType(operateType).getCode();
    }

    /**
     * Only CONSOLE_SELECT_NODE_OVERWRITE_LOG_TYPE maps to a hook event; every other value, and
     * null, yields null.
     */
    private WfRegHookEventType getWfRegHookEventType() {
        if(overWriteLogType == null){
            return null;
        }
        switch (overWriteLogType){
            case CONSOLE_SELECT_NODE_OVERWRITE_LOG_TYPE:
                return WfRegHookEventType.CONSOLE_WITH_NODE_OVERWRITE_LOG_TYPE;
        }
        return null;
    }

    private String getDefaultRemark(RequestLogTypeEnum logType, boolean batchSubmitAndOpenCustom) {
        Comment comment = this.paramData.getComment();
        // Side effect: non-empty IM-at content on the comment overwrites paramData's remark, so
        // every later getRemark call sees it.
        if(comment!=null && !StringUtils.isEmpty(comment.getImAtContent())){
            this.paramData.setRemark(comment.getImAtContent());
        }
        // With batch custom opinions enabled, the user's remark is returned as is, even when
        // empty, and node defaults are skipped.
        if (this.paramData.isBatch() && batchSubmitAndOpenCustom) {
            return this.paramData.getRemark();
        }
        long userCurrentNodeId = this.paramData.getUserCurrentNodeId();
        // A negative current node id is replaced by its parent when the node base reports a
        // non-zero parent, and that id is then used for the menu lookup.
        if (userCurrentNodeId < 0) {
            WfpNodeBaseEntity nodeBaseById = this.wfpNodeRest.getNodeBaseById(userCurrentNodeId, this.user.getUserId());
            if (nodeBaseById.getParentNodeId() != 0) {
                userCurrentNodeId = nodeBaseById.getParentNodeId();
            }
        }
        // A null remark, or one that is empty once every "_weaverMte_" marker is removed, counts
        // as blank.
        if ((this.paramData.getRemark() == null)
                || (this.paramData.getRemark().replaceAll("_weaverMte_", "").equals(""))){
            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(this.paramData.getWorkflowId(), userCurrentNodeId, this.paramData.getRequestId());
            WfpNodeMenuEntity wfpNodeMenuEntity = null;
            if(logType ==RequestLogTypeEnum.CONSULT_TURN_TODO){
                wfpNodeMenuEntity = this.loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.REMARKADVICE_TURNTODO, this.user.getUserId());
            }
            if(logType ==RequestLogTypeEnum.CONSULTATION_REPLY || logType ==RequestLogTypeEnum.REPLY){
                wfpNodeMenuEntity = this.loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.REPLY, this.user.getUserId());
            }
            if(wfpNodeMenuEntity!=null){
                return wfpNodeMenuEntity.getDefaultSign();
            }
        }
        return this.paramData.getRemark();
    }

    private void deleteRequestLog4SaveType(){
        // Looks up this user's SAVE log for the request, node and tenant; with none found there is
        // nothing to remove.
        RequestLogEntity requestLog = this.logDao.findUserCurrentSaveLog(this.paramData.getRequestId(),
                this.paramData.getUserCurrentNodeId(), this.user.getUserId(), RequestLogTypeEnum.SAVE, this.user.getTenantKey());
        if(requestLog==null){
            return;
        }
        int cn = this.logDao.updateDelTypeByRequestId(this.paramData.getRequestId(), Collections.singletonList(requestLog.getId()), LocalDateTime.now(), 3, user.getTenantKey(), 0);
        // The linked comment is deleted only when the update touched at least one row, which keeps
        // the comment in step with its log.
        if(cn>0){
            this.commonCommentService.delete(requestLog.getCommentId(), this.user.getTenantKey());
        }
    }

    /**
     * 是否是批量提交，启用了开启批量提交自定义流程说明内容的配置
     */
    private boolean isBatchSubmitAndOpenCustom() {
        try {
            // Only batch SUBMIT or REPLYCONSULTATION sources read the personal setting, and the
            // flag holds only when its value converts to exactly "true".
            if (this.paramData.isBatch() &&
                    (RequestOperateTypeEnum.SUBMIT.getSrc().equals(this.paramData.getSrc()) || RequestOperateTypeEnum.REPLYCONSULTATION.getSrc().equals(this.paramData.getSrc()))) {
                Map<String, Object> customSet = wflPersonalSetRest.getCustomSetByCode(Arrays.asList(CustomSetTypeEnum.BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG), this.user);
                return "true".equals(DataTransUtil.null2String(customSet.get("batchSubmitCanCustomOpinion")));
            }
        } catch (Exception e) {
            // Any failure, including a null settings map, makes the method return false.
            logger.error("err", e);
        }
        return false;
    }


    /**
     * Falls back to an empty map if bean conversion fails, so the hook still receives its first
     * argument.
     */
    private Map getParamDataMap(){
        Map params = new HashMap<>();
        try {
             params = BeanMapUtil.beanToMap(paramData);
        }catch (Exception e){
            logger.error("getParamDataMap err", e);
        }
        return params;
    }

    private Map getRequestInfoDataMap(){
        Map params = new HashMap<>();
        // Entries are put in order; if one getter fails, for example because of a null current
        // node, the entries already added stay and the rest are skipped.
        try {
            params.put("requestId", paramData.getRequestId());
            params.put("nodeId", userAuth.getUserCurrentNodeId());
            params.put("nodeType", userAuth.getUserCurrentNode().getNodeType().getType());
            params.put("isRemark", userAuth.getIsRemark().getCode());
            params.put("userId", user.getUserId());
            params.put("workflowId", userAuth.getRequestBaseInfo().getWorkflowId());
        }catch (Exception e){
            logger.error("getRequestInfoDataMap err", e);
        }
        return params;
    }

}
