/*
 * Backs a selection dialog that lists the current tenant's system action flows, and also creates
 * action flows from an action's JSON template. getBrowserData and getTotal each load every action
 * for the tenant through the DAO and apply the same filters. Those filters hide document-module
 * actions when that module is not purchased, then match on name and on the advanced form fields;
 * getBrowserData then pages the result in memory. initCustomAction calls init(entity), which fills
 * id placeholders, saves the flow over RPC and raises its application to system level, and only
 * then records the action-to-application mapping row.
 */
package com.zalmevel.workflow.pathdef.addaction.util.browser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.dto.EsbModifyApplicationDto;
import com.zalmevel.esb.api.dto.EsbSaveActionFlowResultDTO;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.entity.addaction.SysCustomActionEntity;
import com.zalmevel.workflow.common.entity.addaction.SysCustomActionMapEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.SysCustomActionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as the "sysApproveActionFlow" browser type under the workflow/pathdef module, so the
 * browser framework routes its requests here.
 */
@Component
@WeaBrowserTypeLink(type = "sysApproveActionFlow", module = "workflow/pathdef")
public class SysApproveActionFlowService extends AbstractWeaBrowserBaseService {
    private static Logger log = LoggerFactory.getLogger(SysApproveActionFlowService.class);
    /**
     * Set by getBrowserData to the filtered count before paging; it is an instance field on a
     * shared component, and getTotal declares its own local count instead.
     */
    int size = 0;
    /**
     * Key shared by the quick search, the advanced form data and the search condition item for the
     * action name.
     */
    private static final String actionNameSN = "actionName";
    private static final String actionDescSN = "actionDesc";

    @RpcReference
    EsbActionFlowRest esbActionFlowRest;

    @Autowired
    SysCustomActionDao sysCusDao;

    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    // system actions that are hidden unless the document module is purchased
    List<Long> docSysAction = Lists.newArrayList(
            1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L
    );

