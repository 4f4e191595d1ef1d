/*
 * Batch-maintains the sign-opinion settings card in table wfp_sign_setting, matched on workflowid.
 * doGetCfg maps form keys to columns. doGetLayout takes the "pathSignConfig" form out of the map
 * the command returns and keeps fourteen items. doSaveLayout turns the display-source list into a
 * single number, converts the related-matter browser into relateRangeValue, and lets the util
 * rework the upload catalog value. It then saves through the base handler and drops the cached
 * PATH_SIGNCONFIG entry.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.pathset.cmd.signconfig.GetPathSignConfigFormCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 基础设置-签字意见设置批量维护实现类
 * </p>
 *
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_BASE_SIGN_SET, enable = true, desc = "基础设置-签字意见设置，批量维护实现类")
public class WfpBatchMaintainSignImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private WfpBatchMaintainUtil wfpBatchMaintainUtil;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");

        // 表名、字段映射关系 前端key->数据表column
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_sign_setting");
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("signShowOrder","sign_show_order");
        // sign_show_src stores one number, and doSaveLayout converts the submitted list into that
        // number before the save.
        dbFieldMap.put("signShowSrcList", "sign_show_src");
        dbFieldMap.put("allowSignRelate","allow_sign_relate");
        dbFieldMap.put("allowSignUpload","allow_sign_upload");
        // The uploadCatalogBrowser value is first passed through handleUploadCatalogSetData in
        // doSaveLayout.
        dbFieldMap.put("uploadCatalogBrowser","upload_catalog");
        dbFieldMap.put("allowSignLocation","allow_sign_location");
        dbFieldMap.put("allowSignEmoticon","allow_sign_emoticon");
        dbFieldMap.put("allowSignAt","allow_sign_at");
        dbFieldMap.put("relateRangeSelect", "relate_range_select");
        // relateRangeValue is filled in doSaveLayout from relateMatterRangeBrowser, which has no
        // mapping of its own.
        dbFieldMap.put("relateRangeValue","relate_range_value");
        dbFieldMap.put("viewForwardSign","view_forward_sign");
        dbFieldMap.put("viewRelateSign","view_relate_sign");
        dbFieldMap.put("informHrmRange","inform_hrm_range");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);

        return cfg;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {

        // The command returns several forms keyed by name; the raw Map cast treats the values as
        // WeaForm without checking them.
        Map<String, WeaForm> formMap = (Map) CommandExecutorUtil.execute(new GetPathSignConfigFormCmd(-1L, OrgUtil.getCurrentUser()));

        WeaForm oldForm = formMap.get("pathSignConfig");

        // relateMatterRangeBrowser is the browser key that doSaveLayout reads; it differs from the
        // relateRangeBrowser key used on the related-matter card.
        String[] itemNames = new String[]{
                "signShowOrder",
                "allowSignRelate",
                "allowSignUpload",
                "uploadCatalogBrowser",
                "allowSignLocation",
                "viewRelateSign",
                "viewForwardSign",
                "relateRangeSelect",
                "relateMatterRangeBrowser",
                "viewForwardSignCustom",
                "informHrmRange",
                "informHrmRangeCustom",
                "allowSignEmoticon",
                "allowSignAt"
        };

         return maintainUtil.filter(oldForm,itemNames,OrgUtil.getCurrentUser());
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {

        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();

        List<String> signShowSrcList = (List<String>)formDatas.get("signShowSrcList");
        if (null != signShowSrcList) {
            // Worked cases: [] stores 0; ["2"] stores 2, parsed from the string, and a non-numeric
            // entry throws NumberFormatException; ["1","2"] stores 3. Lists of three or more hit
            // the default case and are left unchanged.
            switch (signShowSrcList.size()) {
                // 按所选显示来源的个数换算为存储值，全选时存 3
                case 0:
                    formDatas.put("signShowSrcList", 0);
                    break;
                case 1:
                    formDatas.put("signShowSrcList", Integer.parseInt(signShowSrcList.get(0)));
                    break;
                case 2:
                    formDatas.put("signShowSrcList", 3);
                    break;
                default:
                    break;
            }
        }

        // The selection is read under relateMatterRangeBrowser and written back under
        // relateRangeValue, the key that dbFieldMap maps to relate_range_value.
        List<Map<String, String>> relateRangeBrowser = (List<Map<String, String>>)formDatas.get("relateMatterRangeBrowser");
        if (null != relateRangeBrowser) {
            formDatas.put("relateRangeValue", relateMatterSetUtil.getRelateMatterValue(relateRangeBrowser));
        }
        // This runs after the two conversions above and before the base save, on the same
        // formDatas map.
        wfpBatchMaintainUtil.handleUploadCatalogSetData(formDatas, "uploadCatalogBrowser");
        Map<String, Object> result = super.doSaveLayout(layoutDataEntity, layoutConfig);
        // The PATH_SIGNCONFIG cache entry is dropped after the write.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_SIGNCONFIG");
        return  result;
    }
}
