package com.zalmevel.workflow.list.listener.util.msg;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.esearch.data.api.entity.workflow.WorkflowOpLogForESearch;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfo4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfoDbEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class FlowSendEsMsgUtil {
    /**
     * Starts as a plain instance whose injected fields stay null; until init replaces it, any
     * static method that reaches the DAO or the helper through it fails with a
     * NullPointerException.
     */
    private static FlowSendEsMsgUtil sendEsMsgUtil = new FlowSendEsMsgUtil();

    private static Logger logger = LoggerFactory.getLogger(FlowSendEsMsgUtil.class);

    @Resource
    private RequestListOperateDao requestListOperateDao;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    /**
     * Runs after injection and publishes this bean through the static field, which is how the
     * static methods get the injected requestListOperateDao and wfSecLevelUtil.
     */
    @PostConstruct
    public void init(){
        sendEsMsgUtil = this;
    }

    public static List<RequestListDataVoEntity> findOpLogByReqIdsWithPage(List<Long> requestIds, List<String> tenantKeys, List<Long> userIdList){
        logger.info("findOpLogByReqIdsWithPage-接收的参数requestIds:{},tenantKeys:{},userIdList:{}", requestIds, tenantKeys, userIdList);
        // A working copy, so the removeAll further down never changes the caller's list.
        List<Long> requestIdList = new ArrayList<Long>(requestIds);
        List<RequestListDataVoEntity> totalResult = new ArrayList<>();
        List<Long> cycledSysRequestIdList = new ArrayList<>();
        // 系统待办数据获取
        if (!CollectionUtils.isEmpty(requestIdList)) {
            // Page size; the loop keeps querying only while a page comes back with at least this
            // many rows.
            int size = 1000;
            Long maxDataId = 0L; // 用于下一次遍历的起始位置，初始位置为0
            long start = System.currentTimeMillis();
            List<RequestListDataVoEntity> pageResult;
            // Always asks for page 1 of 1000 and moves forward by passing the largest id seen so
            // far as maxDataId. Example: a full page whose highest id is 5230 makes the next call
            // start from 5230, and a following page of 400 rows ends the loop.
            do {
                long cycleTime = System.currentTimeMillis();
                pageResult = sendEsMsgUtil.requestListOperateDao.findSysTodoOpLogByReqIds(requestIdList, maxDataId, new Page(1L, size), tenantKeys, userIdList);
                if (!CollectionUtils.isEmpty(pageResult)) {
                    // Takes the maximum id rather than the last row's id, so the cursor does not
                    // depend on the order the DAO returns rows in; getAsLong cannot fail because
                    // the page is non-empty here.
                    maxDataId = pageResult.stream().mapToLong(RequestListDataEntity::getId).max().getAsLong();
                    logger.info("微搜数据回调:::系统待办-本次分页查询-maxDataId:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            maxDataId, size, pageResult.size(), totalResult.size(), (System.currentTimeMillis() - cycleTime));
                    // 收集数据
                    totalResult.addAll(pageResult);
                }
            } while (pageResult.size() >= size);
            // Nothing has been removed from requestIdList yet, so this logs every requested ID.
            logger.info("微搜数据回调:::系统待办-数据查询结束 总数量:{}，耗时:{}, 剩余requestIdList：{}", totalResult.size(), (System.currentTimeMillis() - start), JSONObject.toJSONString(requestIdList));
        }
        // 系统已办数据获取
        if (!CollectionUtils.isEmpty(requestIdList)) {
            int size = 1000;
            Long maxDataId = 0L; // 用于下一次遍历的起始位置，初始位置为0
            long start = System.currentTimeMillis();
            List<RequestListDataVoEntity> pageResult;
            do {
                long cycleTime = System.currentTimeMillis();
                pageResult = sendEsMsgUtil.requestListOperateDao.findSysDoneOpLogByReqIds(requestIdList, maxDataId, new Page(1L, size), tenantKeys, userIdList);
                if (!CollectionUtils.isEmpty(pageResult)) {
                    maxDataId = pageResult.stream().mapToLong(RequestListDataEntity::getId).max().getAsLong();
                    logger.info("微搜数据回调:::系统已办-本次分页查询-maxDataId:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            maxDataId, size, pageResult.size(), totalResult.size(), (System.currentTimeMillis() - cycleTime));
                    // 收集数据
                    totalResult.addAll(pageResult);
                }
            } while (pageResult.size() >= size);
            logger.info("微搜数据回调:::系统已办-数据查询结束 总数量:{}，耗时:{}, 剩余requestIdSize:{}", totalResult.size(), (System.currentTimeMillis() - start), requestIdList.size());
        }
        // Collects the request ID of every row from both system passes; repeated IDs are harmless
        // because removeAll drops every matching element.
        cycledSysRequestIdList.addAll(totalResult.stream().map(RequestListDataEntity::getRequestId).collect(Collectors.toList()));
        // Drops every ID that matched any system row. Example: IDs [1,2,3] with system rows for 1
        // and 3 leave [2] for the iut queries.
        requestIdList.removeAll(cycledSysRequestIdList);
        // requestId-iut数据获取
        if (!CollectionUtils.isEmpty(requestIdList)) {
            int size = 1000;
            Long maxDataId = 0L; // 用于下一次遍历的起始位置，初始位置为0
            long start = System.currentTimeMillis();
            List<RequestListDataVoEntity> pageResult;
            do {
                long cycleTime = System.currentTimeMillis();

                // requestIdList is not reduced after this pass, so the by-code pass below is sent
                // the same IDs.
                pageResult = sendEsMsgUtil.requestListOperateDao.findIutOpLogByReqIds(requestIdList, maxDataId, new Page(1L, size), tenantKeys, userIdList);
                if (!CollectionUtils.isEmpty(pageResult)) {
                    maxDataId = pageResult.stream().mapToLong(RequestListDataEntity::getId).max().getAsLong();
                    logger.info("微搜数据回调:::iut数据RequestId-本次分页查询-maxDataId:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            maxDataId, size, pageResult.size(), totalResult.size(), (System.currentTimeMillis() - cycleTime));
                    // 收集数据
                    totalResult.addAll(pageResult);
                }
            } while (pageResult.size() >= size);
            logger.info("微搜数据回调:::iut数据RequestId-数据查询结束 总数量:{}，耗时:{}", totalResult.size(), (System.currentTimeMillis() - start));

        }

        // 重复查询的iut回调数据，直接使用requestCode获取数据
        if (!CollectionUtils.isEmpty(requestIdList)) {
            int size = 1000;
            Long maxDataId = 0L; // 用于下一次遍历的起始位置，初始位置为0
            long start = System.currentTimeMillis();
            List<RequestListDataVoEntity> pageResult;
            do {
                long cycleTime = System.currentTimeMillis();

                // The remaining request IDs are passed as request codes here.
                pageResult = sendEsMsgUtil.requestListOperateDao.findIutOpLogByReqCodes(requestIdList, maxDataId, new Page(1L, size), tenantKeys, userIdList);
                // For each row whose requestCode is non-empty and whose long value is one of the
                // remaining IDs, the request ID, workflow ID and workflow type are overwritten
                // with the long values of the request code, workflow code and system code. Other
                // rows are kept unchanged.
                for (RequestListDataVoEntity dataVoEntity : pageResult) {
                    // The conversion runs before the emptiness check; its result is used only when
                    // the code string is non-empty.
                    long requestCode = DataTransUtil.getLongValue(dataVoEntity.getRequestCode());
                    if (!StringUtils.isEmpty(dataVoEntity.getRequestCode()) && requestIdList.contains(requestCode)) {
                        dataVoEntity.setRequestid(requestCode);
                        dataVoEntity.setWorkflowid(DataTransUtil.getLongValue(dataVoEntity.getWorkflowCode()));
                        dataVoEntity.setWorkflowtype(DataTransUtil.getLongValue(dataVoEntity.getSysCode()));
                    }
                }
                // Rows are collected whether or not the loop above rewrote them.
                if (!CollectionUtils.isEmpty(pageResult)) {
                    maxDataId = pageResult.stream().mapToLong(RequestListDataEntity::getId).max().getAsLong();
                    logger.info("微搜数据回调:::iut数据RequestCode-本次分页查询-maxDataId:{}, size:{}, 本次查询结果数量：{}, 当前已查询数量：{}, 本次查询耗时：{}",
                            maxDataId, size, pageResult.size(), totalResult.size(), (System.currentTimeMillis() - cycleTime));
                    // 收集数据
                    totalResult.addAll(pageResult);
                }
            } while (pageResult.size() >= size);
            logger.info("微搜数据回调:::iut数据RequestCode-数据查询结束 总数量:{}，耗时:{}", totalResult.size(), (System.currentTimeMillis() - start));

        }
        return totalResult;
    }

    /**
     * Produces one search entity per input item, in input order. A null or empty input returns an
     * empty list.
     */
    public static List<RequestBaseInfo4Es> convertFlowData2Es(List<RequestBaseInfoDbEntity> copyList){
        List<RequestBaseInfo4Es> resList = new ArrayList<>();
        if(CollectionUtils.isEmpty(copyList)){
            return resList;
        }
        copyList.forEach(item ->{
            RequestBaseInfo4Es esInfo = new RequestBaseInfo4Es();
            // A missing data source is treated as NEW, both for the stored value and for the OFS
            // check below, which then does not match.
            esInfo.setDataSrc(Optional.ofNullable(item.getDataSrc()).orElse(DataSrcEnum.NEW).getValue());
            esInfo.setRequestId(DataTransUtil.getLongValue(item.getRequestId()));
            esInfo.setWorkflowId(DataTransUtil.getLongValue(item.getWorkflowId()));
            esInfo.setWorkflowType(item.getSysId());
            // For OFS data the IDs set above are replaced. The stored request ID moves to
            // iutRequestId, and requestId, workflowId and workflowType come from the code strings.
            // Example: requestId 77 with requestCode "1005" yields iutRequestId 77 and requestId
            // 1005.
            if (item.getDataSrc() == DataSrcEnum.OFS) {
                esInfo.setIutRequestId(DataTransUtil.getLongValue(item.getRequestId()));
                esInfo.setRequestId(DataTransUtil.getLongValue(item.getRequestCode()));
                esInfo.setWorkflowId(DataTransUtil.getLongValue(item.getWorkflowCode()));
                esInfo.setWorkflowType(DataTransUtil.getLongValue(item.getSysCode()));
                esInfo.setSysCode(item.getSysCode());
                esInfo.setRequestCode(item.getRequestCode());
                esInfo.setWorkflowCode(item.getWorkflowCode());
                esInfo.setSysId(item.getSysId());
                esInfo.setSysCode(item.getSysCode());
                esInfo.setViewType(item.getViewType());
                esInfo.setCurrentNodeName(item.getCurrentNodeName());
            }
            esInfo.setCreateDateTime(RequestListTimeUtil.toDate(item.getCreateDateTime()));
            // A null flow status is indexed as APPROVAL, and a null trigger source below as
            // NORMAL.
            esInfo.setFlowStatus(Optional.ofNullable(item.getFlowStatus()).orElse(RequestFlowStatusEnum.APPROVAL).getCode());
            esInfo.setCreateTime(RequestListTimeUtil.toDate(item.getCreateTime()));
            esInfo.setFinishDateTime(RequestListTimeUtil.toDate(item.getFinishDateTime()));
            esInfo.setLastCommentTime(RequestListTimeUtil.toDate(item.getLastCommentTime()));
            esInfo.setLastOperateDateTime(RequestListTimeUtil.toDate(item.getLastOperateDateTime()));
            esInfo.setMinOvertime(RequestListTimeUtil.toDate(item.getMinOvertime()));
            esInfo.setTriggerSource(Optional.ofNullable(item.getTriggerSource()).orElse(TriggerSourceEnum.NORMAL).getCode());

            esInfo.setCreater(item.getCreater());
            esInfo.setCreator(item.getCreator());
            esInfo.setCreatorCode(item.getCreatorCode());
            esInfo.setCreatorDept(item.getCreatorDept());
            esInfo.setCreatorDeptName(item.getCreatorDeptName());
            esInfo.setCreatorJob(item.getCreatorJob());
            esInfo.setCreatorJobName(item.getCreatorJobName());
            esInfo.setCreatorLastName(item.getCreatorLastName());
            esInfo.setCreatorMasterDeptId(item.getCreatorMasterDeptId());
            esInfo.setCreatorMasterId(item.getCreatorMasterId());
            esInfo.setCreatorMasterJobId(item.getCreatorMasterJobId());
            esInfo.setCreatorMasterSubcomId(item.getCreatorMasterSubcomId());
            esInfo.setCreatorSubCom(item.getCreatorSubCom());
            esInfo.setCreatorSubComName(item.getCreatorSubComName());

            esInfo.setDeletePreStatus(item.getDeletePreStatus());
            esInfo.setDeleteType(item.getDeleteType());

            esInfo.setIsTest(item.getIsTest());
            esInfo.setIsTransfer(item.getIsTransfer());
            esInfo.setLastFeedBackDatetime(item.getLastFeedBackDatetime());
            esInfo.setLastFeedBackOperator(item.getLastFeedBackOperator());
            esInfo.setLastFeedBackOperatorType(item.getLastFeedBackOperatorType());
            esInfo.setLastFeedBackUserIdentityId(item.getLastFeedBackUserIdentityId());
            esInfo.setLastNodeId(item.getLastNodeId());
            esInfo.setLastOperator(item.getLastOperator());
            esInfo.setLastOperatorIdentityId(item.getLastOperatorIdentityId());
            esInfo.setLastOperatorType(item.getLastOperatorType());
            esInfo.setModule(item.getModule());
            esInfo.setModuleDataId(item.getModuleDataId());
            esInfo.setPrintFlag(item.getPrintFlag());
            esInfo.setRequestLevel(item.getRequestLevel());
            esInfo.setRequestMark(item.getRequestMark());
            esInfo.setStartNodeId(item.getStartNodeId());
            esInfo.setSecValidity(item.getSecValidity());
            esInfo.setStatus(item.getStatus());
            esInfo.setTenantKey(item.getTenantKey());
            esInfo.setUserId(item.getUserId());
            esInfo.setUpdateTime(RequestListTimeUtil.toDate(item.getUpdateTime()));
            esInfo.setUserIdentityId(item.getUserIdentityId());
            esInfo.setUserType(item.getUserType());

            esInfo.setRequestName(item.getRequestName());
            esInfo.setRequestNameHtml(item.getRequestNameHtml());
            esInfo.setRequestNameTitle(item.getRequestNameTitle());
            // A null or empty title falls back to the request name that was copied just above.
            if (org.apache.commons.lang3.StringUtils.isEmpty(esInfo.getRequestNameTitle())) {
                esInfo.setRequestNameTitle(esInfo.getRequestName());
            }
            esInfo.setSecLevel(item.getSecLevel());
            // A security level of 0 is replaced by the public level. Because each such item
            // queries the helper again, a list with many zero-level items makes that many lookups.
            if (item.getSecLevel() == 0) {
                int secLevel = getPublicSecLevel();
                esInfo.setSecLevel(secLevel);
            }

           resList.add(esInfo);
        });
        return resList;
    }

    /**
     * Returns the helper's public-resource security level, or 4 when the lookup throws. The error
     * is logged and never propagated.
     */
    public static int getPublicSecLevel() {
        int userSecLevel = 4;
        // 查询公开类型的密级值
        try {
            userSecLevel = sendEsMsgUtil.wfSecLevelUtil.getPublicResourceSecretLevel();
        } catch (Exception e) {
            logger.error("secLevelFlag获取公开类型密级异常");
            logger.error("err", e);
        }
        return userSecLevel;
    }



    /**
     * flowOptLog转换成微搜操作日志实体
     */
    public static List<WorkflowOpLogForESearch> convertFlowOptLog2EsChange(List<RequestListDataVoEntity> reqOptLogs){
        // Produces one log entity per input row, in input order. A null or empty input returns a
        // fresh empty list.
        List<WorkflowOpLogForESearch> resList = new ArrayList<>();
        if(CollectionUtils.isEmpty(reqOptLogs)){
            return new ArrayList<>();
        }
        for (RequestListDataVoEntity reqOptLog : reqOptLogs){
            WorkflowOpLogForESearch changeOptLog = new WorkflowOpLogForESearch();
            changeOptLog.setId(reqOptLog.getId());
            changeOptLog.setCid(reqOptLog.getCid());
            changeOptLog.setEmployeeId(reqOptLog.getUserid());
            changeOptLog.setBeAgentUserId(reqOptLog.getBeagentuserid());
            changeOptLog.setCreateTime(RequestListTimeUtil.toDate(reqOptLog.getCreateTime()));
            changeOptLog.setReceiveDatetime(RequestListTimeUtil.toDate(reqOptLog.getReceivedatetime()));
            changeOptLog.setIsProcessed(reqOptLog.getIsprocessed());
            changeOptLog.setNeedWfBack(reqOptLog.getNeedwfback());
            changeOptLog.setIsBeReject(reqOptLog.getIsbereject());
            changeOptLog.setIsRemark(reqOptLog.getIsremark());
            changeOptLog.setPreIsRemark(reqOptLog.getPreisremark());
            changeOptLog.setFirstViewDatetime(RequestListTimeUtil.toDate(reqOptLog.getFirstViewDateTime()));
            changeOptLog.setSupervisionStatus(reqOptLog.getSupervisionstatus());
            changeOptLog.setDeleteType(reqOptLog.getDeleteType());
            changeOptLog.setUserMasterId(reqOptLog.getUserMasterId());
            changeOptLog.setLastFeedbackDatetime(RequestListTimeUtil.toDate(reqOptLog.getLastfeedbackdatetime()));
            // 无有效值时设置默认值
            LocalDateTime lastCommonDateTime = reqOptLog.getLastCommonDateTime();
            // Only a comment time strictly after 1971-01-01 00:00 is kept. A null or earlier
            // value, for example 1970-01-01, is indexed as 2000-01-01 00:00.
            if (lastCommonDateTime != null && lastCommonDateTime.isAfter(LocalDateTime.of(1971, 1, 1, 0, 0, 0))) {
                changeOptLog.setLastCommentTime(RequestListTimeUtil.toDate(lastCommonDateTime));
            } else {
                changeOptLog.setLastCommentTime(RequestListTimeUtil.toDate(LocalDateTime.of(2000, 1, 1, 0, 0, 0)));
            }

            changeOptLog.setOvertimeDatetime(RequestListTimeUtil.toDate(reqOptLog.getOvertimedatetime()));
            changeOptLog.setOperateDatetime(RequestListTimeUtil.toDate(reqOptLog.getOperatedatetime()));
            changeOptLog.setNodeId(reqOptLog.getNodeid());
            changeOptLog.setFlowStatus(reqOptLog.getFlowstatus());
            // deleteType 0 marks both operate types as update; any other value marks both as
            // delete.
            if(reqOptLog.getDeleteType() == 0){
                changeOptLog.setOperateType("update");
                changeOptLog.setViewOperateType("update");
            }else{
                changeOptLog.setOperateType("delete");
                changeOptLog.setViewOperateType("delete");
            }
            resList.add(changeOptLog);
        }
        return resList;
    }

    /**
     * ofs日志转成宽表数据
     */
    public static List<RequestListDataVoEntity> convertIutFlowOptLog2FlowOptLog(Long requestCode, List<RequestIutDataEntity> iutReqDataList){
        // A null or empty input returns an empty list; otherwise one row is built per iut entry,
        // in order.
        if(CollectionUtils.isEmpty(iutReqDataList)){
            return new ArrayList<>();
        }
        List<RequestListDataVoEntity> opLogDataList = new ArrayList<>();
        for(RequestIutDataEntity requestIutData : iutReqDataList){
            RequestListDataVoEntity opLogData = new RequestListDataVoEntity();
            // Fields with a null guard keep the new entity's own default when the iut value is
            // null.
            if(requestIutData.getIsbereject()!=null){
                opLogData.setIsbereject(requestIutData.getIsbereject());
            }
            // Supervision status, need-back flag and processed flag are always 0, the feedback
            // time is always null and the node ID is always -1 for these rows.
            opLogData.setSupervisionstatus(0);
            opLogData.setBeagentuserid(requestIutData.getBeAgentUserId());
            if(requestIutData.getDeleteType()!=null){
                opLogData.setDeleteType(requestIutData.getDeleteType());
            }
            if(requestIutData.getUserid()!=null){
                opLogData.setUserid(requestIutData.getUserid());
            }
            opLogData.setNeedwfback(0);
            opLogData.setCreateTime(requestIutData.getCreateTime());
            opLogData.setUserMasterId(requestIutData.getUserMasterId());
            // Overwrites the userid copied above, so the row's userid always ends up equal to the
            // iut user master ID, even when that is null.
            opLogData.setUserid(requestIutData.getUserMasterId());
            opLogData.setLastfeedbackdatetime(null);
            opLogData.setOperatedatetime(requestIutData.getOperatedatetime());
            opLogData.setIsprocessed(0);
            if(requestIutData.getPreisremark()!=null){
                opLogData.setPreisremark(requestIutData.getPreisremark());
            }
            if(requestIutData.getId()!=null){
                opLogData.setId(requestIutData.getId());
            }
            opLogData.setReceivedatetime(requestIutData.getReceivedatetime());
            if(requestIutData.getIsremark()!=null){
                opLogData.setIsremark(requestIutData.getIsremark());
            }
            opLogData.setNodeid(-1L);
            // The cid is converted to a long, unlike the other fields, which are copied as they
            // are.
            opLogData.setCid(DataTransUtil.getLongValue(requestIutData.getCid()));
            opLogDataList.add(opLogData);
        }
        return opLogDataList;

    }
}