    /**
     * Sets up the dialog and binds the quick search box to the actionName key, which
     * getBrowserData reads from quickSearchDatas.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<Object, Object>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(236190, "系统动作流"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setQuickSearchName(actionNameSN);
        bean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(236149, "请输入动作流名称"));
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {

        WeaUser user = OrgUtil.getCurrentUser();
        Map<String, Object> result = new HashMap<>();
        // Missing or non-numeric paging values fall back to page 1 and 10 rows.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        String searchName = DataTransUtil.null2String(params.get("searchValue"));
        try {
            // The quick-search value is consulted only when searchValue is empty, so an explicit
            // searchValue takes precedence.
            if ("".equals(searchName)) {
                Object quickSearchObj = params.get("quickSearchDatas");
                if (quickSearchObj instanceof Map) searchName = DataTransUtil.null2String(((Map) quickSearchObj).get(actionNameSN));
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        List<Map<String, Object>> datas = new ArrayList<>();
        // A single page of 99999 rows fetches effectively all actions; paging happens in memory
        // afterwards.
        Page<SysCustomActionEntity> page = new Page<>(1, 99999);
        List<SysCustomActionEntity> actions = sysCusDao.getAllSysCustomAction(page, user.getTenantKey());
        if (actions != null) {
            boolean isPayDocument = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("document", user.getTenantKey()));
            for (SysCustomActionEntity action : actions) {
                // When the document module is not purchased, actions whose ids are in docSysAction
                // are dropped before any matching.
                if (isPayDocument == false && docSysAction.contains(action.getId())) continue;
                String name = SystemEnv.getHtmlLabelName(action.getLabelId(), action.getLabelName());
                String des = SystemEnv.getHtmlLabelName(action.getDescId(), action.getDes());
                // An empty searchName matches every name, since contains("") is true; the advanced
                // form filters must also pass.
                if (!(name.contains(searchName) && checkAdvanceParams(name, des, params))) continue;
                try {
                    Map<String, Object> dataMap = new HashMap<>();
                    // An action without an application gets a negative id built from its own id,
                    // e.g. action 42 with appId 0 yields "-42", so such rows still carry distinct
                    // ids.
                    long appId = DataTransUtil.getLongValue(Long.valueOf(action.getAppId()));
                    // actions without an application get a negative id derived from the action id
                    if (appId == 0) appId -= action.getId();
                    dataMap.put("id", DataTransUtil.null2String(appId));
                    dataMap.put("creator", DataTransUtil.null2String(user.getUserId()));
                    dataMap.put("tenantKey", user.getTenantKey());
                    dataMap.put("deleteType", 0);
                    dataMap.put("name", name);
                    dataMap.put("eventType", "CustomTrigger");
                    dataMap.put("des", des);
                    dataMap.put("actionId", DataTransUtil.null2String(action.getId()));
                    datas.add(dataMap);
                } catch (Exception e) {
                    log.error("err", e);
                }
            }
        }
        // Paging trace with 23 rows and pageSize 10: page 2 gives subList(10,20); page 3 has 30 >
        // 23 so subList(20,23); page 5 clamps the start to 23 and yields an empty list.
        size = datas.size();
        if (current * pageSize > datas.size()) {
            datas = datas.subList(Math.min((current - 1) * pageSize, datas.size()), datas.size());
        } else {
            // For current 0 or less, the bounds clamp to zero and the page is empty.
            datas = datas.subList(Math.max((current - 1) * pageSize, 0), Math.max(current * pageSize, 0));
        }
        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(102072, "动作流"), "name", "30%"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828, "描述"), "des", "70%"));
        result.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, weaTableColumns);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
        return result;
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Repeats getBrowserData's loading and filtering step by step so the total agrees with the
     * rows that method pages through.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        int size = 0;
        WeaUser user = OrgUtil.getCurrentUser();
        String searchName = DataTransUtil.null2String(params.get("searchValue"));
        try {
            if ("".equals(searchName)) {
                Object quickSearchObj = params.get("quickSearchDatas");
                if (quickSearchObj instanceof Map) searchName = DataTransUtil.null2String(((Map) quickSearchObj).get(actionNameSN));
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        Page<SysCustomActionEntity> page = new Page<>(1, 99999);
        List<SysCustomActionEntity> actions = sysCusDao.getAllSysCustomAction(page, user.getTenantKey());
        if (actions != null) {
            boolean isPayDocument = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("document", user.getTenantKey()));
            for (SysCustomActionEntity action : actions) {
                if (isPayDocument == false && docSysAction.contains(action.getId())) continue;
                String name = SystemEnv.getHtmlLabelName(action.getLabelId(), action.getLabelName());
                String des = SystemEnv.getHtmlLabelName(action.getDescId(), action.getDes());
                if (name.contains(searchName) && checkAdvanceParams(name, des, params)) {
                    size++;
                }
            }
        }
        return size;
    }

    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Describes a one-column, one-row card layout that shows only the name key of each row.
     */
    public static Map<String, Object> getTemplate() {
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    /**
     * Autocomplete reuses the full list search, so it returns the same paged table structure.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        return getBrowserData(params);
    }

    /**
     * Creates the flow first; only if init succeeds is the app id written onto the entity and a
     * mapping row inserted linking the action id to that app id, stamped with the given user and
     * tenant. Any exception is rethrown unchanged.
     */
    public long initCustomAction(SysCustomActionEntity sysCustomAction, WeaUser user) throws Exception {
        try {
            long appid = init(sysCustomAction);
            sysCustomAction.setAppId(appid);
            SysCustomActionMapEntity actionMap = new SysCustomActionMapEntity();
            actionMap.setId(IdGenerator.generate());
            actionMap.setCreator(user.getUserId());
            actionMap.setTenantKey(user.getTenantKey());
            actionMap.setCreateTime(DateTimeUtil.getCurrentDate());
            actionMap.setUpdateTime(DateTimeUtil.getCurrentDate());
            actionMap.setDeleteType(0);
            actionMap.setActionId(sysCustomAction.getId());
            actionMap.setAppId(appid);
            sysCusDao.addSysCustomActionMap(actionMap);
            return appid;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The reluctant quantifier keeps adjacent placeholders separate: "~##a##~,~##b##~" yields two
     * matches rather than one spanning both.
     */
    private Pattern pattern = Pattern.compile("~##.*?##~");

    /**
     * Replaces every ~##key##~ placeholder in the action's JSON template with a fixed or newly
     * generated id, saves the resulting action flow and marks its application as system level.
     */
    public long init(SysCustomActionEntity sysCustomAction) throws Exception {
        String createJson = sysCustomAction.getCreateJson();
        // The app id is generated before substitution so that "~##appId##~" in the template and
        // the later changeAppSysLevel call use the same value.
        long appId = IdGenerator.generate();
        Map<String, Object> idMap = new HashMap<>();
        idMap.put("creator", OrgUtil.getCurrentUser().getUserId());
        idMap.put("tenantKey", OrgUtil.getCurrentUser().getTenantKey());
        idMap.put("appId", appId);

        StringBuffer sb = new StringBuffer();
        Matcher m;
        // If substitution throws, the error is logged and the code goes on to parse whatever text
        // has been appended to the buffer so far.
        try {
            m = pattern.matcher(createJson);
            while (m.find()) {
                // Repeated keys reuse one id through idMap, so two "~##node1##~" occurrences
                // become the same number and cross-references inside the template stay consistent.
                m.appendReplacement(sb, getNewId(m.group(), idMap));
            }
            m.appendTail(sb);
        } catch (Exception e) {
            log.error("err", e);
        }

        createJson = sb.toString();
        JSONObject jsonObject = JSON.parseObject(createJson);
        WeaResult<EsbSaveActionFlowResultDTO> result = esbActionFlowRest.saveActionFlowByJson(jsonObject);
        // Only result code 200 counts as success; any other code throws with the service message,
        // so initCustomAction inserts no mapping row.
        if (result.getCode() == 200) {
            EsbModifyApplicationDto esbModifyApplicationDto = new EsbModifyApplicationDto();
            esbModifyApplicationDto.setApplicationId(appId);
            esbModifyApplicationDto.setModuleKey("workflow");
            esbModifyApplicationDto.setSimpleEmployee(OrgUtil.getCurrentSimpleEmployee());
            esbActionFlowRest.changeAppSysLevel(esbModifyApplicationDto);
            return appId;
        } else {
            throw new Exception(result.getMsg());
        }
    }

    // strips the ~## and ##~ markers and returns the id for that key, generating one on first use
    private String getNewId(String group, Map<String, Object> idMap) {
        // Removes the three-character markers at each end: "~##node1##~" (11 characters) becomes
        // "node1".
        group = group.substring(3, group.length() - 3);
        if (!idMap.containsKey(group)) {
            idMap.put(group, IdGenerator.generate());
        }
        // The stored value is a Long or the user or tenant value, converted to text for insertion
        // into the JSON.
        return DataTransUtil.null2String(idMap.get(group));
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {

        // Builds two text inputs, action name and description, each with an empty default and in
        // its own layout row.
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("SysActionBrowserSearch");
        weaSearchCondition.getItems().put(actionNameSN, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getItems().put(actionDescSN, new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getData().put(actionNameSN, "");
        weaSearchCondition.getData().put(actionDescSN, "");

        List<WeaSearchConditionLayout> rnSearchNameLayout = new ArrayList<>();
        List<WeaSearchConditionLayout> rptSearchNameLayout = new ArrayList<>();

        rnSearchNameLayout.add(new WeaSearchConditionLayout(actionNameSN, SystemEnv.getHtmlLabelName(102072, "动作流"), "commonGroup", new String[]{actionNameSN}));
        rptSearchNameLayout.add(new WeaSearchConditionLayout(actionDescSN, SystemEnv.getHtmlLabelName(58828, "描述"), "commonGroup", new String[]{actionDescSN}));

        // Only the description row opts out of quick search, leaving the name row as the
        // quick-search field named in the dialog setup.
        rptSearchNameLayout.get(0).setNeedQuickSearch(false);

        weaSearchCondition.getLayout().add(rnSearchNameLayout);
        weaSearchCondition.getLayout().add(rptSearchNameLayout);

        return weaSearchCondition;
    }

    /**
     * Returns true when formDatas is absent or empty. Otherwise every entry listed under
     * actionName must be a substring of the action name, and every entry under actionDesc a
     * substring of the description; the first miss returns false. Example: entries "pay" and
     * "sync" for actionName pass for "sync pay order" but fail for "pay order".
     */
    private boolean checkAdvanceParams(String action, String des, Map<String, Object> params) {

        if (params.containsKey("formDatas")) {
            // formDatas is cast to LinkedHashMap and each field value to a list of maps, so any
            // other shape throws ClassCastException to the caller.
            Map<String, Object> formDatas = (LinkedHashMap)params.get("formDatas");
            if (null != formDatas && formDatas.size() > 0) {
                if (formDatas.containsKey(actionNameSN)) {
                    List<LinkedHashMap<String, String>> nameArr = (ArrayList) formDatas.get(actionNameSN);
                    for (Map<String, String> nameMap : nameArr) {
                        String name = nameMap.get(actionNameSN);
                        if (!action.contains(name)) {
                            return false;
                        }
                    }
                }
                if (formDatas.containsKey(actionDescSN)) {
                    List<LinkedHashMap<String, String>> nameArr = (ArrayList) formDatas.get(actionDescSN);
                    for (Map<String, String> nameMap : nameArr) {
                        String name = nameMap.get(actionDescSN);
                        if (!des.contains(name)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
