/*
 * Builds the operator-status view of one workflow request for display. It reads paging and filter
 * parameters and loads one page, or all, of operator rows. When the status is "all" it merges
 * stop, cancel and open log entries into those rows by time. Each row then becomes a status entity
 * carrying user, agent, leader and node names, a status type and, for qualifying submitted rows,
 * an elapsed operation time. Consecutive rows of one node are gathered into a group whose counts
 * come from the rows in hand or from count queries over a time window. Every status then gets a
 * localized label and colors, and the groups, paging facts and execution log are returned together
 * in one map.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateStatusEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateStatusGroupEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateStatusTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestSCOLogEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.status.OperateStatusSelectDao;
import com.zalmevel.workflow.core.dao.operate.RequestFlowSCODao;
import com.zalmevel.workflow.core.dao.stopFlow.StopFlowSettingDao;
import com.zalmevel.workflow.core.entity.flow.view.ViewOperatorDataEntity;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.util.attent.WfcAttendUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result map holds only "msg" when the request is not found. Otherwise it holds
 * data, isEnd, current, pageSize, total, cmdExecuteLog and skipNonWork.
 */
public class GetRequestStatusCmd extends AbstractCommand<Map<String, Object>> {

    /** 日志. */
    private static Logger log = LoggerFactory.getLogger(GetRequestStatusCmd.class);

    /**
     * Supplies the total count, the page or full list of operator rows, the time-ordered operator
     * data and the per-window group counts.
     */
    @Autowired
    OperateStatusSelectDao operateStatusSelectDao;

    /**
     * Read once per execute to confirm the request exists and to get its data source, transfer
     * flag and workflow id.
     */
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * Resolves the display name of a robot operator from the workflow id and node id.
     */
    @Autowired
    WfcRobotUtil wfcRobotUtil;

    // 基础节点信息
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Returns node base info for a batch of node ids, keyed by the id as a string.
     * getNodeMenuConfig also uses it to read per-node menu settings.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;


    /**
     * Source of the stop, cancel and open log entries of a request, queried with the searchUserId
     * filter.
     */
    @Autowired
    RequestFlowSCODao requestFlowSCODao;

    /**
     * Handed to StopFlowUtil to collect the stop periods that feed the operation-time calculation.
     */
    @Autowired
    StopFlowSettingDao stopFlowSettingDao;

    /**
     * Queried for working ranges only when skipNonWork is on.
     */
    @RpcReference
    RemoteAttendService remoteAttendService;

    /**
     * Its flow settings for the current user decide whether operation time skips non-working time.
     */
    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;

    /**
     * Copied from the user in the constructor and used by the queries and the label lookups.
     */
    private String tenantKey;
    private int languageid;

