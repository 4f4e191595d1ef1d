/*
 * Withdraws consult tasks from a request, selecting the consult logs to withdraw by batch and, for
 * backType 1, also by target and withdrawing users. Users who have already acted are gathered into
 * a message saying they cannot be withdrawn. Batches for which isAllLogBeBack returns zero or less
 * go through forced back of their operate log. The remaining logs are marked withdrawn and their
 * cids go to remark handling. Along the way, the target users are removed from receivedPersonIds
 * on the request logs that each batch created. Modify data from both paths is collected into
 * apiData under "operateModifyData".
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.RequestForceBackUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 处理会签收回
 */
public class HandleConsulBackCmd extends AbstractCommand<WeaResult<Map<String, Object>>> {

    Logger logger = LoggerFactory.getLogger(HandleConsulBackCmd.class);
    private RequestUserAuthorityDataEntity userAuth;

    private RequestCommonEntity commonEntity;

    private ConsulParamEntity consulParamEntity;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private RequestConsulUtil requestConsulUtil;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    RequestForceBackUtil requestForceBackUtil;

    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    OperateConsulDao operateConsulDao;

    @Autowired
    OperateLogDao operateLogDao;

    @Autowired
    RequestLogDao requestLogDao;

    /**
     * Set once per execute, so the consult log updates and remark handling share one timestamp.
     */
    LocalDateTime currentDateTime;

    public HandleConsulBackCmd(ConsulParamEntity consulParamEntity, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity){
        this.consulParamEntity = consulParamEntity;
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        // The acting user supplies the language and the tenant key for every lookup in execute.
        this.user = userAuth.getUser();
    }


    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();
        List<RequestOperateModifyDataEntity> operateModifyData = new ArrayList<>();
        // The list is placed in apiData before it is filled, so the later addAll calls appear in
        // the returned map.
        apiData.put("operateModifyData", operateModifyData);


        int language = user.getLanguageId();
        currentDateTime = DateTimeUtil.getCurrentDate();
        long requestId = commonEntity.getRequestId();
        int backType = consulParamEntity.getBackType();//收回类型（1、该批次中的指定人员 2、该批次中的所有人员）
        List<Long> backBatchId = consulParamEntity.getBackBatchId();//收回的批次
        List<Long> backTargetUserId = consulParamEntity.getBackTargetUserId();//被收回人
        List<Long> backUserId = consulParamEntity.getBackUserId();
        List<OperateConsulLogEntity> needHandleConsule = new ArrayList<>();

        // backType 1 needs all three id lists to be non-empty, and backType 2 needs only batch
        // ids; any other input leaves needHandleConsule empty and leads to the early return.
        if (backType == 1 && backBatchId != null && backBatchId.size()>0 && backTargetUserId != null && backTargetUserId.size()>0 && backUserId != null && backUserId.size()>0) {
            needHandleConsule = operateConsulDao.findCanConsulBackLogByBatchIdAndUserId(backBatchId, backTargetUserId, backUserId, user.getTenantKey());
        } else if (backType == 2 && backBatchId != null && backBatchId.size() > 0) {
            needHandleConsule = operateConsulDao.findCanConsulBackLogByBatchId(backBatchId, user.getTenantKey());
        }
        //已处理、无法收回结果集
        Map<String, List<OperatorInfoEntity>> operatorInfo = requestConsulUtil.findUserInfo(requestId, backBatchId, backType, backTargetUserId, user);
        // operatedUser is used only to build the message; it does not filter needHandleConsule.
        List<OperatorInfoEntity> operatedUser = operatorInfo.get("operatedUser");
        String resultMsg = "";
        if(operatedUser.size()>0){
            Set<String> ids = new HashSet<>();
            for (OperatorInfoEntity operatorInfoEntity : operatedUser) {
                // Entries are deduplicated by the user and agent pair, and a positive agent id is
                // shown as "user->agent".
                String key = operatorInfoEntity.getUserId() + "_" + operatorInfoEntity.getAgentUserId();
                if (ids.contains(key)) {
                    continue;
                }
                ids.add(key);
                resultMsg += "," + OrgUtil.getUser(operatorInfoEntity.getUserId()).getUserName();
                if(operatorInfoEntity.getAgentUserId()>0){
                    resultMsg += "->" + OrgUtil.getUser(operatorInfoEntity.getAgentUserId()).getUserName();
                }
            }
            // Removes the leading comma; operatedUser is non-empty here, so the loop has added at
            // least one name.
            resultMsg = resultMsg.substring(1);
            resultMsg += SystemEnv.getHtmlLabelName( 13742L ,language,"已操作")+","+SystemEnv.getHtmlLabelName( 90761L,language,"无法收回");
        }

        // With nothing to withdraw, the result is a failure only if some users had already
        // operated; otherwise it is an empty success.
        if(needHandleConsule.size() <= 0){
            logger.info("没有可收回的记录："+"requestId：" + requestId +"  backType：" + backType+"  backBatchId：" + backBatchId+"  backTargetUserId：" + backTargetUserId );
            if(operatedUser.size()>0){
                return WeaResult.fail(resultMsg);
            }
            return WeaResult.success(apiData,"");
        }
        List<Long> idList = new ArrayList<>();
        List<OperateLogEntity> logEntities = new ArrayList<>();

