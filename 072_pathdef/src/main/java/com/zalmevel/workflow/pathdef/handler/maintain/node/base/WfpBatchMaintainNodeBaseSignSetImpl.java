/*
 * Supplies the batch-maintenance form and save step for a node's signature-opinion settings, kept
 * in wfp_node_signconfig and matched by nodeid. doGetLayout takes the form built by
 * GetNodeSignConfigFormCmd, sets the must-input default and keeps only the listed items.
 * doSaveLayout turns select and browser values into ints and comma-joined strings under the keys
 * doGetCfg maps to columns. It then lets the base handler save and deletes the cached sign config.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.sign.GetNodeSignConfigFormCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.NODE_BASE_SIGN_SET,
        enable = true,
        desc = "节点设置-基础设置-签字意见设置，批量维护实现类"
)
public class WfpBatchMaintainNodeBaseSignSetImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private OperationTypeUtil operationTypeUtil;

    /**
     * Only dbFieldMap keys reach the table. The form sends several values under Dto names, so
     * doSaveLayout copies them to mapped keys (inputOperateTypeSelect, viewTypeSelect, viewType)
     * or rewrites them in place (inputOperateTypeDto, signOperateTypeList).
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("nodeid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_signconfig");
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("mustInputDto", "mustinput");
        dbFieldMap.put("inputOperateTypeSelect", "inputoperatetype_select");
        dbFieldMap.put("inputOperateTypeDto", "inputoperatetype");
        dbFieldMap.put("hideInput", "ishideinput");
        dbFieldMap.put("mustSignature", "must_signature");
        dbFieldMap.put("hideArea", "ishidearea");
        dbFieldMap.put("notSeeEachOther", "notseeeachother");
        dbFieldMap.put("feedback", "isfeedback");
        dbFieldMap.put("nullNotFeedback", "isnullnotfeedback");
        dbFieldMap.put("signOperateTypeSelect", "signoperatetype_select");
        dbFieldMap.put("signOperateTypeList", "signoperatetype");
        dbFieldMap.put("viewTypeSelect", "viewtype_select");
        dbFieldMap.put("viewType", "viewtype");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // Both ids passed to the command are -1L. The form it returns supplies the items and
        // options, and mustInputDto is then overwritten with the SELECT_MUST code as a string.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetNodeSignConfigFormCmd(-1L, -1L, OrgUtil.getCurrentUser()));
        oldForm.getData().put("mustInputDto", WfpMustInputType.SELECT_MUST.getCode() + "");
        String[] itemNames = {"mustInputDto", "inputOperateTypeDto", "hideInput", "mustSignature", "hideArea", "notSeeEachOther", "feedback", "nullNotFeedback"
                , "signOperateTypeList", "viewTypeSelectDto", "viewTypeDto", "inputOperateTypeSelectDto", "signOperateTypeSelect"};
        // Only the named items survive the filter. These are form-side names, which is why several
        // differ from the dbFieldMap keys.
        oldForm = maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
        return oldForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // getIntValue turns the select value into an int, stored under inputOperateTypeSelect, the
        // key the column map uses.
        if (formDatas.get("inputOperateTypeSelectDto") != null) {
            formDatas.put("inputOperateTypeSelect", DataTransUtil.getIntValue(formDatas.get("inputOperateTypeSelectDto")));
        }
        if (formDatas.get("inputOperateTypeDto") != null) {
            // The browser value is a list of maps. operationTypeUtil turns it into a code string
            // that replaces the list under the same key, mapped to inputoperatetype.
            List<Map<String, Object>> inputOperateTypeDto = (List<Map<String, Object>>) formDatas.get("inputOperateTypeDto");
            String signOperateTypeData = operationTypeUtil.transBrowserMapToCodeString(inputOperateTypeDto);
            formDatas.put("inputOperateTypeDto", signOperateTypeData);
        }
        // This key already matches its column entry, so it is only converted to int in place.
        if (formDatas.get("signOperateTypeSelect") != null) {
            formDatas.put("signOperateTypeSelect", DataTransUtil.getIntValue(formDatas.get("signOperateTypeSelect")));
        }
        if (formDatas.get("signOperateTypeList") != null) {
            List<Map<String, Object>> signOperateTypeDto = (List<Map<String, Object>>) formDatas.get("signOperateTypeList");
            String signOperateTypeData = operationTypeUtil.transBrowserMapToCodeString(signOperateTypeDto);
            formDatas.put("signOperateTypeList", signOperateTypeData);
        }
        if (formDatas.get("viewTypeSelectDto") != null) {
            formDatas.put("viewTypeSelect", DataTransUtil.getIntValue(formDatas.get("viewTypeSelectDto")));
        }
        // The entries are joined by id into viewType. For example, [{id=1},{id=3}] becomes "1,3".
        if (formDatas.get("viewTypeDto") != null) {
            List<Map<String, Object>> viewTypeDto = (List<Map<String, Object>>) formDatas.get("viewTypeDto");
            String viewTypeData = getRadioOperateTypeBrowserString(viewTypeDto);
            formDatas.put("viewType", viewTypeData);
        }
        // The cache entry is removed only after the base save returns, so an exception from the
        // save leaves the cache untouched.
        Map<String, Object> result = super.doSaveLayout(layoutDataEntity, layoutConfig);
        //删除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG");
        return result;
    }

    /**
     * Appends a comma after each string and then cuts the last one. An empty list yields "", and
     * ["a","b"] gives "a,b".
     */
    private String getOperateTypeString(List<String> list) {
        String operateType = "";
        for (String type : list) {
            operateType += type + ",";
        }
        if (operateType.length() > 0) {
            return operateType.substring(0, operateType.length() - 1);
        }
        return "";
    }

    /**
     * A null or empty list gives "". Otherwise each map's id is appended with a comma, and the
     * final comma is removed.
     */
    private String getRadioOperateTypeBrowserString(List<Map<String, Object>> viewTypeDto) {
        String viewTypeData = "";
        if (!CollectionUtils.isEmpty(viewTypeDto)) {
            for (Map<String, Object> viewType : viewTypeDto) {
                viewTypeData += viewType.get("id") + ",";
            }
            viewTypeData = viewTypeData.substring(0, viewTypeData.length() - 1);
        }
        return viewTypeData;
    }
}
