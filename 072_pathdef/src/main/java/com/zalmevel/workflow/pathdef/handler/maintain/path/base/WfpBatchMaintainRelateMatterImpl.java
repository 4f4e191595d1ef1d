/*
 * Batch-maintains the related-matter settings card for many workflows at once. doGetCfg points the
 * base handler at table wfp_relatematter_set, matched on workflowid, with a map from form keys to
 * columns. doGetLayout builds a form from a default entity and trims it to four items.
 * doSaveLayout converts the browser selection into relateRangeValue, forces isGlobal to 0, hands
 * the write to the base handler, and then clears the cached RELATE_MATTER entry.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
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
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.pathset.cmd.relatematter.GetRelateMatterSetFormCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 路径基础设置-详情页关联事项设置实现类
 * </p>
 *
 */
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_BASE_RELATE_MATTER_SET, enable = true, desc = "路径基础设置-详情页关联事项设置，批量维护实现类")
public class WfpBatchMaintainRelateMatterImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    @Autowired
    private BatchMaintainUtilService batchMaintainUtilService;

    /**
     * Builds the save config: checkAddOrUpdate is on and rows are matched on workflowid. Only the
     * five keys put into dbFieldMap get a column here; relateRangeBrowser has no entry, and
     * doSaveLayout turns it into the mapped relateRangeValue key.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");

        // 表名、字段映射关系 前端key->数据表column
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_relatematter_set");
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("enableCustom", "enable_custom");
        dbFieldMap.put("allowRelatedMatter", "allow_related_matter");
        dbFieldMap.put("relatedRangeType", "related_range_type");
        dbFieldMap.put("relateRangeValue", "related_range_value");
        // isGlobal is not one of the layout items; doSaveLayout writes it on every save.
        dbFieldMap.put("isGlobal", "is_global");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);

        return cfg;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // The form is built from this fresh entity, so the batch form opens with these values:
        // custom off, related matter allowed, range type 0 and an empty range value.
        WfpRelateMatterSetEntity wfpRelateMatterSetEntity = new WfpRelateMatterSetEntity();
        wfpRelateMatterSetEntity.setEnableCustom(0);
        wfpRelateMatterSetEntity.setAllowRelatedMatter(1);
        wfpRelateMatterSetEntity.setRelatedRangeType(0);
        wfpRelateMatterSetEntity.setReleateRangeValue("");

        WeaForm oldForm = CommandExecutorUtil.execute(new GetRelateMatterSetFormCmd(wfpRelateMatterSetEntity, false, OrgUtil.getCurrentUser()));
        // Only these four items of the full form reach the client; relateRangeBrowser is the
        // browser whose selection doSaveLayout converts.
        String[] itemNames = new String[]{
                "enableCustom",
                "allowRelatedMatter",
                "relatedRangeType",
                "relateRangeBrowser"
        };

        return maintainUtil.filter(oldForm,itemNames,OrgUtil.getCurrentUser());
    }


    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {

        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // The value is cast without checking; a non-list value under this key throws
        // ClassCastException here.
        List<Map<String, String>> relateRangeBrowser = (List<Map<String, String>>)formDatas.get("relateRangeBrowser");
        // When the browser key is absent, no relateRangeValue is put, so any value the client sent
        // under that key is left as it is.
        if (null != relateRangeBrowser) {
            formDatas.put("relateRangeValue", relateMatterSetUtil.getRelateMatterValue(relateRangeBrowser));
        }

        // Every save writes isGlobal as 0 and replaces whatever the client sent.
        formDatas.put("isGlobal", 0);
        Map<String, Object> result = super.doSaveLayout(layoutDataEntity, layoutConfig);
        // The RELATE_MATTER cache entry is dropped after the rows are written, so later reads
        // reload from the table.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER");
        return  result;
    }
}
