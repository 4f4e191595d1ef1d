package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Copies the share range rows of one source to another source (same range type).
 */
public class CopyShareOrgRangeCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private PermissionDataFrontService permissionDataFrontService;

    private WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum;
    private long sourceIdOld;
    private long sourceIdNew;

    public CopyShareOrgRangeCmd(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, long sourceIdOld, long sourceIdNew, WeaUser user) {
        this.shareOrgRangeTypeEnum = shareOrgRangeTypeEnum;
        this.sourceIdOld = sourceIdOld;
        this.sourceIdNew = sourceIdNew;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        PermissionFormListParam param = new PermissionFormListParam();
        param.setPermissionId("wfp_share");
        param.setPermissionType(shareOrgRangeTypeEnum.getTypeid());
        param.setSourceId(sourceIdOld + "");
        List<PermissionShareBean> copies = new ArrayList<>();
        for (PermissionShareBean old : permissionDataFrontService.query(param)) {
            PermissionShareBean copy = new PermissionShareBean();
            copy.setPermissionId(old.getPermissionId());
            copy.setModuleId(old.getModuleId());
            copy.setTableName(old.getTableName());
            copy.setTenantKey(old.getTenantKey());
            copy.setPermissionType(old.getPermissionType());
            copy.setSourceId(sourceIdNew);
            copy.setTargetType(old.getTargetType());
            copy.setTargetId(old.getTargetId());
            copy.setTargetRoleLevel(old.getTargetRoleLevel());
            copies.add(copy);
        }
        return copies.isEmpty() || permissionDataFrontService.add(copies);
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
