/*
 * Decides whether a user holds the company-wide monitor permission on workflow requests by
 * querying the permission-share service. It gathers the user's own id, part-time job ids and role
 * ids as permission targets. It then asks for one matching record and uses the reported total.
 */
package com.zalmevel.workflow.list.util.monitor;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WflMonitorCommonUtil {

    @Autowired
    protected PermissionShareService permissionShareService;

    /**
     * @Description: 判断用户是否拥有监控全部流程的权限
     * @param weaUser 用户
     * @return boolean 是否是监控全部流程
     */
    public boolean isMonitorAllWorkflow(WeaUser weaUser) {
        // Without a user id there is nothing to match, so the answer is false without touching the
        // org or permission services.
        if (weaUser == null || weaUser.getUserId() == null) {
            return Boolean.FALSE;
        }

        Page page = new Page(1, 1);
        // 收集用户本人、兼职及角色的id
        List<Long> sourceIdList = new ArrayList<>();
        sourceIdList.add(weaUser.getUserId());

        // Part-time jobs and roles are looked up within the user's tenant; any of their ids can
        // carry the permission in place of the user's own id.
        List<WeaPartTimeJob> allPartTimeJob = OrgConfig.getUserService().getAllPartTimeJob(weaUser.getUserId(), weaUser.getTenantKey());
        List<WeaRole> userRoles = OrgConfig.getUserService().getUserRoles(weaUser.getUserId(), weaUser.getTenantKey());
        List<Long> partTimeJobIds = allPartTimeJob.stream().map(WeaPartTimeJob::getPartTimeJobId).collect(Collectors.toList());
        List<Long> roleIds = userRoles.stream().map(WeaRole::getRoleId).collect(Collectors.toList());

        if (ObjectUtil.isNotEmpty(partTimeJobIds)) {
            sourceIdList.addAll(partTimeJobIds);
        }
        if (ObjectUtil.isNotEmpty(roleIds)) {
            sourceIdList.addAll(roleIds);
        }

        // A page of size 1 keeps the query small, because only the total count is read afterwards.
        Page<PermissionShareBean> permissionPage = new Page(1, 1);
        PermissionShareBeanParam permissionShareBeanParam = new PermissionShareBeanParam();
        permissionShareBeanParam.setPermissionId("wfc_monitor");
        permissionShareBeanParam.setTableName("wfc_requestbase");
        permissionShareBeanParam.setModuleId("wfc_monitor");
        permissionShareBeanParam.setPermissionConfigSourceId(DataTransUtil.getLongValue(ModuleUtil.getModule()));
        permissionShareBeanParam.setTenantKey(weaUser.getTenantKey());
        // Restricting to the COMPANY_ALL source type limits matches to company-wide grants of the
        // monitor permission.
        permissionShareBeanParam.setSourceType(RequestMonitorPermissionSourceTypeEnum.COMPANY_ALL.getTypeid());
        // Targets are comma-joined, e.g. user 7 with part-time job 12 and role 3 gives "7,12,3".
        permissionShareBeanParam.setTargetIds(StringUtils.join(sourceIdList,","));

        Page<PermissionShareBean> permissionByPage = permissionShareService.findPermissionByPage(permissionPage, permissionShareBeanParam);
        // A null page counts as no permission.
        return permissionByPage != null && permissionByPage.getTotal() > 0;
    }
}
