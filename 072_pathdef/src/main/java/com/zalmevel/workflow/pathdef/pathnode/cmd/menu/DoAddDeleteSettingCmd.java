/*
 * Saves the delete setting of one workflow node and then records a log entry. It inserts a row
 * when none exists for the workflow id, node id and tenant, and updates the row otherwise. The
 * lookup result decides between insert and update and also goes to writeLog as the old value, so
 * the log shows ADD with a null old value or UPDATE with the stored row. writeLog loads the node's
 * base info through WfpComInfoUtil to get the node name used as target name and description. The
 * caller's entity is changed in place and returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeDeleteSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddDeleteSettingCmd extends AbstractCommonCommand<WfpNodeDeleteEntity> {
    private WfpNodeDeleteEntity wfpNodeDeleteEntity;

    @Autowired
    NodeDeleteSetDao nodeDeleteSetDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    public DoAddDeleteSettingCmd(WfpNodeDeleteEntity wfpNodeDeleteEntity, WeaUser weaUser) {
        this.wfpNodeDeleteEntity = wfpNodeDeleteEntity;
        this.user = weaUser;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeDeleteEntity execute(CommandContext commandContext) {
        // This lookup must run before the save, because after an insert it would find the new row.
        WfpNodeDeleteEntity deleteEntity = nodeDeleteSetDao.getNodeDeleteSetInfo(wfpNodeDeleteEntity.getWorkflowId(), wfpNodeDeleteEntity.getNodeId(), user.getTenantKey());
        if (deleteEntity == null) {
            // A new row gets a generated id, creator, both timestamps, tenant key and deleteType
            // 0, replacing any values the caller set for these fields.
            wfpNodeDeleteEntity.setId(IdGenerator.generate());
            wfpNodeDeleteEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeDeleteEntity.setCreator(user.getUserId());
            wfpNodeDeleteEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpNodeDeleteEntity.setTenantKey(user.getTenantKey());
            wfpNodeDeleteEntity.setDeleteType(0);
            nodeDeleteSetDao.addNodeDeleteSetInfo(wfpNodeDeleteEntity);
        } else {
            // On update only updateTime and tenantKey are set, and every other field, id included,
            // is taken from the caller's entity as given.
            wfpNodeDeleteEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpNodeDeleteEntity.setTenantKey(user.getTenantKey());
            nodeDeleteSetDao.updateNodeDeleteSetInfo(wfpNodeDeleteEntity);
        }

        writeLog(deleteEntity, wfpNodeDeleteEntity);


        return wfpNodeDeleteEntity;
    }

    private void writeLog(WfpNodeDeleteEntity oldValue, WfpNodeDeleteEntity newValue) {
        // The node id comes from the field, which is the same object passed here as newValue.
        long nodeId = DataTransUtil.getLongValue(wfpNodeDeleteEntity.getNodeId());
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_DELETE);
        // The node id is stored as a string, so 1001 gives "1001".
        logEntity.setTargetId(newValue.getNodeId() + "");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());

        // ADD when no row existed before execute, UPDATE otherwise.
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);

        logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
}
