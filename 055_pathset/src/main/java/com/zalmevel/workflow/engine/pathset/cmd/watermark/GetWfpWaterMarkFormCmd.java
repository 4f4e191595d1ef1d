/*
 * Builds the watermark settings form for one workflow, run as a command through the command
 * framework. execute first loads the workflow's watermark config from the module cache, or else
 * from the DAO, handing the loaded result to the cache tied to the config table; when there is no
 * config, a disabled default takes its place. It then rewrites field-id references in the two
 * watermark text values through ContextAndFieldUtil, parses the stored image JSON into a list, and
 * puts the whole entity into the form data. Beside that data it adds a switch, a select and a
 * custom item, laid out in two rows of group g2. The finished form goes through the module's
 * layout filter before it is returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.watermark;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.watermark.WaterMarkDao;
import com.zalmevel.workflow.engine.pathset.util.ContextAndFieldUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the form; execute reads user on its first line, so the two-argument
 * constructor (or some other way of setting workflowId and user) must run before execute is
 * called.
 */
public class GetWfpWaterMarkFormCmd extends AbstractCommonCommand<WeaForm>  {

    private long workflowId;

    @Autowired
    WaterMarkDao wfpWaterMarkDao;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    ContextAndFieldUtil contextAndFieldUtil;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * Matches a dollar sign followed by an optional run of minus signs and digits, capturing the
     * number, e.g. "$123" or "$-5"; used to find field references in wmText.
     */
    final String strRegex = "\\$(-*[0-9]+)";
    /**
     * Matches a data-id="..." attribute with the same number form, e.g. data-id="-7"; used on
     * wmOriginText, which holds markup rather than plain text.
     */
    final String pattern = "data-id=\"(-*[0-9]+)\"";

    public GetWfpWaterMarkFormCmd() {
    }

    public GetWfpWaterMarkFormCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns null, so this command supplies no business log context.
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        int languageId = I18nLanguageUtil.getLangId(user.getUserId());
        WfpWaterMarkEntity wfpWaterMarkEntity = null;
        // The cache key is the module key, the region "WORKFLOW_WATER_MARK" and the workflow id as
        // a string, so each workflow has its own entry.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_WATER_MARK", DataTransUtil.null2String(workflowId))) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_WATER_MARK", DataTransUtil.null2String(workflowId));
            wfpWaterMarkEntity = (WfpWaterMarkEntity) obj;
        } else {
            // The DAO result is passed to the cache as it comes back, tied to the table name
            // wfp_water_mark_config.
            wfpWaterMarkEntity = wfpWaterMarkDao.selectByWorkflowId(workflowId, currentTenantKey);
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_WATER_MARK",
                    DataTransUtil.null2String(workflowId), wfpWaterMarkEntity, "wfp_water_mark_config");
        }

        // The default built here comes after the caching step, so it is never written to the
        // cache; it only lets the steps below run without a null check.
        if (wfpWaterMarkEntity == null) {
            wfpWaterMarkEntity = new WfpWaterMarkEntity();
            wfpWaterMarkEntity.setWorkflowId(workflowId);
            wfpWaterMarkEntity.setEnabled(0);
        }
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        WeaFormItem enabledItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("enabled", enabledItem);
        WeaFormItem custom = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("custom", custom);
        weaForm.getGroups().add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(59279L, languageId, currentTenantKey, "水印设置")));
        weaForm.getData().put("enabled", wfpWaterMarkEntity.isEnabled());
        // Appending "" turns the numeric type into a string, so it can match the option values "0"
        // and "1" of the waterType select.
        weaForm.getData().put("waterType", wfpWaterMarkEntity.getWaterType() + "");
        String wmText = wfpWaterMarkEntity.getWmText();
        // Blank text is left unchanged; non-blank text is rewritten on the entity itself, using
        // strRegex to locate the ids.
        if(StringUtils.isNotBlank(wmText)) {
            String result = contextAndFieldUtil.formatFieldIdStrs(wmText, strRegex, user);
            wfpWaterMarkEntity.setWmText(result);
        }
        String wmOriginText = wfpWaterMarkEntity.getWmOriginText();
        if(StringUtils.isNotBlank(wmOriginText)){
            String result = contextAndFieldUtil.formatFieldIdStrs(wmOriginText, pattern, user);
            wfpWaterMarkEntity.setWmOriginText(result);
        }
        String wmImgShowValue = wfpWaterMarkEntity.getWmImgShowValue();
        if (StringUtils.isNotBlank(wmImgShowValue)){
            // The image value is stored as a JSON array of objects and parsed here into a list of
            // maps, so the client gets structured data instead of a raw string.
            List<Map> datalist = JSONObject.parseArray(wmImgShowValue, Map.class);
            wfpWaterMarkEntity.setWmImg(datalist);
        }

        // The whole entity, with the rewritten texts and the parsed image list, is converted to a
        // JSON structure and sent under one key.
        weaForm.getData().put("waterMarkData", JSON.toJSON(wfpWaterMarkEntity));
        WeaFormItem waterTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> radioOperation = new ArrayList<WeaFormOption>();
        // Option values "0" (system default) and "1" (custom) are the strings that the waterType
        // data value must equal.
        radioOperation.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(86571L,"系统默认水印")));
        radioOperation.add(new WeaFormOption("1",SystemEnv.getHtmlLabelName(86572L,"自定义水印")));
        waterTypeItem.setOptions(radioOperation);

        items.put("waterType" ,waterTypeItem);

        List<WeaFormLayout> enabledLayouts = new ArrayList<>();
        List<WeaFormLayout> waterTypeLayouts = new ArrayList<>();

        // Each row is a separate list added to the layout; the second row places the waterType
        // select and the custom item side by side.
        WeaFormLayout weaFormLayout = new WeaFormLayout("5",
                SystemEnv.getHtmlLabelName(86566L, languageId,currentTenantKey, "启用水印"), "g2", new String[]{"enabled"});
        enabledLayouts.add(weaFormLayout);

        WeaFormLayout weaWaterTypeLayout = new WeaFormLayout("6",
                SystemEnv.getHtmlLabelName(86567L, languageId,currentTenantKey, "水印类型"), "g2", new String[]{"waterType","custom"});
        waterTypeLayouts.add(weaWaterTypeLayout);

        weaForm.getLayout().add(enabledLayouts);
        weaForm.getLayout().add(waterTypeLayouts);
        // The form is not returned directly: it is filtered by the current module type and the
        // watermark card.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_WATERMARK, weaForm);
    }
}
