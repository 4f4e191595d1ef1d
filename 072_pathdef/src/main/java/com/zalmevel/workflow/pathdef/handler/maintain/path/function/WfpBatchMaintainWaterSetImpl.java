/*
 * Batch-maintain handler for the watermark settings card. doGetCfg tells the base handler which
 * table the form saves into, which form keys map to which columns, and that workflowid is the
 * condition column. doGetLayout reuses the existing watermark form and keeps only four of its
 * items. doSaveLayout turns the image list into JSON text, lets the base class save it, and then
 * deletes the cached watermark entry.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.pathset.cmd.watermark.GetWfpWaterMarkFormCmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能设置-水印设置，批量维护实现类
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW,card= WfpBatchMaintainCardEnum.PATH_FUNCTION_WATER_MARK_SET,enable = true,desc="功能设置-水印设置，批量维护实现类")
public class WfpBatchMaintainWaterSetImpl extends WfpBatchMaintainBaseHandler{
	/**
	 * Used only to cut the full watermark form down to the items this card shows.
	 */
	@Autowired
    private WfpBatchMaintainUtil maintainUtil;
	/**
	 * Holds the module cache whose watermark entry is deleted after a save.
	 */
	@Autowired
	private BaseCache baseCache;
	@Override
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams){
		WfpMaintainLayoutConfigEntity  cfg=new WfpMaintainLayoutConfigEntity();
		// workflowid is the condition column, and the add-or-update check is switched on. How both
		// are applied is decided in the base handler.
		cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table=new WfpMaintainTableConfigEntity("wfp_water_mark_config");
        // Keys are form item names and values are column names in wfp_water_mark_config. Only
        // these ten fields are mapped, so other form data does not reach the table through this
        // map.
        Map<String, String> dbFieldMap=new HashMap<String,String>();
        dbFieldMap.put("enabled","enabled");//是否启用
        dbFieldMap.put("waterType","water_type");//水印内容类型 主旨 标识 自定义
        dbFieldMap.put("wmClassify","wm_classify");//展示类型 文字 图片
        dbFieldMap.put("wmHeight","wm_height");
        dbFieldMap.put("wmWidth","wm_width");
        dbFieldMap.put("wmText","wm_text");
        dbFieldMap.put("wmOriginText","wm_origin_text");
        dbFieldMap.put("wmImg","wm_img");
        dbFieldMap.put("wmNoTransparent","wm_no_transparent");
        dbFieldMap.put("wmRotate","wm_rotate");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }
	@Override
	public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
		// The full form is built with id -1L and the request's user, and then filtered.
		WeaForm oldForm = CommandExecutorUtil.execute(new GetWfpWaterMarkFormCmd(-1L, requestParams.getUser()));
		// Only these four items are kept. The filter call takes its user from
		// OrgUtil.getCurrentUser(), not from requestParams.
		String[] itemNames=new String[] {
				"enabled",
				"waterType",
				"custom",
				"waterMarkData"
		};
		return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
	}
	@SuppressWarnings("unchecked")
	@Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
		Map<String, Object> formDatas=layoutDataEntity.getFormDatas();
		String wmImg=null;
		// wmImg must arrive as a list of maps. Any other shape makes the cast throw, and the
		// exception propagates out of this method.
		if(formDatas.get("wmImg")!=null) {
			List<Map<String, Object>> wmImgList=(List<Map<String, Object>>)formDatas.get("wmImg");
			// The list is replaced in the same map by its JSON text, so the base save writes a
			// string into wm_img.
			wmImg=JSON.toJSONString(wmImgList);
			formDatas.put("wmImg", wmImg);
		}
		Map<String, Object> result=super.doSaveLayout(layoutDataEntity,layoutConfig);
		// The cache is cleared only after the base save returns. If the save throws, the cached
		// entry is left as it was.
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_WATER_MARK");
		return result;
    }
}
