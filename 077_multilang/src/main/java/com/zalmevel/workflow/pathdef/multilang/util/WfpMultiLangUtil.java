/*
 * Resolves and maintains multilingual display text for workflow path-definition records, keyed by
 * a table-field string, a target id, a language id and a tenant key. Reads go through the injected
 * cache, fall back from the requested language to the stored input text for fields whose enum asks
 * for it, and report whether a value exists in more than one active language. Writes, copies,
 * syncs and deletes go to command objects run by CommandExecutorUtil or to the multilang set
 * service. Beans marked with the three extension annotations are collected once by init(), which
 * each handler method calls first, and then run for the table fields their annotations list. Id
 * placeholders inside stored text can be rewritten through an old-to-new id mapping.
 */
package com.zalmevel.workflow.pathdef.multilang.util;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangBeforeSaveAnno;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.cmd.BatchCopyMultiLangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.DeleteMultilangSetByTargetIdsCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMultiLangSetLocal;
import com.zalmevel.workflow.pathdef.multilang.cmd.InitDefaultMultilangByMapCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.InitDefaultMultilangCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.ProcessDuplicateDataCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.SaveMultilangInputValueCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.SyncInputValueToMultiLangCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.SyncMultilangDataCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangReplaceEnum;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultilangBeforeSaveHandler;
import com.zalmevel.workflow.pathdef.multilang.services.WfpMultilangSetService;
import com.zalmevel.workflow.pathdef.multilang.services.impl.WfpMultilangSetServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * The bean waits for workflowSpringUtil because init() reads the application context through
 * WorkflowSpringUtil.getContext(), which must already be set up when the first handler call
 * arrives.
 */
@Component
@DependsOn({"workflowSpringUtil"})
public class WfpMultiLangUtil {

    private static Logger logger = LoggerFactory.getLogger(WfpMultiLangUtil.class);

    // Every single-record lookup in this class goes through this cache, with the target id always
    // passed as a string. Example: target 42 for the user's language becomes key parts
    // (tablefield, languageId, tenantKey, "42").
    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    // Filled by init(). Read only by handler(), which runs these beans after a multilingual value
    // has been saved.
    private List<WfpMultiLangSaveExtendHandler> multiLangSaveExtendHandlers;
    // Filled by init(). Read only by handlerGet(), which lets these beans replace the list of
    // multilingual beans being returned.
    private List<WfpMultiLangGetExtendHandler> multiLangGetExtendHandlers;
    // init() tests only this static field to decide whether loading has run. The save and get
    // handler lists are instance fields, and they are built in the same locked block before
    // this one is assigned.
    private static volatile List<WfpMultilangBeforeSaveHandler> multiLangBeforeSaveHandlers;

