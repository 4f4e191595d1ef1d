package com.zalmevel.workflow.pathdef.path.cmd.importset;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.importset.WfpImportApprovalSetDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 添加引入审批设置
 */
public class DoAddImportApprovalSetCmd extends AbstractCommonCommand<Boolean> {
    private WfpImportApprovalSetEntity wfpImportApprovalSetEntity;
    @Autowired
    WfpImportApprovalSetDao         wfpImportApprovalSetDao;


    public DoAddImportApprovalSetCmd(WfpImportApprovalSetEntity wfpImportApprovalSetEntity, WeaUser user) {
        this.wfpImportApprovalSetEntity = wfpImportApprovalSetEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Any id already set on the entity is overwritten, so each call produces a row with a
        // freshly generated key rather than reusing one.
        wfpImportApprovalSetEntity.setId(IdGenerator.generate());
        wfpImportApprovalSetEntity.setDeleteType(0);
        wfpImportApprovalSetEntity.setTenantKey(user.getTenantKey());
        wfpImportApprovalSetEntity.setCreator(user.getUserId());
        // The creation and update times come from two separate timestamp calls, so they are not
        // guaranteed to be identical.
        wfpImportApprovalSetEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
        wfpImportApprovalSetEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());

        return wfpImportApprovalSetDao.insertSelective(wfpImportApprovalSetEntity) > 0;
    }
}
