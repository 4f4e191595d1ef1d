/*
 * Writes a batch of overtime-node records into storage one tenant at a time, then may move the
 * saved start point forward. execute groups the input list by tenant key and passes each group to
 * handleData. handleData sets the tenant thread-local, asks the DAO which requestId_nodeId pairs
 * already exist, and updates those rows with a fresh update time. It then inserts the remaining
 * rows whose delete type is 0, giving each a new id and create time. After every tenant is done, a
 * full sync writes the node id of the last input element into one of two start-node-id configs.
 */
package com.zalmevel.workflow.core.cmd.overtime.syncdata;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.emonitor.bean.WeaResult;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.core.overtime.SyncRuningDataEntity;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.global.GlobalConfigDao;
import com.zalmevel.workflow.core.dao.overtime.UseOvertimeNodeDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Title: HandleSyncOvertimeDataCmd</p>
 * <p>Description: 处理加班数据</p>
 */
public class HandleSyncOvertimeDataCmd extends AbstractCommand<WeaResult<Object>>  {
    @Autowired
    private UseOvertimeNodeDao useOvertimeNodeDao;
    @Autowired
    private GlobalConfigDao globalConfigDao;

    /**
     * Input records, possibly from several tenants; the order of the list matters, because its
     * last element supplies the saved start node id.
     */
    private List<UseOvertimeNodeEntity> datas;

    /**
     * Context of the running sync; when null, no start node id is written.
     */
    private SyncRuningDataEntity  runingDataEntity;

    /**
     * Batch size passed to BatchExecuteSqlUtil.getDataList when the new rows are split into insert
     * calls.
     */
    private int maxInsertConnt = 200;

    private int maxUpdateConnt= 500;

    public HandleSyncOvertimeDataCmd(SyncRuningDataEntity  runingDataEntity,List<UseOvertimeNodeEntity> datas ){
        this.runingDataEntity = runingDataEntity;
        this.datas = datas;
    }
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // With nothing to write, the method returns early, so the start-node-id config is left as
        // it was.
        if(datas==null || datas.size()<=0){
            return WeaResult.success(I18nUtil.getMsg(181968L,"无需同步",user));
        }
        // Groups records by tenant key in first-seen order within each group, e.g. tenants A,B,A
        // give {A:[rec1,rec3], B:[rec2]}; a null tenant key becomes its own group because HashMap
        // accepts a null key.
        Map<String, List<UseOvertimeNodeEntity>> dataMap = new HashMap<>();
        for (UseOvertimeNodeEntity data : datas) {
            String tenantKey = data.getTenantKey();
            List<UseOvertimeNodeEntity> useOvertimeNodeEntities = dataMap.get(tenantKey) == null ? new ArrayList<>() : dataMap.get(tenantKey);
            useOvertimeNodeEntities.add(data);
            dataMap.put(tenantKey,useOvertimeNodeEntities);
        }
        // Each tenant is handled in its own call, because handleData binds that tenant's key to
        // the thread-local and clears it when it finishes.
        for (String tenantKey : dataMap.keySet()) {
            List<UseOvertimeNodeEntity> useOvertimeNodeEntities = dataMap.get(tenantKey);
            handleData(useOvertimeNodeEntities,tenantKey);
        }

        if(runingDataEntity!=null){
            try {
                // 路由到所有数据源
                RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                SyncOvertimeQueryParams queryParams = runingDataEntity.getQueryParams();
                // Only a full sync saves a start node id; the sync-wfpf flag picks which of the
                // two configs receives it.
                if(queryParams.isSyncAll()){
                    // Takes the last element of the original list rather than the largest id, so
                    // the order the caller gives decides which value is stored.
                    long lastNodeId = datas.get(datas.size()-1).getNodeId();
                    GlobalConfigEnum configEnum = queryParams.isSyncWfpf()?GlobalConfigEnum.USE_WFPF_OVERTIME_NODE_SYNC_START_NODE_ID
                    :GlobalConfigEnum.USE_WFP_OVERTIME_NODE_SYNC_START_NODE_ID;
                    globalConfigDao.updateValue(configEnum,lastNodeId+"");
                }
            }finally {
                ShardingUtil.removeTenantKeyThreadLocal();
            }
        }
        return WeaResult.success("success");
    }

    /**
     * Handles one tenant's records. It matches them against existing rows by the composite key
     * requestId_nodeId, updates the matches, and inserts the rest. The tenant thread-local is
     * always removed in the finally block.
     */
    private void handleData(List<UseOvertimeNodeEntity> useOvertimeNodeEntities,String tenantKey) {
        try {
            ShardingUtil.setTenantKeyThreadLocal(tenantKey);
            LocalDateTime now = LocalDateTime.now();

            List<Long> nodeIds = useOvertimeNodeEntities.stream().map(e -> e.getNodeId()).collect(Collectors.toList());
            List<Long> requestIds = useOvertimeNodeEntities.stream().map(e -> e.getRequestId()).collect(Collectors.toList());
            // 判断哪些节点数据已经存在
            Set<String> hadDataNode = Optional.ofNullable(useOvertimeNodeDao.hadDataNode(nodeIds,requestIds,tenantKey)).orElse(new ArrayList<>()).stream().map(e -> e.getRequestId() + "_" + e.getNodeId()).collect(Collectors.toSet());
            // 处理更新数据
            List<UseOvertimeNodeEntity> modifyData = useOvertimeNodeEntities.stream().filter(e -> hadDataNode.contains(e.getRequestId() + "_" + e.getNodeId())).collect(Collectors.toList());
            if(modifyData.size()>0){
                for (UseOvertimeNodeEntity modifyDatum : modifyData) {
                    modifyDatum.setUpdateTime(now);
                }
                useOvertimeNodeDao.batchUpdate(modifyData);
            }

            // 处理新增数据
            List<UseOvertimeNodeEntity> insertData = useOvertimeNodeEntities.stream().filter(e -> e.getDeleteType()==0&&!hadDataNode.contains(e.getRequestId() + "_" + e.getNodeId())).collect(Collectors.toList());
            if(insertData.size()>0){
                for (UseOvertimeNodeEntity useOvertimeNodeEntity : insertData) {
                    // Only new rows get a generated id and a create time; updated rows keep their
                    // stored id.
                    useOvertimeNodeEntity.setId(IdGenerator.generate());
                    useOvertimeNodeEntity.setCreateTime(now);
                }
                List<List<UseOvertimeNodeEntity>> dataList = BatchExecuteSqlUtil.getDataList(insertData,maxInsertConnt);
                for (List<UseOvertimeNodeEntity> overtimeNodeEntities : dataList) {
                    useOvertimeNodeDao.batchInsert(overtimeNodeEntities);
                }
            }
        }finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }

    }
}
