/*
 * Updates a batch of title-rule rows. Each entity is stamped with the user's tenant key and the
 * current update time, then the whole list goes to updateBatch. It returns true when the reported
 * row count is positive. Id, creator and creation time are left as the caller supplied them.
 */
package com.zalmevel.workflow.pathdef.path.cmd.deftitleformat;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>更新标题设置Cmd</p>
 */
public class DoUpdateDefTitleFormatCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    WfpLogUtil wfpLogUtil;

    /**
     * Entities from the constructor, mutated in place by execute.
     */
    private List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntitys;
    @Autowired
    DeftitleFormatDao titleConfigDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // Overwrites each entity's tenant with the user's tenant before the update.
        wfpDeftitleFormatEntitys.stream().forEach(wfpDeftitleFormatEntity -> {
            wfpDeftitleFormatEntity.setTenantKey(currentTenantKey);
            wfpDeftitleFormatEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        });
        // A count of 0 gives false.
        return titleConfigDao.updateBatch(wfpDeftitleFormatEntitys) > 0;
    }

    public DoUpdateDefTitleFormatCmd(List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntitys, WeaUser user) {
        this.user = user;
        this.wfpDeftitleFormatEntitys = wfpDeftitleFormatEntitys;
    }

    /**
     * Leaves the list and user unset; execute needs the values from the two-argument constructor.
     */
    public DoUpdateDefTitleFormatCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 流程标题日志
     *
     * @param workflowId
     * @param wfpDeftitleFormatEntitys
     * @param type
     */
    private void writeDeftitleFormatLog(long workflowId, List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntitys, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        logEntity.setTargetId(String.valueOf(workflowId));
        logEntity.setOperateType(type);
        String desc = SystemEnv.getHtmlLabelName(74371L, "修改标题设置");
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(desc);
        logEntity.setNewValues(wfpDeftitleFormatEntitys);
        logEntity.setOldValues(titleConfigDao.selectByWorkflowId(Long.valueOf(workflowId), OrgUtil.getCurrentUser().getTenantKey()));
        WfpLogUtil.writeLog(logEntity, user);
    }


}
