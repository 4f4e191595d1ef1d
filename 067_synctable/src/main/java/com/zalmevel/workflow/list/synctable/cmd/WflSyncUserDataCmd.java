package com.zalmevel.workflow.list.synctable.cmd;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncInsertDto;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.synctable.util.WflSyncTableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @Description:待办已办数据同步
 **/
public class WflSyncUserDataCmd extends AbstractCommand<Boolean> {

    /**
     * A value above 0 makes execute send each list directly under this workflow; 0 or less routes
     * through per-workflow grouping.
     */
    private long workflowId;
    private String tenantKey;
    private List<RequestListDataEntity> todoList;
    private List<RequestListDataEntity> doneList;
    /**
     * May be null, and is always null with the four-argument constructor; the done delete request
     * follows the same rule.
     */
    private RequestListDeleteRequestEntity deleteTodoRequest;
    private RequestListDeleteRequestEntity deleteDoneRequest;
    private boolean needCallBackGetUserDatas4Todo;
    private boolean needCallBackGetUserDatas4Done;
    private static final Logger logger = LoggerFactory.getLogger(WflSyncUserDataCmd.class);

    /**
     * Injected; used only by getReqAndWfIdMapByReqIds to map request ids to workflow ids.
     */
    @Resource
    RequestBaseInfoDao requestBaseInfoDao;

