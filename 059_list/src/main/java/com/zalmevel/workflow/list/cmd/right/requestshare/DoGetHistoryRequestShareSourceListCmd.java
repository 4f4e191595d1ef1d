/*
 * Looks up the permission records of one workflow held by the shared permission service, once for
 * each share target, and groups them by target. execute builds one query bean with fixed module,
 * table and permission keys plus the workflow id. It then overwrites the target type and id for
 * each target and queries again, so the reused bean's target fields always reflect the current
 * loop pass. Each result list is converted to source entities and stored under a key that joins
 * share type and object id.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取共享工作流的请求的列表
 */
public class DoGetHistoryRequestShareSourceListCmd extends AbstractCommand<Map<String, List<RequestShareSourceEntity>>> {

    // 共享工作流id
    private long workflowid;

    // 共享人员
    private List<RequestShareTargetEntity> targetList;

    // 共享接口
    @Autowired
    private PermissionShareService permissionShareService;

    public DoGetHistoryRequestShareSourceListCmd(long workflowid, List<RequestShareTargetEntity> targetList, WeaUser user) {
        this.workflowid = workflowid;
        this.targetList = targetList;
        this.user = user;
    }

    @Override
    public Map<String, List<RequestShareSourceEntity>> execute(CommandContext commandContext) {
        Map<String, List<RequestShareSourceEntity>> sourceMap = new HashMap<>(16);
        // A null target list is replaced, so the loop runs zero times and an empty map is
        // returned.
        if (targetList == null) {
            targetList = new ArrayList<>();
        }

        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setModuleId("wfc_share");
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setPermissionId("wfc_share");
        permissionShareBean.setPermissionConfigId(workflowid);
        for (RequestShareTargetEntity targetEntity : targetList) {
            permissionShareBean.setTargetType(targetEntity.getShareType());
            permissionShareBean.setTargetId(targetEntity.getShareObjId());
            List<PermissionShareBean> permissionList = permissionShareService.findPermission(permissionShareBean);
            // Key example: share type 1 and object id 100 give "1_100". Two targets with the same
            // type and id share a key, so the later query result replaces the earlier one.
            sourceMap.put(targetEntity.getShareType() + "_" + targetEntity.getShareObjId(), transShareBean2Source(permissionList));
        }
        return sourceMap;
    }

    /**
     * PermissionShareBean转RequestShareSourceEntity
     *
     * @param permissionList 待转换的共享列表
     * @return 转换后的共享来源列表
     */
    private List<RequestShareSourceEntity> transShareBean2Source(List<PermissionShareBean> permissionList) {
        // Null or empty results map to an immutable empty list, so callers must not add to the
        // lists stored in the map.
        if (permissionList == null || permissionList.size() == 0) {
            return Collections.emptyList();
        }

        List<RequestShareSourceEntity> sourceList = new ArrayList<>(permissionList.size());
        for (PermissionShareBean shareBean : permissionList) {
            // Each source keeps the record's source id, sub id and permission config id, in the
            // order the service returned them.
            sourceList.add(new RequestShareSourceEntity(shareBean.getSourceId(), shareBean.getSourceSubId(), shareBean.getPermissionConfigId()));
        }

        return sourceList;
    }
}
