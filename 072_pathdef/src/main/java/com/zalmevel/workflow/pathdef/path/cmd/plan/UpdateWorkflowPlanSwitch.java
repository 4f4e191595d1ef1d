/*
 * Turns the scheduled-trigger approval plan for one workflow on or off for the current tenant,
 * then writes a before/after log entry. execute first reads the stored plan config. If a row
 * exists it fills any missing defaults and updates it; if not, it inserts a new row. It then
 * re-reads the row and passes the old and new versions to doWriteLog. The read before the write is
 * the only source of the log's "before" value, so it must stay ahead of the update or insert.
 */
package com.zalmevel.workflow.pathdef.path.cmd.plan;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.plan.WfpPlanConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateWorkflowPlanSwitch extends AbstractCommonCommand<WfpPlanConfigEntity> {

    /**
     * Caller-supplied config; execute changes it in place (timestamps, tenant, defaults and, on
     * insert, id and creator) and returns it.
     */
    private WfpPlanConfigEntity wfpPlanConfigEntity;

    @Autowired
    private WfpPlanConfigDao wfpPlanConfigDao;

    @Autowired
    private BaseInfoDao baseInfoDao;

    public UpdateWorkflowPlanSwitch(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user){
         this.wfpPlanConfigEntity = wfpPlanConfigEntity;
         this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpPlanConfigEntity execute(CommandContext commandContext) {
        // A null entity or a workflow id of zero or below makes execute return null, with no
        // storage access and no log.
        if (wfpPlanConfigEntity != null && wfpPlanConfigEntity.getWorkflowId() > 0){

            // The lookup is scoped by tenant key, so the same workflow id under another tenant
            // counts as having no config and takes the insert branch.
            WfpPlanConfigEntity oldWfpPlanConfigEntity = wfpPlanConfigDao.selectWorkflowPlanConfig(wfpPlanConfigEntity.getWorkflowId(), user.getTenantKey());

            if (oldWfpPlanConfigEntity != null){
                wfpPlanConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Defaults are chosen from the stored row, not the incoming one. If the stored
                // begin date is null or empty, today's date in yyyy-MM-dd form is set on the
                // incoming entity. For example, a row first saved without a date and switched
                // today gets today's date; otherwise the incoming begin date goes to the update
                // unchanged.
                if ("".equals(DataTransUtil.null2String(oldWfpPlanConfigEntity.getBeginDate()))){
                    wfpPlanConfigEntity.setBeginDate(format.format(new Date()));
                }

                // A stored frequency that is null or empty is replaced with the same JSON the
                // insert branch writes, with all six items set to "1".
                if ("".equals(DataTransUtil.null2String(oldWfpPlanConfigEntity.getFrequency()))){
                    wfpPlanConfigEntity.setFrequency("{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"1\",\"item4\":\"1\",\"item5\":\"1\",\"item6\":\"1\"}");
                }
                wfpPlanConfigEntity.setTenantKey(user.getTenantKey());
                wfpPlanConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpPlanConfigDao.updateWorkflowPlanSwitch(wfpPlanConfigEntity);
            }else {

                //默认频率全部开启，开始日期为配置日期
                wfpPlanConfigEntity.setFrequency("{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"1\",\"item4\":\"1\",\"item5\":\"1\",\"item6\":\"1\"}");
                wfpPlanConfigEntity.setBeginDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                // A new row gets a generated id, the user as creator, deleteType 0 and both
                // timestamps set to now, alongside the default frequency and today's begin date.
                wfpPlanConfigEntity.setId(IdGenerator.generate());
                wfpPlanConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpPlanConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpPlanConfigEntity.setCreator(user.getUserId());
                wfpPlanConfigEntity.setDeleteType(0);
                wfpPlanConfigEntity.setTenantKey(user.getTenantKey());
                wfpPlanConfigDao.insertWfpPlanConfig(wfpPlanConfigEntity);
            }

            // Re-reading after the write gives the log the stored state, including columns the
            // update may leave untouched, rather than only what the caller sent.
            WfpPlanConfigEntity newEntity = wfpPlanConfigDao.selectWorkflowPlanConfig(wfpPlanConfigEntity.getWorkflowId(), user.getTenantKey());
            // 记录日志
            doWriteLog(oldWfpPlanConfigEntity,newEntity);
            // The mutated input entity is returned, not the re-read newEntity.
            return wfpPlanConfigEntity;
        }else {
            return null;
        }
    }

    /**
     *　记录日志
     * @param oldEntity
     * @param newEntity
     */
    private void doWriteLog(WfpPlanConfigEntity oldEntity, WfpPlanConfigEntity newEntity){
        // The log records only the on/off state of the plan, under the advanced-plan small type
        // with the workflow id as target.
        WfpLogEntity logEntity = new WfpLogEntity();

        logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_PLAN);
        logEntity.setTargetId(newEntity.getWorkflowId() + "");

        WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(newEntity.getWorkflowId(), user.getTenantKey(), ModuleUtil.getModule());

        // Without base info for this workflow, tenant and module, no log is written; the switch
        // change itself is already saved by then.
        if (baseInfo == null){
            return;
        }

        logEntity.setTargetName(baseInfo.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(
                SystemEnv.getHtmlLabelName(65847L, user.getLanguageId(), "定时触发审批")
        );

        // This one localized label is the key in both the old and new value maps, so the log pairs
        // the two states as a single field.
        String targetName = SystemEnv.getHtmlLabelName(65830L, user.getLanguageId(), "启用定时触发审批");

        Map<String, Object> oldValues = new HashMap<>();
        String oldValueStr = "";
        // A missing old row counts as off, so the first save of an enabled plan logs a change from
        // off to on.
        if (oldEntity != null && BoolTransUtil.toBool(oldEntity.getIsOpen())){
            oldValueStr = SystemEnv.getHtmlLabelName(72878L, user.getLanguageId(), "开启");
        }else {
            oldValueStr = SystemEnv.getHtmlLabelName(59779L, user.getLanguageId(), "关闭");
        }
        oldValues.put(targetName, oldValueStr);
        logEntity.setOldValues(oldValues);


        Map<String, Object> newValues = new HashMap<>();
        String newValueStr = "";
        // newEntity comes from the re-read after the write, so this reflects what was stored, not
        // the request.
        if (BoolTransUtil.toBool(newEntity.getIsOpen())){
            newValueStr = SystemEnv.getHtmlLabelName(72878L, user.getLanguageId(), "开启");
        }else {
            newValueStr = SystemEnv.getHtmlLabelName(59779L, user.getLanguageId(), "关闭");
        }
        newValues.put(targetName, newValueStr);
        logEntity.setNewValues(newValues);

        WfpLogUtil.writeLog(logEntity);
    }
}
