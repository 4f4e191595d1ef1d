/*
 * Builds the PC recycle table of deleted workflow paths. execute asks the remote recycle-list
 * service for a table entity, which supplies the page settings. It then queries the local recycle
 * list with those settings and converts each entity into a row with edit/delete flags, creator and
 * deleter names, related form id and client ip. The rows and the page values actually used are
 * written back into that same entity before it is returned. Permissions are computed once up
 * front: per sub-company for detachable tenants, or from menu rights otherwise.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseRecycleEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleListDataBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestRecycleListRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WorkflowRecyleUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPCRecycleListCmd extends AbstractCommonCommand<WeaTable<WfRecycleListDataBaseEntity>> {
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    /**
     * Carries the paging, the mobile flag and the query filters from the caller; a null value
     * yields an empty table without any lookups.
     */
    private RequestListParamVoEntity listParamVoEntity;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WorkflowRecyleUtil workflowRecyleUtil;
    @RpcReference(group = "workflow_engine")
    private WflRequestRecycleListRest wflRequestRecycleListRest;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;


    public GetPCRecycleListCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<WfRecycleListDataBaseEntity> execute(CommandContext commandContext) {
        if (listParamVoEntity == null) {
            return new WeaTable<>();
        }
        // Permission set-up matches the mobile list: org id lists are fetched only for detachable
        // tenants, and menu rights are always computed but used only when the tenant is not
        // detachable.
        boolean detachable = wfDetachableUtil.isDetachable(this.user.getTenantKey());
        List<Long> editOrgIds = detachable ? wfDetachableUtil.getDetachOrgIds(
                ModuleUtil.getModuleType(),
                WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(),
                WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user) : new ArrayList();

        List<Long> deleteOrgIds = detachable ? wfDetachableUtil.getDetachOrgIds(
                ModuleUtil.getModuleType(),
                WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(),
                WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(), user) : new ArrayList<>();
        boolean hasEditAuth = pathAuthUtil.judgeMenuAuth(user);
        boolean hasDeleteAuth = pathAuthUtil.judgeMenuDeleteAuth(user);
        // The remote call receives the requested page (default 1), the size (default 0) and the
        // mobile flag. Its custom page values, not the caller's, drive the local query below.
        WeaTableEntity recycleTableEntity = wflRequestRecycleListRest.getRecycleTableEntity(user.getUserId(),
                DataTransUtil.getLongValue(listParamVoEntity.getCurrent() + "", 1L),
                DataTransUtil.getLongValue(listParamVoEntity.getPageSize() + "", 0L),
                listParamVoEntity.isMobile());
        long current = DataTransUtil.getLongValue(recycleTableEntity.getCustomCurrent() + "");
        // Non-positive page values are replaced; for example, customCurrent 0 and customPageSize
        // -5 become page 1 with 10 rows.
        if (current <= 0) {
            current = 1;
        }
        long pageSize = DataTransUtil.getLongValue(recycleTableEntity.getCustomPageSize() + "");
        if (pageSize <= 0) {
            pageSize = 10;
        }
        recycleTableEntity.getCurrent();
        recycleTableEntity.getPageSize();
        Page<WfpBaseRecycleEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpBaseRecycleEntity> queryWrapper = workflowRecyleUtil.getQueryWrapper(listParamVoEntity, this.user);
        // Rows come from the local DAO in the user's language and tenant; the remote entity only
        // contributes the table shell and the paging.
        List<WfpBaseRecycleEntity> entityList = baseInfoDao.getRecycleList(page, queryWrapper, this.user.getLanguageId(), this.user.getTenantKey());
        List<WfRecycleListDataBaseEntity> datas = new ArrayList<>();
        for (WfpBaseRecycleEntity baseEntity : entityList) {
            WfRecycleListDataBaseEntity recycleEntity = new WfRecycleListDataBaseEntity();
            if (detachable) {
                // An org id of -1 grants the right for every row; otherwise the row's sub-company
                // must appear in the list.
                recycleEntity.setEditAble(editOrgIds.contains(-1L) || editOrgIds.contains(baseEntity.getSubCompanyId()));
                recycleEntity.setDelAble(deleteOrgIds.contains(-1L) || deleteOrgIds.contains(baseEntity.getSubCompanyId()));
            } else {
                recycleEntity.setEditAble(hasEditAuth);
                recycleEntity.setDelAble(hasDeleteAuth);
            }
            // Runs after the permission branch, so a personal path deleted by the current user
            // ends up fully editable and deletable in either mode.
            if (WfpBelongType.PERSONAL == baseEntity.getBelongType() && baseEntity.getDeleteUser() == user.getUserId().longValue()) {
                recycleEntity.setEditAble(true);
                recycleEntity.setDelAble(true);
            }
            long workflowId = baseEntity.getId();
            // -1 marks a path with no related form. Otherwise the form id comes from the first
            // entry of the list, which also includes deleted relations.
            long formId = -1;
            recycleEntity.setItemId(workflowId);
            List<WfpRelateFormEntity> relateFormList = wfpRelateFormUtil.getRelateFormWithDelete(workflowId, this.user);
            if (relateFormList != null && relateFormList.size() > 0) {
                formId = relateFormList.get(0).getRelateKey();
            }
            recycleEntity.setFormId(formId);
            recycleEntity.setItemName(DataTransUtil.null2String(baseEntity.getWorkflowName()));
            recycleEntity.setCreator(baseEntity.getCreator());
            WeaUser creatorUser = OrgUtil.getIn18User(baseEntity.getCreator());
            // A creator or deleter id that resolves to no user gives an empty name rather than
            // null.
            String creatorName = creatorUser == null ? "" : DataTransUtil.null2String(creatorUser.getUserName());
            recycleEntity.setCreatorName(creatorName);
            recycleEntity.setDeleteUser(baseEntity.getDeleteUser());
            WeaUser deleteUser = OrgUtil.getIn18User(baseEntity.getDeleteUser());
            String deleteUserName = deleteUser == null ? "" : DataTransUtil.null2String(deleteUser.getUserName());
            recycleEntity.setDeleteUserName(deleteUserName);
            recycleEntity.setDeleteDatetime(baseEntity.getDeleteTime());
            recycleEntity.setIp(baseEntity.getClientip());
            datas.add(recycleEntity);
        }
        // The same list serves as both data and displayData. current and pageSize are overwritten
        // with the values used for the query, so the table reports the page it really holds.
        recycleTableEntity.setData(datas);
        recycleTableEntity.setDisplayData(datas);
        recycleTableEntity.setCurrent(current);
        recycleTableEntity.setPageSize(pageSize);
        return recycleTableEntity;
    }
}
