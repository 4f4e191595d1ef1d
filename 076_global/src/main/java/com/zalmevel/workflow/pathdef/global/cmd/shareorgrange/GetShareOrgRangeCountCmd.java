package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Number of share range rows of a source and range type.
 */
public class GetShareOrgRangeCountCmd extends AbstractCommonCommand<Long> {

    @Autowired
    private PermissionDataFrontService permissionDataFrontService;

    private long sourceId;
    private WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum;

    public GetShareOrgRangeCountCmd(long sourceId, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, WeaUser user) {
        this.sourceId = sourceId;
        this.shareOrgRangeTypeEnum = shareOrgRangeTypeEnum;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        PermissionFormListParam param = new PermissionFormListParam();
        param.setPermissionId("wfp_share");
        param.setPermissionType(shareOrgRangeTypeEnum.getTypeid());
        param.setSourceId(sourceId + "");
        return (long) permissionDataFrontService.query(param).size();
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
