/*
 * Clears the form-field links in the document-share settings of the given workflows during a form
 * unbind, then logs one delete entry per affected workflow. unBind loads every share config for
 * the workflows under the user's tenant. For each config with a form-field key, it deletes the
 * multi-data record that key points to, resets the key to 0 and saves the config. The distinct
 * workflow ids of the loaded configs then go to doWriteLog, which reads each workflow's name
 * through WfpComInfoUtil and writes the log through WfpLogUtil.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.engine.pathset.dao.docshare.WfpDocShareConfigDao;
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

/**
 * 切换表单断开表单字段关联
 */
@Component
public class CleanDocShareConfigImpl implements FormUnBindService {

    @Autowired
    private WfpDocShareConfigDao docShareConfigDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        List<Long> workflowIds = params.getWorkflowIds();
        if (workflowIds.size() > 0) {
            WeaUser user = params.getUser();
            List<WfpDocShareConfigEntity> oldList = docShareConfigDao.batchGetDocShareConfig(workflowIds, user.getTenantKey());
            if (oldList.size() > 0) {
                for (WfpDocShareConfigEntity docShareConfigEntity : oldList) {
                    // Only a positive key refers to stored multi-data; a null or 0 key means there
                    // is no field link, so such configs are neither cleared nor saved.
                    if (docShareConfigEntity.getFormFieldMultiKey() != null && docShareConfigEntity.getFormFieldMultiKey() > 0) {
                        MultiDataUtilNew.deleteData(docShareConfigEntity.getFormFieldMultiKey(), MultiDataSceneEnum.WFP_FUNCTION_DOCSHARE_FORMFIELD, user);
                        docShareConfigEntity.setFormFieldMultiKey(0L);
                        //更新为为0
                        docShareConfigDao.updateDocShareConfig(docShareConfigEntity);
                    }
                }
                // A log is written for every workflow that had at least one share config, even if
                // none of its configs had a field key. distinct keeps one entry per workflow when
                // it owns several configs.
                List<Long> deleteWfIds = oldList.stream().map(WfpDocShareConfigEntity::getWorkflowId).distinct().collect(Collectors.toList());
                //写日志
                this.doWriteLog(deleteWfIds, user);
            }
        }
    }

    private void doWriteLog(List<Long> workflowIds, WeaUser user){
        // All log entries share this one message map, while each entry gets its own empty
        // new-values map to mark the setting as removed.
        Map<String, Object> oldValues = new HashMap<>();
        oldValues.put("msg", SystemEnv.getHtmlLabelName(234738L, "工作流切换表单，清除文档权限设置!"));
        for (long workflowId : workflowIds) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PATH_DOCSHARE_SET);
            logEntity.setTargetId(workflowId + "");
            WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
            logEntity.setTargetName(baseInfoEntity.getWorkflowName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            logEntity.setOldValues(oldValues);
            logEntity.setNewValues(new HashMap<>());
            WfpLogUtil.writeLog(logEntity, user);
        }
    }
}
