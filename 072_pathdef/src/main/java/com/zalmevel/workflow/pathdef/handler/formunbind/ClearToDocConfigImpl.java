/*
 * When a workflow's form is switched, this clears its "save workflow as document" settings. unBind
 * gathers the existing to-doc rows for the given workflow ids and resets each row's layout and
 * cover-field values to 0. It then deletes the related document-property rows and writes one
 * delete log per distinct workflow. Nothing after the collection step runs unless at least one row
 * was found.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop.WfpTodocDocPropDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 工作流切换表单，清除流程存为文档设置
 */
@Component
public class ClearToDocConfigImpl implements FormUnBindService {

  @Autowired
  private WfpWorkflowToDocDao wfpWorkflowToDocDao;
  @Autowired
  private WfpTodocDocPropDao wfpTodocDocPropDao;
  @Autowired
  private WfpComInfoUtil comInfoUtil;

  @Override
  public void unBind(FormUnBindParamsEntity params) {
    List<Long> workflowIds = params.getWorkflowIds();
    // Calls size() without a null check, so the id list must be non-null. An empty list skips
    // everything.
    if(workflowIds.size()>0){
      WeaUser user = params.getUser();
      List<WfpWorkflowToDocEntity> oldList = new ArrayList<>();
      // The callback cannot reassign a local variable, so it appends each batch of rows it is
      // given into oldList.
      WorkflowPageUtil.wrapperPageExecute(workflowIds,tempList->{
        oldList.addAll(wfpWorkflowToDocDao.getWfToDocDatasByWfIds(tempList, user.getTenantKey()));
      });
      if(oldList.size()>0){
        // 更新流程存为文档配置
        for(WfpWorkflowToDocEntity toDocEntity:oldList){
          // The layout id, cover field and cover field value are all reset to 0.
          toDocEntity.setLayoutId(0L);
          toDocEntity.setFileCoverField(0);
          toDocEntity.setFileCoverFieldValue(0L);
          toDocEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
          // One update is made per row. The document-property delete after the loop then uses the
          // full input id list, not only the ids that had rows.
          wfpWorkflowToDocDao.update(toDocEntity);
        }
        // 删除之前存为文档的配置
        wfpTodocDocPropDao.deleteByWorkflowIds(DateTimeUtil.getCurrentDate(),workflowIds,user.getTenantKey());
        // 写入日志
        List<Long> deleteWfIds = oldList.stream().map(WfpWorkflowToDocEntity :: getWorkflowId).distinct().collect(Collectors.toList());
        // The workflow ids are de-duplicated, so each workflow gets a single log entry.
        doWriteLog(deleteWfIds,user);
      }
    }
  }

  /**
   * Builds entries like the watermark log, except that no operation description is set. The small
   * type here is WFP_TODOC.
   */
  private void doWriteLog(List<Long> workflowIds,WeaUser user){
    Map<String, Object> oldValues = new HashMap<>();
    oldValues.put("msg", SystemEnv.getHtmlLabelName(208554,"工作流切换表单，清除流程存为文档设置!"));
    for (long workflowId : workflowIds) {
      WfpLogEntity logEntity = new WfpLogEntity();
      logEntity.setSmallType(WfpLogSmallType.WFP_TODOC);
      logEntity.setTargetId(workflowId + "");
      WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId,user);
      logEntity.setTargetName(baseInfoEntity.getWorkflowName());
      logEntity.setOperateType(WfLogOperateType.DELETE);
      logEntity.setOldValues(oldValues);
      logEntity.setNewValues(new HashMap<>());
      WfpLogUtil.writeLog(logEntity, user);
    }
  }

}
