/*
 * Records a consultation reply from the current user. It finds the user's open operations on the
 * current node that received a consultation, marks the matching consultation logs as replied, and
 * moves those operations on to their after-reply remark state. Next it activates the related agent
 * data, records old and new operation values in the operate data cache, and updates the
 * initiators' operations. It finishes with handleLowerWeightIsRemark. One of two constructors
 * supplies the request, node, user, timestamp and archive flag, either from authority data plus
 * parameters or from runtime data. The finally block stamps the flow log's end time when a log
 * exists.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 确认回复意见征询
 */
public class HandleConsulReplyOperatorCmd extends RequestFlowCommonCommand<WeaResult<Object>> {

    private RequestCommonEntity commonEntity;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private RequestConsulUtil requestConsulUtil;
    @Autowired
    private RequestCommonUtil requestCommonUtil;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateConsulDao operateConsulDao;
    @Autowired
    RequestAgentUtil requestAgentUtil;
    /**
     * One timestamp, set in the constructor, for every row written during execute.
     */
    LocalDateTime currentDateTime;
    private long requestId;
    private long currentNodeId;
    /**
     * Written to the operations only when it is not null, and also passed on to
     * handleLowerWeightIsRemark.
     */
    private Integer needWfBack = null;// 需要归档：1，不需要归档：0，不处理节点上的值：空

    public HandleConsulReplyOperatorCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity, ConsulParamEntity consulParam) {
        this.requestId = userAuth.getRequestId();
        this.currentNodeId = userAuth.getUserCurrentNodeId();
        this.commonEntity = commonEntity;
        this.user = userAuth.getUser();
        this.currentDateTime = DateTimeUtil.getCurrentDate();
        int needWfBackAfterCalculate = consulParam.getNeedWfBackAfterCalculate();//由于没有是否在节点设置中设置征询后自动归档默认值0，这里需要进行较正
        // Maps the calculated value to the archive flag. For example, 1 gives 1, 2 gives 0, and 0
        // or a negative value gives null, so an unset node setting leaves the stored value as it
        // is.
        needWfBack = needWfBackAfterCalculate > 0 ? (needWfBackAfterCalculate == 1 ? 1 : 0) : null;
    }

    public HandleConsulReplyOperatorCmd(RequestRuntimeDataEntity runtimeDataEntity, RequestCommonEntity commonEntity) {
        super(runtimeDataEntity);
        this.requestId = runtimeDataEntity.getRequestId();
        this.currentDateTime = runtimeDataEntity.getCurrentDatetime();
        this.currentNodeId = runtimeDataEntity.getUserCurrentNode().getId();
        this.commonEntity = commonEntity;
        this.user = runtimeDataEntity.getUser();
        // Same mapping as the other constructor, with the value read from the runtime request
        // parameters.
        int needWfBackAfterCalculate = runtimeDataEntity.getRequestParamData().getNeedWfBackAfterCalculate();//由于没有是否在节点设置中设置征询后自动归档默认值0，这里需要进行较正
        needWfBack = needWfBackAfterCalculate > 0 ? (needWfBackAfterCalculate == 1 ? 1 : 0) : null;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        try {
            // This local value, taken from commonEntity, shadows the requestId field for the rest
            // of execute.
            long requestId = commonEntity.getRequestId();
            String tenantKey = user.getTenantKey();
            List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(requestId, commonEntity.getWorkflowId(), user);
            List<OperateEntity> operateEntities = operateDao.findUserUnOperateList(requestId, currentNodeId, user.getUserId(), user.getTenantKey(), requestAllValidNode);
            List<Long> targetCidList = new ArrayList<>();
            List<OperateEntity> needOperateEntities = new ArrayList<>();
            for (OperateEntity operateEntity : operateEntities) {
                // A direct receiver is matched by its own operation id. An agent receiver is
                // matched by the principal's operation id, because consultation logs target the
                // principal.
                if (operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR) {
                    targetCidList.add(operateEntity.getId());
                    needOperateEntities.add(operateEntity);
                } else if (operateEntity.getIsRemark() == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT) {
                    targetCidList.add(operateEntity.getBeAgentOperateId());
                    needOperateEntities.add(operateEntity);
                }
            }
            // Having no open receiving operation at this node means the user cannot reply here.
            if (targetCidList.size() <= 0) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(66443L, user.getLanguageId(), "无流程操作权限"));
            }
            // 更新需要回复的数据
            List<OperateConsulLogEntity> needHandleConsul = operateConsulDao.findConsulLogByTargetCids(targetCidList, tenantKey);
            needHandleConsul.forEach(item -> {
                item.setUpdateTime(currentDateTime);
                item.setReplyDateTime(currentDateTime);
                // Reply state 1 marks a normal reply; closing a consultation writes 2 instead.
                item.setIsReply(1);
            });
            if (needHandleConsul.size() > 0) {
                operateConsulDao.batchUpdate(needHandleConsul);
            } else {
                // An empty result means another request has already handled these logs, so the
                // user is asked to refresh.
                return WeaResult.fail(I18nUtil.getMsg(181818, "数据已更新，没有数据需要回复，请刷新重试", user));
            }

            // 对于需要回复的征询数据的代理信息进行激活
            requestAgentUtil.setAllAgentUnOperateInfo(needOperateEntities, requestId, user);

            // 更新操作信息
            List<OperateEntity> oldEntitys = new ArrayList<>();
            // Each operation is copied before it is changed. Without the copy, the old and new
            // maps given to the cache would hold the same values. BeanUtils.copyProperties makes a
            // shallow copy.
            needOperateEntities.forEach(item -> {
                OperateEntity oldOperate = new OperateEntity();
                BeanUtils.copyProperties(item, oldOperate);
                oldEntitys.add(oldOperate);
                // getAfterConsulReplyRemark picks the new remark from the current receiving state,
                // direct or agent.
                item.setIsRemark(OperateRemarkEnum.getAfterConsulReplyRemark(item.getIsRemark()));
                item.setOperateDatetime(currentDateTime);// 修改操作时间
                item.setUpdateTime(currentDateTime);
                item.setProcessUser(user.getUserId());
                item.setOperateType(OperateSmallTypeEnum.NORMAL_FLOW);
                if (needWfBack != null) {
                    item.setNeedWfBack(needWfBack);
                }
            });
            // Always true here, because needOperateEntities grows in step with targetCidList,
            // which was checked to be non-empty.
            if (needOperateEntities.size() > 0) {
                operateDao.batchUpdate(needOperateEntities);
                OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, OperateDataCacheUtil.operateToMapObj(oldEntitys), OperateDataCacheUtil.operateToMapObj(needOperateEntities));
            }


            // 处理意见征询发起人的标识
            List<Long> needHandleTakeCid = new ArrayList<>();
            // Initiators are gathered without duplicates, so that several replies to one initiator
            // are handled once.
            needHandleConsul.forEach(item -> {
                if (!needHandleTakeCid.contains(item.getTakeCid())) {
                    needHandleTakeCid.add(item.getTakeCid());
                }
            });
            requestConsulUtil.handleConsulTakeCid(requestId, currentNodeId, needHandleTakeCid, user, currentDateTime);
            requestCommonUtil.handleLowerWeightIsRemark(requestId, currentDateTime, OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR, user, needWfBack);
        } finally {
            // Runs on both the return and the exception paths. flowLog can be null, so it is
            // checked first.
            if (flowLog != null) {
                flowLog.setEndDate(LocalDateTime.now());
            }
        }
        // The success text fills the placeholder of one label with the text of the
        // consultation-reply label.
        return WeaResult.success(SystemEnv.getHtmlLabelName(64870L, user.getLanguageId(), "{0}成功", user.getTenantKey(), new String[]{SystemEnv.getHtmlLabelName(91432L, user.getLanguageId(), "征询回复")}));
    }


}
