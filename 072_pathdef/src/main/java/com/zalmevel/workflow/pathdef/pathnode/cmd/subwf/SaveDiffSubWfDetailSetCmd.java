/*
 * Saves a sub-workflow detail setting once the user is allowed to edit its workflow. When that
 * check fails, execute returns a localized no-permission message. Otherwise it stamps the entity,
 * passes it to the DAO and returns success with true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveDiffSubWfDetailSetCmd extends AbstractCommonCommand<WeaResult> {

    @Autowired
    SubWfSetDao setDao;
    @Autowired
    PathAuthUtil pathAuthUtil;
    private SubWfDetailSetEntity detailSetEntity;

    /**
     * The user goes into the inherited field, which execute reads for both the permission check
     * and the tenant key.
     */
    public SaveDiffSubWfDetailSetCmd(SubWfDetailSetEntity detailSetEntity, WeaUser user) {
        this.detailSetEntity = detailSetEntity;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {

        if (!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(detailSetEntity.getWorkflowId()), user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L, "对不起，您暂时没有权限！"));
        }
        // Each save sets a new update time and takes the tenant from the caller, replacing
        // whatever the incoming entity carried.
        detailSetEntity.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
        detailSetEntity.setTenantKey(user.getTenantKey());

        setDao.saveDiffSubWfdetailSet(detailSetEntity);

        return WeaResult.success(true);
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
