/*
 * Replaces field permission ids in share-config and node-form-relate rows with ids of permissions
 * copied through a remote node form service. Each row's permission id is copied for every
 * permission table config whose name matches the request table case-insensitively. A new version
 * copies it by id and user. Any other save type copies it against a field id mapping, which can be
 * extended with widget mappings from the request's extra parameters. Rows are edited in place and
 * the same list is returned.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcNodeFormRest;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.TransDataPermissionIdTableCFG;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.formdef.util.WfpNodeFormUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * 字段权限特殊处理实现类
 * */
@Component
@WfCnvSpecialImpl(
        tableNames = {"wfp_share_config", "wfp_node_form_relate"},
        level = WfCnvSpecialLevelEnum.DEFAULT,
        desc = "字段权限特殊处理实现类"
)
public class WfCnvFieldPermissionSpecialHandlerImpl implements WfCnvSpecialHandler {

    private static Logger log = LoggerFactory.getLogger(WfCnvFieldPermissionSpecialHandlerImpl.class);

    @Autowired
    private WfpNodeFormUtil wfpNodeFormUtil;
    // Remote reference in the workflow_engine group; both copy calls below go through it.
    @RpcReference(group = "workflow_engine")
    private WfcNodeFormRest wfcNodeFormRest;

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        SaveTypeEnum saveType = requestParams.getSaveType();
        WeaUser user = requestParams.getUser();
        String tableName = requestParams.getTableName();
        // 源数据
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        for (TransDataPermissionIdTableCFG table : TransDataPermissionIdTableCFG.values()) {
            // Names are compared upper-cased, so a request table name that differs only in case
            // still matches.
            if(table.getTableCfg().getTableName().toUpperCase().equals(tableName.toUpperCase())){
                for (Map<String, Object> data : oldDatas) {
                    StopWatch stopWatch3 = new StopWatch();
                    stopWatch3.start();

                    Long oldPermissionId = DataTransUtil.getLongValue(data.get(table.getColumnName()));
                    // oldPermissionId 没有值，则直接跳过
                    if(oldPermissionId == -1){
                        continue;
                    }

                        log.info("WfCnvFieldPermissionSpecialHandlerImpl替换开始，本次插入表" + tableName + "，调用copyPermission方法入参: oldPermissionid:" + oldPermissionId);
                        // 获取旧流程表单id
                        List<Long> oldRelateFormIds = requestParams.getOldRelateFormIdList();
                        // Only the first old form id is used, so the list must not be empty; it is
                        // fetched for every row, though only the non-new-version branch reads it.
                        long oldRelateFormId = oldRelateFormIds.get(0);
                        Long newPermissionId;
                        if (SaveTypeEnum.NEWVERSION == saveType){
                            // 存为新版
                            newPermissionId = wfcNodeFormRest.copyFieldPermission(oldPermissionId, user.getUserId());
                        }else {
                            // 另存为
                            WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
                            // 字段id映射
                            Map<Long,Long> fieldIdMapping = wfCnvFormEntity.getFieldIdMapping();
                            //老版本字段id映射(含sub字段)
                            if(null != requestParams.getOtherParams()){
                                // Without a widgetIdMapping entry an empty map is merged, so the
                                // field mapping is used as is; with one, widget ids override field
                                // ids that share a key. The entries are put into the map the form
                                // entity returned rather than into a new map.
                                Map<Long,Long> widgetIdMapping = (Map<Long,Long>)requestParams.getOtherParams().getOrDefault("widgetIdMapping",new HashMap<>());
                                fieldIdMapping.putAll(widgetIdMapping);
                                log.info("字段权限,newWorkflowId:{},widgetIdMapping:{}",requestParams.getNewWorkflowId(),widgetIdMapping);
                            }

                            newPermissionId = wfcNodeFormRest.copyPermissionByFieldMapping(oldRelateFormId, oldPermissionId, fieldIdMapping, user.getUserId());

                        }
                        // The copied id replaces the old one in the same column it was read from.
                        data.put(table.getColumnName(), newPermissionId);

                        stopWatch3.stop();
                        // The elapsed time covers only this row's copy call, because the watch is
                        // created and started per row.
                        log.info("WfCnvFieldPermissionSpecialHandlerImpl替换结束，本次插入表" + tableName + "，调用copyPermission方法耗时: " + stopWatch3.getLastTaskTimeMillis() + " oldPermissionid:" + oldPermissionId + " ,newPermissionid 值为" + newPermissionId);
                    }
                }
        }
        return oldDatas;
    }

    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }


}
