/*
 * Hides configured fields on a WeaForm before it is shown. fiterExcuter merges the module and card
 * hide list with any externally configured hide items and removes duplicates. It then strips those
 * names from the form through fiterConfig and always passes the result to the hook handler.
 * fiterConfig and filterEasyModeHide share the private helpers. Layout rows lose hidden items and
 * empty rows, and item and data maps lose hidden keys. Groups stay only while a remaining layout
 * entry points at them. Layout entries and maps are changed in place.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.util.WfWeaFormHookUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.WfpExternalConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.constant.WfpDisplayModeHideConfig;
import com.zalmevel.workflow.pathdef.global.service.impl.WfpEasyModeServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LayoutFiterUtil {

    /**
     * Hook applied to every form fiterExcuter returns, whether or not anything was hidden.
     */
    @Autowired
    private WfWeaFormHookUtil wfpWeaFormHookUtil;

    /**
     * 执行过滤隐藏字段的方法
     *
     * @param key     过滤前端功能的二级配置项的key
     * @param weaForm 表单配置的对象
     * @return 配置后的对象
     */
    public WeaForm fiterExcuter(ModuleType moduleType, FormCardEnum key, WeaForm weaForm,WeaUser user,Map<String,Object> params) {
        Map<FormCardEnum, String[]> cfg = LayoutFormFiterConfig.getCfg(moduleType);
        // A card absent from the module's config hides nothing by default.
        String[] items = cfg.get(key);
        //默认不隐藏的
        if(items == null){
            items = new String[]{};
        }

        // 增加额外的过滤判定，包含外部配置的隐藏项
        if(params!= null && params.containsKey("relateFormType")){
            // The external lookup runs whenever the key relateFormType is present, even with a
            // null value, which marks the workflow as having no form.
            FormManagerBaseCondition condition  = new FormManagerBaseCondition();
            condition.setWorkflowId(DataTransUtil.getLongValue(params.get("workflowId")));
            Object relateFormType= params.get("relateFormType");
            if(relateFormType == null){
                condition.setNoForm(true);
            }else {
                condition.setRelateType((WfpRelateFormType) relateFormType);
            }

            WfpExternalConfigServiceImpl configService = ServiceUtil.getService(WfpExternalConfigServiceImpl.class, user);
            String[] hideItems = configService.getCardHideItem(condition, key, user);
            // External items are appended to the defaults and may repeat names.
            items = ArrayUtils.addAll(items,hideItems);
        }

        // With nothing to hide, the form is left as is and only the hook runs.
        if(items.length>0){
                List<String> resultList = new ArrayList<>(items.length);
                Collections.addAll(resultList,items);
                // Duplicates are dropped in first-seen order, e.g. [a, b, a] keeps a and b.
                items = resultList.stream().distinct().collect(Collectors.toList()).toArray(new String[resultList.size()]);
                weaForm = fiterConfig(weaForm,items);
        }
        weaForm = wfpWeaFormHookUtil.handler(moduleType, key, weaForm,user,params);
        return weaForm;
    }

    public WeaForm fiterExcuter(ModuleType moduleType, FormCardEnum key, WeaForm weaForm){
        // Current user with empty params, so no external hide items are looked up.
        return fiterExcuter(moduleType,key,weaForm, OrgUtil.getCurrentUser(),new HashMap<>());
    }

    public WeaForm fiterExcuter(ModuleType moduleType, FormCardEnum key, WeaForm weaForm,WfpRelateFormType relateFormType){
        Map param = new HashMap();
        // Putting the key in the map always triggers the external lookup, even for a null type,
        // and no workflowId is supplied.
        param.put("relateFormType",relateFormType);
        return fiterExcuter(moduleType,key,weaForm, OrgUtil.getCurrentUser(),param);
    }

    /**
     * 移除要配置的属性。
     *
     * @param configs 要处理的属性
     * @param layout  系统配置的属性内容
     * @return 处理后的属性
     */
    private static List<List<WeaFormLayout>> filterLayout(String[] configs, List<List<WeaFormLayout>> layout) {
        // Only the first entry of each layout row is filtered and tested, so every row must hold
        // at least one entry.
        if (layout != null) {
            layout = layout.stream().map(weaFormLayouts -> {
                WeaFormLayout weaFormLayout = weaFormLayouts.get(0);
                String[] items = weaFormLayout.getItems();
                String[] retain = getRemove(items, configs);
                weaFormLayout.setItems(retain);
                weaFormLayouts.set(0, weaFormLayout);
                return weaFormLayouts;
            }).collect(Collectors.toList());
            // A row whose first entry has nothing left is dropped. Items [a, b] with configs [a,
            // b] leave null and remove the row, while configs [b] leave [a] and keep it.
            layout = layout.stream().filter(weaFormLayouts -> {
                WeaFormLayout weaFormLayout = weaFormLayouts.get(0);
                String[] items = weaFormLayout.getItems();
                return items != null;
            }).collect(Collectors.toList());
        }
        return layout;
    }

    /**
     * 过滤没有显示数据的分组
     *
     * @param oldLayouts 原始的布局数据
     * @param oldGroups  原始的配置数据
     * @return 处理后的数据
     */
    private static List<WeaFormGroup> filterGroups(List<List<WeaFormLayout>> oldLayouts, List<WeaFormGroup> oldGroups) {
        // Null or empty layouts yield an empty group list, so every group is removed.
        List<WeaFormGroup> newGroups = new ArrayList<>();
        if (oldLayouts != null && oldLayouts.size() != 0) {
            // Entries of all rows are flattened, so a group survives if any entry names it, not
            // only a row's first.
            List<WeaFormLayout> layoutList = new ArrayList<>();
            for (List<WeaFormLayout> layout : oldLayouts) {
                layoutList.addAll(layout);
            }
            for (WeaFormGroup oldGroup : oldGroups) {
                String groupId = oldGroup.getId();
                boolean anyMatch = layoutList.stream().anyMatch(item -> groupId.equals(item.getGroupId()));
                if (anyMatch) {
                    newGroups.add(oldGroup);
                }
            }
            return newGroups;
        }
        return newGroups;
    }

    /**
     * 移除要配置的数据。
     *
     * @param configs 要处理的属性
     * @param data    系统配置的数据
     * @return 处理后的属性
     */
    private static Map<String, Object> filterData(String[] configs, Map<String, Object> data) {
        // Removes the hidden keys from the given map itself; a null map is returned as is.
        if (data != null) {
            for (String key : configs) {
                data.remove(key);
            }
        }
        return data;
    }

    /**
     * 移除要配置的控件项
     *
     * @param configs 要处理的属性
     * @param item    系统配置的数据
     * @return 处理后的属性
     */
    private static Map<String, WeaFormItem> filterItem(String[] configs, Map<String, WeaFormItem> item) {
        if (item != null) {
            for (String key : configs) {
                item.remove(key);
            }
        }
        return item;
    }

    /**
     * 获取 from 中与  to 中不重复的部分
     *
     * @param from 原始数据
     * @param to   要移除的数据
     * @return from 的数据减去 to 的数据的剩余部分，无剩余时返回 null
     */
    private static String[] getRemove(String[] from, String[] to) {
        // Copies are needed because Arrays.asList gives a fixed-size list on which removeAll would
        // fail; removeAll drops every occurrence of a hidden name.
        List<String> fromList = new ArrayList<>();
        List<String> toList = new ArrayList<>();
        fromList.addAll(Arrays.asList(from));
        toList.addAll(Arrays.asList(to));
        fromList.removeAll(toList);
        // Null rather than an empty array tells filterLayout to drop the row.
        if (fromList.size() == 0) {
            return null;
        }
        String[] newItems = new String[fromList.size()];
        for (int i = 0; i < fromList.size(); i++) {
            newItems[i] = fromList.get(i);
        }
        return newItems;
    }


    /**
     * 根据 items 隐藏字段配置
     *
     * @param weaForm -表单内容
     * @param items   -隐藏的字段
     */
    public WeaForm fiterConfig(WeaForm weaForm, String[] items) {
        weaForm.setLayout(filterLayout(items, weaForm.getLayout()));
        weaForm.setItems(filterItem(items, weaForm.getItems()));
        weaForm.setData(filterData(items, weaForm.getData()));
        // Groups are computed last from the already filtered layout, so groups left without
        // entries go too.
        weaForm.setGroups(filterGroups(weaForm.getLayout(), weaForm.getGroups()));
        return weaForm;
    }

    /**
     * 简易模式要配置的方法
     *
     * @param filterData true 时同时删除表单数据
     */
    public WeaForm filterEasyModeHide(FormCardEnum moduleType, WeaForm weaForm,WeaUser user,boolean filterData,Map<String,Object> otherParams) {
        // Outside easy mode, no hide list is chosen and the form is returned untouched.
        WfpEasyModeServiceImpl easyModeService = ServiceUtil.getService(WfpEasyModeServiceImpl.class,user);
        boolean easyMode = easyModeService.judgeEasyMode();
        // The card enum selects the hide list, and a card without an entry hides nothing.
        String[] easyModeHideItem = easyMode?WfpDisplayModeHideConfig.cardItems.get(moduleType):null;
        if(easyModeHideItem!=null && easyModeHideItem.length>0){
            weaForm.setLayout(filterLayout(easyModeHideItem, weaForm.getLayout()));
            weaForm.setItems(filterItem(easyModeHideItem, weaForm.getItems()));
            // Form data is removed only when filterData is true, while layout, items and groups
            // are always filtered.
            if(filterData){
                weaForm.setData(filterData(easyModeHideItem, weaForm.getData()));
            }
            weaForm.setGroups(filterGroups(weaForm.getLayout(), weaForm.getGroups()));
        }
        return weaForm;
    }

}