    // Double-checked lazy loading: the unlocked test skips the lock once loading has finished, and
    // the second test inside the lock stops a thread that waited on the lock from loading the
    // beans again.
    public void init() {
        if(multiLangBeforeSaveHandlers != null)return;
        synchronized (WfpMultiLangUtil.class){
            if(multiLangBeforeSaveHandlers != null)return;
            List<WfpMultilangBeforeSaveHandler> beforeHandlers = new ArrayList<>();
            // Spring returns every bean whose class carries the annotation. The instanceof test
            // below drops annotated beans that do not implement the matching handler interface, so
            // the cast is never reached for them.
            Map<String, Object> beforebeans = WorkflowSpringUtil.getContext().getBeansWithAnnotation(WfpMultiLangBeforeSaveAnno.class);
            if (beforebeans != null && beforebeans.size() > 0) {
                Iterator iterator = beforebeans.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                    Object hook = entry.getValue();
                    if (!(hook instanceof WfpMultilangBeforeSaveHandler)) {
                        continue;
                    }
                    beforeHandlers.add((WfpMultilangBeforeSaveHandler) hook);
                }
            }
            // The save and get lists are assigned directly to the fields while still being filled.
            // This is only done inside the lock, before the guard field is written.
            multiLangSaveExtendHandlers = new ArrayList<>();
            Map<String, Object> beans = WorkflowSpringUtil.getContext().getBeansWithAnnotation(WfpMultiLangSaveExtendAnno.class);
            if (beans != null && beans.size() > 0) {
                Iterator iterator = beans.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                    Object hook = entry.getValue();
                    if (!(hook instanceof WfpMultiLangSaveExtendHandler)) {
                        continue;
                    }
                    multiLangSaveExtendHandlers.add((WfpMultiLangSaveExtendHandler) hook);
                }
            }
            multiLangGetExtendHandlers = new ArrayList<>();
            Map<String, Object> getbeans = WorkflowSpringUtil.getContext().getBeansWithAnnotation(WfpMultiLangGetExtendAnno.class);
            if (getbeans != null && getbeans.size() > 0) {
                Iterator iterator = getbeans.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                    //根据key值取value
                    Object hook = entry.getValue();
                    if (!(hook instanceof WfpMultiLangGetExtendHandler)) {
                        continue;
                    }
                    multiLangGetExtendHandlers.add((WfpMultiLangGetExtendHandler) hook);
                }
            }
            // Written last on purpose: other threads test only this volatile field, so a non-null
            // value there means all three lists have been fully built.
            multiLangBeforeSaveHandlers = beforeHandlers;
        }
    }

    /**
     * 多语言保存后的后续拓展
     * @param tablefield
     * @param targetId
     * @param currentLangEntity
     * @param user
     * @return
     */
    public boolean handler(String tablefield, long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user){
        // init() has to run first because the handler lists stay null until it does, and size()
        // would then throw.
        init();
        boolean result = true;
        if(multiLangSaveExtendHandlers.size() > 0){
            for(WfpMultiLangSaveExtendHandler wfpMultiLangSaveExtendHandler : multiLangSaveExtendHandlers){
                // Spring's AnnotationUtils also searches superclasses and interfaces, so the
                // annotation is still found when the bean is a proxy or a subclass of the
                // annotated class.
                WfpMultiLangSaveExtendAnno annotation = AnnotationUtils.findAnnotation(wfpMultiLangSaveExtendHandler.getClass(), WfpMultiLangSaveExtendAnno.class);
                // Each annotation lists enum constants. They are turned into their table-field
                // strings so they can be compared with the plain string passed in.
                List<String> annoWfpMultiLangTableFieldConfEnums = Arrays.asList(annotation.value()).stream().map(WfpMultiLangTableFieldConfEnum::getTableFieldStr).collect(Collectors.toList());
                if(annoWfpMultiLangTableFieldConfEnums.contains(tablefield)){
                    // The result is overwritten by every matching handler, so with several matches
                    // only the last one's boolean is returned. With no match the method returns
                    // true. No exception is caught here, so a failing handler reaches the caller.
                    result = wfpMultiLangSaveExtendHandler.handler(WfpMultiLangTableFieldConfEnum.getTableField(tablefield), targetId, currentLangEntity, user);
                }
            }
        }
        return result;
    }

    /**
     * 多语言保存前的后续拓展
     * @param tablefield
     * @param targetId
     * @param tableData
     * @param otherParams
     * @param user
     * @return
     */
    public List<Map<String, Object>> handlerBeforeSave(String tablefield, long targetId, List<Map<String, Object>> tableData, Map<String, Object> otherParams, WeaUser user){
        init();
        // Starts as the caller's list, so the data comes back unchanged when no handler is
        // registered for this table field.
        List<Map<String, Object>> result = tableData;
        try{
            if(multiLangBeforeSaveHandlers.size() > 0){
                for(WfpMultilangBeforeSaveHandler wfpMultilangBeforeSaveHandler : multiLangBeforeSaveHandlers){
                    WfpMultiLangBeforeSaveAnno annotation = AnnotationUtils.findAnnotation(wfpMultilangBeforeSaveHandler.getClass(), WfpMultiLangBeforeSaveAnno.class);
                    List<String> annoWfpMultiLangTableFieldConfEnums = Arrays.asList(annotation.value()).stream().map(WfpMultiLangTableFieldConfEnum::getTableFieldStr).collect(Collectors.toList());
                    if(annoWfpMultiLangTableFieldConfEnums.contains(tablefield)){
                        // Each matching handler receives the original tableData, not the previous
                        // handler's output. Only the last match's return value is kept.
                        result = wfpMultilangBeforeSaveHandler.handler(WfpMultiLangTableFieldConfEnum.getTableField(tablefield), targetId, tableData, otherParams, user);
                    }
                }
            }
        }catch (Exception e){
            // A failing handler is logged and the method still returns: the result is the
            // untouched input, or the output of an earlier handler that already matched.
            logger.error("err", e);
        }
        return result;
    }

    /**
     * 多语言获取时，进行扩展
     * @param tablefield
     * @param targetId
     * @param multilangsetBeanList
     * @param otherParams
     * @param user
     * @return
     */
    public List<MultilangsetBean> handlerGet(String tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams, WeaUser user) {
        init();
        // Same pattern as handlerBeforeSave: the input list is returned when nothing matches or a
        // handler throws.
        List<MultilangsetBean> result = multilangsetBeanList;
        try{
            if(multiLangGetExtendHandlers.size() > 0){
                for(WfpMultiLangGetExtendHandler wfpMultiLangGetExtendHandler : multiLangGetExtendHandlers){
                    WfpMultiLangGetExtendAnno annotation = AnnotationUtils.findAnnotation(wfpMultiLangGetExtendHandler.getClass(), WfpMultiLangGetExtendAnno.class);
                    List<String> annoWfpMultiLangTableFieldConfEnums = Arrays.asList(annotation.value()).stream().map(WfpMultiLangTableFieldConfEnum::getTableFieldStr).collect(Collectors.toList());
                    if(annoWfpMultiLangTableFieldConfEnums.contains(tablefield)){
                        // As in handlerBeforeSave, every matching handler is given the original
                        // bean list and the last one's return value wins.
                        result = wfpMultiLangGetExtendHandler.handler(WfpMultiLangTableFieldConfEnum.getTableField(tablefield), targetId, multilangsetBeanList, otherParams, user);
                    }
                }
            }
        }catch (Exception e){
            logger.error("err", e);
        }
        return result;
    }

    /**
     * 获取相应的多语言
     * @param multiLangTableFieldConfEnum 表名及字段标识
     * @param target_id 搜索主key
     * @param user 当前用户
     * @return
     */
    public String getMutiLangValue(WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, String target_id, WeaUser user){
        // Looks up the user's language first. The input-text record is read only when the enum's
        // isNeedRecodInputValue flag is set and the first lookup found nothing or only a blank
        // value.
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum);
        MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, user.getLanguageId(), user.getTenantKey(), target_id);
        if(multiLangTableFieldConfEnum.isNeedRecodInputValue() && (multilangsetBean == null || "".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue())))){
            //取不到当前语言时，使用原输入值
            multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey(), target_id);
        }
        // The fallback record can also be blank. In that case its blank value is returned, and ""
        // comes back when neither lookup found a bean.
        if(multilangsetBean != null){
            return DataTransUtil.null2String(multilangsetBean.getFieldvalue());
        }
        return "";
    }

    /**
     * 获取相应的多语言
     * @param multiLangTableFieldConfEnum 表名及字段标识
     * @param target_id 搜索主key
     * @param language_id 语言标识
     * @param tenant_key 租户标识
     * @return
     */
    public String getMutiLangValue(WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, String target_id, int language_id, String tenant_key){
        // The same two-step lookup as the overload above, but the language and tenant come from
        // the arguments instead of a user. getDefaultMultiLang uses it to read the tenant's
        // default language.
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum);
        MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, language_id, tenant_key, target_id);
        if(multiLangTableFieldConfEnum.isNeedRecodInputValue() && (multilangsetBean == null || "".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue())))){
            //取不到当前语言时，使用原输入值
            multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, tenant_key, target_id);
        }
        if(multilangsetBean != null){
            return DataTransUtil.null2String(multilangsetBean.getFieldvalue());
        }
        return "";
    }

    /**
     * 存在多语言，则进行替换
     * @param original 原值
     * @param target_id 存在多语的key
     * @return
     */
    public String replaceMutiLangValue(String original, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, int langid, String tenant_key, Long target_id){
        // A null id means no translation can exist, so the caller's text is returned as it is.
        if(target_id == null){
            return original;
        }
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        // Unlike replaceMutiLangValue4Set, this method never falls back to the input-text record.
        // A missing or blank translation in langid leaves the original value in place.
        MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, langid, tenant_key, target_id + "");
        if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
            return DataTransUtil.null2String(multilangsetBean.getFieldvalue());
        }
        return original;
    }

    /**
     * 属于多语表中预留字段（原value），存在多语言，则进行替换
     * @param originalValue 原值
     * @param tableFieldConfEnum 多语言tablefield
     * @param targetId 存在多语的key
     * @return
     */
    public WfpMultilangInputValueEntity getMutiLangInputValue4Set(String originalValue, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user, Long targetId){
        // Three outcomes: a non-blank value in the user's language, otherwise a non-blank
        // input-text value when the enum allows it, otherwise the caller's text. The isSetLocale
        // flag is added only when a stored value was used.
        String value = originalValue;
        Map<String, Object> otherParams = new HashMap<>();
        if(targetId == null){
            // With a null id the original value is passed through without null2String, so a null
            // stays null, and otherParams is empty.
            return new WfpMultilangInputValueEntity(value, otherParams);
        }

        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, user.getLanguageId(), user.getTenantKey(), targetId + "");
        if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
            //存在多语言，则替换为多语言后的值
            value = DataTransUtil.null2String(multilangsetBean.getFieldvalue());
            //是否需要添加多语标识
            otherParams.put("isSetLocale", isSetLocale(tableFieldConfEnum, targetId, user));
            return new WfpMultilangInputValueEntity(value, otherParams);
        }

        if(tableFieldConfEnum.isNeedRecodInputValue()){
            //取不到当前语言时，使用原输入值
            multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey(), targetId + "");
            if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
                //存在多语言，则替换为多语言后的值
                value = DataTransUtil.null2String(multilangsetBean.getFieldvalue());
                //是否需要添加多语标识
                otherParams.put("isSetLocale", isSetLocale(tableFieldConfEnum, targetId, user));
                return new WfpMultilangInputValueEntity(value, otherParams);
            }
        }
        // value still holds originalValue at this point. null2String turns a null original into
        // "", and otherParams stays empty, so callers see no isSetLocale key.
        return new WfpMultilangInputValueEntity(DataTransUtil.null2String(value), otherParams);
    }

    /**
     * 获取属于多语表中预留字段（原value）字段的显示值，和多语标识（两者结合使用）
     * @param tableFieldConfEnum
     * @param user
     * @param targetId
     * @return
     */
    public WfpMultilangInputValueEntity getMutiLangInputValue4Set(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user, Long targetId){
        // Same lookup order as the overload above, but with no caller text: when no stored value
        // is found, the result is "" with an empty otherParams.
        String value = "";
        Map<String, Object> otherParams = new HashMap<>();
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, user.getLanguageId(), user.getTenantKey(), targetId + "");
        if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
            //存在多语言，则替换为多语言后的值
            value = DataTransUtil.null2String(multilangsetBean.getFieldvalue());
            //是否需要添加多语标识
            otherParams.put("isSetLocale", isSetLocale(tableFieldConfEnum, targetId, user));
            return new WfpMultilangInputValueEntity(value, otherParams);
        }
        if(tableFieldConfEnum.isNeedRecodInputValue()){
            //取不到当前语言时，使用原输入值
            multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey(), targetId + "");
            if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
                //存在多语言，则替换为多语言后的值
                value = DataTransUtil.null2String(multilangsetBean.getFieldvalue());
                //是否需要添加多语标识
                otherParams.put("isSetLocale", isSetLocale(tableFieldConfEnum, targetId, user));
                return new WfpMultilangInputValueEntity(value, otherParams);
            }
        }
        return new WfpMultilangInputValueEntity(DataTransUtil.null2String(value), otherParams);
    }

    /**
     * 属于多语表中预留字段（原value），存在多语言，则进行替换
     * @param targetIdOriginalMap
     * @param tableFieldConfEnum
     * @param user
     * @return
     */
    public Map<Long, WfpMultilangInputValueEntity> getListMutiLangInputValue4Set(Map<Long, String> targetIdOriginalMap, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user){
        // Batch form of getMutiLangInputValue4Set. It makes one service query for the stored
        // values and one command call for the locale flags, instead of cache lookups per id.
        Map<Long, WfpMultilangInputValueEntity> multilangInputValueEntityMap = new HashMap<>();
        // Null or empty input gives an empty, mutable map, and no query is made.
        if(targetIdOriginalMap == null || targetIdOriginalMap.isEmpty()){
            return multilangInputValueEntityMap;
        }

        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        // Tenant-wide checks are done once outside the loop. Every id then needs all three
        // conditions: multilang enabled, more than one active language, and its id in the set
        // returned by GetMultiLangSetLocal.
        boolean isEnableMultiLang = I18nUtil.isEnableMultiLang(user.getTenantKey());
        List<String> activelangs = I18nLanguageUtil.getActiveLanguageIds(user.getTenantKey());
        //查询出原来的多语对应内容
        List<Long> targetIds = new ArrayList<>(targetIdOriginalMap.keySet());
        // The ids are copied into a list because the service and the command take a List. Ids
        // without a stored record are simply absent from the map.
        Map<Long, WfpMultiLangSetEntity> multiLangMap = getMultiLangByTargetIdsAndTablefield(targetIds, tableFieldConfEnum, user);
        //获取需要添加多语标识的多语id
        HashSet<Long> isSetLocalTargetIds = CommandExecutorUtil.execute(new GetMultiLangSetLocal(targetIds, tablefield, user));

        for (Long key : targetIdOriginalMap.keySet()) {
            String value = targetIdOriginalMap.get(key);
            Map<String, Object> otherParams = new HashMap<>();
            boolean isSetLocale = isEnableMultiLang && activelangs.size() > 1 && isSetLocalTargetIds.contains(key);
            otherParams.put("isSetLocale", isSetLocale);
            // The caller's value is stored first and replaced only when a stored non-blank value
            // exists. Example: input {5:"A", 6:"B"} with stored 5→"Alpha" gives {5:"Alpha",
            // 6:"B"}.
            multilangInputValueEntityMap.put(key, new WfpMultilangInputValueEntity(value, otherParams));
            //存在对应多语数据，修改为对应多语数据
            if (multiLangMap.containsKey(key)) {
                WfpMultiLangSetEntity wfpMultiLangSetEntity = multiLangMap.get(key);
                if (wfpMultiLangSetEntity != null && !StringUtils.isEmpty(DataTransUtil.null2String(wfpMultiLangSetEntity.getFieldvalue()))) {
                    // The same otherParams map instance is reused, so the isSetLocale flag
                    // computed above is kept when the value is replaced.
                    multilangInputValueEntityMap.put(key, new WfpMultilangInputValueEntity(DataTransUtil.null2String(wfpMultiLangSetEntity.getFieldvalue()), otherParams));
                }
            }
        }
        return multilangInputValueEntityMap;
    }

    /**
     * 判断指定key下的value是否需要添加多语标识（启用了多语言，并且获取到至少两个多语）
     * @param tableFieldConfEnum
     * @param targetId
     * @param user
     * @return true:需要添加多语标识, false：不需要
     */
    public boolean isSetLocale(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, long targetId, WeaUser user){
        // Returns true only when multilang is on for the tenant and at least two active languages
        // hold a non-blank value for this target.
        if(!I18nUtil.isEnableMultiLang(user.getTenantKey())){
            return false;
        }
        List<String> activelangs = I18nLanguageUtil.getActiveLanguageIds(user.getTenantKey());
        // With fewer than two active languages, two distinct values cannot exist, so the
        // per-language lookups are skipped.
        if(activelangs.size() < 2){
            return false;
        }

        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        int matchCount = 0;
        // Active ids arrive as strings and are converted with getIntValue for the cache key.
        // Example: active ["7","8","9"] with values only in 7 and 9: the count reaches 1 at 7,
        // stays there at 8 and returns true at 9.
        for(String langid : activelangs){
            MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, DataTransUtil.getIntValue(langid), user.getTenantKey(), targetId + "");
            String value = multilangsetBean == null ? null : multilangsetBean.getFieldvalue();
            // Unlike the other lookups in this class, the value is not passed through null2String,
            // so both null and "" count as missing.
            if(value != null && !"".equals(value)){
                matchCount++;
                if(matchCount > 1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取包含多语标识的otherParams
     * @param tableFieldConfEnum
     * @param targetId
     * @param user
     * @return
     */
    public Map<String, Object> isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, long targetId, WeaUser user){
        // Wraps the isSetLocale result under the "isSetLocale" key, the same key the input-value
        // entities put in their otherParams.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("isSetLocale", isSetLocale(tableFieldConfEnum, targetId, user));
        return otherParams;
    }

    /**
     * 基于列表判断指定key下的value是否需要添加多语标识（启用了多语言，并且获取到至少两个多语）
     * @param targetIds
     * @param tableFieldConfEnum
     * @param user
     * @return
     */
    public Map<Long, Boolean> isSetLocale4List(List<Long> targetIds, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user){
        // Unlike isSetLocale, which does one cache lookup per language, this asks the
        // GetMultiLangSetLocal command once for all ids. Every requested id gets an entry, and ids
        // not in the returned set map to false.
        Map<Long, Boolean> result = new HashMap<>();
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        boolean isEnableMultiLang = I18nUtil.isEnableMultiLang(user.getTenantKey());
        List<String> activelangs = I18nLanguageUtil.getActiveLanguageIds(user.getTenantKey());
        //获取需要添加多语标识的多语id
        HashSet<Long> isSetLocalTargetIds = CommandExecutorUtil.execute(new GetMultiLangSetLocal(targetIds, tablefield, user));
        for(Long targetId : targetIds){
            boolean isSetLocale = isEnableMultiLang && activelangs.size() > 1 && isSetLocalTargetIds.contains(targetId);
            result.put(targetId, isSetLocale);
        }
        return result;
    }

    /**
     * 替换保存表数据中可能存在的多语言
     * @param original 原值
     * @param target_id 存在多语的key
     * @param user 当前用户
     * @return
     */
    public String replaceMutiLangValue4Set(String original, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user, Long target_id){
        // A null id returns the caller's text unchanged, without null2String.
        if(target_id == null){
            return original;
        }
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, user.getLanguageId(), user.getTenantKey(), target_id + "");
        if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
            return DataTransUtil.null2String(multilangsetBean.getFieldvalue());
        }
        // The input-text record is read only for enums that keep input values. Otherwise
        // multilangsetBean still holds the bean already found blank, so the check below fails and
        // the original is used.
        if(tableFieldConfEnum.isNeedRecodInputValue()){
            multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey(), target_id + "");
        }
        if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
            return DataTransUtil.null2String(multilangsetBean.getFieldvalue());
        }
        // Both lookups found nothing usable, so the caller's text is returned, with null turned
        // into "".
        return DataTransUtil.null2String(original);
    }

    /**
     * 基于显示字段进行替换
     * @param tableFieldConfEnum
     * @param target_id
     * @param user
     * @return
     */
    public String replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, Long target_id, WeaUser user){
        // Same two-step lookup as the overload above, but with no caller text to fall back on: ""
        // is returned when neither lookup finds a non-blank value.
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        MultilangsetBean multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, user.getLanguageId(), user.getTenantKey(), target_id + "");
        if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
            return DataTransUtil.null2String(multilangsetBean.getFieldvalue());
        }
        if(tableFieldConfEnum.isNeedRecodInputValue()){
            multilangsetBean = wfpMultilangSetCache.selectMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, user.getTenantKey(), target_id + "");
        }
        if(multilangsetBean != null && !"".equals(DataTransUtil.null2String(multilangsetBean.getFieldvalue()))){
            return DataTransUtil.null2String(multilangsetBean.getFieldvalue());
        }
        return "";
    }

    @Deprecated
    public Map<Long, String> replaceListMutiLangValue4Set(Map<Long, String> targetIdOriginalMap, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user){
        // Returns the given map itself, with no lookup and no change.
        return targetIdOriginalMap;
    }


    /**
     * 为子项目在多语表中复制记录
     * @param multiLangTableFieldConfEnum
     * @param target_id
     * @param syncTargetIds
     * @param user
     * @return
     */
    public boolean syncMultilangData(WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, long target_id, List<Long> syncTargetIds, WeaUser user){
        // The service is fetched for the given user on every call. The source id is sent as a
        // string, while the sync targets stay as Long values.
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum);
        WfpMultilangSetService wfpMultilangSetService = (WfpMultilangSetService) ServiceUtil.getService(WfpMultilangSetServiceImpl.class, user);
        return wfpMultilangSetService.syncMultilangData(tablefield, target_id + "", syncTargetIds);
    }

    /**
     * 为子项目在多语表中复制记录，并替换显示文案中的mapping
     * @param multiLangTableFieldConfEnum
     * @param target_id
     * @param syncTargetIds
     * @param mapping
     * @param user
     * @return
     */
    public boolean syncMultilangDataAndReplaceMapping(WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, long target_id, List<Long> syncTargetIds, Map<Long, Long> mapping, WeaUser user){
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum);
        // Unlike syncMultilangData, this runs a command that also gets the id mapping. The result
        // is cast to boolean, so a null result would fail on unboxing.
        return  (boolean) CommandExecutorUtil.execute(new SyncMultilangDataCmd(tablefield, target_id + "", syncTargetIds, mapping, user));
    }


    /**
     * 删除老的targetId，并将记录的targetId修改为新的targetid
     * @param multiLangTableFieldConfEnum
     * @param target_id
     * @param new_target_id
     * @param user
     * @return
     */
    public boolean replaceTargetId(WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, long target_id, long new_target_id, WeaUser user){
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum);
        WfpMultilangSetService wfpMultilangSetService = (WfpMultilangSetService) ServiceUtil.getService(WfpMultilangSetServiceImpl.class, user);
        // Returns the service's own boolean. Nothing is done here to the cache entries for the old
        // or new id.
        return wfpMultilangSetService.replaceTargetId(tablefield, target_id, new_target_id);
    }

    /**
     * 为新目标，在多语表中复制记录
     * @param multiLangTableFieldConfEnum
     * @param target_id
     * @param new_target_id
     * @param user
     * @return
     */
    public long copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, long target_id, long new_target_id, WeaUser user){
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(multiLangTableFieldConfEnum);
        WfpMultilangSetService wfpMultilangSetService = (WfpMultilangSetService) ServiceUtil.getService(WfpMultilangSetServiceImpl.class, user);
        // The service's result is ignored. The method always returns new_target_id, so a caller
        // can chain it where a new id is expected.
        wfpMultilangSetService.copyMultilangByTargetId(tablefield, target_id, new_target_id);
        return new_target_id;
    }

    /**
     * 为新版本流程复制多语言
     * @param workflowId
     * @param newWorkflowId
     * @param user
     * @return
     */
    public boolean copyMultilangForNewVersion(long workflowId, long newWorkflowId, Map<Long, Long> nodeIdMap, Map<Long, Long> otherIdMap, SaveTypeEnum saveType, WeaUser user){
        // The caller's nodeIdMap is changed in place: otherIdMap entries are added to it and
        // replace node entries with the same key, so the command receives one merged old-to-new
        // mapping.
        nodeIdMap.putAll(otherIdMap);
        return (boolean) CommandExecutorUtil.execute(new BatchCopyMultiLangSetCmd(workflowId, newWorkflowId, nodeIdMap, saveType.getOptType(), user));
    }

    /**
     * 保存预留字段多语时，同步多语表的名称
     * @param multilangSetDto
     * @param user
     * @return
     */
    public Map<String, Object> saveMultiLangInputValue(WfpMultilangSetDto multilangSetDto, WeaUser user){
        // The reserved-field value is saved first and then copied into the multilang table. The
        // sync call's boolean result is dropped, and the map from the save command is what callers
        // get.
        Map<String, Object> result = CommandExecutorUtil.execute(new SaveMultilangInputValueCmd(multilangSetDto.getTablefield(), multilangSetDto.getTargetId(), multilangSetDto.getInputValue(), user));
        //同步预留字段值到多语表
        syncInputValueToMultiLang(multilangSetDto.getTablefield(), DataTransUtil.getLongValue(multilangSetDto.getTargetId()), multilangSetDto.getInputValue(), user);
        return result;
    }

    /**
     * 将预留字段的name值同步到流程平台多语表中
     * @param tablefield
     * @param target_id
     * @param inputValue
     * @param user
     * @return
     */
    public boolean syncInputValueToMultiLang(String tablefield, long target_id, String inputValue, WeaUser user){
        return (boolean) CommandExecutorUtil.execute(new SyncInputValueToMultiLangCmd(tablefield, target_id, inputValue, user));
    }

    public List<MultilangsetBean> processDuplicateData(List<MultilangsetBean> multilangsetBeanList, long targetId, String tableField, WeaUser user){
        // Thin wrapper: the command receives the bean list together with the target id and table
        // field it belongs to.
        return CommandExecutorUtil.execute(new ProcessDuplicateDataCmd(multilangsetBeanList, targetId, tableField, user));
    }

    /**
     * 租户是否启动国际化
     * @return
     */
    public boolean isEnableMultiLang(String tenantKey){
        // Tenant-level switch. The locale-flag methods above also check it, through I18nUtil
        // directly.
        return I18nUtil.isEnableMultiLang(tenantKey);
    }

    /**
     * 获取租户默认语言
     * @param tenantKey
     * @return
     */
    public int selectTeamDefaultLang(String tenantKey){
        return I18nLanguageUtil.selectTeamDefaultLang(tenantKey);
    }

    /**
     * 获取所有的语言种类
     * @return
     */
    public List<Language> getAllLangs(){
        return I18nLanguageUtil.getAllLangs();
    }

    /**
     * 获取该租户，当前维护的多语言
     * @param user
     * @return
     */
    public List<Language> getActiveLangsInfo(WeaUser user){
        // The i18n helper returns a map of language info, and only its "activeLangs" entry is
        // returned here, cast to a list of Language.
        return (List<Language>) I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
    }

    /**
     * 基于主id和构建的字段查询对应的多语言内容
     * @param targetIds
     * @param tableFieldConfEnum
     * @param user
     * @return
     */
    public Map<Long, WfpMultiLangSetEntity> getMultiLangByTargetIdsAndTablefield(List<Long> targetIds, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user){
        // Used by getListMutiLangInputValue4Set. The service instance is created for the given
        // user, and the enum is passed on as is, not as its table-field string.
        return ServiceUtil.getService(WfpMultilangSetServiceImpl.class, user).getMultiLangByTargetIdsAndTablefield(targetIds, tableFieldConfEnum);
    }

    /**
     * 初始化默认多语言
     * @param tableFieldConfEnum
     * @param targetId
     * @param defaultValueLabelId
     * @param user
     * @return
     */
    public List<WfpMultiLangSetDto> initDefaultMultilangCmd(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, long targetId, Long defaultValueLabelId, WeaUser user){
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        // Uses the command's constructor without the initAllLang flag, so that command's own
        // default applies.
        return CommandExecutorUtil.execute(new InitDefaultMultilangCmd(tablefield, targetId, defaultValueLabelId, user));
    }

    /**
     * 初始化默认多语言
     * @param tableFieldConfEnum
     * @param targetId
     * @param defaultValueLabelId
     * @param initAllLang
     * @param user
     * @return
     */
    public List<WfpMultiLangSetDto> initDefaultMultilangCmd(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, long targetId, Long defaultValueLabelId, boolean initAllLang, WeaUser user){
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        // Same as above, but the caller chooses through initAllLang whether every language is
        // initialised.
        return CommandExecutorUtil.execute(new InitDefaultMultilangCmd(tablefield, targetId, defaultValueLabelId, initAllLang, user));
    }

    /**
     * 初始化默认多语言
     * @param tableFieldConfEnum
     * @param targetId
     * @param defaultValueMap
     * @param initAllLang
     * @param user
     * @return
     */
    public List<WfpMultiLangSetDto> initDefaultMultilangCmd(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, long targetId, Map<Integer, String> defaultValueMap, boolean initAllLang, WeaUser user){
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        // Here the defaults come per language as a langid→text map, and a different command,
        // InitDefaultMultilangByMapCmd, is used.
        return CommandExecutorUtil.execute(new InitDefaultMultilangByMapCmd(tablefield, targetId, defaultValueMap, initAllLang, user));
    }

    /**
     * 修改默认多语言，所有语言统一设置为指定值
     * @param tableFieldConfEnum
     * @param targetId
     * @param fieldvalue
     * @param user
     * @return
     */
    public List<WfpMultiLangSetDto> updateDefaultMultilang(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, long targetId, String fieldvalue, WeaUser user){
        // Builds the map from every language known to the i18n helper, not only the tenant's
        // active ones. Example: languages 7 and 8 with value "Start" give {7:"Start", 8:"Start"},
        // which is sent with initAllLang=true.
        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        Map<Integer, String> defaultValueMap = new HashMap<>();
        List<Language> langs = I18nLanguageUtil.getAllLangs();
        for (Language language : langs) {
            defaultValueMap.put(language.getLangid(), fieldvalue);
        }
        return CommandExecutorUtil.execute(new InitDefaultMultilangByMapCmd(tablefield, targetId, defaultValueMap, true, user));
    }

    /**
     * 删除多语言记录
     * @param confEnum
     * @param targetIds
     * @return
     */
    public boolean deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum confEnum,  List<Long> targetIds, WeaUser user){
        // The enum itself is handed to the command, not its table-field string.
        return  (boolean) CommandExecutorUtil.execute(new DeleteMultilangSetByTargetIdsCmd(confEnum, targetIds, user));
    }

    /**
     * 将多语言中带有之前节点元素值的，替换为现在replaceMapping中对应的值
     * @param multiLangSetEntityList
     * @param replaceMapping
     * @return
     */
    public void replaceMutlilangContent(List<WfpMultiLangSetEntity> multiLangSetEntityList, Map<Long, Long> replaceMapping){
        // Entities are changed in place through setFieldvalue, so nothing is returned. Entities
        // whose table field has no replacement config are left as they are.
        for(WfpMultiLangSetEntity multiLangSetEntity : multiLangSetEntityList){
            WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.getTableField(multiLangSetEntity.getTablefield());
            if(WfpMultiLangReplaceEnum.needReplaceMultiLang(wfpMultiLangTableFieldConfEnum)){
                //需要执行替换
                String content = DataTransUtil.null2String(multiLangSetEntity.getFieldvalue());
                WfpMultiLangReplaceEnum multiLangReplaceEnum = WfpMultiLangReplaceEnum.getReplaceConfigEnum(wfpMultiLangTableFieldConfEnum);
                // The pattern is compiled once per entity from the replacement enum, and group 1
                // of each match must hold the referenced id.
                Pattern replacePattern = Pattern.compile(multiLangReplaceEnum.getContentRegex());
                // The matcher is bound to the text as it was before any replacement. Ids written
                // in by a replacement are therefore not scanned again, and later matches still see
                // the old ids.
                Matcher replaceMatcher = replacePattern.matcher(content);
                while(replaceMatcher.find()){
                    String group = replaceMatcher.group(1);
                    if(!"".equals(group)){
                        Long fieldId = DataTransUtil.getLongValue(group);
                        // Ids not above zero, and ids missing from the mapping, are left in the
                        // text unchanged.
                        if(fieldId > 0 && replaceMapping.containsKey(fieldId)){
                            //执行替换
                            String replacement = "[" + DataTransUtil.null2String(replaceMapping.get(fieldId)) + "]";
                            // For these four kinds the new id is inserted bare. Every other kind
                            // wraps it in square brackets. Example: mapping {12→34} turns
                            // leftStr+"12"+rightStr into "[34]", or into "34" for these kinds.
                            if(multiLangReplaceEnum == WfpMultiLangReplaceEnum.wfp_conformance_rulenopasstip ||
                                    multiLangReplaceEnum == WfpMultiLangReplaceEnum.wfp_conformance_rulepasstip ||
                                    multiLangReplaceEnum == WfpMultiLangReplaceEnum.wfp_flow_page_title ||
                                    multiLangReplaceEnum == WfpMultiLangReplaceEnum.wfp_tab_title){
                                replacement = DataTransUtil.null2String(replaceMapping.get(fieldId));
                            }
                            // String.replace rewrites every occurrence of the delimited old id, so
                            // a later match of the same id finds nothing left to change.
                            content = content.replace(multiLangReplaceEnum.getLeftStr() + DataTransUtil.null2String(fieldId) + multiLangReplaceEnum.getRightStr(), replacement);
                            multiLangSetEntity.setFieldvalue(content);
                        }
                    }
                }
            }
        }
    }

    /**
     * 将多语言中带有之前节点元素值的，替换为现在replaceMapping中对应的值 map
     * @param multiLangSetEntityList
     * @param replaceMapping
     * @return
     */
    public void replaceMutlilangContentMap(List<Map<String, Object>> multiLangSetEntityList, Map<Long, Long> replaceMapping){
        // Same rewriting as replaceMutlilangContent, but for rows held as maps: the text is read
        // from the "fieldvalue" key, the table field from "tablefield", and the result is written
        // back with put.
        for(Map<String, Object> multiLangSetEntity : multiLangSetEntityList){
            WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.getTableField(DataTransUtil.null2String(multiLangSetEntity.get("tablefield")));
            if(WfpMultiLangReplaceEnum.needReplaceMultiLang(wfpMultiLangTableFieldConfEnum)){
                //需要执行替换
                String content = DataTransUtil.null2String(multiLangSetEntity.get("fieldvalue"));
                WfpMultiLangReplaceEnum multiLangReplaceEnum = WfpMultiLangReplaceEnum.getReplaceConfigEnum(wfpMultiLangTableFieldConfEnum);
                Pattern replacePattern = Pattern.compile(multiLangReplaceEnum.getContentRegex());
                Matcher replaceMatcher = replacePattern.matcher(content);
                while(replaceMatcher.find()){
                    String group = replaceMatcher.group(1);
                    if(!"".equals(group)){
                        Long fieldId = DataTransUtil.getLongValue(group);
                        if(fieldId > 0 && replaceMapping.containsKey(fieldId)){
                            //执行替换
                            String replacement = "[" + DataTransUtil.null2String(replaceMapping.get(fieldId)) + "]";
                            if(multiLangReplaceEnum == WfpMultiLangReplaceEnum.wfp_conformance_rulenopasstip ||
                                    multiLangReplaceEnum == WfpMultiLangReplaceEnum.wfp_conformance_rulepasstip ||
                                    multiLangReplaceEnum == WfpMultiLangReplaceEnum.wfp_flow_page_title ||
                                    multiLangReplaceEnum == WfpMultiLangReplaceEnum.wfp_tab_title){
                                replacement = DataTransUtil.null2String(replaceMapping.get(fieldId));
                            }
                            content = content.replace(multiLangReplaceEnum.getLeftStr() + DataTransUtil.null2String(fieldId) + multiLangReplaceEnum.getRightStr(), replacement);
                            multiLangSetEntity.put("fieldvalue", content);
                        }
                    }
                }
            }
        }
    }


    public static Map<Integer, String> getAllMultiLang(Long targetId, WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum, WeaUser user){
        // Returns null when nothing was found at all. Otherwise it returns the langid→text map for
        // this id, which is null when the id itself is absent from the result.
        Map<Long, Map<Integer, String>> allMultiLang = getAllMultiLang(Arrays.asList(targetId), wfpMultiLangTableFieldConfEnum, user);
        if(allMultiLang == null || allMultiLang.isEmpty()){
            return null;
        }
        return allMultiLang.get(targetId);
    }

    /**
     * 获取所有多语数据，返回map结构为：targetId -》多语信息map  多语言信息map的key为langid，value为fielavallue
     * @return
     */
    public static Map<Long, Map<Integer, String>> getAllMultiLang(List<Long> targetIds, WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum, WeaUser user) {
        // Any exception from the command or the copying is logged and turned into a null return,
        // the same result as finding no data.
        try {
            Map<Long, List<WfpMultiLangSetDto>> multiLanguageData = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(targetIds, wfpMultiLangTableFieldConfEnum, user));
            if (multiLanguageData == null || multiLanguageData.isEmpty()) {
                return null;
            }
            Map<Long, Map<Integer, String>> result = new HashMap<>();
            // Example: {3:[(7,"Start"), (8,"Begin")]} becomes {3:{7:"Start", 8:"Begin"}}. If one
            // id holds two DTOs with the same langid, the later one wins, and a null or empty DTO
            // list gives an empty inner map.
            for (Long tagetId : multiLanguageData.keySet()) {
                List<WfpMultiLangSetDto> wfpMultiLangSetDtos = multiLanguageData.get(tagetId);
                Map<Integer, String> limitRemarkContentMultiLang = new HashMap<>();
                if (!CollectionUtils.isEmpty(wfpMultiLangSetDtos)) {
                    for (WfpMultiLangSetDto wfpMultiLangSetDto : wfpMultiLangSetDtos) {
                        limitRemarkContentMultiLang.put(wfpMultiLangSetDto.getLangid(), wfpMultiLangSetDto.getFieldvalue());
                    }
                }

                result.put(tagetId, limitRemarkContentMultiLang);
            }
            return result;
        } catch (Exception e) {
            logger.error("getAllMultiLang-err", e);
        }
        return null;
    }

    /**
     * 补齐默认值
     * @param multiLangSetDtoMap
     * @param languages
     * @param defaultNodeName
     */
    public void addDefault(Map<Integer, WfpMultiLangSetDto> multiLangSetDtoMap, List<Language> languages, String defaultNodeName) {
        if(multiLangSetDtoMap == null) {
            multiLangSetDtoMap = new HashMap<>();
        }
        // Each language ends up with a DTO: missing ones are created with the default text, and
        // existing ones whose value is null or only whitespace get the default. Example: languages
        // 7 and 8 with {7:"  "} leave 7 set to the default and add 8.
        for (Language language : languages) {
            WfpMultiLangSetDto dto = multiLangSetDtoMap.get(language.getLangid());
            if(dto == null){
                WfpMultiLangSetDto wfpMultiLangSetDto = new WfpMultiLangSetDto();
                wfpMultiLangSetDto.setLangid(language.getLangid());
                wfpMultiLangSetDto.setFieldvalue(defaultNodeName);
                multiLangSetDtoMap.put(language.getLangid(), wfpMultiLangSetDto);
            }else {
                String fieldvalue = DataTransUtil.null2String(dto.getFieldvalue()).trim();
                if (fieldvalue.isEmpty()) {
                    dto.setFieldvalue(defaultNodeName);
                }
            }
        }
    }

    public String getDefaultMultiLang(Map<String, Object> multiMap, String inputValue, WfpMultiLangTableFieldConfEnum multiLangTableFieldConfEnum, WeaUser user) {
        if (multiMap == null) {
            return inputValue;
        }
        // The input is returned as it is when the user already works in the tenant's default
        // language, or when no positive targetId is found in multiMap.
        int defaultLangId = selectTeamDefaultLang(user.getTenantKey());
        if (defaultLangId == user.getLanguageId()) {
            return inputValue;
        }
        long targetId = DataTransUtil.getLongValue(multiMap.get("targetId"));
        if (targetId > 0) {
            // Reads the default-language value, including the input-text fallback of
            // getMutiLangValue. A result that is blank after trimming falls back to the caller's
            // inputValue.
            String defaultLangValue = getMutiLangValue(multiLangTableFieldConfEnum, targetId + "", defaultLangId, user.getTenantKey());
            if (DataTransUtil.null2String(defaultLangValue).trim().isEmpty()) {
                defaultLangValue = inputValue;
            }
            return defaultLangValue;
        }
        return inputValue;
    }
}
