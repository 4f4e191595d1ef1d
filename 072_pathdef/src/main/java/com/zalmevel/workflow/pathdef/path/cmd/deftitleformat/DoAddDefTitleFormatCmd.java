/*
 * Inserts a batch of title-numbering rule rows for the current user's tenant. execute stamps each
 * entity with a generated id, tenant, create and update times, creator and a deleteType of 0. It
 * then writes one ADD log holding the whole list as the new table-change value and batch inserts
 * the list. It returns true when the insert reports a positive row count. The log entry is written
 * before the insert runs.
 */
package com.zalmevel.workflow.pathdef.path.cmd.deftitleformat;

import com.zalmevel.common.distribution.genid.IdGenerator;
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
 * <p>新增标题编号规则配置Cmd</p>
 */
public class DoAddDefTitleFormatCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    WfpLogUtil wfpLogUtil;

    /**
     * Entities from the constructor; execute mutates them in place, so the caller sees the
     * assigned ids afterwards.
     */
    private List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntitys;

    @Autowired
    DeftitleFormatDao deftitleFormatDao;


    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        long userId = user.getUserId();
        // Iterates the list with forEach; a null list throws before anything is logged or
        // inserted. The current date is fetched separately for create and update time.
        wfpDeftitleFormatEntitys.stream().forEach(wfpDeftitleFormatEntity -> {
            wfpDeftitleFormatEntity.setId(IdGenerator.generate());
            wfpDeftitleFormatEntity.setTenantKey(currentTenantKey);
            wfpDeftitleFormatEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpDeftitleFormatEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpDeftitleFormatEntity.setCreator(userId);
            wfpDeftitleFormatEntity.setDeleteType(0L);
        });
        // Ids are already assigned at this point, so the logged new values include them.
        writeDeftitleFormatLog(wfpDeftitleFormatEntitys, WfLogOperateType.ADD);
        // A row count of 0 yields false; any positive count yields true.
        return deftitleFormatDao.batchInsert(wfpDeftitleFormatEntitys) >0;
    }

    public DoAddDefTitleFormatCmd(List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntitys, WeaUser user) {
        this.wfpDeftitleFormatEntitys = wfpDeftitleFormatEntitys;
        this.user = user;
    }

    /**
     * Leaves the list and user unset; execute needs the values from the two-argument constructor.
     */
    public DoAddDefTitleFormatCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 流程标题日志
     *
     * @param wfpDeftitleFormatEntitys
     * @param type
     */
    private void writeDeftitleFormatLog(List<WfpDefTitleFormatEntity> wfpDeftitleFormatEntitys, WfLogOperateType type) {
        // Builds a PATH_BASE log whose description and target name come from label 74372 with the
        // given default text.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        logEntity.setOperateType(type);
        String desc = SystemEnv.getHtmlLabelName(74372L, "新增标题设置");
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(desc);
        // Holds one change record for wfp_deftitle_format_config, with no old value and the
        // inserted list as the new value.
        List<TableChangeBean> changeValues = new ArrayList<>(); //日志只考虑 tablechanges
        TableChangeBean tableChangeBean = new TableChangeBean();
        tableChangeBean.setNewValue(wfpDeftitleFormatEntitys);
        tableChangeBean.setOldValue(null);
        tableChangeBean.setTableName("wfp_deftitle_format_config");
        changeValues.add(tableChangeBean);
        logEntity.setChangeValues(changeValues);
        WfpLogUtil.writeLog(logEntity, user);
    }


}
