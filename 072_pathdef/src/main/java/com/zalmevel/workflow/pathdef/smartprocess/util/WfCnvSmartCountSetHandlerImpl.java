/*
 * Copies an old workflow's smart-calculation settings to a new workflow when the workflow is
 * converted to another version. handler reads the old settings for the user's tenant and has the
 * remote formula service copy every referenced formula. It then gives each setting row a new id,
 * the new workflow id and the copied formula id, and saves the rows. Nothing is copied or saved
 * when the old workflow has no settings or the request has no old relate key. rollBack does
 * nothing, so rows that were saved stay saved.
 */
package com.zalmevel.workflow.pathdef.smartprocess.util;

import com.google.common.collect.Maps;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.excel.formula.api.entity.ExportExcelConfig;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartCountSetDao;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程转版之智能计算集成开发
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
public class WfCnvSmartCountSetHandlerImpl implements WfCnvHookHandler {

    /**
     * Reads the old workflow's settings and saves the copied rows.
     */
    @Autowired
    WfpSmartCountSetDao wfpSmartCountSetDao;

    /**
     * Copies the formulas; the map it returns is later looked up by each row's old function id.
     */
    @RpcReference
    RemoteExcelformulaService remoteExcelformulaService;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {

        long oldWorkflowId = requestParams.getOldWorkflowId();
        long newWorkflowId = requestParams.getNewWorkflowId();
        WeaUser user = requestParams.getUser();
        Map<String, Object> otherParams = requestParams.getOtherParams();

        // Settings are scoped by the tenant key of the requesting user as well as by the old
        // workflow id.
        List<WfpSmartCountSet> wfpSmartCountSetList = wfpSmartCountSetDao.getSmartCountSetListByWorkflowId(oldWorkflowId, user.getTenantKey());
        if (wfpSmartCountSetList != null && wfpSmartCountSetList.size() > 0) {
            // Every row's function id is sent for copying, including ids of zero or less that are
            // never replaced below.
            List<Long> functionIds = wfpSmartCountSetList.stream().map(WfpSmartCountSet::getFunctionId).collect(Collectors.toList());
            // 拷贝公式配置
            ExportExcelConfig exportExcelConfig = new ExportExcelConfig();
            exportExcelConfig.setFormulaIds(functionIds);
            exportExcelConfig.setCurrUser(OrgUtil.getSimpleEmployeeById(user.getUserId()));
            String type = DataTransUtil.null2String(otherParams.get("saveType"));
            List<Long> oldRelateKeyList = requestParams.getOldRelateKeyList();
            // Only the first old relate key is used as the form (entity) id; without one, the
            // method returns true without copying anything.
            if(oldRelateKeyList!=null&&oldRelateKeyList.size()>0){
                exportExcelConfig.setOldEntityId(DataTransUtil.null2String(oldRelateKeyList.get(0)));
                // When saving a new version, the form stays the same, so the old and new entity
                // ids are equal.
                if("saveNewVersion".equals(type)){
                    exportExcelConfig.setNewEntityId(DataTransUtil.null2String(oldRelateKeyList.get(0)));
                }else {
                    WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
                    if (wfCnvFormEntity != null) {
                        Map<Long,Long> formIdMapping = wfCnvFormEntity.getFormIdMapping();
                        // For other save types, the copied form id is looked up in the form
                        // mapping by the old form id.
                        long newFormId =formIdMapping.get(DataTransUtil.getLongValue(oldRelateKeyList.get(0)));
                        exportExcelConfig.setNewEntityId(DataTransUtil.null2String(newFormId));
                        Map<Long,Long> fieldIdMapping = wfCnvFormEntity.getFieldIdMapping();
                        if(fieldIdMapping!=null&&fieldIdMapping.size()>0){
                            // 字段映射 key:oldFieldId value:newFieldId
                            Map<String, Long> fieldIdList  = fieldIdMapping.entrySet().stream().collect(Collectors.toMap(e -> String.valueOf(e.getKey()), Map.Entry::getValue));
                            //linkIdMap  key:oldIds newIds(逗号分隔)
                            exportExcelConfig.setLinkIdMap(Maps.transformEntries(fieldIdList, (key, value) -> String.valueOf(value)));
                        }
                    }
                }
                // Must run before the loop below, which swaps each old function id for the copy's
                // id taken from this map.
                Map<Long, ExpressFormula> formulaMap = remoteExcelformulaService.batchCopyExcelFormula(exportExcelConfig);
                // 替换公式id
                for (WfpSmartCountSet wfpSmartCountSet : wfpSmartCountSetList) {
                    // A fresh id keeps each copied row from colliding with the original row it
                    // came from.
                    wfpSmartCountSet.setId(IdGenerator.generate());
                    wfpSmartCountSet.setWorkflowId(newWorkflowId);
                    // Only positive function ids are remapped; rows with zero or less keep their
                    // value.
                    if (wfpSmartCountSet.getFunctionId() > 0) {
                        ExpressFormula expressFormula = formulaMap.get(wfpSmartCountSet.getFunctionId());
                        wfpSmartCountSet.setFunctionId(expressFormula.getId());
                    }
                }
                //处理sqlserver问题
                final String databaseId = DatabaseUtil.getDatabaseId();
                if ("sqlserver".equals(databaseId)) {// sqlserver 分批插入，每批100条
                    final int BATCH_SIZE = 100;
                    int insertListSize = wfpSmartCountSetList.size();
                    // Ceiling division; for example, 250 rows give 250/100 = 2 with remainder 50,
                    // so 3 pages, skipping 0, 100 and 200 rows.
                    int pageNum = (insertListSize % BATCH_SIZE == 0) ? insertListSize / BATCH_SIZE : insertListSize / BATCH_SIZE+1;
                    if (pageNum > 0) {
                        for (int i = 1; i <= pageNum; i++) {
                            wfpSmartCountSetDao.batchSaveSmartCountSet(wfpSmartCountSetList.stream().skip(BATCH_SIZE * (i - 1)).limit(BATCH_SIZE).collect(Collectors.toList()));
                        }
                    }
                } else {
                    // On other databases, all rows are saved in a single call.
                    wfpSmartCountSetDao.batchSaveSmartCountSet(wfpSmartCountSetList);
                }
            }
        }

        // Returns true on every path that does not throw.
        return true;
    }

    /**
     * No undo: any formulas copied and rows saved by handler are left in place.
     */
    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }

}