    /**
     * The user must be non-null, because its tenant key and language are read at once. The
     * execution log is named after this class, and every timing message goes into it.
     */
    public GetRequestStatusCmd(Map<String, Object> params, WeaUser user) {
        super();
        this.params = params;
        this.user = user;
        this.tenantKey = user.getTenantKey();
        this.languageid = user.getLanguageId();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // time1 marks the start of the whole run; the final "total" message measures from it.
        long time1 = System.currentTimeMillis();
        Map<String, Object> apiData = new HashMap<>();
        List<OperateStatusGroupEntity> operateStatusGroupEntityList = new ArrayList<>();

        // Missing status becomes an empty string, so the equals test on "all" below never sees
        // null. The raw value is passed to every status query.
        String status = DataTransUtil.null2String(DataTransUtil.null2String(params.get("status")));
        // Missing or non-numeric ids fall back to 0. For searchUserId, 0 means no user filter in
        // the log-entry handling below.
        long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")), 0);
        long searchNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("searchNodeId")), 0);
        long searchUserId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("searchUserId")), 0);
        // selectAll equal to 1 loads every matching row and ignores the page window; any other
        // value pages.
        int selectAll = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("selectAll")), 0);

        // current is 1-based and defaults to 1; pageSize defaults to 50.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 50);

        // Example: current 3 with pageSize 50 gives startIndex 100 and endIndex 150, so this page
        // holds rows 100 to 149.
        int startIndex = (current - 1) * pageSize;
        // 计算结束索引
        int endIndex = current * pageSize;

        // 获取流程信息
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());

        // A missing request returns a map with only "msg": no data, paging keys or log.
        if (requestBaseInfoEntity == null) {
            apiData.put("msg", "requestId:" + requestId + ",tenantKey:" + user.getTenantKey() + ",不存在!");
            return apiData;
        }

        // 来源为ET、EC且尚未迁移的数据先进行迁移
        if (requestBaseInfoEntity.getDataSrc() == DataSrcEnum.ET && requestBaseInfoEntity.getIsTransfer() != 1L) {
            // Migration of ET and EC data runs before any operator query of this call, and only
            // while the transfer flag is not 1.
            ServiceUtil.getService(RequestFlowPageServiceImpl.class, user).ETDataTransfer(requestId, user);
        }

        if (requestBaseInfoEntity.getDataSrc() == DataSrcEnum.EC && requestBaseInfoEntity.getIsTransfer() != 1L) {
            ServiceUtil.getService(RequestFlowPageServiceImpl.class, user).ECDataTransfer(requestId, user);
        }

        //获取有效节点
        List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(requestId, requestBaseInfoEntity.getWorkflowId(), user);

        // 需要查询分页sql
        List<OperateEntity> operateEntityList = null;

        // 查询总记录数
        int allCount = operateStatusSelectDao.selectAllOperatorCountByStatus(requestId, searchNodeId, searchUserId, status, tenantKey, requestAllValidNode);
        // time2 closes the timing of the count query, which uses the same filters and valid nodes
        // as the row queries.
        long time2 = System.currentTimeMillis();

        cmdExecuteLog.addExeCmdMsg("xyz===GetRequestStatusCmd " + " requestid:" + requestId + "   tenantKey:" + tenantKey + "  searchNodeId:" + searchNodeId + "  searchUserId:" + searchUserId+" requestAllValidNode："+JSON.toJSONString(requestAllValidNode) +
                "  status:" + status+
                "  tenantKey:" + tenantKey + "  耗时：" + (time2 - time1));

        // The count uses the same filters as the row query, so total and isEnd describe the same
        // result set.
        if (selectAll == 1) {
            operateEntityList = operateStatusSelectDao.selectAllOperatorList(requestId, searchNodeId, searchUserId, status, tenantKey, requestAllValidNode);
        } else {
            operateEntityList = operateStatusSelectDao.selectOperatorListByPage(requestId, searchNodeId, searchUserId, startIndex, pageSize, status, tenantKey, requestAllValidNode);
        }
        long time3 = System.currentTimeMillis();
        // time3 is also the base of the later selectOperatorData timing message.
        cmdExecuteLog.addExeCmdMsg("获取wfc_operate数据耗时：" + (time3 - time2));

        OperateStatusGroupEntity operateStatusGroupEntity = null;
        // The list is stored now and filled later by reference, so groups added afterwards appear
        // in the result.
        apiData.put("data", operateStatusGroupEntityList);
        // Example: allCount 120 with pageSize 50 gives isEnd false on page 2 (100 < 120) and true
        // on page 3 (150 >= 120). With selectAll the value still follows from the page parameters.
        boolean isEnd = endIndex >= allCount;
        apiData.put("isEnd", isEnd);
        apiData.put("current", current);
        apiData.put("pageSize", pageSize);
        apiData.put("total", allCount);
        // Stored by reference, so every message added later still reaches the caller.
        apiData.put("cmdExecuteLog", cmdExecuteLog);

        // Fetched for every status but only used when status is "all". Entries are removed from
        // this list as they are placed.
        List<RequestSCOLogEntity> RequestSCOLogList = requestFlowSCODao.findListByRequestIdTo(requestId, user.getTenantKey(), searchUserId);

        //节点中间插入暂停、撤销、启用的操作记录
        List<OperateEntity> operateEntityListNew = new ArrayList<>();
        // Collects log entries placed after the last operator row, when they are later than that
        // row.
        List<OperateEntity> afterOperate = new ArrayList<>();

        // Merging log entries into the rows only happens for the "all" status; other statuses keep
        // the plain operator rows.
        if (status.equals("all")) {

            // Entries up to the last row of the previous page were shown on earlier pages.
            if (selectAll != 1 && startIndex > 0) {
                // Reads the single row just before this page, at offset startIndex - 1 with size
                // 1. Example: page 2 of 50 reads offset 49.
                List<OperateEntity> prevList = operateStatusSelectDao.selectOperatorListByPage(requestId, searchNodeId, searchUserId, startIndex - 1, 1, status, tenantKey, requestAllValidNode);
                if (prevList != null && !prevList.isEmpty() && prevList.get(0).getReceiveDatetime() != null) {
                    LocalDateTime prevReceive = prevList.get(0).getReceiveDatetime();
                    // isAfter is false for equal times, so entries at exactly the previous row's
                    // receive time are dropped too.
                    RequestSCOLogList.removeIf(e -> !e.getOperateDateTime().isAfter(prevReceive));
                }
            }

            // Each SCO log entry is placed before the first operator row that was received at or
            // after it; the list is assumed to be ordered by receive time. An entry that no row on
            // this page reaches stays in the list for the next row, and any left over when the
            // last row of the last page is reached is placed after that row. Removing entries
            // through the iterator stops the same log from being inserted twice.
            for (int i = 0; i < operateEntityList.size(); i++) {
                // Each pass walks the remaining log entries against this row's receive time.
                OperateEntity operateEntity = operateEntityList.get(i);
                LocalDateTime receiveDatetime = operateEntity.getReceiveDatetime();
                Iterator<RequestSCOLogEntity> iterator = RequestSCOLogList.iterator();

                while (iterator.hasNext()) {
                    RequestSCOLogEntity next = iterator.next();

                    LocalDateTime operateDateTime = next.getOperateDateTime();

                    // True only when this row was received strictly before the log entry. Such an
                    // entry is deferred to a later row, except on the last row of the last page,
                    // where it is handled now so it is not lost.
                    if (!receiveDatetime.isAfter(operateDateTime) && !receiveDatetime.equals(operateDateTime)) {
                        // Example: on a middle row a later entry is skipped and kept. On the last
                        // row it is skipped only when more pages follow and selectAll is off.
                        if (i != operateEntityList.size() - 1 || (!isEnd && selectAll != 1)) {
                            continue;
                        }
                    }

                    // Only request id, user id, operate time and node id are copied onto the
                    // inserted row; no receive time is set here.
                    OperateEntity scoOperate = new OperateEntity();

                    //如果有以谁的身份查看筛选需要判断
                    if (searchUserId != 0 && searchUserId != next.getUserId()) {
                        // With a user filter, entries by other users are removed outright, so no
                        // later row sees them.
                        iterator.remove(); // 删除当前元素
                        continue;
                    }
                    scoOperate.setRequestId(next.getRequestId());
                    scoOperate.setUserId(next.getUserId());
                    scoOperate.setOperateDatetime(next.getOperateDateTime());
                    scoOperate.setNodeId(next.getCurrentNodeId());

                    Integer operateType = next.getOperateType();
                    // Types 1, 2 and 3 map to STOP, CANCEL and OPEN; any other value leaves the
                    // remark unset.
                    switch (operateType) {
                        case 1:
                            scoOperate.setIsRemark(OperateRemarkEnum.STOP);
                            break;
                        case 2:
                            scoOperate.setIsRemark(OperateRemarkEnum.CANCEL);
                            break;
                        case 3:
                            scoOperate.setIsRemark(OperateRemarkEnum.OPEN);
                            break;
                    }


                    // Same test as above. Reaching here with a later entry means this is the last
                    // row of the final page, so the entry goes after the row instead of before it.
                    if (!receiveDatetime.isAfter(operateDateTime) && !receiveDatetime.equals(operateDateTime)) {
                        afterOperate.add(scoOperate);
                    } else {
                        operateEntityListNew.add(scoOperate);
                    }

                    // Removal through the iterator keeps this entry from being considered again
                    // for the following rows.
                    iterator.remove(); // 删除当前元素
                }
                // The operator row follows every entry placed before it in this pass.
                operateEntityListNew.add(operateEntity);
                // Entries gathered for after the row are appended once the row itself is in place.
                if (afterOperate.size() > 0) {
                    operateEntityListNew.addAll(afterOperate);
                }
            }

            // A page without operator rows still shows the request's remaining log entries, in the
            // order the DAO returned them.
            if (operateEntityList.size() <= 0) {//没有操作者数据时直接插入

                Iterator<RequestSCOLogEntity> iterator = RequestSCOLogList.iterator();

                while (iterator.hasNext()) {
                    RequestSCOLogEntity next = iterator.next();

                    OperateEntity scoOperate = new OperateEntity();

                    //如果有以谁的身份查看筛选需要判断
                    if (searchUserId != 0 && searchUserId != next.getUserId()) {
                        iterator.remove(); // 删除当前元素
                        continue;
                    }

                    scoOperate.setRequestId(next.getRequestId());
                    scoOperate.setUserId(next.getUserId());
                    scoOperate.setOperateDatetime(next.getOperateDateTime());
                    scoOperate.setNodeId(next.getCurrentNodeId());

                    Integer operateType = next.getOperateType();
                    switch (operateType) {
                        case 1:
                            scoOperate.setIsRemark(OperateRemarkEnum.STOP);
                            break;
                        case 2:
                            scoOperate.setIsRemark(OperateRemarkEnum.CANCEL);
                            break;
                        case 3:
                            scoOperate.setIsRemark(OperateRemarkEnum.OPEN);
                            break;
                    }

                    operateEntityListNew.add(scoOperate);

                    iterator.remove(); // 删除当前元素
                }
            }
            // From here on the merged list, rows plus inserted entries, drives grouping and
            // labels.
            operateEntityList = operateEntityListNew;// 把添加完中间步骤及轨迹赋值回去
        }


        // time4 is reused below as a running mark between the timed steps.
        long time4 = System.currentTimeMillis();


        // Stays false unless the settings say otherwise; a failing settings call is logged and the
        // command goes on with false.
        boolean skipNonWork = false;
        try {
            // 判断操作耗时是否跳过非工作时间
            WfpFlowSetEntity flowSetInfo = wfpTransferSetRest.getFlowSetInfo(user.getUserId());
            cmdExecuteLog.addExeCmdMsg("flowSetInfo：" + (flowSetInfo == null ? null : flowSetInfo.getOperTimeCalmethod()));
            if (flowSetInfo != null) {
                // BoolTransUtil decides how the stored calculation method reads as true.
                if (BoolTransUtil.toBool(flowSetInfo.getOperTimeCalmethod()))
                    skipNonWork = true;
            }
        } catch (Exception e) {
            cmdExecuteLog.addExeCmdMsg("flowSetInfo error");
            log.error("err", e);
        }
        // Returned so the caller knows which way operation times were computed.
        apiData.put("skipNonWork", skipNonWork);
        cmdExecuteLog.addExeCmdMsg("skipNonWork耗时：" + (System.currentTimeMillis() - time4));
        time4 = System.currentTimeMillis();
        // With no rows, "data" stays the empty list stored earlier, and the map is returned
        // without groups.
        if (null != operateEntityList && operateEntityList.size() > 0) {
            // 获取第一个数据后的所有数据（依照时间节点排序）
            LocalDateTime firstReceiveDatetime = getFirstReceiveDatetime(operateEntityList);
            List<ViewOperatorDataEntity> operateDataList = operateStatusSelectDao.selectOperatorData(
                    requestId, searchNodeId, searchUserId, status,
                    firstReceiveDatetime, tenantKey);

            // Only result lists of at most 100 entries are copied into the execution log.
            if (operateDataList.size() <= 100) {
                cmdExecuteLog.getExeCmdData().put("operateDataList", operateDataList);
            }

            cmdExecuteLog.getExeCmdData().put("firstReceiveDatetime", firstReceiveDatetime);

            cmdExecuteLog.addExeCmdMsg("获取第一条数据后的所有数据（依照时间节点排序）selectOperatorData数据耗时："
                    + (time4 - time3));
            // The workflow id of the request is used for robot names, stop settings and custom
            // labels of every row.
            long workflowId = requestBaseInfoEntity.getWorkflowId();
            // 查询每个节点的基础信息
            Map<Long, WfpNodeBaseEntity> nodeMap = new HashMap<>();
            // Node ids are taken in row order and may repeat; the batch call receives them as they
            // are.
            List<Long> nodeIds = operateEntityList.stream().map(e -> e.getNodeId()).collect(Collectors.toList());

            // 查询所有的节点配置信息
            Map<String, WfpNodeBaseEntity> nodeBaseEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());
            // The batch result uses string keys; they are turned into longs so the rows can look
            // nodes up by their numeric id.
            for (String id : nodeBaseEntityMap.keySet()) {
                nodeMap.put(DataTransUtil.getLongValue(id), nodeBaseEntityMap.get(id));
            }


            cmdExecuteLog.addExeCmdMsg("getNodeInfoMapByNodeIds耗时：" + (System.currentTimeMillis() - time4));
            time4 = System.currentTimeMillis();

            // 查询所有操作者信息
            long preNodeId = -1L;

            // key=节点id
            // value=机器人名称
            Map<Long, String> robotNameMap = new HashMap<>();

            // 收集操作者、被代理者、领导者的人员id
            List<Long> allUserIds = new ArrayList<>();
            // Ids of 0 or below are left out of each of the three sets, and duplicates are removed
            // after merging them.
            allUserIds.addAll(operateEntityList.stream().map(e -> e.getUserId()).filter(id -> id > 0).collect(Collectors.toList()));
            allUserIds.addAll(operateEntityList.stream().map(e -> e.getBeAgentUserId()).filter(id -> id > 0).collect(Collectors.toList()));
            allUserIds.addAll(operateEntityList.stream().map(e -> e.getLeaderId()).filter(id -> id > 0).collect(Collectors.toList()));

            allUserIds = allUserIds.stream().distinct().collect(Collectors.toList());
            List<BrowserDataDto> userBrowserList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, allUserIds, user.getTenantKey());
            // Both maps use the string id as key. The merge function keeps the first entry, so a
            // duplicate id does not make toMap throw.
            Map<String, String> userNameMap = userBrowserList.stream().collect(Collectors.toMap(e -> e.getId(), e -> e.getName(), (e1, e2) -> e1));
            Map<String, BrowserDataDto> userBrowserMap = userBrowserList.stream().collect(Collectors.toMap(e -> e.getId(), e -> e, (e1, e2) -> e1));
            cmdExecuteLog.addExeCmdMsg("getUserList耗时：" + (System.currentTimeMillis() - time4));
            time4 = System.currentTimeMillis();
            // Stop periods for all rows are fetched once here and narrowed per row inside the
            // loop.
            List<WfStopStatusSetEntity> allStopFlowTime = StopFlowUtil.getAllStopFlowTime(this.stopFlowSettingDao, operateEntityList, workflowId, this.tenantKey);
            cmdExecuteLog.addExeCmdMsg("getAllStopFlowTime耗时：" + (System.currentTimeMillis() - time4));
            time4 = System.currentTimeMillis();

            // Registered in the log before it is filled, so each entry added in the loop shows up
            // there.
            List<Map> operationTimeLog = new ArrayList<>(operateEntityList.size());
            cmdExecuteLog.getExeCmdData().put("operationTimeLog", operationTimeLog);

            // Builds one status entity per row and opens or extends the node group it belongs to.
            for (int i = 0; i < operateEntityList.size(); i++) {
                long time5 = System.currentTimeMillis();
                OperateEntity operateEntity = operateEntityList.get(i);
                LocalDateTime receiveDateTime = operateEntity.getReceiveDatetime();
                LocalDateTime operateDateTime = operateEntity.getOperateDatetime();

                OperateRemarkEnum isRemark = operateEntity.getIsRemark();
                long userid = operateEntity.getUserId();
                long beAgentUserId = operateEntity.getBeAgentUserId();
                long nodeId = operateEntity.getNodeId();
                OperateStatusEntity operateStatusEntity = new OperateStatusEntity(operateEntity);

                // 为节点信息设置浏览框中定的值
                BrowserDataDto userBorowserData = userBrowserMap.get(operateStatusEntity.getUserId() + "");

                if (userBorowserData != null) {
                    operateStatusEntity.setUserInfo(userBorowserData);
                }
                // 机器人操作者取机器人名称
                String userName = "";
                // Robot operators are named through wfcRobotUtil for this workflow and node, after
                // checking robotNameMap for a name held under the node id.
                if (RobotUtil.isRoboter(userid)) {
                    // 已经添加过名称的，直接取出来用
                    if (robotNameMap.get(nodeId) != null) {
                        userName = robotNameMap.get(nodeId);
                    } else {
                        userName = UserUtil.getUserName(wfcRobotUtil.getRobotName(workflowId, nodeId, user));
                    }
                } else {
                    // Users missing from the batch result fall back to a single UserUtil lookup.
                    userName = userNameMap.get(userid + "") == null ? UserUtil.getUserName(userid) : userNameMap.get(userid + "");
                }

                // 放置操作者的信息
                operateStatusEntity.setUserName(userName);
                // 设置被代理者，以及领导者信息
                long leaderId = operateEntity.getLeaderId();
                // When a leader exists, beAgentUserId is forced to 0, so the agent name below is
                // skipped and only the leader is shown.
                if (leaderId > 0) {
                    beAgentUserId = 0;
                    // 领导者存在时不显示被代理者
                    operateStatusEntity.setBeAgentUserId(beAgentUserId);
                    operateStatusEntity.setLeaderId(leaderId);
                    operateStatusEntity.setLeaderName(userNameMap.get(leaderId + "") == null ? UserUtil.getUserName(leaderId) : userNameMap.get(leaderId + ""));
                }
                // The agent name uses the batch map first and a single lookup otherwise.
                if (beAgentUserId != 0) {
                    operateStatusEntity.setBeAgentUserName(userNameMap.get(beAgentUserId + "") == null ? UserUtil.getUserName(beAgentUserId) : userNameMap.get(beAgentUserId + ""));
                }


                long time0 = System.currentTimeMillis();
                // time0 splits the per-row timing between the user lookups and the node lookup.
                cmdExecuteLog.addExeCmdMsg("获取操作者耗时：" + (time0 - time5) + "  nodeId：" + nodeId);
                // 批量结果中没有的节点单独查询
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeMap.get(nodeId);
                // The single lookup's result is stored in nodeMap, so later rows of the same node
                // reuse it when it is non-null.
                if (wfpNodeBaseEntity == null) {
                    wfpNodeBaseEntity = this.wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
                    nodeMap.put(nodeId, wfpNodeBaseEntity);
                }
                long time6 = System.currentTimeMillis();
                cmdExecuteLog.addExeCmdMsg("获取节点耗时：" + (time6 - time0) + "  nodeId：" + nodeId);

                // A row whose node info cannot be found is left out: it joins no group and does
                // not update preNodeId.
                if (null != wfpNodeBaseEntity) {
                    String nodeName = wfpNodeBaseEntity.getNodeName();
                    operateStatusEntity.setNodeName(nodeName + "");
                    OperateStatusEnum operateStatusEnum = null;

                    // Inserted log rows take their status straight from the remark. Every other
                    // row gets its status from the row and the node type.
                    if (isRemark == OperateRemarkEnum.STOP || isRemark == OperateRemarkEnum.CANCEL || isRemark == OperateRemarkEnum.OPEN) {
                        switch (isRemark) {
                            case STOP:
                                operateStatusEnum = OperateStatusEnum.STOP;
                                break;
                            case CANCEL:
                                operateStatusEnum = OperateStatusEnum.CANCEL;
                                break;
                            case OPEN:
                                operateStatusEnum = OperateStatusEnum.OPEN;
                                break;
                        }
                    } else {
                        // 获取操作者的状态
                        operateStatusEnum = OperateStatusEnum.getOperateStatusEnum(operateEntity, wfpNodeBaseEntity.getNodeType());
                    }

                    // Stored before the operate time is reset, because the timing checks below
                    // read this status.
                    operateStatusEntity.setSatusType(operateStatusEnum);

                    // 设置操作时间 为null进行初始化,再根据状态重新设置值
                    operateStatusEntity.setOperateDateTime(null);


                    // 判断是否是自己的操作
                    boolean isOperateBySelf = OperateStatusEnum.isOperateBySelf(operateEntity);

                    // 已提交且有操作时间时，计算操作耗时
                    if (operateStatusEnum != null
                            && OperateStatusEnum.isSubmitStatus(operateStatusEnum.getSatus())) {
                        // Without an operate time there is no interval to compute, so the
                        // operation time stays unset.
                        if (operateDateTime != null) {
                            // Operation time is computed only for the user's own operation or for
                            // withdraw, rear-flow, unsubmitted-copy and take-back statuses.
                            if (isOperateBySelf
                                    || operateStatusEnum == OperateStatusEnum.WITHDRAW
                                    || operateStatusEnum == OperateStatusEnum.REAR_FLOW
                                    || operateStatusEnum == OperateStatusEnum.CC_NOSUBMITTED
                                    || operateStatusEnum == OperateStatusEnum.TAKEBACK) {

                                // Narrows the shared stop periods to those between this row's
                                // receive and operate time and converts them to the form the
                                // interval calculation takes.
                                List<Map<String, LocalDateTime>> stopFlowTime =
                                        StopFlowUtil.transStopTimes(StopFlowUtil.getStopFlowTimeByReceiveAndOperate(allStopFlowTime, receiveDateTime, operateDateTime));

                                String operationTime = "";
                                // With skipNonWork on, the interval is computed over the
                                // attendance working ranges for this row. Otherwise it is computed
                                // from receive to operate time. Both paths pass the stop periods
                                // along.
                                if (skipNonWork) {

                                    List<Map<String, LocalDateTime>> attendTimes = WfcAttendUtil.queryWorkRangeBetweenTime(remoteAttendService, operateEntity, tenantKey);
                                    // Each computed time leaves one diagnostic entry with the
                                    // inputs used.
                                    operationTimeLog.add(getOperationTimeLog(operateEntity, userName, attendTimes, stopFlowTime));
                                    operationTime = DateTimeUtil.timeInterval(attendTimes, stopFlowTime, user.getLanguageId(), user.getTenantKey());
                                } else {
                                    operationTimeLog.add(getOperationTimeLog(operateEntity, userName, null, stopFlowTime));
                                    operationTime = DateTimeUtil.timeInterval(receiveDateTime, operateDateTime, stopFlowTime, user.getLanguageId(), user.getTenantKey());
                                }

                                // 设置数据
                                operateStatusEntity.setOperationTime(operationTime);
                                // The operate time is shown only for rows that got an operation
                                // time in this branch.
                                operateStatusEntity.setOperateDateTime(DateTimeUtil.format(operateEntity.getOperateDatetime()));
                            }
                        }
                    }

                    // Inserted stop, cancel and open rows always show their operate time, whatever
                    // the submit checks above decided.
                    if (isRemark == OperateRemarkEnum.STOP || isRemark == OperateRemarkEnum.CANCEL || isRemark == OperateRemarkEnum.OPEN) {
                        // 只取出操作时间
                        operateStatusEntity.setOperateDateTime(DateTimeUtil.format(operateEntity.getOperateDatetime()));
                    }
                    // 同一个节点的数据放在同一个group对象里面
                    if (preNodeId != nodeId) {
                        // 前一个不为空的话，说明这不是第一次，把完整的值塞进数据提返回结果中
                        if (i != 0) {
                            // A change of node closes the group of the previous node; the very
                            // first row has nothing to close.
                            if (operateStatusGroupEntity != null) {
                                operateStatusGroupEntityList.add(operateStatusGroupEntity);
                            }
                        }
                        // Example: rows of nodes A, A, B, A give three groups, because grouping
                        // follows runs of consecutive rows, not distinct node ids.
                        operateStatusGroupEntity = new OperateStatusGroupEntity();
                        operateStatusGroupEntity.setNodeId(nodeId);
                        operateStatusGroupEntity.setNodeName(nodeName);
                        operateStatusGroupEntity.setUserAddNode(NodeUtil.isFreeNode(wfpNodeBaseEntity));
                        // 已是最后一页或后面还有其他节点时，按当前数据统计；否则按时间范围查库统计
                        if (isEnd || judgeHadNextGroup(operateEntityList, i, nodeId)) {
                            // Used when this is the last page, or when a row of another node
                            // appears later in this page. Counts are then tallied from this page's
                            // rows starting at index i.
                            setGroupCount(operateStatusGroupEntity, operateEntityList, i, nodeId);
                        } else {
                            // Otherwise the run may go on into later pages. Its counts are then
                            // queried over a window from this row's receive time to the end time
                            // found in the full operator data.
                            LocalDateTime endDateTime = this.getGropDataEndTime(operateDataList, nodeId, receiveDateTime);
                            // Drops the fraction of a second so the window starts on a whole
                            // second; for example 10:00:05.730 becomes 10:00:05. The end time was
                            // already taken from the untruncated value.
                            receiveDateTime = receiveDateTime != null ? receiveDateTime.minusNanos(receiveDateTime.getNano()) : receiveDateTime;
                            cmdExecuteLog.addExeCmdMsg("setGroupCount：" + "receiveDateTime" + receiveDateTime
                                    + "  endDateTime：" + endDateTime + "  searchUserId：" + searchUserId);
                            setGroupCount(operateStatusGroupEntity, requestId, nodeId, searchUserId, receiveDateTime,
                                    endDateTime, tenantKey);
                        }

                    }

                    // Keeps a row from being lost if no group is open at this point.
                    if (operateStatusGroupEntity == null) {
                        operateStatusGroupEntity = new OperateStatusGroupEntity();
                    }

                    // 放入到节点的操作值里面
                    operateStatusGroupEntity.getOperatorList().add(operateStatusEntity);


                    // The last row closes the final group.
                    if (i == operateEntityList.size() - 1) {
                        operateStatusGroupEntityList.add(operateStatusGroupEntity);
                    }
                    long time7 = System.currentTimeMillis();
                    cmdExecuteLog.addExeCmdMsg("计算这条数据总耗时：" + (time7 - time6) + "  nodeId：" + nodeId + "  id：" + operateEntity.getId());


                    // Updated only for rows with node info, so a skipped row does not break a run
                    // of its node.
                    preNodeId = nodeId;

                }
            }
            // The last group stays open when the last row was left out.
            if (operateStatusGroupEntity != null && (operateStatusGroupEntityList.isEmpty()
                    || operateStatusGroupEntityList.get(operateStatusGroupEntityList.size() - 1) != operateStatusGroupEntity)) {
                operateStatusGroupEntityList.add(operateStatusGroupEntity);
            }
            long time6 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("计算所有数据总耗时：" + (time6 - time4));
            // Labels are applied only after every group is complete.
            setCustomOperateName(operateStatusGroupEntityList, requestId, workflowId);
            long time7 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("渲染自定义名称总耗时：" + (time7 - time6));
            cmdExecuteLog.addExeCmdMsg("总耗时：" + (time7 - time1));
        }
        return apiData;
    }

    /**
     * @param operateStatusGroupEntityList 返回给前端渲染的数据对象，传递进来的是已经计算完毕的
     * @Description 设置自定义按钮名称
     */
    private void setCustomOperateName(List<OperateStatusGroupEntity> operateStatusGroupEntityList, long requestId, long workflowId) {
        // Gives every status entity a localized label, the enum's colors and an optional sub-label
        // built from a template with one {0} placeholder.
        long t1 = System.currentTimeMillis();
        WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity();
        wfBaseParamEntity.setRequestId(requestId);
        wfBaseParamEntity.setWorkflowId(workflowId);

        //动态获取按钮多语言
        String ccName = WfpMenuType.CC.getTitle(languageid, tenantKey);
        // Menu titles are read once per call in the user's language and tenant, not once per row.
        String ccSubmitName = WfpMenuType.INSTRUCTION.getTitle(languageid, tenantKey);
        String rejectName = WfpMenuType.REJECT.getTitle(languageid, tenantKey);
        String tackBackName = WfpMenuType.TAKE_BACK.getTitle(languageid, tenantKey);
        String submitName = WfpMenuType.SUBMIT.getTitle(languageid, tenantKey);
        String mandtoryArchiveName = WfpMenuType.ARICHIVE.getTitle(languageid, tenantKey);
        String approveName = WfpMenuType.AGREE.getTitle(languageid, tenantKey);
        String verifyName = WfpMenuType.VERIFY.getTitle(languageid, tenantKey);
        String withDrawName = WfpMenuType.WITHDRAW.getTitle(languageid, tenantKey);
        String forwardName = WfpMenuType.FORWARD.getTitle(languageid, tenantKey);
        String circulateName = WfpMenuType.CIRCULATE.getTitle(languageid, tenantKey);
        String forwardSubmitName = WfpMenuType.POSTIL_FORWARD.getTitle(languageid, tenantKey);
        String circulateSubmitName = WfpMenuType.CIRCULATE_REC.getTitle(languageid, tenantKey);
        String overtimeInterveneName = WfpMenuType.INTERVENE.getTitle(languageid, tenantKey);
        String turnTodoName = WfpMenuType.TURNTODO.getTitle(languageid, tenantKey);
        //征询转办
        String consulTurnTodoName = WfpMenuType.REMARKADVICE_TURNTODO.getTitle(languageid, tenantKey);
        //征询回复
        String consulreplyName = SystemEnv.getHtmlLabelName( 91432L, languageid, tenantKey, "征询回复");
        String stopName = WfpMenuType.STOP.getTitle(languageid, tenantKey);
        String cancelName = WfpMenuType.CANCEL.getTitle(languageid, tenantKey);
        String openName = WfpMenuType.OPEN.getTitle(languageid, tenantKey);

        String rearFlowName = SystemEnv.getHtmlLabelName(135675L, "后置处理");

        String reservedName = WfpMenuType.RESERVED_OPINIONS.getTitle(languageid, tenantKey);
        //完成待办
        String finishTodoName = WfpMenuType.FINISH_TODO.getTitle(languageid, tenantKey);
        // Label templates whose {0} placeholder is filled below with a menu title such as copy,
        // forward or circulate.
        String noViewLabelName = SystemEnv.getHtmlLabelName( 61419L, languageid, tenantKey, "未查看");
        String needSubmitLabelName = SystemEnv.getHtmlLabelName(85190L, languageid, tenantKey, "{0}需批注");
        String unNeedSubmitLabelName = SystemEnv.getHtmlLabelName( 85191L, languageid, tenantKey, "{0}不需批注");

        String viewedLabelName = SystemEnv.getHtmlLabelName( 33727L, languageid, tenantKey, "已查看");
        String customeFlowLabelName = SystemEnv.getHtmlLabelName( 64688L, languageid, tenantKey, "自定义流转");

        // The withdraw label is a template whose {0} is filled with the withdraw menu title.
        String withdrawLableName = SystemEnv.getHtmlLabelName( 66544L, languageid, tenantKey, "被{0}");
        String circulateNeedSubmitLabelName = SystemEnv.getHtmlLabelName( 91993L, languageid, tenantKey, "{0}需批示");
        String circulateUnNeedSubmitLabelName = SystemEnv.getHtmlLabelName( 91994L, languageid, tenantKey, "{0}不需批示");
        String circulateViewedLabelName = SystemEnv.getHtmlLabelName(28826L,user.getLanguageId(),user.getTenantKey(),"已查阅");
        long t2 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("渲染按钮名称-获取按钮多语言名称耗时：" + (t2 - t1));

        // wfBaseParamEntity takes each group's node id as the loop moves on.
        for (OperateStatusGroupEntity operateStatusGroupEntity : operateStatusGroupEntityList) {
            long nodeId = operateStatusGroupEntity.getNodeId();

            wfBaseParamEntity.setNodeId(nodeId);
            List<OperateStatusEntity> operateStatusEntityList = operateStatusGroupEntity.getOperatorList();
            for (OperateStatusEntity operateStatusEntity : operateStatusEntityList) {
                OperateStatusEnum statusType = operateStatusEntity.getSatusType();
                OperateStatusTypeEntity satusTypeDesc = new OperateStatusTypeEntity();
                // Both colors come from the status enum and are empty when the status is null.
                String color = statusType != null ? statusType.getColor() : "";
                String bgColor = statusType != null ? statusType.getBgColor() : "";
                // A null status is logged with the entity's cid and gets an empty type
                // description.
                if (statusType != null) {
                    switch (statusType) {
                        case NO_VIEWED:
                            satusTypeDesc = new OperateStatusTypeEntity(noViewLabelName, color, bgColor, "");
                            break;
                        case NO_VIEWED_CC_SUBMIT:
                            // Braces are escaped because replaceAll reads its first argument as a
                            // regular expression.
                            satusTypeDesc = new OperateStatusTypeEntity(noViewLabelName, color, bgColor, needSubmitLabelName.replaceAll(
                                    "\\{0\\}", ccName));
                            break;
                        case NO_VIEWED_CC_NOSUBMIT:
                            satusTypeDesc = new OperateStatusTypeEntity(noViewLabelName, color, bgColor, unNeedSubmitLabelName.replaceAll(
                                    "\\{0\\}", ccName));
                            break;
                        case NO_VIEWED_FORWARD_SUBMIT:
                            satusTypeDesc = new OperateStatusTypeEntity(noViewLabelName, color, bgColor, needSubmitLabelName.replaceAll(
                                    "\\{0\\}", forwardName));
                            break;
                        case NO_VIEWED_FORWARD_NOSUBMIT:
                            satusTypeDesc = new OperateStatusTypeEntity(noViewLabelName, color, bgColor, unNeedSubmitLabelName.replaceAll(
                                    "\\{0\\}", forwardName));
                            break;
                        case VIEWED:
                            satusTypeDesc = new OperateStatusTypeEntity(viewedLabelName, color, bgColor, "");
                            break;
                        case VIEWED_CC_SUBMIT:
                            satusTypeDesc = new OperateStatusTypeEntity(viewedLabelName, color, bgColor, needSubmitLabelName.replaceAll(
                                    "\\{0\\}", ccName));
                            break;
                        case VIEWED_FORWARD_SUBMIT:
                            satusTypeDesc = new OperateStatusTypeEntity(viewedLabelName, color, bgColor, needSubmitLabelName.replaceAll(
                                    "\\{0\\}", forwardName));
                            break;
                        // Submitted statuses use the submit title of their kind, and their
                        // sub-label tells whether a comment was required.
                        case CC_SUBMITTED:
                            satusTypeDesc = new OperateStatusTypeEntity(ccSubmitName, color, bgColor, needSubmitLabelName.replaceAll(
                                    "\\{0\\}", ccName));
                            break;
                        case CC_NOSUBMITTED:
                            satusTypeDesc = new OperateStatusTypeEntity(ccSubmitName, color, bgColor, unNeedSubmitLabelName.replaceAll(
                                    "\\{0\\}", ccName));
                            break;
                        case FORWARD_SUBMITTED:
                            satusTypeDesc = new OperateStatusTypeEntity(forwardSubmitName, color, bgColor, needSubmitLabelName.replaceAll(
                                    "\\{0\\}", forwardName));
                            break;
                        case FORWARD_NO_SUBMITTED:
                            satusTypeDesc = new OperateStatusTypeEntity(forwardSubmitName, color, bgColor, unNeedSubmitLabelName.replaceAll(
                                    "\\{0\\}", forwardName));
                            break;
                        case REJECT:
                            satusTypeDesc = new OperateStatusTypeEntity(rejectName, color, bgColor, "");
                            break;
                        case TAKEBACK:
                            satusTypeDesc = new OperateStatusTypeEntity(tackBackName, color, bgColor, "");
                            break;
                        case CUSTOMFLOW:
                            satusTypeDesc = new OperateStatusTypeEntity(customeFlowLabelName, color, bgColor, "");
                            break;
                        case CONSULTATION_REPLY:
                            satusTypeDesc = new OperateStatusTypeEntity(consulreplyName, color, bgColor, "");
                            break;
                        case SUBMITTED:
                            satusTypeDesc = new OperateStatusTypeEntity(submitName, color, bgColor, "");
                            break;
                        case APPROVE:
                            satusTypeDesc = new OperateStatusTypeEntity(approveName, color, bgColor, "");
                            break;
                        case OVERTIME_INTERVENTION:
                            satusTypeDesc = new OperateStatusTypeEntity(overtimeInterveneName, color, bgColor, "");
                            break;
                        case CONFIRM:
                            satusTypeDesc = new OperateStatusTypeEntity(verifyName, color, bgColor, "");
                            break;
                        case MANDATORY_ARCHIVE:
                            satusTypeDesc = new OperateStatusTypeEntity(mandtoryArchiveName, color, bgColor, "");
                            break;
                        // The label is the withdraw template filled with the withdraw title, with
                        // no sub-label.
                        case WITHDRAW:
                            satusTypeDesc = new OperateStatusTypeEntity(withdrawLableName.replaceAll(
                                    "\\{0\\}", withDrawName), color, bgColor, "");
                            break;
                        case TURNTODO:
                            satusTypeDesc = new OperateStatusTypeEntity(turnTodoName, color, bgColor, "");
                            break;
                        // Circulate statuses use the circulate templates rather than the copy and
                        // forward ones.
                        case NO_VIEWED_CIRCULATE_SUBMIT:
                            satusTypeDesc = new OperateStatusTypeEntity(noViewLabelName, color, bgColor,
                                    circulateNeedSubmitLabelName.replaceAll( "\\{0\\}", circulateName));
                            break;
                        case NO_VIEWED_CIRCULATE_NOSUBMIT:
                            satusTypeDesc = new OperateStatusTypeEntity(noViewLabelName, color, bgColor,
                                    circulateUnNeedSubmitLabelName.replaceAll("\\{0\\}", circulateName));
                            break;
                        case VIEWED_CIRCULATE_SUBMIT:
                            satusTypeDesc = new OperateStatusTypeEntity(viewedLabelName, color, bgColor,
                                    circulateNeedSubmitLabelName.replaceAll("\\{0\\}", circulateName));
                            break;
                        case CIRCULATE_SUBMITTED:
                            satusTypeDesc = new OperateStatusTypeEntity(circulateSubmitName, color, bgColor,
                                    circulateNeedSubmitLabelName.replaceAll("\\{0\\}", circulateName));
                            break;
                        case CIRCULATE_NO_SUBMITTED:
                            satusTypeDesc = new OperateStatusTypeEntity(circulateSubmitName, color, bgColor,
                                    circulateUnNeedSubmitLabelName.replaceAll("\\{0\\}", circulateName));
                            break;
                        case CONSULTURNTODO:
                            satusTypeDesc = new OperateStatusTypeEntity(consulTurnTodoName, color, bgColor, "");
                            break;
                        case STOP:
                            satusTypeDesc = new OperateStatusTypeEntity(stopName, color, bgColor, "");
                            break;
                        case OPEN:
                            satusTypeDesc = new OperateStatusTypeEntity(openName, color, bgColor, "");
                            break;
                        case CANCEL:
                            satusTypeDesc = new OperateStatusTypeEntity(cancelName, color, bgColor, "");
                            break;
                        case REAR_FLOW:
                            satusTypeDesc = new OperateStatusTypeEntity(rearFlowName, color, bgColor, "");
                            break;
                        case RESERVED_OPINIONS:
                            satusTypeDesc = new OperateStatusTypeEntity(reservedName, color, bgColor, "");
                            break;
                        case FINISH_TODO:
                            satusTypeDesc = new OperateStatusTypeEntity(finishTodoName, color, bgColor, "");
                            break;
                        case CHECKED:
                            satusTypeDesc = new OperateStatusTypeEntity(circulateViewedLabelName, color, bgColor, "");
                            break;
                        // Any other status shows the enum's own description with no colors and no
                        // sub-label.
                        default:
                            satusTypeDesc = new OperateStatusTypeEntity(statusType.getDesc(), "", "", "");
                            break;

                    }
                } else {
                    cmdExecuteLog.addExeCmdMsg("cid:" + operateStatusEntity.getcId() + ",statusType is null");
                }
                // Every entity receives a description, which is empty when the status was null.
                operateStatusEntity.setSatusTypeDesc(satusTypeDesc);
            }
        }
    }

    /**
     * 获取自定义名称
     *
     * @param nodeMenu 自定义配置的map
     * @param menuType key
     * @return 名称
     */
    private String getMenuName(Map<String, WfpNodeMenuEntity> nodeMenu, WfpMenuType menuType) {
        // A null type yields an empty string. Otherwise the node's configured title is used when
        // one exists for that type name, and the type's default title when none does.
        if (menuType == null) return "";
        return nodeMenu.get(menuType.name()) == null ? menuType.getTitle() : nodeMenu.get(menuType.name()).getTitle();
    }

    /**
     * 获取自定义的名称
     *
     * @param wfBaseParamEntity 节点信息
     */
    private Map<String, WfpNodeMenuEntity> getNodeMenuConfig(WfBaseParamEntity wfBaseParamEntity) {
        // Keyed by menu type name; when two entries share a type, the later one replaces the
        // earlier.
        Map<String, WfpNodeMenuEntity> menuEntityMap = new HashMap<>();
        List<WfpNodeMenuEntity> wfpNodeMenuEntityList = wfpLoadNodeConfigRest.getNodeMenuConfig(wfBaseParamEntity, user.getUserId());
        for (WfpNodeMenuEntity wfpNodeMenuEntity : wfpNodeMenuEntityList) {
            menuEntityMap.put(wfpNodeMenuEntity.getMenutype().name(), wfpNodeMenuEntity);
        }
        return menuEntityMap;
    }

    /**
     * 计算分组数据的结束时间（多加一秒）
     *
     * @param operatorDataList 全量的节点集合，按 receiveDateTime 排序
     */
    private LocalDateTime getGropDataEndTime(List<ViewOperatorDataEntity> operatorDataList, long nodeId, LocalDateTime startDateTime) {
        // Walks the receive-time-ordered data and takes the last time before a later row of
        // another node. Example: A 10:00, A 10:05, B 10:07 with node A and start 10:00 stops at B,
        // giving 10:05 plus one second, that is 10:05:01.
        LocalDateTime groupEndDateTime = null;
        for (ViewOperatorDataEntity operatorData : operatorDataList) {
            LocalDateTime receiveDateTime = operatorData.getReceiveDatetime();
            long nodeId_temp = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorData.getNodeId()));

            // A null start ends the scan at once, and the method then returns null.
            if (startDateTime == null) {
                break;
            }

            // 其他节点的接收时间与开始时间相同，记为结束时间
            if (nodeId_temp != nodeId && receiveDateTime.isEqual(startDateTime)) {
                // A row of another node at exactly the start time does not end the group; the scan
                // goes on.
                groupEndDateTime = receiveDateTime;
            }
            // 遇到晚于开始时间的其他节点数据时结束
            if (nodeId_temp != nodeId && receiveDateTime.isAfter(startDateTime)) {
                // The first row of another node later than the start ends the group before that
                // row.
                break;
            }
            groupEndDateTime = receiveDateTime;
        }
        // When no data row was seen, the group ends at its own start time.
        groupEndDateTime = groupEndDateTime == null ? startDateTime : groupEndDateTime;
        // One second is added past the last time found, so the window extends beyond that time.
        groupEndDateTime = groupEndDateTime != null ? groupEndDateTime.plus(1, ChronoUnit.SECONDS) : groupEndDateTime;
        return groupEndDateTime;
    }

    /**
     * Returns the first receive time among the rows, or null when no row has one.
     */
    private LocalDateTime getFirstReceiveDatetime(List<OperateEntity> operateEntityList) {
        // Rows whose receive time is null are skipped. List order, not the earliest value, decides
        // which time is returned.
        for (OperateEntity operateEntity : operateEntityList) {
            if (operateEntity.getReceiveDatetime() != null) {
                return operateEntity.getReceiveDatetime();
            }
        }
        return null;
    }

    /**
     * 判断是否有下一个分组
     *
     * @param index 开始点的下标，从这里开始往下找，是不是有不同的存在
     * @return true 有下一个发生点
     */
    private boolean judgeHadNextGroup(List<OperateEntity> operateEntityList, int index, long nodeId) {
        // Scans from index, inclusive, to the end and reports any row of another node, not just
        // the next one. Example: nodes A, A, B with index 0 returns true at the third row.
        for (int i = index; i < operateEntityList.size(); i++) {
            OperateEntity operateEntity = operateEntityList.get(i);
            if (operateEntity.getNodeId() != nodeId) {
                // 不相同代表已经到下一个节点了
                return true;
            }
        }
        return false;
    }

    /**
     * 按当前数据设置分组中的数量
     */
    private void setGroupCount(OperateStatusGroupEntity operateStatusGroupEntity,
                               List<OperateEntity> operateEntityList, int index, long nodeId) {
        // A null group is left untouched.
        if (operateStatusGroupEntity == null) {
            return;
        }
        long time5 = System.currentTimeMillis();
        int allCount = 0; // all
        int submitCount = 0; // submit
        int nosubmitCount = 0; // noSumit
        int viewCount = 0; // view
        int noviewCount = 0; // noView

        // A row counts as submitted when its code is in the first list, it has an operate time,
        // and it was handled by the user or the user's master id. Codes also in the second list
        // count whoever handled them.
        List<Integer> submitedRemark = Arrays.asList(100, 101, 102, 103, 110, 111, 140, 141, 150, 151, 152, 160, 161, 170);
        List<Integer> submitedSpecialRemark = Arrays.asList(103, 150, 151, 152, 160, 161);

        // Counting stops at the first row of another node, so only the current run is tallied.
        for (int i = index; i < operateEntityList.size(); i++) {
            OperateEntity operateEntity = operateEntityList.get(i);
            if (operateEntity.getNodeId() != nodeId) {
                break;
            }

            allCount++;

            // A missing remark counts as code 0, which neither list holds, so such a row counts as
            // not submitted.
            int isRemark = operateEntity.getIsRemark() == null ? 0 : operateEntity.getIsRemark().getCode();

            LocalDateTime operateDatetime = operateEntity.getOperateDatetime();
            long userId = operateEntity.getUserId();
            long processUser = operateEntity.getProcessUser();
            long userMasterId = operateEntity.getUserMasterId();
            LocalDateTime firstViewDatetime = operateEntity.getFirstViewDatetime();
            // 已提交的数量
            boolean isSbmited = submitedRemark.contains(isRemark) && operateDatetime != null
                    && (processUser == userId || processUser == userMasterId || submitedSpecialRemark.contains(isRemark));
            if (isSbmited) {
                submitCount++;
            }

            // The not-submitted count looks only at the code. A listed code without an operate
            // time is therefore counted as neither submitted nor not submitted.
            if (!submitedRemark.contains(isRemark)) {
                nosubmitCount++;
            }

            // 已查看数量
            if (!isSbmited && firstViewDatetime != null) {
                viewCount++;
            }

            // 未查看
            if (!isSbmited && firstViewDatetime == null) {
                noviewCount++;
            }
        }


        // These values overwrite any counts the group already had.
        operateStatusGroupEntity.setAllCount(allCount);
        operateStatusGroupEntity.setAllSubmittedCount(submitCount);
        operateStatusGroupEntity.setAllNoSubmittedCount(nosubmitCount);
        operateStatusGroupEntity.setAllViewedCount(viewCount);
        operateStatusGroupEntity.setAllNoViewedCount(noviewCount);

        long time6 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("获取分组数量耗时-bydata：" + (time6 - time5) + "  nodeId：" + nodeId);

    }

    /**
     * 按时间范围查库设置分组中的数量
     */
    private void setGroupCount(OperateStatusGroupEntity operateStatusGroupEntity,
                               long requestId, long nodeId, long searchUserId, LocalDateTime startDateTime,
                               LocalDateTime endDateTime, String tenantKey) {
        // Runs five count queries over the same window, one per filter keyword: all, submit,
        // nosubmit, view and noview.
        if (operateStatusGroupEntity == null) {
            return;
        }
        long time5 = System.currentTimeMillis();
        // The "all" count covers every row of the node in the window under the user filter.
        int allCount = operateStatusSelectDao.selectOperatorDataCount(requestId,
                nodeId, searchUserId, "all", startDateTime, endDateTime, tenantKey);
        int submitCount = operateStatusSelectDao.selectOperatorDataCount(requestId,
                nodeId, searchUserId, "submit", startDateTime, endDateTime, tenantKey);
        int nosubmitCount = operateStatusSelectDao.selectOperatorDataCount(requestId,
                nodeId, searchUserId, "nosubmit", startDateTime, endDateTime, tenantKey);
        int viewCount = operateStatusSelectDao.selectOperatorDataCount(requestId,
                nodeId, searchUserId, "view", startDateTime, endDateTime, tenantKey);
        int noviewCount = operateStatusSelectDao.selectOperatorDataCount(requestId,
                nodeId, searchUserId, "noview", startDateTime, endDateTime, tenantKey);


        operateStatusGroupEntity.setAllCount(allCount);
        operateStatusGroupEntity.setAllSubmittedCount(submitCount);
        operateStatusGroupEntity.setAllNoSubmittedCount(nosubmitCount);
        operateStatusGroupEntity.setAllViewedCount(viewCount);
        operateStatusGroupEntity.setAllNoViewedCount(noviewCount);

        long time6 = System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("获取分组数量耗时0bysql：" + (time6 - time5) + "  nodeId：" + nodeId);

    }


    /**
     * Builds one operationTimeLog entry: the row id and user id as strings, the user name, both
     * raw times, the working ranges (null when non-working time is not skipped) and the stop
     * periods.
     */
    private  Map getOperationTimeLog( OperateEntity operateEntity,
                                                    String userName, List<Map<String, LocalDateTime>> attendTimes, List<Map<String, LocalDateTime>> stopFlowTime) {
        Map  map = new HashMap();
        map.put("id",String.valueOf(operateEntity.getId()));
        map.put("userId",String.valueOf(operateEntity.getUserId()));
        map.put("userName",userName);
        map.put("receiveDateTime",operateEntity.getReceiveDatetime());
        map.put("operateDateTime",operateEntity.getOperateDatetime());
        map.put("attendTimes",attendTimes);
        map.put("stopFlowTime",stopFlowTime);
        return map;
    }
}