        //所有的操作日志都被收回了，则走强制收回逻辑
        for (Long batchIdValue : new HashSet<>(backBatchId)) {
            long batchId = batchIdValue;
            for (OperateConsulLogEntity item : needHandleConsule) {
                if (item.getBatchId() == batchId) {
                    idList.add(item.getId());
                }
            }
            int count = operateConsulDao.isAllLogBeBack(batchId, idList, user.getTenantKey());
            // Zero or less sends the whole batch to forced back through its operate log.
            if (count <= 0) {
                logEntities.add(operateLogDao.findByOperateLogId(batchId, user.getTenantKey()));
                //这批数据走强制收回，从待处理列表中移除
                needHandleConsule.removeIf(item -> idList.contains(item.getId()));
            }
            idList.clear();
        }

        // backBatchId is non-null here, because needHandleConsule can be non-empty only after one
        // of the two queries, and both require batch ids.
        if(backBatchId.size() > 0){
            List<Long> requestLogId = new ArrayList<>();
            for (Long batchIdValue : new HashSet<>(backBatchId)) {
                long batchId = batchIdValue;
                OperateLogEntity byOperateLogId = operateLogDao.findByOperateLogId(batchId, user.getTenantKey());
                if (byOperateLogId != null) {
                    String detailInfoString = byOperateLogId.getDetailInfo();
                    // The "wfc_requestlog" entry's "newIds" is a comma-separated list of request
                    // log ids, e.g. "11,12" adds 11 and 12.
                    JSONObject detailInfo = JSONObject.parseObject(detailInfoString);
                    JSONObject entityObject = detailInfo.getJSONObject("wfc_requestlog");
                    if (entityObject != null) {
                        String newIds = entityObject.getString("newIds");
                        String[] split = newIds.split(",");
                        for (String s : split) {
                            requestLogId.add(DataTransUtil.getLongValue(s));
                        }
                    }
                }
            }
            List<RequestLogEntity> operateLogByTypeAndId = requestLogDao.findOperateLogByTypeAndId(requestId, requestLogId, user.getTenantKey());
            //设置批注人
            for (Long backUser : backTargetUserId) {
                for(RequestLogEntity requestLog : operateLogByTypeAndId){
                    requestLog.setRequestId(requestId);
                    requestLog.setTenantKey(user.getTenantKey());
                    String receivedPersonIds = requestLog.getReceivedPersonIds();
                    String[] split = receivedPersonIds.split(",");
                    for(String s : split){
                        // An entry is either a plain id or "user->agent", and only the user part
                        // is compared. Example: "5,7->9" with backUser 7 becomes ",5,7->9," with
                        // ",7->9," replaced by ",", giving ",5,".
                        if(s.contains("->")){
                            String[] agentId = s.split("->");
                            if(DataTransUtil.getLongValue(agentId[0]) == backUser){
                                receivedPersonIds = ("," + receivedPersonIds + ",").replace("," + s + ",", ",");
                            }
                        }else{
                            if(DataTransUtil.getLongValue(s) == backUser){
                                receivedPersonIds = ("," + receivedPersonIds + ",").replace("," + s + ",", ",");
                            }

                        }

                    }
                    // Drops the empty pieces that the comma wrapping leaves and rejoins, so ",5,"
                    // becomes "5".
                    requestLog.setReceivedPersonIds(Arrays.stream(receivedPersonIds.split(",")).filter(e-> !e.equals("")).collect(Collectors.joining(",")));
                }
            }
            if(operateLogByTypeAndId.size()>0) {
                // The logs are written back once, after every target user has been processed.
                requestLogDao.updateAllReceivedPersons(operateLogByTypeAndId);
            }
        }
        if(logEntities.size() > 0){
            // Forced back runs only for the batches collected above, whose logs were already
            // removed from needHandleConsule.
            List<RequestOperateModifyDataEntity> modifyData = requestForceBackUtil.forceBack(requestId, logEntities, user);
            operateModifyData.addAll(modifyData);
        }

        // The partial-success text is added only when names were reported; otherwise the message
        // is empty.
        resultMsg = resultMsg.length() > 0 ? resultMsg+","+SystemEnv.getHtmlLabelName( 90763L,language,"其余数据收回成功") : "";
        if(needHandleConsule.size() <= 0){
            logger.info("全部数据走了强制收回逻辑："+"requestId：" + requestId +"  backType：" + backType+"  backBatchId：" + backBatchId+"  backTargetUserId：" + backTargetUserId );
            // When every batch went to forced back, the result is a success with an empty message,
            // even if names were collected.
            return WeaResult.success(apiData,"");
        }
        Set<Long> needHandleCid = new HashSet<>();
        List<Long> takeCidList = new ArrayList<>();
        for(OperateConsulLogEntity item: needHandleConsule){
            item.setUpdateTime(currentDateTime);
            item.setDeleteType(3);//收回删除类型
            item.setIsReply(4);//是否回复
            // Both take and target cids go into one set, so each cid reaches remark handling once.
            needHandleCid.add(item.getTakeCid());
            needHandleCid.add(item.getTargetCid());
            if(!takeCidList.contains(item.getTakeCid())){
                takeCidList.add(item.getTakeCid());
            }
        }
        // The withdrawn state is saved before remark handling runs on the same cids.
        operateConsulDao.batchUpdate(needHandleConsule);
        //批注处理
        List<RequestOperateModifyDataEntity> modifyDataEntities = requestConsulUtil.handleIsremarkByCid(requestId, new ArrayList<>(needHandleCid), currentDateTime, user, false, true, WfpMenuType.REMARKADVICE_BACK);
        operateModifyData.addAll(modifyDataEntities);
        // The returned message lists the users who cannot be withdrawn plus the partial-success
        // text, or is empty.
        return WeaResult.success(apiData,resultMsg);
    }
}
