package com.zalmevel.workflow.list.util;
import com.google.common.collect.ImmutableList;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListReadMarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.recycle.ApprovePathManagePermDto;
import com.zalmevel.workflow.common.dto.recycle.ApproveRecyclePermDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleReqListDataEntity;
import com.zalmevel.workflow.common.entity.recycle.WflRecycleLogEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListDataUtil {

    /**
     * Static methods reach requestListDao and wfpPathRest through this instance.
     */
    private static RequestListDataUtil listDataUtil;

    private static final Logger logger = LoggerFactory.getLogger(RequestListDataUtil.class);

    public static void handleJobRequestListData(List<RequestListDataVoEntity> requestListDataVoList) {
        // 获取兼职用的
        Map<Long, String> jobTitleMap = new HashMap<>();
        // Only users whose request is not a master request need a job title lookup.
        List<Long> userIds = requestListDataVoList.stream().filter(requestData -> !RequestListUtil.isMasterRequest(requestData.getUserid(), requestData.getUserMasterId()))
                .map(RequestListDataEntity::getUserid)
                .collect(Collectors.toList());
        // Skips the remote lookup when every row is a master request.
        if (userIds.size() > 0) {
            try {
                jobTitleMap.putAll(RequestListUtil.getJobTitleMapByUserIds(
                        userIds.stream().distinct().collect(Collectors.toList())));
            } catch (Exception e) {
                logger.error("解析兼职信息失败,Exception:{}", e);
            }
        }

        // 处理兼职
        for (RequestListDataVoEntity voEntity : requestListDataVoList) {
            // Master status comes from the job title map, not from isMasterRequest again, so if
            // the lookup failed or returned no title for a user, that user's rows are marked as
            // master requests.
            Boolean isMasterRequest = !jobTitleMap.containsKey(voEntity.getUserid());
            voEntity.setMasterRequest(isMasterRequest);
            if (!isMasterRequest) {
                voEntity.setJobTitle(jobTitleMap.get(voEntity.getUserid()));
            }
        }
    }

    /**
     * Builds requestId -> current node names joined by commas. With onlyNeedOne only the first
     * node is used. Example: nodes A and B give ",A,B", trimmed to "A,B". Requests with no current
     * nodes get no entry.
     */
    private static Map<Long, String> getCurrentNodeNameMapByNodeInfo(Boolean onlyNeedOne, List<Long> requestIdList, Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo, WeaUser user) {
        Map<Long, String> nodeNameMap = new HashMap<>();
        for (long requestId : requestIdList) {
            StringBuilder nodeName = new StringBuilder();
            List<WfpNodeBaseEntity> currentNodeList = currentNodeListInfo.get(requestId);
            if (currentNodeList != null && currentNodeList.size() > 0) {
                if (onlyNeedOne) {
                    nodeName.append(",").append(currentNodeList.get(0).getNodeName());
                } else {
                    for (WfpNodeBaseEntity wfpNodeBaseEntity : currentNodeList) {
                        nodeName.append(",").append(wfpNodeBaseEntity.getNodeName());
                    }
                }
                String nodeNameStr = nodeName.length() > 0 ? nodeName.substring(1) : "";
                nodeNameMap.put(requestId, nodeNameStr);
            }
        }
        return nodeNameMap;
    }

    /**
     * Maps each request to its first current node's id; requests without nodes are left out.
     */
    private static Map<Long, Long> getCurrentNodeIdMapByNodeInfo(List<Long> requestIdList, Map<Long, List<WfpNodeBaseEntity>> currentNodeListInfo, WeaUser user) {
        Map<Long, Long> nodeIdMap = new HashMap<>();
        for (long requestId : requestIdList) {
            List<WfpNodeBaseEntity> currentNodeList = currentNodeListInfo.get(requestId);
            if (currentNodeList != null && currentNodeList.size() > 0) {
                nodeIdMap.put(requestId, currentNodeList.get(0).getId());
            }
        }
        return nodeIdMap;
    }

    /**
     * UNREAD when no supervise view log targets this request, NORMAL otherwise.
     */
    public static int getSuperviseReadMark(List<RequestLogEntity> superviseViewLog, RequestListDataVoEntity voEntity) {
        // 判断是否有督办查看日志
        Optional<RequestLogEntity> first = superviseViewLog.stream().filter(item -> voEntity.getRequestid() == item.getTargetid()).findAny();
        if (!first.isPresent()) {
            return RequestListReadMarkEnum.UNREAD.getCode();
        }
        return RequestListReadMarkEnum.NORMAL.getCode();
    }


    /**
     * 转化数据
     *
     * @param listDisplayData 数据
     * @param listColumns     所需列
     * @param user            用户
     */
    public static void transferRecycleListData(List<WfRecycleReqListDataEntity> listDisplayData, List<WeaTableColumnEntity> listColumns, WeaUser user) {
        List<Long> requestIds = listDisplayData.stream().map(WfRecycleListDataBaseEntity::getItemId).collect(Collectors.toList());
        // Returns before any lookups when there is nothing to convert.
        if (requestIds.isEmpty()) {
            return;
        }

        // 创建人和删除人姓名
        List<Long> userIdList = listDisplayData.stream().map(WfRecycleListDataBaseEntity::getCreator).distinct().collect(Collectors.toList());
        // Creators and deleters are looked up together so one name query covers both columns.
        userIdList.addAll(listDisplayData.stream().map(WfRecycleListDataBaseEntity::getDeleteUser).distinct().collect(Collectors.toList()));
        Map<Long, String> userNameMap = getUserNameMap(userIdList, user);

        List<Long> workflowIdList = listDisplayData.stream().map(WfRecycleReqListDataEntity::getWorkflowid).distinct().collect(Collectors.toList());
        // validWorkflowIds is passed to filterDeletedWfIds and then only gates editAble; the
        // title, name and level lookups below keep using the full workflowIdList.
        List<Long> validWorkflowIds = RequestListUtil.deepCopyList(workflowIdList);
        filterDeletedWfIds(validWorkflowIds, user);

        // 获取每个流程的标题配置
        Map<Long, WfpTitleConfigEntity> wfpTitleConfigEntityMap = batchGetWfpTitleConfig(workflowIdList, user.getUserId());
        //获取流程名称
        Map<Long, String> workflowNameMap = getWorkflowNameMap(workflowIdList, user);
        // 获取回收站日志
        List<WflRecycleLogEntity> recycleLogList = listDataUtil.requestListDao.selectRecycleLog(requestIds, user.getTenantKey());
        // 获取当前节点
        List<CurrentNodeEntity> flowCurrentNode = listDataUtil.requestListDao.getFlowCurrentNode(requestIds, user.getTenantKey());
        // The node name lookup is skipped when no request has a current node.
        Map<String, WfpNodeBaseEntity> nodeNameMap = CollectionUtils.isEmpty(flowCurrentNode) ? new HashMap<>() : getNodeName(flowCurrentNode.stream().map(CurrentNodeEntity::getNodeId).distinct().collect(Collectors.toList()), user);
        // 处理当前节点名称,多个节点以逗号拼接
        Map<Long, String> currentNodeNameMap = new HashMap<>();
        for (CurrentNodeEntity currentNodeEntity : flowCurrentNode){
            // nodeNameMap is keyed by the node id as a String; a node missing from it falls back
            // to the name of an empty WfpNodeBaseEntity.
            String nodename = Optional.ofNullable(nodeNameMap.get(String.valueOf(currentNodeEntity.getNodeId()))).orElse(new WfpNodeBaseEntity()).getNodeName();
            // A request at several current nodes gets their names joined by commas, in the order
            // flowCurrentNode lists them, e.g. nodes X then Y give "X,Y".
            if (currentNodeNameMap.containsKey(currentNodeEntity.getRequestId())) {
                currentNodeNameMap.put(currentNodeEntity.getRequestId(),currentNodeNameMap.get(currentNodeEntity.getRequestId()) + "," + nodename);
            }else {
                currentNodeNameMap.put(currentNodeEntity.getRequestId(),nodename);
            }
        }
        // Reduce and delete permissions are fetched once for the whole page, not per row.
        ApproveRecyclePermDto recyclePermission = RequestListPermissionUtil.getRecyclePermission(user, ImmutableList.of(WorkflowPermissionCode.APPROVE_RECYCLE_REDUCE, WorkflowPermissionCode.APPROVE_RECYCLE_DEL));
        // 获取流程级别配置
        Map<Long, List<WfpLevelListTitleRpcDto>> wfpLevelListTitleDtoMap = batchGetWfpLevelConfig(workflowIdList, user);
        // 获取自定义级别显示文本
        Map<Integer, WfpLevelListDisplayRpcDto> wfpCustomLevelMap = getWfpCustomLevelDisplayEntityMap(user.getUserId());
        for (WfRecycleReqListDataEntity dataEntity : listDisplayData) {
            dataEntity.setDelAble(recyclePermission.getDel() || dataEntity.getDeleteUser() == user.getUserId() || dataEntity.getCreator() == user.getUserId());
            // Restoring needs the workflow to be in validWorkflowIds as well as reduce permission
            // or being the deleter or creator; deleting (line above) needs no such workflow check.
            dataEntity.setEditAble(validWorkflowIds.contains(dataEntity.getWorkflowid()) && (recyclePermission.getReduce() || dataEntity.getDeleteUser() == user.getUserId() || dataEntity.getCreator() == user.getUserId()));
            // 处理需要系统列
            for (WeaTableColumnEntity listColumn : listColumns) {
                // Only system columns fill fields, and each fills just its own field, so data for
                // columns not requested stays as loaded.
                if (listColumn.getColumnType() == RequestListColumnTypeEnum.SYSTEM_COLUMN) {
                    switch (listColumn.getSystemColumnType()) {
                        case WORKFLOWNAME:
                            dataEntity.setWorkflowname(workflowNameMap.get(dataEntity.getWorkflowid()));
                            break;
                        case CLIENT_IP:
                            // Several recycle log rows may target one item; the IP comes from the
                            // one with the latest createTime, or "" when there is none.
                            Optional<WflRecycleLogEntity> first = recycleLogList.stream().filter(item -> item.getTargetId().longValue() == dataEntity.getItemId()).max(Comparator.comparing(WflRecycleLogEntity::getCreateTime));
                            dataEntity.setIp(first.isPresent() ? first.get().getClientIp() : "");
                            break;
                        case DELETE_CREATOR:
                            dataEntity.setCreatorName(DataTransUtil.null2String(userNameMap.get(dataEntity.getCreator())));
                            break;
                        case DELETE_USER:
                            dataEntity.setDeleteUserName(DataTransUtil.null2String(userNameMap.get(dataEntity.getDeleteUser())));
                            break;
                        case DELETE_NODE:
                            dataEntity.setNodeName(DataTransUtil.null2String(currentNodeNameMap.get(dataEntity.getItemId())));
                            break;
                        case DELETE_REQUESTNAME:
                            // 生成请求标题
                            Long workflowid = dataEntity.getWorkflowid();
                            WfpTitleConfigEntity wfpTitleConfigEntity = wfpTitleConfigEntityMap.get(workflowid);
                            List<WfpLevelListTitleRpcDto> wfpLevelListTitleRpcDtos = wfpLevelListTitleDtoMap.get(workflowid);
                            // Level config is picked by the request level as an int.
                            WfpLevelListTitleRpcDto wfpCustomLevelConfig = getWfpCustomLevelConfig(wfpLevelListTitleRpcDtos,
                                    DataTransUtil.getIntValue(dataEntity.getRequestlevel()));
                            // getRequestNameHtml works on RequestListDataVoEntity, so the recycle
                            // row is converted first.
                            RequestListDataVoEntity dataVoEntity = convertToRequestListDataVoEntity(dataEntity);
                            WfpLevelListDisplayRpcDto wfpCustomLevelRpcDto = wfpCustomLevelMap.get(dataVoEntity.getRequestlevel());
                            String wfpPreTitle = "";
                            String requestNameHtml = getRequestNameHtml(dataVoEntity, wfpTitleConfigEntity,
                                    wfpCustomLevelConfig, wfpCustomLevelRpcDto, wfpPreTitle, user);
                            dataEntity.setRequestnamehtml(requestNameHtml);
                            // The plain title is the generated HTML with tags removed.
                            dataEntity.setRequestnameTitle(RequestTitleParseUtil.delHtml(requestNameHtml));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }


    /**
     * @return map<workflowId,ApprovePathManagePermDto>
     */
    public static Map<Long, ApprovePathManagePermDto> getApproveManagePermission(WeaUser user, List<Long> workflowIds) {
        Map<Long, ApprovePathManagePermDto> resMap = new HashMap<>();
        try {
            // The four menu checks depend only on the user, so every workflow id gets the same
            // flags.
            boolean view = listDataUtil.wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user.getUserId());
            boolean add = listDataUtil.wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_ADD.getCode(), WorkflowPermissionCode.PATH_MANAGE_ADD.getSubCode(), user.getUserId());
            boolean edit = listDataUtil.wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(), WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user.getUserId());
            boolean del = listDataUtil.wfpPathRest.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(), WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(), user.getUserId());
            for (Long workflowId : workflowIds) {
                ApprovePathManagePermDto managePermDto = new ApprovePathManagePermDto();
                managePermDto.setView(view);
                managePermDto.setAdd(add);
                managePermDto.setDel(del);
                managePermDto.setEdit(edit);
                resMap.put(workflowId, managePermDto);
            }
        } catch (Exception e) {
            logger.error("recycle-getApproveManagePermission-e:" + e);
        }
        return resMap;
    }

    /**
     * Copies only the fields that title rendering reads; itemId becomes requestid, itemName
     * becomes requestname and creator becomes creater.
     */
    private static RequestListDataVoEntity convertToRequestListDataVoEntity(WfRecycleReqListDataEntity dataEntity) {
        RequestListDataVoEntity dataVoEntity = new RequestListDataVoEntity();
        dataVoEntity.setCreater(dataEntity.getCreator());
        dataVoEntity.setWorkflowid(dataEntity.getWorkflowid());
        dataVoEntity.setRequestnamehtml(dataEntity.getRequestnamehtml());
        dataVoEntity.setRequestnameTitle(dataEntity.getRequestnameTitle());
        dataVoEntity.setRequestname(dataEntity.getItemName());
        dataVoEntity.setRequestmark(dataEntity.getRequestmark());
        dataVoEntity.setRequestid(dataEntity.getItemId());
        dataVoEntity.setCreatedatetime(dataEntity.getCreatedatetime());
        dataVoEntity.setStatus(dataEntity.getStatus());
        dataVoEntity.setFlowstatus(dataEntity.getFlowstatus());
        dataVoEntity.setFinishdatetime(dataEntity.getFinishdatetime());
        dataVoEntity.setRequestlevel(dataEntity.getRequestlevel());
        dataVoEntity.setRequestnametitle(dataEntity.getRequestnametitle());

        dataVoEntity.setCreatordept(dataEntity.getCreatordept());
        dataVoEntity.setCreatorDepName(dataEntity.getCreatorDepName());
        dataVoEntity.setCreatorjob(dataEntity.getCreatorjob());
        dataVoEntity.setCreatorsubcom(dataEntity.getCreatorsubcom());
        dataVoEntity.setCreatorSubName(dataEntity.getCreatorSubName());
        return dataVoEntity;
    }


}
