/*
 * Fetches the detail-page settings stored for a custom level, scoped to the user's tenant. The
 * belong type picks the lookup. APPLY_SET looks up by level id alone, and PATH_SET looks up by
 * level id together with a workflow id. Invalid input or any other belong type yields null without
 * a query.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.workflow.common.constant.pathdef.applyset.CustomLevelBelongTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelDetailPageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDetailPageDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomLevelDetailPageCmd extends AbstractCommonCommand<WfpCustomLevelDetailPageEntity> {

    private long levelId;
    private long workflowId;
    private CustomLevelBelongTypeEnum belongType;

    @Autowired
    private CustomLevelDetailPageDao detailPageDao;

    public GetCustomLevelDetailPageCmd(long levelId, long workflowId, CustomLevelBelongTypeEnum belongType, WeaUser user) {

        this.levelId = levelId;
        this.workflowId = workflowId;
        this.belongType = belongType;
        this.user = user;
    }

    public BizLogContext getLogContext() {

        return null;
    }

    @Override
    public WfpCustomLevelDetailPageEntity execute(CommandContext commandContext) {

        // A negative level id or a missing belong type returns null before any DAO call. A level
        // id of 0 still passes this check.
        if (levelId < 0 || belongType == null) {

            return null;
        }

        if (belongType == CustomLevelBelongTypeEnum.APPLY_SET) {

            // workflowId is not used for the apply-set lookup; only the level id and tenant decide
            // the record.
            return detailPageDao.getApplySetByLevelId(levelId, user.getTenantKey());
        } else if (belongType == CustomLevelBelongTypeEnum.PATH_SET) {

            // The path-set lookup needs both ids, so the same level can carry different settings
            // per workflow.
            return detailPageDao.getPathSetByWorkflowId(levelId, workflowId, user.getTenantKey());
        } else {

            return null;
        }
    }

}
