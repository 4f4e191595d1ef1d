/*
 * Collects batch-maintain handlers and hooks from the Spring context and picks the ones for the
 * current module type, then offers helpers those handlers share. On first use, init scans beans
 * carrying the handler and hook annotations and groups the enabled ones by card. getHandler and
 * getHooks then narrow each card's group by module type. getBatchMaintainConfig walks the type,
 * tab and card enums to build the menu tree, keeping a card only when it has an enabled handler.
 * The other methods trim a form to chosen items, create or update multi-data and multi-org
 * records, fill default row columns and answer per-card filter questions.
 */
package com.zalmevel.workflow.engine.maintain.util;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainHook;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTypeEnum;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainHookHandler;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class WfpBatchMaintainUtil implements ApplicationContextAware {

    private final static Logger logger = LoggerFactory.getLogger(WfpBatchMaintainUtil.class);

    /**
     * Static, so the context Spring hands to this bean is reachable from init; it must be set
     * before the first lookup.
     */
    private static ApplicationContext context;

    /**
     * Stays null until init runs; its being non-null is the guard that makes init scan the context
     * only once.
     */
    private List<WfpBatchMaintainBaseHandler> maintainHandlerList = null;

    private List<WfpBatchMaintainHookHandler> hookHandlerList = null;

    /**
     * Maps each card to its enabled handlers for every module type; getHandler later picks the one
     * for the current module. Only init writes it.
     */
    private Map<WfpBatchMaintainCardEnum,List<WfpBatchMaintainBaseHandler>> maintainHandlerMap = new ConcurrentHashMap<>();

    /**
     * Same grouping for hooks, read by getHooks.
     */
    private Map<WfpBatchMaintainCardEnum,List<WfpBatchMaintainHookHandler>> hookHandlerMap = new ConcurrentHashMap<>();

    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    private FormRelateUtil formRelateUtil;


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * Being synchronized makes concurrent first callers wait until both maps are filled.
     * Afterwards the null check returns at once, so every public lookup can safely call this
     * first.
     */
    private synchronized void init(){
        if (maintainHandlerList != null){
            return;
        }
        maintainHandlerList = new Vector<>();
        Map<String, Object> beans = context.getBeansWithAnnotation(WfpBatchMaintainImpl.class);
        if (beans != null && beans.size() > 0){
            for (Map.Entry<String, Object> entry : beans.entrySet()) {
                Object handler = entry.getValue();
                // Annotated beans that do not implement the handler interface are skipped.
                if (handler instanceof WfpBatchMaintainBaseHandler){
                    maintainHandlerList.add((WfpBatchMaintainBaseHandler) handler);
                }
            }
        }
        if (maintainHandlerList.size() > 0){
            for (WfpBatchMaintainBaseHandler maintainHandler : maintainHandlerList) {
                // Spring's findAnnotation also searches superclasses and interfaces, so the
                // annotation is found even when the bean class is a subclass of the annotated
                // class.
                WfpBatchMaintainImpl annotation = AnnotationUtils.findAnnotation(maintainHandler.getClass(), WfpBatchMaintainImpl.class);
                if (annotation == null){
                    continue;
                }
                WfpBatchMaintainCardEnum cardEnum = annotation.card();
                boolean enable = annotation.enable();
                // A disabled handler stays in the list but never reaches the map, so getHandler
                // cannot return it.
                if (cardEnum == null || !enable){
                    continue;
                }
                // Get-or-create, then put back. Two handlers for the same card in different
                // modules end up in one list, in the bean map's iteration order.
                List<WfpBatchMaintainBaseHandler> oldList = maintainHandlerMap.get(cardEnum) == null ? new ArrayList<>() : maintainHandlerMap.get(cardEnum);
                oldList.add(maintainHandler);
                maintainHandlerMap.put(cardEnum, oldList);
            }
        }


        hookHandlerList = new Vector<>();
        // Hook registration follows the same steps as handler registration above.
        Map<String, Object> hookBeans = context.getBeansWithAnnotation(WfpBatchMaintainHook.class);
        if (hookBeans != null && hookBeans.size() > 0){
            for (Map.Entry<String, Object> entry : hookBeans.entrySet()) {
                Object handler = entry.getValue();
                if (handler instanceof WfpBatchMaintainHookHandler){
                    hookHandlerList.add((WfpBatchMaintainHookHandler) handler);
                }
            }
        }
        if (hookHandlerList.size() > 0){
            for (WfpBatchMaintainHookHandler hookHandler : hookHandlerList) {
                WfpBatchMaintainHook annotation = AnnotationUtils.findAnnotation(hookHandler.getClass(), WfpBatchMaintainHook.class);
                if (annotation == null){
                    continue;
                }
                WfpBatchMaintainCardEnum cardEnum = annotation.card();
                boolean enable = annotation.enable();
                if (cardEnum == null || !enable){
                    continue;
                }
                List<WfpBatchMaintainHookHandler> hooks = hookHandlerMap.get(cardEnum) == null ? new ArrayList<>() : hookHandlerMap.get(cardEnum);
                hooks.add(hookHandler);
                hookHandlerMap.put(cardEnum, hooks);
            }
        }

        logger.info("jdoe==WfpBatchMaintainUtil初始化完毕==maintainHandlerList.size():" + maintainHandlerList.size() + "==maintainHandlerMap:" + maintainHandlerMap + "==hookHandlerList.size:" + hookHandlerList.size() + "==hookHandlerMap:" + hookHandlerMap);
    }


    /**
     * Returns the first handler in the card's list whose annotated moduleType equals ModuleUtil's
     * current module type. Returns null for a null card, a card with no handlers, or no match.
     */
    public WfpBatchMaintainBaseHandler getHandler(WfpBatchMaintainCardEnum cardEnum, WeaUser user){
        init();
        if (cardEnum == null){
            return null;
        }
        List<WfpBatchMaintainBaseHandler> handlerList = maintainHandlerMap.get(cardEnum);
        if (handlerList == null || handlerList.size() == 0){
            return null;
        }
        for (WfpBatchMaintainBaseHandler maintainHandler : handlerList) {
            WfpBatchMaintainImpl annotation = AnnotationUtils.findAnnotation(maintainHandler.getClass(), WfpBatchMaintainImpl.class);
            if (annotation == null){
                continue;
            }
            if (annotation.moduleType() == ModuleUtil.getModuleType()) {
                return maintainHandler;
            }
        }

        return null;
    }

    /**
     * Unlike getHandler, collects every hook for the current module type and never returns null.
     * An unknown card or no match gives an empty list.
     */
    public List<WfpBatchMaintainHookHandler> getHooks(WfpBatchMaintainCardEnum cardEnum, WeaUser user){
        init();
        List<WfpBatchMaintainHookHandler> result = new ArrayList<>();
        if (cardEnum == null){
            return result;
        }
        List<WfpBatchMaintainHookHandler> hookList = hookHandlerMap.get(cardEnum);
        if (hookList == null || hookList.size() == 0){
            return result;
        }
        for (WfpBatchMaintainHookHandler hookHandler : hookList) {
            WfpBatchMaintainHook annotation = AnnotationUtils.findAnnotation(hookHandler.getClass(), WfpBatchMaintainHook.class);
            if (annotation == null){
                continue;
            }
            if (annotation.moduleType() == ModuleUtil.getModuleType()) {
                result.add(hookHandler);
            }
        }

        return result;
    }

    /**
     * Changes oldForm in place and returns it, keeping in layout, items and data only the named
     * items. With null or empty itemNames it returns null and leaves the form untouched.
     */
    public WeaForm filter(WeaForm oldForm,String[] itemNames, WeaUser user) {
        if (itemNames == null || itemNames.length == 0){
            return null;
        }
        oldForm.setLayout(filterLayout(itemNames,oldForm.getLayout()));
        oldForm.setItems(filterItem(itemNames,oldForm.getItems()));
        oldForm.setData(filterData(itemNames,oldForm.getData()));

        return oldForm;
    }

    /**
     * Uses containsKey, so a named key mapped to null is kept. filterItem drops null items
     * instead.
     */
    private Map<String, Object> filterData(String[] itemNames, Map<String, Object> datas) {
        Map<String, Object> newDatas = new HashMap<>();
        for (String itemName : itemNames) {
            if (datas.containsKey(itemName)){
                newDatas.put(itemName, datas.get(itemName));
            }
        }

        return newDatas;
    }

    private Map<String, WeaFormItem> filterItem(String[] itemNames, Map<String, WeaFormItem> items) {
        Map<String, WeaFormItem> newItems = new HashMap<>();
        for (String itemName : itemNames) {
            if (items.get(itemName) != null){
                newItems.put(itemName, items.get(itemName));
            }
        }

        return newItems;
    }

    /**
     * Only the first layout of each row is trimmed, so every row needs at least one element.
     * Example: row items [a, b, c] with itemNames [c, a] become [a, c]. A row whose first layout
     * keeps nothing gets null items from getNeeds and is removed by the second pass.
     */
    private List<List<WeaFormLayout>> filterLayout(String[] itemNames, List<List<WeaFormLayout>> layout) {
        if (layout != null ) {
            layout = layout.stream().map(weaFormLayouts -> {
                WeaFormLayout weaFormLayout = weaFormLayouts.get(0);
                String[] items = weaFormLayout.getItems();
                String[] retain = getNeeds(items, itemNames);
                weaFormLayout.setItems(retain);

                weaFormLayouts.set(0, weaFormLayout);
                return weaFormLayouts;
            }).collect(Collectors.toList());
            layout = layout.stream().filter(weaFormLayouts -> {
                WeaFormLayout weaFormLayout = weaFormLayouts.get(0);
                String[] items = weaFormLayout.getItems();
                return items != null;
            }).collect(Collectors.toList());
        }

        return layout;
    }

    /**
     * Returns the items of all that also appear in need, in the order of all. It returns null
     * rather than an empty array when nothing matches, and filterLayout relies on that to drop a
     * row.
     */
    private String[] getNeeds(String[] all,String[] need){
        List<String> allList = new ArrayList<>();
        List<String> needList = new ArrayList<>();
        allList.addAll(Arrays.asList(all));
        needList.addAll(Arrays.asList(need));
        List<String> finalList = allList.stream().filter(item -> needList.contains(item)).collect(Collectors.toList());
        if (finalList.size() == 0){
            return null;
        }
        String[] newItems = new String[finalList.size()];
        for (int i = 0; i < finalList.size(); i++) {
            newItems[i] = finalList.get(i);
        }
        return newItems;

    }

    /**
     * The menu tree is nested type, then tab, then card, each level in enum declaration order.
     * Labels are resolved through SystemEnv with the enum description as fallback.
     */
    public Map<String, Object> getBatchMaintainConfig(WeaUser user) {
        init();
        //返回结果
        Map<String, Object> result = new HashMap<>();
        //配置主数据
        List<Map<String, Object>> datas = new ArrayList<>();
        for (WfpBatchMaintainTypeEnum typeEnum : WfpBatchMaintainTypeEnum.values()) {
            Map<String, Object> typeMap = new HashMap<>();
            typeMap.put("id", typeEnum.getCode());
            typeMap.put("title", SystemEnv.getHtmlLabelName(typeEnum.getLabelId(), typeEnum.getDesc()));
            typeMap.put("icon", typeEnum.getIcon());
            typeMap.put("preColor", typeEnum.getPreColor());

            List<Map<String, Object>> tabList = new ArrayList<>();
            typeMap.put("children", tabList);
            datas.add(typeMap);

            for (WfpBatchMaintainTabEnum tabEnum : WfpBatchMaintainTabEnum.values()) {
                // A tab is added before its cards are checked, so a tab with no enabled cards
                // still appears with an empty children list.
                if (tabEnum.getBelongType() != typeEnum) {
                    continue;
                }
                Map<String, Object> tabMap = new HashMap<>();
                tabMap.put("title", SystemEnv.getHtmlLabelName(tabEnum.getLabelId(), tabEnum.getDesc()));
                List<Map<String, Object>> cardList = new ArrayList<>();
                tabMap.put("children", cardList);
                tabList.add(tabMap);
                for (WfpBatchMaintainCardEnum cardEnum : WfpBatchMaintainCardEnum.values()) {
                    if (cardEnum.getBelongTab() != tabEnum) {
                        continue;
                    }
                    // A card is shown only when its handler for the current module exists and
                    // reports needEnable as true.
                    WfpBatchMaintainBaseHandler wfpBatchMaintainBaseHandler = getHandler(cardEnum, user);
                    if (wfpBatchMaintainBaseHandler == null || !wfpBatchMaintainBaseHandler.needEnable()){
                        continue;
                    }
                    Map<String, Object> cardMap = new HashMap<>();
                    cardMap.put("title", SystemEnv.getHtmlLabelName(cardEnum.getLabelId(), cardEnum.getDesc()));
                    cardMap.put("code", cardEnum.getCode());
                    cardList.add(cardMap);
                }
            }
        }
        result.put("datas", datas);

        //日志分组
        Map<String, Object> logInfo = new HashMap<>();
        // The log section lists the three batch-maintain log subtypes: path, node and operator.
        List<Integer> groupids = new ArrayList<>();
        groupids.add(WfpLogSmallType.BATCH_MAINTAIN_PATH.getType());
        groupids.add(WfpLogSmallType.BATCH_MAINTAIN_NODE.getType());
        groupids.add(WfpLogSmallType.BATCH_MAINTAIN_OPER.getType());
        logInfo.put("groupid", groupids);
        logInfo.put("targetid", "123456789");
        result.put("logInfo", logInfo);
        return result;
    }

    /**
     * With isAdd set, a new record is always created and oldKey is ignored. Otherwise, an oldKey
     * above zero is updated in place and returned unchanged, while zero or a negative value
     * creates a record. Example: oldKey 0 with isAdd false returns the new key from addData.
     */
    public long handlerMultiData(long workflowId,long oldKey, List<Long> datas, MultiDataSceneEnum scene,WeaUser user,boolean isAdd) {
        if (isAdd){
            return MultiDataUtilNew.addData(workflowId, datas, scene, user);
        }else {
            if (oldKey <= 0){
                oldKey = MultiDataUtilNew.addData(workflowId, datas, scene, user);
            }else {
                MultiDataUtilNew.updateData(workflowId, oldKey, datas, scene, user);
            }
        }

        return oldKey;
    }

    /**
     * Same add-or-update choice for organisation data, through the injected multiOrgUtil and
     * without a workflow id.
     */
    public long handlerOrgMultiData(long oldKey, List<Map<String, Object>> datas, MultiOrgSceneEnum scene,WeaUser user,boolean isAdd) {
        if (isAdd){
            return multiOrgUtil.addData(datas, scene, user);
        }else {
            if (oldKey <= 0){
                oldKey = multiOrgUtil.addData(datas, scene, user);
            }else {
                multiOrgUtil.updateData(oldKey, datas, scene, user);
            }
        }

        return oldKey;
    }

    /**
     * Overwrites these columns even if line already holds them, and returns the same map it
     * changed. Both timestamps get the current date, and delete_type 0 marks the row as not
     * deleted.
     */
    public LinkedHashMap<String, Object> generateDefaultValue(LinkedHashMap<String, Object> line, WeaUser user){
        line.put("id", IdGenerator.generate());

        line.put("create_time",DateTimeUtil.getCurrentDate());
        line.put("update_time",DateTimeUtil.getCurrentDate());
        line.put("creator",user.getUserId());
        line.put("delete_type",0);
        line.put("tenant_key",user.getTenantKey());
        return line;
    }

    // 上传目录设置 处理上传目录数据
    public void handleUploadCatalogSetData(Map<String, Object> formDatas, String paramName) {
        List<Map<String, Object>> uploadCatalogBrowser = (List<Map<String, Object>>) formDatas.get(paramName);
        long directorId = -1L;
        if (null != uploadCatalogBrowser && !uploadCatalogBrowser.isEmpty()){
            Map<String, Object> map = uploadCatalogBrowser.get(0);
            directorId = DataTransUtil.getLongValue(map.get("id"));
        }
        formDatas.put(paramName,directorId);
    }

    /**
     * True only for the path add-step card.
     */
    public boolean limitFreeWf(WfpBatchMaintainCardEnum cardEnum, WeaUser user) {
        if (cardEnum == WfpBatchMaintainCardEnum.PATH_ADD_STEP_SET) {
            return true;
        }

        return false;
    }

    /**
     * True only for the node add-sign menu card.
     */
    public boolean limitFixedWf(WfpBatchMaintainCardEnum cardEnum, WeaUser user) {
        if (cardEnum == WfpBatchMaintainCardEnum.NODE_MENU_ADD_SIGN_SET) {
            return true;
        }

        return false;
    }

    /**
     * True for every card in the operator tab. cardEnum must not be null, since its tab is read
     * directly.
     */
    public boolean excludeSegmentNode(WfpBatchMaintainCardEnum cardEnum, WeaUser user) {
        if (cardEnum.getBelongTab() == WfpBatchMaintainTabEnum.OPERATOR_SET){
            return true;
        }

        return false;
    }

    /**
     * True only for the operator maintain type.
     */
    public boolean excludeAuthResp(WfpBatchMaintainTypeEnum typeEnum, WeaUser user) {
        if (typeEnum == WfpBatchMaintainTypeEnum.OPERATOR){
            return true;
        }

        return false;
    }

    /**
     * True only for the path base settings card.
     */
    public boolean filterTimerTask(WfpBatchMaintainCardEnum cardEnum, WeaUser user){
        if (cardEnum ==  WfpBatchMaintainCardEnum.PATH_BASE_BASE_SET){
            return true;
        }
        return false;
    }

    /**
     * Other cards get an empty list. The three listed cards get the workflow ids from
     * formRelateUtil. The import-approve card also loses every id linked to a non-deleted ebuilder
     * relate form, and removeAll drops each occurrence of such an id.
     */
    public List<Long> filterNoWeaFormWfIds(WfpBatchMaintainCardEnum cardEnum, WeaUser user){
        List<Long> result = new ArrayList<>();
        if (cardEnum ==  WfpBatchMaintainCardEnum.PATH_FUNCTION_HISTORY_SET
            || cardEnum ==  WfpBatchMaintainCardEnum.PATH_FUNCTION_IMPORT_APPROVE_SET
                || cardEnum ==  WfpBatchMaintainCardEnum.PATH_BASE_RELATE_MATTER_SET){
            result = formRelateUtil.getNoWeaFormWfIdList(user);
            // 导入审批单流程的过滤掉ebuilder关联的流程
            if (cardEnum ==  WfpBatchMaintainCardEnum.PATH_FUNCTION_IMPORT_APPROVE_SET){
                FormRelateCondition condition = new FormRelateCondition();
                condition.setRelateType(WfpRelateFormType.WEA_EBUILDER);
                condition.setDeleteType(0);
                List<WfpRelateFormEntity> ebFormList = ServiceUtil.getService(FormRelateServiceImpl.class, user).getRelateFormListByCondition(condition, user);
                if (ebFormList != null && ebFormList.size() > 0){
                    List<Long> ebWfIds = ebFormList.stream().map(WfpRelateFormEntity::getWorkflowId).distinct().collect(Collectors.toList());
                    result.removeAll(ebWfIds);
                }
            }
        }

        return result;
    }

    /**
     * Only records the flag as true in the caller's shared parameter map, replacing any earlier
     * value.
     */
    public void filterApprovingPath(Map<String, Object> commonParams) {
        commonParams.put("filterApprovingPath",true);

    }
}
