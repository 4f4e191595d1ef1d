/*
 * Computes row operations and checkbox states for the recycle-bin dimension of the request list.
 * The three operate methods each return a fresh empty list, so recycled rows get no per-row
 * operation buttons or operation permissions. Only getCheckBoxPermission does real work. It
 * fetches the user's recycle permissions once, then maps listDatas in order to one Permission per
 * row, so the result lines up index by index with the rows.
 */
package com.zalmevel.workflow.list.cmd.listcheck;

import com.google.common.collect.ImmutableList;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.recycle.ApproveRecyclePermDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.list.util.RequestListPermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GetRecycleListCheckCmd extends AbstractRequestListCheckCmd<WfRecycleListDataBaseEntity> {

    /**
     * The fields are inherited from AbstractRequestListCheckCmd, and dimension is fixed to RECYCLE
     * for every instance regardless of params.
     */
    public GetRecycleListCheckCmd(List<WfRecycleListDataBaseEntity> listDatas, Map<String, Object> params, WeaUser user) {
        this.listDatas = listDatas;
        this.params = params;
        this.user = user;
        this.dimension = RequestListDimensionEnum.RECYCLE;
    }

    /**
     * Works like the three-argument form but also stores the batch operation type, which no method
     * of this class reads.
     */
    public GetRecycleListCheckCmd(List<WfRecycleListDataBaseEntity> listDatas, Map<String, Object> params, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listDatas, params, user);
        this.batchOptType = batchOptType;
    }

    @Override
    public List<RequestListOperateEnum> getOperateEnumList() {
        return new ArrayList<>();
    }

    @Override
    public List<WeaTableOperate> getOperates(List<RequestListOperateEnum> listOperateEnumList) {
        return new ArrayList<>();
    }

    @Override
    public List<List<Permission>> getDataOperatesPermission(List<RequestListOperateEnum> listOperateEnumList) {
        return new ArrayList<>();
    }

    @Override
    public List<Permission> getCheckBoxPermission() {
        // The lookup asks only for the reduce and delete codes and runs once before the stream,
        // not once per row.
        ApproveRecyclePermDto recyclePermission = RequestListPermissionUtil.getRecyclePermission(user, ImmutableList.of(WorkflowPermissionCode.APPROVE_RECYCLE_REDUCE, WorkflowPermissionCode.APPROVE_RECYCLE_DEL));
        return listDatas.stream().map(data -> {
            // checkbox is disabled without delete/reduce permission unless the user created or deleted the request
            boolean checkDisabled = !recyclePermission.getDel() && !recyclePermission.getReduce() && data.getCreator() != user.getUserId() && data.getDeleteUser() != user.getUserId();
            // Example: a user with neither permission sees a row created by one person and deleted
            // by another, so all four terms are true and the box is disabled. If either permission
            // is granted, the first two terms are false and every row is enabled.
            return new Permission(true, checkDisabled);
        }).collect(Collectors.toList());
    }


}
