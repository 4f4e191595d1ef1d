/*
 * Detaches form-field selections from the resource share configs of workflows whose form is being
 * unbound, then logs one delete entry per workflow that had any config. For each config holding a
 * positive multi-data key, the data stored under that key in the resource share form-field scene
 * is deleted, the key is reset to 0 and the config row is updated. The configs themselves stay in
 * place.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.engine.pathset.dao.resourceshare.WfpResourceShareConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanResourceShareConfigImpl implements FormUnBindService {

   @Autowired
   private WfpResourceShareConfigDao resourceShareConfigDao;

   @Autowired
   private WfpComInfoUtil comInfoUtil;

   @Override
   public void unBind(FormUnBindParamsEntity params) {
      List<Long> workflowIds = params.getWorkflowIds();
      // An empty id list returns at once; the list must not be null.
      if(workflowIds.size() <= 0) return;
      WeaUser user = params.getUser();
      List<WfpResourceShareConfigEntity> oldList = resourceShareConfigDao.batchGetResourceShareConfig(workflowIds, user.getTenantKey());
      // Without configs nothing is updated and no log is written.
      if(oldList.size()<=0) return;
      for(WfpResourceShareConfigEntity wfpResourceShareConfigEntity: oldList){
         // A key of 0 is what this code writes after clearing, so configs already at 0 are skipped
         // and not updated.
         if(wfpResourceShareConfigEntity.getFieldSelectMultikey()>0L) {
            MultiDataUtilNew.deleteData(wfpResourceShareConfigEntity.getFieldSelectMultikey(), MultiDataSceneEnum.WFP_FUNCTION_RESOURCESHARE_FORMFIELD, user);
            // Reset only after deleteData has used the key, so the saved config no longer points
            // at the removed data.
            wfpResourceShareConfigEntity.setFieldSelectMultikey(0L);
            resourceShareConfigDao.updateResourceShareConfig(wfpResourceShareConfigEntity);
         }
      }
      // Every workflow with a config is logged, including those whose configs all had key 0 and
      // were left unchanged.
      List<Long> deleteWfIds = oldList.stream().map(WfpResourceShareConfigEntity::getWorkflowId).distinct().collect(Collectors.toList());
      doWriteLog(deleteWfIds, user);
   }

   private void doWriteLog(List<Long> workflowIds, WeaUser user) {
      Map<String, Object> oldValues = new HashMap<>();
      oldValues.put("msg", SystemEnv.getHtmlLabelName(208555L, "工作流切换表单，清除关联事项赋权设置!"));
      for (long workflowId : workflowIds) {
         WfpLogEntity logEntity = new WfpLogEntity();
         logEntity.setSmallType(WfpLogSmallType.PATH_RESOURCE_SHARE_SET);
         logEntity.setTargetId(workflowId + "");
         // The workflow name is read from the base info without a null check, so base info must
         // exist for each id.
         WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
         logEntity.setTargetName(baseInfoEntity.getWorkflowName());
         logEntity.setOperateType(WfLogOperateType.DELETE);
         logEntity.setOldValues(oldValues);
         logEntity.setNewValues(new HashMap<>());
         WfpLogUtil.writeLog(logEntity, user);
      }
   }
}
