/*
 * Deletes the given title-rule rows for the user's tenant through the DAO's batch delete, passing
 * the current time, the list and the tenant key. Before the delete it writes a DELETE log with the
 * list as the old value and nothing as the new value. It returns true when the DAO reports a
 * non-zero count.
 */
package com.zalmevel.workflow.pathdef.path.cmd.deftitleformat;

import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>批量删除数据Cmd</p>
 */
public class DoBatchDelDefTitleFormatCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    WfpLogUtil wfpLogUtil;

    /**
     * Despite its name, this field holds whole entities, which are passed unchanged to both the
     * DAO and the log.
     */
    private List<WfpDefTitleFormatEntity> ids;
    @Autowired
    DeftitleFormatDao deftitleFormatDao;

    public DoBatchDelDefTitleFormatCmd(List<WfpDefTitleFormatEntity> ids, WeaUser user) {
        this.ids = ids;
        this.user = user;
    }

    /**
     * Leaves the list and user unset; execute dereferences the user immediately.
     */
    public DoBatchDelDefTitleFormatCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // The log is written before the delete, so it is recorded regardless of the count
        // returned.
        writeDeftitleFormatLog(ids, WfLogOperateType.DELETE);
        // Tests the count with != 0, so any non-zero result counts as success.
        return deftitleFormatDao.batchDelByPrimaryKey(DateTimeUtil.getCurrentDate(), ids, currentTenantKey) != 0;
    }

    /**
     * 流程标题日志
     *
     * @param ids
     * @param type
     */
    private void writeDeftitleFormatLog(List<WfpDefTitleFormatEntity> ids, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        logEntity.setOperateType(type);
        String desc = SystemEnv.getHtmlLabelName(184612L, "删除标题设置");
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(desc);
        // A single change record mirrors the add log: old value is the deleted list and new value
        // is null.
        List<TableChangeBean> changeValues = new ArrayList<>(); //日志只考虑 tablechanges
        TableChangeBean tableChangeBean = new TableChangeBean();
        tableChangeBean.setNewValue(null);
        tableChangeBean.setOldValue(ids);
        tableChangeBean.setTableName("wfp_deftitle_format_config");
        changeValues.add(tableChangeBean);
        logEntity.setChangeValues(changeValues);
        WfpLogUtil.writeLog(logEntity, user);
    }


}