    /**
     * Leaves both delete requests null and both callback flags false, so without a positive
     * workflowId the rows are just grouped by their own workflow ids.
     */
    public WflSyncUserDataCmd(long workflowId, String tenantKey, List<RequestListDataEntity> todoList, List<RequestListDataEntity> doneList) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
        this.todoList = Optional.ofNullable(todoList).orElse(new ArrayList<>());
        this.doneList = Optional.ofNullable(doneList).orElse(new ArrayList<>());
    }

    public WflSyncUserDataCmd(long workflowId, String tenantKey, List<RequestListDataEntity> todoList, List<RequestListDataEntity> doneList,
                              RequestListDeleteRequestEntity deleteTodoRequest, RequestListDeleteRequestEntity deleteDoneRequest,
                              boolean needCallBackGetUserDatas4Todo, boolean needCallBackGetUserDatas4Done) {

        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
        this.todoList = Optional.ofNullable(todoList).orElse(new ArrayList<>());
        this.doneList = Optional.ofNullable(doneList).orElse(new ArrayList<>());
        this.deleteTodoRequest = deleteTodoRequest;
        this.deleteDoneRequest = deleteDoneRequest;
        this.needCallBackGetUserDatas4Todo = needCallBackGetUserDatas4Todo;
        this.needCallBackGetUserDatas4Done = needCallBackGetUserDatas4Done;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        //获取到workflowId,则直接按该流程同步
        if (workflowId > 0) {
            logger.info("进入待办已办数据同步逻辑：requestId:{}, delReq:{}", deleteTodoRequest == null ? null : deleteTodoRequest.getRequestidList(), JSONObject.toJSONString(deleteTodoRequest));
            syncMsgUserListDataWithWfId(todoList, tenantKey, workflowId, deleteTodoRequest, true, needCallBackGetUserDatas4Todo);
            syncMsgUserListDataWithWfId(doneList, tenantKey, workflowId, deleteDoneRequest, false, needCallBackGetUserDatas4Done);
        }
        //未获取到workflowId,则先按流程归类再同步
        else {
            if (needCallBackGetUserDatas4Todo) {
                syncUserListDataWithCallBack(deleteTodoRequest, tenantKey);
            } else {
                syncUserListDataWithoutCallBack(todoList, tenantKey, deleteTodoRequest, true);
            }
            if (needCallBackGetUserDatas4Done) {
                syncUserListDataWithCallBack(deleteDoneRequest, tenantKey);
            } else {
                syncUserListDataWithoutCallBack(doneList, tenantKey, deleteDoneRequest, false);
            }
        }

        // Returns true whatever was sent; an empty tenantKey makes each path return early without
        // sending anything.
        return true;
    }

    /**
     * @description: 按workflowId同步数据的逻辑
     */
    private void syncMsgUserListDataWithWfId(List<RequestListDataEntity> userList, String tenantKey, long workflowId, RequestListDeleteRequestEntity deleteRequest
            , boolean isTodo, boolean needCallBackGetUserDatas) {
        if (StringUtils.isEmpty(tenantKey)) {
            return;
        }

        //组装单条同步信息并发送消息
        SyncTableDto syncTableDto = new SyncTableDto();
        syncTableDto.setWorkflowId(workflowId);
        syncTableDto.setTenantKey(tenantKey);
        syncTableDto.setInsertDtoList(new ArrayList<>());
        syncTableDto.setTenantKey(tenantKey);

        SyncInsertDto syncInsertDto = new SyncInsertDto();
        syncInsertDto.setNeedCallBackGetUserDatas(needCallBackGetUserDatas);
        syncInsertDto.setSyncTable(isTodo ? SyncTableEnum.WFC_OPERATE_TODO_DATA : SyncTableEnum.WFC_OPERATE_DONE_DATA);
        syncInsertDto.setUserDataList(userList);
        syncInsertDto.setDeleteRequest(deleteRequest);
        // Each message holds exactly one insert entry, replacing the empty list set above.
        syncTableDto.setInsertDtoList(new ArrayList<>(Arrays.asList(syncInsertDto)));
        WflSyncTableUtil.sendUserDataMsg(syncTableDto);
    }

    /**
     * @description: 根据所传requestIds 获取到requestId和对应的workflowId的一个map, 并发送同步数据（待办/已办)的逻辑
     */
    private void syncUserListDataWithCallBack(RequestListDeleteRequestEntity deleteRequest, String tenantKey) {

        if (StringUtils.isEmpty(tenantKey)) {
            return;
        }

        // deleteRequest is dereferenced here, so the callback path needs a non-null delete
        // request.
        List<Long> requestidList = deleteRequest.getRequestidList();

        //获取到requestId和对应的workflowId的一个集合
        Map<Long, List<Long>> reqAndWfIdMapByReqIds = getReqAndWfIdMapByReqIds(requestidList, tenantKey);

        // One message per workflow found; request ids with no matching base info row produce
        // nothing.
        reqAndWfIdMapByReqIds.forEach((key, value) -> {
            syncMsgUserListDataWithWfId(new ArrayList<>(), tenantKey, key, deleteRequest, deleteRequest.isDeleteTodo(), true);
        });
    }

    /**
     * @description: 根据每一个入参userData的workflowId分类, 发送同步数据（待办/已办)的逻辑
     */
    private void syncUserListDataWithoutCallBack(List<RequestListDataEntity> userList, String tenantKey, RequestListDeleteRequestEntity deleteRequest, boolean isTodo) {

        if (StringUtils.isEmpty(tenantKey)) {
            return;
        }

        //获取到userData中的workflowId进行归类,得到一个map
        Map<Long, List<RequestListDataEntity>> userDataMap = userList.stream().collect(Collectors.toMap(
                //分割点
                RequestListDataEntity::getWorkflowId,
                //返回值
                child -> {
                    // Groups rows by their workflow id; for example rows with workflow ids 7, 7, 9
                    // give {7: [row1, row2], 9: [row3]}.
                    List<RequestListDataEntity> userDataListTemp = new ArrayList<>();
                    userDataListTemp.add(child);
                    return userDataListTemp;
                },
                //合并键相同时的值
                (userDataList1, userDataList2) -> {
                    // On a repeated workflow id the second list is appended to the first, keeping
                    // stream order.
                    userDataList1.addAll(userDataList2);
                    return userDataList1;
                }));

        //根据每一类发送消息---同步数据
        userDataMap.forEach((key, value) -> {
            // Every group's message carries the same full delete request with the callback flag
            // off.
            syncMsgUserListDataWithWfId(value, tenantKey, key, deleteRequest, isTodo, false);
        });
        // Runs after the grouped sends so that request ids to delete which had no row in userList
        // still go downstream; with an empty userList only these deletes are sent.
        sendDelDatas(deleteRequest, userList);
    }

    /**
     * @description: 发送删除相关数据至下游
     */
    private void sendDelDatas(RequestListDeleteRequestEntity deleteRequest, List<RequestListDataEntity> userDatas) {
        //所需删除的数据是否有剩余以及是否为待办删除
        if (deleteRequest == null || CollectionUtils.isEmpty(deleteRequest.getRequestidList())) {
            // No delete request or no ids to delete means nothing more to send.
            return;
        }
        // Captured once for the per-workflow delete requests and the table choice. Request ids of
        // the passed rows are turned into long values and deduplicated, and only delete ids absent
        // from them are kept, also deduplicated: deleting [1, 2, 3, 3] with rows for request 2
        // leaves [1, 3].
        boolean deleteTodo = deleteRequest.isDeleteTodo();

        //获取到实际传递的userData中的requestId
        List<Long> userRequestIds = Optional.ofNullable(userDatas).orElse(new ArrayList<>()).stream().map(child -> DataTransUtil.getLongValue(child.getRequestId())).distinct().collect(Collectors.toList());
        //获取到deleteRequest中的requestIds,处理后,获取到userData中并不存在的requestId
        List<Long> needDelRequestIds = deleteRequest.getRequestidList().stream().filter(child -> !userRequestIds.contains(child)).distinct().collect(Collectors.toList());

        //需要获取到这部分数据workflowId并且发送Insert
        if (CollectionUtils.isEmpty(needDelRequestIds)) {
            // Every delete id was covered by a passed row, so the grouped messages already carried
            // them.
            return;
        }

        // Splits the remaining ids with 500 as the split size, and each piece is looked up
        // separately.
        DataListSplit<Long> needDelRequestIdsSplit = new DataListSplit<>(needDelRequestIds, 500);

        // Reads the command's tenantKey field, as this method takes no tenant parameter.
        String finalTenantKey = tenantKey;
        needDelRequestIdsSplit.forEach(subNeedDelRequestIds -> {
            // Continuing the example, if request 1 is in workflow 10 and request 3 in workflow 20,
            // this gives {10: [1], 20: [3]}.
            Map<Long, List<Long>> reqAndWfIdMapByReqIds = getReqAndWfIdMapByReqIds(subNeedDelRequestIds, finalTenantKey);
            if (CollectionUtils.isEmpty(reqAndWfIdMapByReqIds)) {
                // Only this piece is skipped; the next piece is still processed.
                return;
            }
            reqAndWfIdMapByReqIds.forEach((key, value) -> {
                // A fresh delete request per workflow holds only that workflow's ids, so each
                // message deletes just its own requests.
                RequestListDeleteRequestEntity deleteRequestTemp = new RequestListDeleteRequestEntity(value.stream().distinct().collect(Collectors.toList()), finalTenantKey, deleteTodo);

                // Empty user list and callback off: the message carries only the deletion.
                syncMsgUserListDataWithWfId(new ArrayList<>(), finalTenantKey, key, deleteRequestTemp, deleteTodo, false);
            });
        });
    }

    /**
     * @description: 通过requestId获取到workflowId和对应的requestId的一个集合
     */
    private Map<Long, List<Long>> getReqAndWfIdMapByReqIds(List<Long> requestIds, String tenantKey) {
        // Empty input returns an empty, mutable map without querying.
        if (CollectionUtils.isEmpty(requestIds) || StringUtils.isEmpty(tenantKey)) {
            return new HashMap<>();
        }

        //根据requestId及tenantKey获取的对应的requestInfo
        QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
        // Restricted to the given request ids within the tenant; ids not found are dropped from
        // the result.
        queryWrapper.in("requestid", requestIds);
        queryWrapper.eq("tenant_key", tenantKey);
        List<RequestBaseInfoEntity> requestInfo = requestBaseInfoDao.getRequestInfoBatch(queryWrapper);

        if (CollectionUtils.isEmpty(requestInfo)) {
            return new HashMap<>();
        }

        //获取到集合中的requestId和workflowId
        Map<Long, List<Long>> wfIdAndReqIdsMap = requestInfo.stream().collect(Collectors.toMap(
                //分割点
                child -> child.getWorkflowId(),
                //返回值
                child -> {
                    // Keys are workflow ids and values the request ids under them: rows (req 5, wf
                    // 9), (req 6, wf 9), (req 7, wf 4) give {9: [5, 6], 4: [7]}.
                    List<Long> requestIdsTemp = new ArrayList<>();
                    requestIdsTemp.add(Long.valueOf(child.getRequestId()));
                    return requestIdsTemp;
                },
                //合并键相同时的值
                (requestIdsTemp1, requestIdsTemp2) -> {
                    // Repeated workflow ids merge by appending, so no duplicate-key error is
                    // thrown.
                    requestIdsTemp1.addAll(requestIdsTemp2);
                    return requestIdsTemp1;
                }
        ));
        return wfIdAndReqIdsMap;
    }
}
