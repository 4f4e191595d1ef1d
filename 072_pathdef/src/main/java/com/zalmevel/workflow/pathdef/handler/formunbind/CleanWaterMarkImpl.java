/*
 * When a workflow's form is switched, this blanks the text watermark settings of the affected
 * workflows. It is a Spring component implementing FormUnBindService, and unBind is its only entry
 * point. unBind loads the watermark rows for the given workflow ids under the user's tenant. For
 * each row it clears both text fields, saves the row and drops its cache entry. It then writes one
 * delete log per distinct workflow through doWriteLog.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.pathset.dao.watermark.WaterMarkDao;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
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
 * 工作流切换表单，清除工作流自定义水印中的文本水印设置
 */
@Component
public class CleanWaterMarkImpl implements FormUnBindService {
  private static Logger logger = LoggerFactory.getLogger(CleanWaterMarkImpl.class);

  @Autowired
  private WaterMarkDao wfpWaterMarkDao;
  @Autowired
  private BaseCache baseCache;
  @Autowired
  private WfpComInfoUtil comInfoUtil;

  @Override
  public void unBind(FormUnBindParamsEntity params) {
    List<Long> workflowIds = params.getWorkflowIds();
    WeaUser user = params.getUser();
    // The tenant key is read from the user before any check, so params must carry a non-null user.
    logger.info("工作流:{},tenantKey:{},切换表单,清除水印设置",  workflowIds,user.getTenantKey());
    // A null or empty id list does nothing at all, and no log is written.
    if(null != workflowIds && !workflowIds.isEmpty()){
      List<WfpWaterMarkEntity> list = wfpWaterMarkDao.selectByWorkflowIds(workflowIds,user.getTenantKey());
      if(null != list && !list.isEmpty()){
        //更新置空
        for(WfpWaterMarkEntity entity : list){
          // Both the shown text and the origin text become empty strings, not null.
          entity.setWmText("");
          entity.setWmOriginText("");
          // The row is stamped with the caller's tenant key before the update call.
          entity.setTenantKey(user.getTenantKey());
          entity.setUpdateTime(DateTimeUtil.getCurrentDate());
          logger.info("工作流:{},tenantKey:{},切换表单,清除水印设置 for",entity.getWorkflowId(), user.getTenantKey());
          // Each row is updated on its own, so n rows make n update calls.
          wfpWaterMarkDao.updateWmTextByWorkflowId(entity);
          //清除缓存
          baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_WATER_MARK", DataTransUtil.null2String(entity.getWorkflowId()));
        }
        //记录日志
        List<Long> deleteWfIds = list.stream().map(WfpWaterMarkEntity::getWorkflowId).distinct().collect(Collectors.toList());
        // The ids are de-duplicated, so rows for workflows 7, 7 and 9 log only 7 and 9.
        doWriteLog(deleteWfIds, user);
      }
    }
  }

  /**
   * Writes one DELETE log per workflow id, with the workflow's name taken from its base info. The
   * old-values map holds only a localized message, and the new-values map is empty.
   */
  private void doWriteLog(List<Long> workflowIds, WeaUser user) {
    Map<String, Object> oldValues = new HashMap<>();
    oldValues.put("msg", SystemEnv.getHtmlLabelName(219680,"工作流切换表单，清除自定义水印中的文本类型水印内容!"));
    for (long workflowId : workflowIds) {
      WfpLogEntity logEntity = new WfpLogEntity();
      logEntity.setSmallType(WfpLogSmallType.WFP_WATER_MARK_CONFIG);
      logEntity.setTargetId(workflowId + "");
      WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId,user);
      logEntity.setTargetName(baseInfoEntity.getWorkflowName());
      logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(59279,"水印设置"));
      logEntity.setOperateType(WfLogOperateType.DELETE);
      // The same oldValues map instance is attached to every log entry.
      logEntity.setOldValues(oldValues);
      logEntity.setNewValues(new HashMap<>());
      WfpLogUtil.writeLog(logEntity, user);
    }
  }

}
