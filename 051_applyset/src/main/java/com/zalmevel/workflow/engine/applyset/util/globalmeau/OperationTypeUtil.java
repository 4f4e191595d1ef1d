/*
 * Builds workflow operation-type lists from two sources: system types taken from
 * WfpSignShowViewTypeEnum, marked class 0 and unlocked, and per-tenant custom types loaded through
 * the module cache or the DAO, marked class 1, sorted by type code and given multilingual names.
 * The remaining methods filter these lists by data source or node type and convert between
 * comma-separated code strings, browser entities and display or log text. The browser and log
 * conversions call getAllOperationType, which rebuilds every enum entry and re-reads the custom
 * types on each call. Apart from the injected beans, the class holds no state.
 */
package com.zalmevel.workflow.engine.applyset.util.globalmeau;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.OperationTypeConfigDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 操作类型工具类
 *
 */
@Component
public class OperationTypeUtil {
    /**
     * filterOperationTypeStrByOption adds the tenant's custom codes to the candidate list only for
     * these data sources; for any other source it uses system codes only.
     */
    public final static List<String> NEED_CUSTOM_SRC = Arrays.asList("customMenu", "commentPageSearch", "viewTypeShow", "signShow");

    public final static List<String> FILTER_BY_NODE_TYPE_SRC = Arrays.asList("nodeSign", "mustSignature");

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private OperationTypeConfigDao operationTypeConfigDao;
    private static Logger log = LoggerFactory.getLogger(OperationTypeUtil.class);

    @Autowired
    private BaseCache baseCache;

    /**
     * 根据数据源获取系统默认操作类型
     *
     * @param src 数据源
     * @return 根据数据源获取系统默认操作类型
     */
    public List<WfpOperationTypeEntity> getSystemOperationTypeBySrc(String src) {
        // Builds one entity for each enum that getOperationType returns for src; both id and
        // typeCode come from the enum code, so the two always match for system entries.
        List<WfpOperationTypeEntity> operationTypeEntityList = new ArrayList<>();
        List<WfpSignShowViewTypeEnum> operationTypeEnumList = WfpSignShowViewTypeEnum.getOperationType(src);
        for (WfpSignShowViewTypeEnum value : operationTypeEnumList) {
            WfpOperationTypeEntity entity = new WfpOperationTypeEntity();
            entity.setId(DataTransUtil.getLongValue(value.getCode()));
            // The display name is resolved from the enum's label id, with the enum's own name
            // passed alongside it.
            entity.setOperationTypeName(SystemEnv.getHtmlLabelName(value.getLabelId(), value.getName()));
            entity.setOperationTypeClass(0);
            entity.setTypeCode(value.getCode());
            entity.setIsLock(0);
            operationTypeEntityList.add(entity);
        }
        return operationTypeEntityList;
    }

    /**
     * 根据数据源和节点类型获取系统默认操作类型
     *
     * @param src 数据源
     * @param nodeType 节点类型
     * @return 根据数据源和节点类型获取系统默认操作类型
     */
    public List<WfpOperationTypeEntity> getSystemOperationTypeBySrcAndNodeType(String src, int nodeType) {
        List<WfpOperationTypeEntity> operationTypeList = getSystemOperationTypeBySrc(src);

        // A node type of -1 skips filtering, so every system type for the source is returned.
        if(nodeType == -1){
            return operationTypeList;
        }
        operationTypeList = filterOperationTypeListByNodeType(operationTypeList, nodeType);

        return  operationTypeList;
    }

