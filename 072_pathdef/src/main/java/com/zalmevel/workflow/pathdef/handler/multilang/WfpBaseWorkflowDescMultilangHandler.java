/*
 * Runs after a workflow-description multilang value is saved and copies that value into the
 * workflow's base info record. It reads the record before and after the update, evicts the cached
 * base info, and writes an update log only when the description text changed. Failures are
 * reported through the boolean result rather than thrown.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 流程多语言 基础设置-流程描述，保存时额外的处理类
 *
 */
@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc)
public class WfpBaseWorkflowDescMultilangHandler implements WfpMultiLangSaveExtendHandler {

    /**
     * Used only by the catch block in handler.
     */
    private static Logger log = LoggerFactory.getLogger(WfpBaseWorkflowDescMultilangHandler.class);

    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Copies the saved language value into the workflow description in the base info table.
     * Returns false when the workflow has no base info or an exception occurs. Other table fields
     * return true.
     */
    public boolean handler(WfpMultiLangTableFieldConfEnum tablefield,
                           long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
        try {
            // Other fields need no extra work here, so the handler reports success and the caller
            // carries on.
            if (tablefield != WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc) {
                return true;
            }
            //如果是流程描述，需要修改 工作流主信息表中的 描述字段
            //获得主流程原数据
            WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(targetId, user.getTenantKey(), ModuleUtil.getModule());
            // Only an existing record is updated; without one, nothing is written, the cache is
            // not cleared and no log is made.
            if (oldEntity != null) {
                // Stores the new description together with the current date.
                baseInfoDao.updateWorkflowDesc(targetId, currentLangEntity.getFieldvalue(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
                // Re-reads the record after the update, so the log's new values show what is
                // stored now.
                WfpBaseInfoEntity newEntity = baseInfoDao.getBaseInfo(targetId, user.getTenantKey(), ModuleUtil.getModule());

                //清除缓存
                comInfoUtil.removeWfpBaseCacheById(targetId);
                //写日志
                doWriteLog(oldEntity, newEntity, user);

            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            // The inputs and the exception are logged here. The caller receives false.
            log.error("wfp==WfpBaseWorkflowDescMultilangHandler执行异常==tablefield：" + tablefield + "==targetId:" + targetId
                    + "==desc:" + currentLangEntity.getFieldvalue() + "==module:" + ModuleUtil.getModule(), e);
            return false;
        }
    }

    private void doWriteLog(WfpBaseInfoEntity oldEntity, WfpBaseInfoEntity newEntity, WeaUser user) {

        // Null descriptions are read as "", so a change from null to "" produces no log.
        String v1 = DataTransUtil.null2String(oldEntity.getWorkflowDesc());
        String v2 = DataTransUtil.null2String(newEntity.getWorkflowDesc());

        //v1和v2 没有变化的话，不需要生成日志
        if (v1.equals(v2)) {
            // Saving the same description again writes no log entry.
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();

        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        // The numeric id is turned into a string by concatenation.
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        // The description text is taken from the label in the user's language, with the Chinese
        // text as fallback.
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(79590, user.getLanguageId(), "修改审批流基础设置信息"));

        // The log records the whole before and after entities, not only the description.
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        //写日志
        WfpLogUtil.writeLog(logEntity, user);
    }
}
