/*
 * Removes the list rows of a set of workflow requests and then mirrors that removal to the sync
 * service. execute decides whether the request ids must be split by yearly sharding table. Each
 * resulting batch goes through coreBuildData, which deletes in two passes under one shared
 * timestamp and snapshots the delete request for the sync call. The sharding choice is held in
 * thread-bound parameters of ShardingTableUtil, so execute saves and restores them around the
 * split path.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.util.WflShardingTableUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除列表数据
 *
 */
public class RequestListBuildDeleteDataCmd extends AbstractRequestListBuildDataCmd<WorkflowExeEventListenerResult> {

    /**
     * Splits request ids into recent-year and all-data groups; it is used only on the sharded path
     * of execute.
     */
    @Autowired
    private WflShardingTableUtil wflShardingTableUtil;

    /**
     * Never null after construction, so coreBuildData can read its workflow id for the sync call.
     */
    private RequestBaseInfoEntity requestBaseInfo;
    private static final Logger logger = LoggerFactory.getLogger(RequestListBuildDeleteDataCmd.class);

    /**
     * 删除列表数据服务
     * @param buildDataEntity 传入的请求业务参数
     * @param customPropertiesMap 自定义属性
     * @param user 构建列表的用户
     * @param requestBaseInfo 流程基本信息，为空时使用空对象
     */
    public RequestListBuildDeleteDataCmd(RequestListBuildDataEntity buildDataEntity,
                                         Map<String, Object> customPropertiesMap, WeaUser user, RequestBaseInfoEntity requestBaseInfo) {
        this.buildDataEntity = buildDataEntity;
        this.customPropertiesMap = customPropertiesMap;
        this.user = user;
        // A null argument is replaced by an empty entity so that getWorkflowId() in coreBuildData
        // always has a receiver.
        this.requestBaseInfo = requestBaseInfo==null?new RequestBaseInfoEntity():requestBaseInfo;
    }


    @Override
    public WorkflowExeEventListenerResult execute(CommandContext commandContext){
        // Ids are split only when no spare table type is already bound to this thread and
        // enableShardingTable() returns 2; any other combination runs one pass over the whole id
        // list.
        if (ObjectUtil.isEmpty(ShardingTableUtil.getKeyWfcSpareType())
                && ShardingTableUtil.enableShardingTable() == 2) {
            //A、未指定分表类型且开启按年分表，需要按分表拆分流程id
            Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
            // Either key may be absent, and a group is processed only if its key is present, so a
            // result with neither key deletes nothing.
            Map<String, List<Long>> requestIdMap = wflShardingTableUtil.getReqIdsForShardingTable(buildDataEntity.getRequestidList(), user);
            try {
                //1.先处理近一年数据
                if (requestIdMap.containsKey("currTabReqIdList")) {
                    /** B、开启按年分表，处理近一年列表数据 */
                    ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
                    // The DML spare type is set before each call so that this pass's deletes
                    // target the recent-year tables and the next pass targets the all-data tables.
                    coreBuildData(requestIdMap.get("currTabReqIdList"));
                }
                //2.再处理全部数据
                if (requestIdMap.containsKey("allTabReqIdList")) {
                    /** B、开启按年分表，处理全部列表数据 */
                    ShardingTableUtil.setKeyWfcDMLSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());
                    coreBuildData(requestIdMap.get("allTabReqIdList"));
                }
            } catch (Exception e) {
                logger.error("coreBuildData Has Error", e);
                // Rethrown after logging so the caller sees the failure; the finally block still
                // restores the thread's sharding parameters.
                throw e;
            }finally {
                //恢复分表线程参数
                ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
            }
        }else{
            /**未开启分表或已指定分表类型*/
            coreBuildData(buildDataEntity.getRequestidList());
        }

        return new WorkflowExeEventListenerResult(true);
    }

    /**
     * One timestamp is shared by both delete passes and the sync payload.
     */
    private void coreBuildData(List<Long> requestIdList) {

        //设置批量操作批量对象的修改起始时间
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

        //删除已存在的数据
        RequestListDeleteRequestEntity deleteRequest = new RequestListDeleteRequestEntity(requestIdList, buildDataEntity.getUseridList() , user.getTenantKey(), true);
        // Cloned while deleteTodo is still true, so the later setDeleteTodo(false) on the original
        // leaves this snapshot unchanged.
        RequestListDeleteRequestEntity deleteRequest4Todo = SerializationUtils.clone(deleteRequest);
        requestListBuildDataDao.deleteRequest(deleteRequest, currentTime);

        deleteRequest.setDeleteTodo(false);
        // Second snapshot, taken with deleteTodo false, so the sync service receives the
        // parameters of both passes.
        RequestListDeleteRequestEntity deleteRequest4Done = SerializationUtils.clone(deleteRequest);
        requestListBuildDataDao.deleteRequest(deleteRequest, currentTime);
        
        // Sync errors are only logged, so the local deletes stand even when mirroring fails.
        try {
            ServiceUtil.getService(WflSyncTableServiceImpl.class).syncDelUserData(new SyncParamsDto(user.getTenantKey(), deleteRequest4Todo, deleteRequest4Done, currentTime, requestBaseInfo.getWorkflowId()));
        } catch (Exception e) {
            logger.error("sdk数据同步:::列表数据构建:::删除数据同步异常", e);
        }
    }

}
