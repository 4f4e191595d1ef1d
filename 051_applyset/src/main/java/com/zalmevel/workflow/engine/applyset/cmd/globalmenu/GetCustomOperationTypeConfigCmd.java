/*
 * Builds the data for a table of custom operation types. The rows come from operationTypeUtil for
 * the current user, and handlerIsUsed flags the rows whose type code is already in use. Two
 * helpers describe the columns and the editor component for each column. The returned map holds
 * one key, operationTypeTable, which contains data, columns, comProps and the multilanguage
 * tablefield setting. The column comKey values and the comProps keys are the same four strings,
 * which ties each column to its editor.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestLogRest;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.OperationTypeConfigDao;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomOperationTypeConfigCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger LOG = LoggerFactory.getLogger(GetCustomOperationTypeConfigCmd.class);
    @Autowired
    OperationTypeConfigDao operationTypeConfigDao;
    @Autowired
    private OperationTypeUtil operationTypeUtil;

    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Remote client in the workflow_engine group, queried in handlerIsUsed for the type codes that
     * existing log data refers to.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestLogRest wfcRequestLogRest;

    public GetCustomOperationTypeConfigCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> resultMap = new HashMap<>();

        // 自定义操作类型构建
        Map<String, Object> operationTypeTable = new HashMap<>();
        List<WfpOperationTypeEntity> operationTypeEntityList = operationTypeUtil.getCustomOperationType(user);
        // Marks the rows in place before the list is put into the result, so the flags travel with
        // the same objects.
        handlerIsUsed(operationTypeEntityList);
        operationTypeTable.put("data", operationTypeEntityList);
        operationTypeTable.put("columns", getMenuTableColumns());
        operationTypeTable.put("comProps", getMenuTableComprops());
        operationTypeTable.put("tablefield", WfpMultiLangTableFieldConfEnum.wfp_applyset_custom_operation_type);
        resultMap.put("operationTypeTable",operationTypeTable);
        return resultMap;
    }

    /**
     * 取出已经被使用的类型，并把其标识位isUsed=true
     * @param operationTypeEntityList
     */
    private void handlerIsUsed(List<WfpOperationTypeEntity> operationTypeEntityList) {
        //流转过程中存在的操作类型
        List<Integer> beUsedIdList = this.operationTypeConfigDao.getUsedOperationType(this.user.getTenantKey());
        // 意见关联的操作类型
        Map<Integer, Boolean> beReferencedIdMap = this.wfcRequestLogRest.judgeCustomLogTypeHasCreateData(this.user.getUserId(), this.user.getTenantKey());
        // Keeps only the codes mapped to true. A code mapped to false counts as unused unless the
        // DAO list also contains it.
        List<Integer> beReferencedIdList = beReferencedIdMap.entrySet().stream().filter(entry -> entry.getValue()).map(Map.Entry::getKey).collect(Collectors.toList());
        // The raw reference map is logged only for tenants that logTenantUtil selects.
        if (this.logTenantUtil.needPrint(user.getTenantKey())) {
            LOG.info("GetCustomOperationTypeConfigCmd 获取流转过程中已使用的操作类型 info：" + JSONObject.toJSONString(beReferencedIdMap));
        }
        // Union of both sources with duplicates removed. Example: DAO codes [3, 5] and reference
        // map {5: true, 7: false} give [3, 5], so rows with code 3 and 5 are flagged and 7 is not.
        beUsedIdList = Stream.concat(beUsedIdList.stream(), beReferencedIdList.stream()).distinct().collect(Collectors.toList());
        for (WfpOperationTypeEntity operationTypeEntity : operationTypeEntityList) {
            // contains is a linear search, so the loop costs rows times used codes. Rows not found
            // are left without an isUsed key rather than set to false.
            if(beUsedIdList.contains(operationTypeEntity.getTypeCode())){
                Map<String, Object> otherParams = operationTypeEntity.getOtherParams();
                if (otherParams != null) {
                    otherParams.put("isUsed", true);
                } else {
                    // A row without otherParams gets a new map so the flag is not lost; an
                    // existing map is updated in place.
                    otherParams = new HashMap<>();
                    otherParams.put("isUsed", true);
                    operationTypeEntity.setOtherParams(otherParams);
                }
            }
        }
    }

    /**
     * 获取表格列
     * @return
     */
    private List<Map<String, Object>> getMenuTableColumns() {
        // Columns are returned in the order built here: type code, name, type class, lock. Each
        // dataIndex names the row property to show, and each comKey matches a key in
        // getMenuTableComprops.
        List<Map<String, Object>>columns = new ArrayList<>();
        //type code
        Map<String, Object>column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(222732L, "意见类型code值"));
        column.put("dataIndex","typeCode");
        column.put("showRequired",false);
        // Only the type code column is marked readonly.
        column.put("readonly",true);
        column.put("comKey", "typeCode");
        columns.add(column);
        //name
        column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(56186L, "名称"));
        column.put("dataIndex","operationTypeName");
        column.put("showRequired",false);
        column.put("comKey", "operationTypeName");
        columns.add(column);
        //type class
        column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(106098L, "类型"));
        column.put("dataIndex","operationTypeClass");
        column.put("showRequired",false);
        column.put("comKey", "operationTypeClass");
        columns.add(column);
        //isLock
        column = new HashMap<>();
        column.put("title", SystemEnv.getHtmlLabelName(86394L, "封存"));
        column.put("dataIndex","isLock");
        column.put("showRequired",false);
        column.put("comKey", "isLock");
        columns.add(column);

        return columns;
    }

    /**
     * Keyed by the same four comKey values as the columns. Each value is a fresh map, so changing
     * one editor's settings does not affect another.
     */
    private Map<String, Object> getMenuTableComprops() {
        Map<String, Object> comPropsMap = new HashMap<>();
        Map<String, Object>comProp  = new HashMap<>();
        comProp.put("itemType", "INPUT");
        comProp.put("defaultValue","");
        comPropsMap.put("typeCode", comProp);
        comProp = new HashMap<>();
        comProp.put("itemType", "INPUT");
        comProp.put("defaultValue","");
        comPropsMap.put("operationTypeName", comProp);
        comProp = new HashMap<>();
        comProp.put("itemType", "INPUT");
        comProp.put("defaultValue","");
        comPropsMap.put("operationTypeClass", comProp);
        comProp = new HashMap<>();
        // The lock column is the only one edited with a switch; the other three use text inputs,
        // and all four default to an empty string.
        comProp.put("itemType", "SWITCH");
        comProp.put("defaultValue","");
        comPropsMap.put("isLock", comProp);

        return comPropsMap;
    }
}
