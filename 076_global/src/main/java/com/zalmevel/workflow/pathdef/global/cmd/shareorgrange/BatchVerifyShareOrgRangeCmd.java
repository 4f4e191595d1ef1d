package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * For each source, for each target user: whether the user is in the source's share range.
 */
public class BatchVerifyShareOrgRangeCmd extends AbstractCommonCommand<Map<Long, Map<Long, Boolean>>> {

    @Autowired
    private PermissionShareService permissionShareService;

    private List<Long> sourceIds;
    private List<Long> targetIds;
    private WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum;

    public BatchVerifyShareOrgRangeCmd(List<Long> sourceIds, List<Long> targetIds, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, WeaUser user) {
        this.sourceIds = sourceIds;
        this.targetIds = targetIds;
        this.shareOrgRangeTypeEnum = shareOrgRangeTypeEnum;
        this.user = user;
    }

    @Override
    public Map<Long, Map<Long, Boolean>> execute(CommandContext commandContext) {
        Map<Long, Map<Long, Boolean>> result = new HashMap<>();
        if (sourceIds == null || targetIds == null) {
            return result;
        }
        for (Long sourceId : sourceIds) {
            Map<Long, Boolean> byTarget = new HashMap<>();
            for (Long targetId : targetIds) {
                byTarget.put(targetId, permissionShareService.hasPermission("wfp_share", sourceId, "wfp_orgrange",
                        shareOrgRangeTypeEnum.getTypeid() + "", "in", targetId, user.getTenantKey()));
            }
            result.put(sourceId, byTarget);
        }
        return result;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
