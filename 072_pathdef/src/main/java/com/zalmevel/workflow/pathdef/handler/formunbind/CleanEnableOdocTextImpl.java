/*
 * When a form-unbind event carries workflow ids and the new form's relate type is not WEA_FORM,
 * the enableOdocText switch is turned off for those workflows that have it on. The extended
 * settings of the workflows are loaded in one query and filtered to the enabled ones, which are
 * then set to 0 in one update. A log entry is written per changed workflow, and then each one's
 * cached PATH_EXT_SET entry is deleted. Log failures are caught inside the logging step, so the
 * cache entries are still removed after the database change.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.baseext.WfpBaseExtEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.path.dao.baseext.BaseExtDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 工作流更换表单时自动关闭启用正文开关
 */
@Component
public class CleanEnableOdocTextImpl implements FormUnBindService {
    private static Logger log = LoggerFactory.getLogger(CleanEnableOdocTextImpl.class);
    @Autowired
    private BaseExtDao baseExtDao;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        List<Long> workflowIds = params.getWorkflowIds();
        // An empty id list ends the call with nothing read, changed, logged or evicted.
        if (workflowIds.size() > 0) {
            WfpRelateFormEntity newFormEntity = params.getNewFormEntity();
            // Only a change to a form whose relate type differs from WEA_FORM clears the switch;
            // for WEA_FORM nothing happens.
            if (newFormEntity.getRelateType() != WfpRelateFormType.WEA_FORM) {
                WeaUser user = params.getUser();
                List<WfpBaseExtEntity> oldList = baseExtDao.selectByWorkflowIdList(workflowIds, user.getTenantKey());
                // Only rows whose enableOdocText converts to true are kept, so workflows already
                // off get no update, log or cache eviction.
                List<WfpBaseExtEntity> filterList = oldList.stream().filter(item -> BoolTransUtil.toBool(item.getEnableOdocText())).collect(Collectors.toList());
                if (filterList.size() > 0) {
                    List<Long> wfIds = filterList.stream().map(WfpBaseExtEntity::getWorkflowId).collect(Collectors.toList());
                    // Writes 0 into enableOdocText for all kept ids in one call, passing the
                    // tenant key and the current date.
                    baseExtDao.updateEnableOdocText(0, wfIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                    doWriteLog(wfIds, user);
                    for (long workflowId : wfIds) {
                        // The cache key joins the module cache key, "PATH_EXT_SET" and the
                        // workflow id as text, so the cached extended settings of each changed
                        // workflow are dropped after the update.
                        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_EXT_SET", workflowId + "");
                    }
                }
            }
        }
    }

    /**
     * 写日志
     *
     * @param workflowIds
     * @param user
     */
    private void doWriteLog(List<Long> workflowIds, WeaUser user) {
        try {
            // One map holding a fixed message is shared by every log entry; new values are left
            // empty.
            Map<String, Object> oldValues = new HashMap<>();
            oldValues.put(SystemEnv.getHtmlLabelName(248498L, "日志信息"), SystemEnv.getHtmlLabelName(273715L, "工作流更换表单，自动关闭启用正文开关"));
            for (long workflowId : workflowIds) {
                WfpLogEntity logEntity = new WfpLogEntity();
                logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_OTHER);
                logEntity.setTargetId(workflowId + "");
                WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
                // Falls back to the workflow id as the target name when no base info is found.
                logEntity.setTargetName(baseInfoEntity == null ? workflowId + "" : baseInfoEntity.getWorkflowName());
                logEntity.setOperateType(WfLogOperateType.UPDATE);
                logEntity.setOldValues(oldValues);
                logEntity.setNewValues(new HashMap<>());
                WfpLogUtil.writeLog(logEntity, user);
            }
        } catch (Exception e) {
            // An exception stops logging for the remaining workflows but is not rethrown, so
            // unBind goes on to evict the cache.
            log.error("Exception", e);
        }
    }


}
