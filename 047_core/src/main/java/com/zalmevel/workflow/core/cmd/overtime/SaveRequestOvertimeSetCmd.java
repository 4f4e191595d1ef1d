/*
 * Saves a request's overtime settings through the workflow engine and then records which request
 * nodes have overtime in use. execute stamps the acting user and tenant onto the parameter, calls
 * the remote save, and then runs syncUsedOvertimeNode. That sync builds one in-use row per
 * submitted setting and looks up which request/node pairs already have rows. Existing pairs are
 * batch-updated and new pairs are inserted in batches. The result status is the remote save's
 * return value.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.overtime.UseOvertimeNodeDao;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.overtime.WfpOvertimeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存流程超时设置 Cmd
 */
public class SaveRequestOvertimeSetCmd extends AbstractCommand<RequestOperationResultEntity> {

    /**
     * Remote service in the workflow_engine group that stores the overtime settings themselves.
     */
    @RpcReference(group = "workflow_engine")
    WfpOvertimeRest wfpOvertimeRest;

    @Autowired
    UseOvertimeNodeDao useOvertimeNodeDao;

    /**
     * Carries the settings list; execute writes user id and tenant into it, so the caller's object
     * is changed.
     */
    private RequestOverTimeSetParamEntity setParam;


    public SaveRequestOvertimeSetCmd(RequestOverTimeSetParamEntity setParam, WeaUser user) {
        this.setParam = setParam;
        this.user = user;
    }


    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {

        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        // User id and tenant are set before the remote call so the saved settings carry them.
        this.setParam.setUserId(this.user.getUserId());
        this.setParam.setTenantKey(this.user.getTenantKey());

        boolean result = this.wfpOvertimeRest.saveOvertime(this.setParam);
        // The in-use sync runs even when the remote save returns false.
        this.syncUsedOvertimeNode();

        requestOperationResultEntity.setStatus(result);
        // The result type is SUCCESS_RELOAD_CURRENT_PAGE whatever the status, so the page reloads
        // either way.
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);

        return requestOperationResultEntity;
    }

    /**
     * 同步在用超时设置节点
     */
    private void syncUsedOvertimeNode() {
        String tenantKey = this.user.getTenantKey();

        //获取需要处理的超时数据
        List<RequestOvertimeSetEntity> requestOvertimeSetEntitys = this.setParam.getOvertimeSetEntitys();
        // One timestamp is shared by every row's create and update time in this run.
        LocalDateTime now = LocalDateTime.now();
        // Each submitted setting becomes one row marked used (isUsed 1). Duplicate request/node
        // pairs in the input are not merged, so each one is written.
        List<UseOvertimeNodeEntity> useOvertimeNodeEntities = requestOvertimeSetEntitys.stream().map(e -> {
            UseOvertimeNodeEntity useOvertimeNodeEntity = new UseOvertimeNodeEntity();
            useOvertimeNodeEntity.setId(IdGenerator.generate());
            useOvertimeNodeEntity.setCreateTime(now);
            useOvertimeNodeEntity.setNodeId(e.getNodeId());
            useOvertimeNodeEntity.setIsUsed(1);
            useOvertimeNodeEntity.setTenantKey(this.user.getTenantKey());
            useOvertimeNodeEntity.setCreator(this.user.getUserId());
            useOvertimeNodeEntity.setRequestId(e.getRequestId());
            return useOvertimeNodeEntity;
        }).collect(Collectors.toList());

        // Node ids and request ids go to the DAO as two separate lists. The exact pair match is
        // made afterwards through the key set.
        List<Long> nodeIds = useOvertimeNodeEntities.stream().map(e -> e.getNodeId()).collect(Collectors.toList());
        List<Long> requestIds = useOvertimeNodeEntities.stream().map(e -> e.getRequestId()).collect(Collectors.toList());


        //已有数据的节点
        Set<String> hadDataNode = Optional.ofNullable(this.useOvertimeNodeDao.hadDataNode(nodeIds, requestIds, tenantKey)).orElse(new ArrayList<>())
                .stream().map(e -> e.getRequestId() + "_" + e.getNodeId()).collect(Collectors.toSet());

        //需要更新的，更新else insert

        List<UseOvertimeNodeEntity> modifyData = useOvertimeNodeEntities.stream()
                .filter(e -> hadDataNode.contains(e.getRequestId() + "_" + e.getNodeId())).collect(Collectors.toList());


        // Rows whose pair already exists get an update time and are sent to batchUpdate.
        if (modifyData.size() > 0) {
            for (UseOvertimeNodeEntity modifyDatum : modifyData) {
                modifyDatum.setUpdateTime(now);
            }
            this.useOvertimeNodeDao.batchUpdate(modifyData);
        }

        // The remaining pairs have no stored row and are inserted.
        List<UseOvertimeNodeEntity> insertData = useOvertimeNodeEntities.stream()
                .filter(e -> !hadDataNode.contains(e.getRequestId() + "_" + e.getNodeId())).collect(Collectors.toList());

        if (insertData.size() > 0) {
            for (UseOvertimeNodeEntity useOvertimeNodeEntity : insertData) {
                // New rows get a fresh id and the shared create time again before insertion.
                useOvertimeNodeEntity.setId(IdGenerator.generate());
                useOvertimeNodeEntity.setCreateTime(now);
            }
            //分批插入
            List<List<UseOvertimeNodeEntity>> dataList = BatchExecuteSqlUtil.getDataList(insertData, 200);
            for (List<UseOvertimeNodeEntity> overtimeNodeEntities : dataList) {
                this.useOvertimeNodeDao.batchInsert(overtimeNodeEntities);
            }
        }
    }
}
