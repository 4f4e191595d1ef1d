/*
 * Returns one page of the mobile recycle list of deleted workflow paths. Each row is a plain map
 * with id, title, deleter id and name, delete time and edit/delete flags. execute works out the
 * user's rights once: per sub-company org ids when the tenant is detachable, or global menu rights
 * otherwise. It then loads up to 20 entities through the DAO and converts each one, applying those
 * rights per row.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseRecycleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WorkflowRecyleUtil;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMobileRecycleListCmd extends AbstractCommonCommand<List<Map<String, Object>>> {
    /**
     * Supplies the page number and the filters handed to the query wrapper builder.
     */
    private RequestListParamVoEntity listParamVoEntity;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WorkflowRecyleUtil workflowRecyleUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;


    public GetMobileRecycleListCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Map<String, Object>> execute(CommandContext commandContext) {
        // Detachable tenants get permissions per sub-company, so the org id lists are only fetched
        // in that case and stay empty otherwise.
        boolean detachable = wfDetachableUtil.isDetachable(this.user.getTenantKey());
        List<Long> editOrgIds = detachable ? wfDetachableUtil.getDetachOrgIds(
                ModuleUtil.getModuleType(),
                WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(),
                WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(), user) : new ArrayList();

        List<Long> deleteOrgIds = detachable ? wfDetachableUtil.getDetachOrgIds(
                ModuleUtil.getModuleType(),
                WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(),
                WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(), user) : new ArrayList<>();
        // Menu-level rights are computed every time but only used for rows when the tenant is not
        // detachable.
        boolean hasEditAuth = pathAuthUtil.judgeMenuAuth(user);
        boolean hasDeleteAuth = pathAuthUtil.judgeMenuDeleteAuth(user);
        List<Map<String, Object>> datas = new ArrayList<>();

        // The page number falls back to 1 when it cannot be read as an int. Page size is fixed at
        // 20 on mobile, whatever size the request carries.
        int current = Util.getIntValue(listParamVoEntity.getCurrent() + "", 1);
        int pageSize = 20;
        Page<WfpBaseRecycleEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpBaseRecycleEntity> queryWrapper = workflowRecyleUtil.getQueryWrapper(listParamVoEntity, this.user);
        List<WfpBaseRecycleEntity> entityList = baseInfoDao.getRecycleList(page, queryWrapper, this.user.getLanguageId(), this.user.getTenantKey());
        for (WfpBaseRecycleEntity baseEntity : entityList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", baseEntity.getId() + "");
            map.put("title", DataTransUtil.null2String(baseEntity.getWorkflowName()));

            map.put("deleteUserId", baseEntity.getDeleteUser() + "");
            WeaUser deleteUser = OrgUtil.getIn18User(baseEntity.getDeleteUser());
            // A deleter id that resolves to no user yields an empty name instead of null.
            map.put("user", deleteUser == null ? "" : deleteUser.getUserName());
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            String deleteTime = "";
            // Rows without a delete time send an empty string; otherwise the time is formatted as
            // yyyy-MM-dd HH:mm:ss.
            if (baseEntity.getDeleteTime() != null) {
                deleteTime = df.format(baseEntity.getDeleteTime());
            }
            map.put("time", deleteTime);
            if (detachable) {
                // An org id of -1 in the list grants the right for every row. Otherwise the row's
                // sub-company must be listed; for example, edit ids [5, 7] enable a row in
                // sub-company 7 but not one in 9.
                map.put("editAble", editOrgIds.contains(-1L) || editOrgIds.contains(baseEntity.getSubCompanyId()));
                map.put("delAble", deleteOrgIds.contains(-1L) || deleteOrgIds.contains(baseEntity.getSubCompanyId()));
            } else {
                map.put("editAble", hasEditAuth);
                map.put("delAble", hasDeleteAuth);
            }
            // Personal paths deleted by the current user are editable and deletable by that user
            // in both permission modes. This check has to stay after the branch above so it
            // overrides it.
            if (WfpBelongType.PERSONAL == baseEntity.getBelongType() && baseEntity.getDeleteUser() == user.getUserId().longValue()) {
                map.put("editAble", true);
                map.put("delAble", true);
            }
            datas.add(map);
        }

        return datas;
    }
}
