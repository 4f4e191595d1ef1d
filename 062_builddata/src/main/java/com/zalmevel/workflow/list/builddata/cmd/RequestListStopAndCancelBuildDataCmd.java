package com.zalmevel.workflow.list.builddata.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListAddRequestEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import com.zalmevel.workflow.list.builddata.util.RequestListBuildDataUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 删除请求的列表数据，并按创建人的数据重新构建，同步sdk数据
 */
public class RequestListStopAndCancelBuildDataCmd extends AbstractCommand<WorkflowExeEventListenerResult> {
    /**
     * This logger records failures of the whole rebuild, while the second logger records only sync
     * failures.
     */
    private static Logger loggger = LoggerFactory.getLogger(RequestListStopAndCancelBuildDataCmd.class);

    private Long requestId;
    private WeaUser creater;
    private RequestBaseInfoEntity requestBaseInfo;

    private static final Logger logger = LoggerFactory.getLogger(RequestListStopAndCancelBuildDataCmd.class);

    @Autowired
    RequestListBuildDataDao requestListBuildDataDao;

    public RequestListStopAndCancelBuildDataCmd(WeaUser user, Long requestId, WeaUser creater, RequestBaseInfoEntity requestBaseInfo) {
        this.user = user;
        this.requestId = requestId;
        this.creater = creater;
        this.requestBaseInfo = requestBaseInfo;
    }

    @Override
    public WorkflowExeEventListenerResult execute(CommandContext commandContext) {
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

        try {
            //删除冗余表、自定义表
            RequestListDeleteRequestEntity deleteTodoRequest = new RequestListDeleteRequestEntity(Arrays.asList(new Long[] {requestId}), null, user.getTenantKey(), true);
            RequestListDeleteRequestEntity deleteDoneRequest = new RequestListDeleteRequestEntity(Arrays.asList(new Long[] {requestId}), null, user.getTenantKey(), false);

            requestListBuildDataDao.deleteRequest(deleteTodoRequest, currentTime);
            requestListBuildDataDao.deleteRequest(deleteDoneRequest, currentTime);

            //获取创建人的构建cid
            RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(Arrays.asList(new Long[] {requestId}), Arrays.asList(new Long[] {creater.getUserId()}), user.getTenantKey());
            // The cids are looked up for this single request and its creator only.
            List<RequestBuildDataCidEntity> oldCidList = RequestListBuildDataUtil.getBuildCidList(buildDataEntity);
            Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
            for (RequestBuildDataCidEntity cidEntity : oldCidList) {
                // Only the first entity seen for each ruKey is kept, and later entities with the
                // same key are dropped.
                if (!needBuildCidMap.containsKey(cidEntity.getRuKey())) {
                    needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
                }
            }
            List<RequestBuildDataCidEntity> buildCidList = new ArrayList<>(needBuildCidMap.values());//去重

            // The cid is taken from the first entry of HashMap values, whose order is not fixed,
            // so when several ruKeys remain the chosen cid depends on hash order. An empty list
            // throws here, and the outer catch turns that into a false result.
            long createrCid = buildCidList.get(0).getCid();
            //查询被代理的cid
            List<Long> beAgentedCid = requestListBuildDataDao.getBeAgentedCid(createrCid, creater.getUserId(), user.getTenantKey());
            // The creator's cid is replaced only when the lookup returns a non-empty list whose
            // first value is positive.
            if(!CollectionUtils.isEmpty(beAgentedCid) && beAgentedCid.get(0) > 0){
                createrCid = beAgentedCid.get(0);
            }

            //根据cid查询数据 重新插入数据
            List<RequestListDataEntity>  createrData = requestListBuildDataDao.getBuildDatasByCid(createrCid,user.getTenantKey());
            // The false argument marks this as a done-side add, matching the done rows deleted
            // above.
            RequestListAddRequestEntity addDoneRequest = new RequestListAddRequestEntity(false);

            // Each row gets doneIds[0] plus its index, so three rows with a first id of 500 become
            // 500, 501 and 502. Only the first element of the returned array is read.
            long[] doneIds = IdGenerator.generateRangeId(createrData.size());
            for (int i = 0;i < createrData.size();i++){
                RequestListDataEntity entity = createrData.get(i);
                entity.setId(doneIds[0] + i);
                entity.setUpdateTime(DateTimeUtil.getCurrentDate());
                entity.setCreateTime(DateTimeUtil.getCurrentDate());
                // The creator field is set to the acting user, not to the request's creator.
                entity.setCreator(user.getUserId());
            }
            addDoneRequest.setAddRequestList(createrData);
            requestListBuildDataDao.addRequest(addDoneRequest);

            //触发sdk
            try {
                // The new rows, which now carry their fresh ids, are passed along with an empty
                // list in the second argument.
                SyncParamsDto syncParamsDto = new SyncParamsDto(user.getTenantKey(), new ArrayList<>(), createrData, requestBaseInfo.getWorkflowId());
                syncParamsDto.setDeleteTodoRequest(deleteTodoRequest);
                syncParamsDto.setDeleteDoneRequest(deleteDoneRequest);
                ServiceUtil.getService(WflSyncTableServiceImpl.class).syncUserData(syncParamsDto);
            } catch (Exception e) {
                logger.error("sdk数据同步:::列表数据构建:::暂停数据新增同步异常", e);
            }

        } catch (Exception e) {
            loggger.error(this.getClass().getName(), e);
            return new WorkflowExeEventListenerResult(false);
        }

        return new WorkflowExeEventListenerResult(true);
    }
}