    /**
     * 获取自定义操作类型
     *
     * @param user 用户
     * @return 获取自定义操作类型
     */
    public List<WfpOperationTypeEntity> getCustomOperationType(WeaUser user) {
        List<WfpOperationTypeEntity> operationTypeEntityList = new ArrayList<>();
        // The cache entry is keyed by the module key, the fixed name APPLYSET_CUSTOM_OPERATION_SET
        // and the lower-case tenant key; the presence check passes that key through null2String,
        // while get and set use the raw value.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),
                "APPLYSET_CUSTOM_OPERATION_SET", DataTransUtil.null2String(user.getTenantKeyLower()))){
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
                    "APPLYSET_CUSTOM_OPERATION_SET", DataTransUtil.null2String(user.getTenantKeyLower()));
            // A key that exists but holds null is treated like a missing key, so the list is
            // reloaded from the DAO and written back.
            if(null != cache){
                operationTypeEntityList = (List<WfpOperationTypeEntity>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
                        "APPLYSET_CUSTOM_OPERATION_SET", user.getTenantKeyLower());
                log.info("查缓存cachKey:{} cachIndex:{}", "APPLYSET_CUSTOM_OPERATION_SET", user.getTenantKeyLower());
            }else {
                operationTypeEntityList = operationTypeConfigDao.getCustomOperationTypes(user.getTenantKeyLower(), ModuleUtil.getModule());
                baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),
                        "APPLYSET_CUSTOM_OPERATION_SET", user.getTenantKeyLower(), operationTypeEntityList);
            }
        }else {
            operationTypeEntityList = operationTypeConfigDao.getCustomOperationTypes(user.getTenantKeyLower(), ModuleUtil.getModule());
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),
                    "APPLYSET_CUSTOM_OPERATION_SET", user.getTenantKeyLower(), operationTypeEntityList);
        }
        // Every custom entry is forced to class 1, whatever class value the loaded data held.
        operationTypeEntityList.stream().forEach(entity -> entity.setOperationTypeClass(1));
        // Sorting collects into a new list ordered by ascending typeCode, so the cached list
        // object itself is not reordered.
        operationTypeEntityList = operationTypeEntityList.stream().
                sorted(Comparator.comparingInt(WfpOperationTypeEntity::getTypeCode)).
                collect(Collectors.toList());

        // Each name is replaced by its multilingual value and otherParams is set, so callers
        // receive localized names.
        handlerMultilang(operationTypeEntityList, user);
        return operationTypeEntityList;
    }

    /**
     * 根据数据源获取系统和自定义操作类型
     *
     * @param src 数据源
     * @param user 用户
     * @return 根据数据源获取系统和自定义操作类型
     */
    public List<WfpOperationTypeEntity> getSystemAndCustomOperaionTypeBySrc(String src, WeaUser user) {
        // The system list is a fresh ArrayList, so addAll can append to it; system entries come
        // first, followed by custom entries in typeCode order.
        List<WfpOperationTypeEntity> operationTypeEntityList = getSystemOperationTypeBySrc(src);
        operationTypeEntityList.addAll(getCustomOperationType(user));
        return operationTypeEntityList;
    }

    /**
     * 获取所有操作类型(系统预定义和自定义操作类型)
     *
     * @param user 用户
     * @return 获取所有操作类型(系统预定义和自定义操作类型)
     */
    public List<WfpOperationTypeEntity> getAllOperationType(WeaUser user) {
        List<WfpOperationTypeEntity> operationTypeEntityList = new ArrayList<>();
        // Uses every enum value, whatever its source, and maps each one exactly as
        // getSystemOperationTypeBySrc does.
        for (WfpSignShowViewTypeEnum value : WfpSignShowViewTypeEnum.values()) {
            WfpOperationTypeEntity entity = new WfpOperationTypeEntity();
            entity.setId(DataTransUtil.getLongValue(value.getCode()));
            entity.setOperationTypeName(SystemEnv.getHtmlLabelName(value.getLabelId(), value.getName()));
            entity.setOperationTypeClass(0);
            entity.setTypeCode(value.getCode());
            entity.setIsLock(0);
            operationTypeEntityList.add(entity);
        }
       operationTypeEntityList.addAll(getCustomOperationType(user));
       return operationTypeEntityList;
    }

    /**
     * 将操作码id转为浏览按钮实体
     *
     * @param codeStr      操作码
     * @param user         用户
     * @return
     */
    public List<BrowserEntity> transCodeToBrowserEntity(String codeStr, WeaUser user) {
        // Null or empty input returns an empty list without loading any operation types.
        if(DataTransUtil.null2String(codeStr).length() <= 0){
            return new ArrayList<>();
        }
        // Each comma-separated piece is parsed as-is, so an empty or space-padded piece such as in
        // "1,,2" or "1, 2" throws NumberFormatException.
        List<Integer> codeList = Arrays.stream(codeStr.split(","))
                .map(Integer::parseInt)
                .collect(Collectors.toList());
        List<WfpOperationTypeEntity> allOperationType = getAllOperationType(user);

        List<BrowserEntity> entityList = new ArrayList<>();
        if(CollectionUtils.isEmpty(codeList) || CollectionUtils.isEmpty(allOperationType)){
            return entityList;
        }

        // The output follows the order of the input codes, for example "3,1" yields the entity for
        // 3 and then the one for 1. A code that matches both a system and a custom entry yields
        // one entry for each match, and a code with no match is dropped.
        for (Integer code : codeList) {
            for (WfpOperationTypeEntity entity : allOperationType) {
                if(code == entity.getTypeCode()){
                    BrowserEntity browserEntity = new BrowserEntity();
                    browserEntity.setDataId(DataTransUtil.null2String(code));
                    browserEntity.setContent(entity.getOperationTypeName());
                    // Locked types get an empty custom map, while unlocked ones get null.
                    browserEntity.setCustom(entity.getIsLock() == 1 ? new HashMap<>(1) : null);
                    entityList.add(browserEntity);
                }
            }
        }
        return entityList;
    }

    /**
     * 转换浏览按钮返回值
     *
     *
     * @param browserMapList
     * @return
     */
    public String transBrowserMapToCodeString(List<Map<String, Object>> browserMapList) {
        // Joins the "id" value of each map. For ids 5 and 7 the loop builds "5,7,", and the
        // substring removes the last comma to give "5,7"; a null or empty list returns "".
        String viewTypeData = "";
        if(!CollectionUtils.isEmpty(browserMapList)){
            for (Map<String, Object> viewType : browserMapList) {
                viewTypeData += viewType.get("id") + ",";
            }
            viewTypeData = viewTypeData.substring(0,viewTypeData.length() - 1);
        }
        return viewTypeData;
    }

    /**
     * 获取操作类型的日志值
     *
     * @param operateTypeCodeStr
     * @param user
     * @return
     */
    public String getOperationTypeLogValue(String operateTypeCodeStr, WeaUser user) {
        // The split list is empty only when the input holds nothing but commas, such as ","; a
        // null input throws when split is called.
        List<String> operationTypeCodeList = Arrays.asList(operateTypeCodeStr.split(","));
        return CollectionUtils.isEmpty(operationTypeCodeList) ? "" : getOperationTypeLogValue(operationTypeCodeList, user);
    }

    /**
     * 根据更新类型更新操作类型字符串
     * @param operationTypeStr  操作类型字符串,格式为逗号分隔
     * @param option        更新类型 0-全选 1-保留传入的操作类型 其他-从全部操作类型中去掉传入的操作类型
     * @return  更新后的操作类型字符串，格式为逗号分隔
     */
    public String filterOperationTypeStrByOption(String src, String operationTypeStr, int option,  WeaUser user) {
        // Null input returns "" for every option, before any candidate list is built.
        if(operationTypeStr == null){
            return "";
        }
        String filteredOperationTypeStr = "";
        List<Integer> operationTypeList ;
        if(operationTypeStr.isEmpty()){
            operationTypeList = Collections.emptyList();
        }else {
            // Empty pieces are filtered out before parsing, so "1,,2" becomes [1, 2]; pieces
            // padded with spaces still fail to parse.
            operationTypeList = Arrays.stream(operationTypeStr.split(","))
                    .filter(s -> !s.isEmpty()) // 过滤掉空字符串
                    .map(Integer::parseInt) // 转换为整数
                    .collect(Collectors.toList());
        }
        List<Integer> filteredOperationTypeList = new ArrayList<>();

        // The candidate list holds every code valid for the source: system plus custom codes for
        // NEED_CUSTOM_SRC sources, and system codes otherwise.
        if (NEED_CUSTOM_SRC.contains(src)) {
           filteredOperationTypeList = getSystemAndCustomOperaionTypeBySrc(src, user).stream()
                    .map(WfpOperationTypeEntity::getTypeCode)
                    .collect(Collectors.toList());
        }else {
           filteredOperationTypeList = getSystemOperationTypeBySrc(src).stream()
                    .map(WfpOperationTypeEntity::getTypeCode)
                    .collect(Collectors.toList());
        }
        // 0: 全选，不过滤
        if (option != 0) {
            // Example with candidates [1,2,3] and input "2": option 0 gives "1,2,3", option 1
            // gives "2" unchanged and unchecked against the candidates, and any other option gives
            // "1,3".
            if (option == 1) {
                // 直接使用传入的操作类型
                filteredOperationTypeList = operationTypeList;
            } else {
                // 取消全选，去掉操作类型列表中已经存在的操作类型
                filteredOperationTypeList = filteredOperationTypeList.stream()
                        .filter(item -> !operationTypeList.contains(item))
                        .collect(Collectors.toList());
            }
        }
        // An empty result list joins to "".
        filteredOperationTypeStr = filteredOperationTypeList.stream()
                .map(Object::toString)
                .collect(Collectors.joining(","));
        return  filteredOperationTypeStr;
    }

    /**
     * 根据节点类型过滤操作类型
     * @param operationTypeList 操作类型列表
     * @param nodeType          节点类型
     * @return  过滤后的操作类型列表
     */
    public List<WfpOperationTypeEntity> filterOperationTypeListByNodeType(List<WfpOperationTypeEntity> operationTypeList, int nodeType) {
        // A null list returns a new empty list.
        if(operationTypeList == null || operationTypeList.size() < 0){
            return new ArrayList<>();
        }
        // Two rules are applied: at an END node the VIEW_TYPE_REALIZE code is removed, and at any
        // node other than VOTE the RESERVED_OPINIONS code is removed. For example, an END node
        // loses both codes, while a VOTE node loses neither.
        operationTypeList = operationTypeList.stream()
                .filter(entity -> {
                    if (WfpNodeType.END.getType() == nodeType
                            && WfpSignShowViewTypeEnum.VIEW_TYPE_REALIZE.getCode() == entity.getTypeCode()) {
                        return false;
                    }
                    if (WfpNodeType.VOTE.getType() != nodeType
                            && WfpSignShowViewTypeEnum.RESERVED_OPINIONS.getCode() == entity.getTypeCode()) {
                        return false;
                    }
                    return true;
                })
                .collect(Collectors.toList());
        return operationTypeList;
    }

    /**
     * Applies the same two node rules as filterOperationTypeListByNodeType, but reads each code
     * from the browser entity's dataId through getIntValue and compares enum instances rather than
     * int type values.
     */
    public List<BrowserEntity> filterBrowserEntityByNodeType(List<BrowserEntity> browserEntityList, WfpNodeType nodeType) {
        browserEntityList = browserEntityList.stream()
                .filter(entity -> {
                    if (WfpNodeType.END == nodeType
                            && WfpSignShowViewTypeEnum.VIEW_TYPE_REALIZE.getCode() == DataTransUtil.getIntValue(entity.getDataId())) {
                        return false;
                    }
                    if (WfpNodeType.VOTE != nodeType
                            && WfpSignShowViewTypeEnum.RESERVED_OPINIONS.getCode() == DataTransUtil.getIntValue(entity.getDataId())) {
                        return false;
                    }
                    return true;
                })
                .collect(Collectors.toList());
        return browserEntityList;
    }

    public String getViewTypeLogName(WeaUser user, String valueStr) {
        // Null or empty input returns "" before any parsing.
        if(valueStr == null || "".equals(valueStr)){
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each piece is trimmed before parsing, so "1, 2" parses to [1, 2].
        List<Integer> valueList = Arrays.stream(valueStr.split(",")).map(item -> Integer.parseInt(item.trim())).collect(Collectors.toList());
        for (int i = 0; i < valueList.size(); i++) {
            // Only enum-defined view types are named here; codes with no matching enum, custom
            // codes included, are skipped silently.
            WfpSignShowViewTypeEnum viewTypeEnum = WfpSignShowViewTypeEnum.getViewType(DataTransUtil.getIntValue(valueList.get(i)));
            if(viewTypeEnum == null){
                continue;
            }
            // Names are resolved in the user's language and each one is followed by a comma.
            stringBuilder.append(SystemEnv.getHtmlLabelName(viewTypeEnum.getLabelId(), user.getLanguageId(),viewTypeEnum.getName())).append(",");
        }
        String result = stringBuilder.toString();
        // Removes the trailing comma when at least one name was appended; if none were, the result
        // stays "".
        if(!"".equals(result)){
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Loads the full system-plus-custom list once, then, following the order of the input codes,
     * appends the name of every entry whose typeCode equals the parsed code.
     */
    private String getOperationTypeLogValue(List<String> operationTypeCodeList, WeaUser user) {
        String operationLogValue = "";
        List<WfpOperationTypeEntity> allOperationTypeEntityList = getAllOperationType(user);

        if(!CollectionUtils.isEmpty(operationTypeCodeList)){
            for (String code : operationTypeCodeList) {
                for (WfpOperationTypeEntity entity : allOperationTypeEntityList) {
                    if(entity.getTypeCode() == DataTransUtil.getIntValue(code)){
                        operationLogValue += entity.getOperationTypeName() + " ";
                    }
                }
            }
        }
        // Names are joined by spaces, and trim removes the trailing space; for example, codes with
        // names A and B give "A B".
        return operationLogValue.trim();
    }


    /**
     * Runs on the custom list only; each entry is looked up by the custom-operation-type table
     * field and its id.
     */
    private  void handlerMultilang(List<WfpOperationTypeEntity> operationTypeEntityList, WeaUser user) {
        for (WfpOperationTypeEntity entity : operationTypeEntityList) {
            WfpMultilangInputValueEntity multilangEntity = wfpMultiLangUtil.getMutiLangInputValue4Set(entity.getOperationTypeName(),
                    WfpMultiLangTableFieldConfEnum.wfp_applyset_custom_operation_type, user, entity.getId());

            // The name is overwritten with the multilingual input value returned for the entity.
            entity.setOperationTypeName(multilangEntity.getInputValue());
            // otherParams is replaced by a fresh map, so any earlier parameters on the entity are
            // discarded and only the isSetLocale flag remains.
            Map<String,Object> map = new HashMap<>(2);
            map.put("isSetLocale", wfpMultiLangUtil.isSetLocale(WfpMultiLangTableFieldConfEnum.wfp_applyset_custom_operation_type, entity.getId(), user));
            entity.setOtherParams(map);
        }
    }
}
