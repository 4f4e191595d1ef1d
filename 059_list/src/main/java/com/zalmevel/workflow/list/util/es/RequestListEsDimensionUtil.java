/*
 * Turns a request-list dimension or tab into filters in two parallel forms: Elasticsearch
 * condition entities appended to a caller-supplied must list, and SQL where fragments over the
 * alias t1. getDimensionSql and the tab-entity builders produce these filters.
 * getTodoOperateIsremark and the trigger-source helpers supply the code lists that the to-do,
 * draft and subordinate filters share. A second path builds the tabs a user sees by merging saved
 * show-and-order settings into the system tabs, plus synthetic all, unread and feedback tabs whose
 * ids are mapped to negatives. The overtime helpers read a base setting through the injected
 * path-definition util, which static callers can reach only after the Spring bean's init has run.
 */
package com.zalmevel.workflow.list.util.es;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.services.RequestListDimensionCustomService;
import com.zalmevel.workflow.list.util.RequestListPageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Apart from init, every public method is static. The bean instance exists so that Spring can
 * inject collaborators, which init then publishes through the static dimensionUtil field.
 */
@Component
public class RequestListEsDimensionUtil {

    @Resource
    private CustomSetDao customSetDao;

    /**
     * Used only through the static dimensionUtil reference, in showOverSet.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * system tab缓存
     */
    private static Map<String, List<RequestListDimensionEntity>> systemTabConfiguration = new ConcurrentHashMap<>();
    /**
     * Per-user tab caches keyed by tenantKey, dimension and user id joined with underscores; in
     * this class they are only ever cleared, by initUserTabConfiguration.
     */
    private static Map<String, List<RequestListDimensionEntity>> userTabConfiguration = new ConcurrentHashMap<>();
    private static Map<String, Boolean> userSelfTabConfigFlag = new ConcurrentHashMap<>();

    /**
     * Set by init once Spring has built the bean. Until then it is null, and showOverSet falls
     * back to its default because the resulting exception is caught.
     */
    private static RequestListEsDimensionUtil dimensionUtil;
    private static Logger logger = LoggerFactory.getLogger(RequestListEsDimensionUtil.class);

    /**
     * Tab keys of the three synthetic tabs. A tab whose key is flowAll is also marked disabled
     * when convertTabSet rebuilds a user's tabs.
     */
    private static final String GLOBAL_TABKEY = "flowAll";
    private static final String UNREAD_TABKEY = "flowUnRead";
    private static final String FEEDBACK_TABKEY = "flowFeedBack";

    /**
     * getDimensionSql returns this unchanged for any dimension that no earlier branch handles, and
     * adds no Elasticsearch condition in that case.
     */
    private static final String REQUEST_LIST_TODO_CONDITION = " (t1.flowstatus <> 0 or (t1.flowstatus = 0 and t1.trigger_source <> 0)) ";
    private static final String REQUEST_LIST_DONE_CONDITION = "";
    private static final String REQUEST_LIST_MINE_CONDITION = " t1.creater = t1.userid ";
    private static final String REQUEST_LIST_DRAFT_CONDITION = " t1.flowstatus = 0 and t1.trigger_source = 0";
    private static final String REQUEST_LIST_RECYCLE_CONDITION = " t1.delete_type = 1 ";
    private static final String REQUEST_LIST_ALL_CONDITION = "";
    /**
     * Monitor SQL fragment, the text counterpart of the deleted = 0 and isTest = 0 conditions that
     * getDimensionSql adds for MONITOR.
     */
    private static final String REQUEST_LIST_MONITOR_CONDITION = "( t1.delete_type = 0 and t1.istest=0 )";
    /**
     * Runs after injection and stores this bean in the static field, so that static methods can
     * use wflPathDefCommonUtil.
     */
    @PostConstruct
    public void init(){
        this.dimensionUtil=this;
    }
    /**
     * Built once at class load from the trigger-source codes of list 1. buildBatchToDocCondition
     * expresses the same alternative: flow status is not draft, or the trigger source is not one
     * of the draft sources.
     */
    private static final String REQUEST_LIST_BATCHTODOC_CONDITION = "( t1.delete_type = 0 and t1.istest=0 and (t1.flowstatus <> 0 or t1.trigger_source not in (" + TriggerSourceEnum.getTriggerSourceCodeStr(1) + ")))";

    private static final String REQUEST_LIST_SHARE_CONDITION = " t1.delete_type = 0 ";
    private static final String REQUEST_LIST_ATTENTION_CONDITION = " t1.delete_type = 0  ";
    /**
     * 全部
     */
    private static final String REQUEST_LIST_GLOBAL_TAB_CONDITION = "";
    /**
     * 未读
     */
    private static final String REQUEST_LIST_UNREAD_TAB_CONDITION = " t1.viewdatetime is null ";
    /**
     * 已反馈
     */
    private static final String REQUEST_LIST_FEEDBACK_TAB_CONDITION = " t1.needwfback = 1 and t1.lastfeedbackdatetime > t1.viewdatetime and t1.lastfeedbackoperator != t1.userid ";

    /**
     * Does two jobs per dimension: it appends Elasticsearch conditions to mustList and returns a
     * SQL fragment for the same filter, which is often empty when the conditions carry the filter
     * alone. commonList is the status group from getCommonList. That group is non-empty only for
     * SHARE, ATTENTION, SUBORDINATE, BATCH_PRINT and ALL, so adding it for MINE, MONITOR or
     * BATCH_TODOC contributes nothing. user is read only in the MINE branch.
     */
    public static String getDimensionSql(List<BaseConditionEntity> mustList, RequestListDimensionEnum dimension, WeaUser user) {
        List<BaseConditionEntity> commonList = getCommonList(dimension, new ArrayList<>());
        String commonSql = "";
        if (RequestListDimensionEnum.TODO == dimension) {
            buildToDoCondition(mustList);
            // To-do filtering is carried entirely by the Elasticsearch SHOULD group, so no SQL
            // text is returned.
            return "";
        } else if (RequestListDimensionEnum.DONE == dimension) {
            return "";
        } else if (RequestListDimensionEnum.MINE == dimension) {
            mustList.addAll(commonList);
            mustList.add(new BaseConditionEntity("creater", Collections.singletonList(user.getUserId()), QueryOpertorEnum.EQ));
            return  "";
        } else if (RequestListDimensionEnum.DRAFT == dimension) {
            buildDraftCOndition(mustList);
            // SQL counterpart of buildDraftCOndition: status 0, a trigger source from list 1, and
            // an isremark outside the to-do operate codes joined with commas.
            return " t1.flowstatus = 0 and t1.trigger_source in (" + TriggerSourceEnum.getTriggerSourceCodeStr(1) + ") and t1.isremark not in (" + StringUtils.join(RequestListEsDimensionUtil.getTodoOperateIsremark(), ",") + ")";
        } else if (RequestListDimensionEnum.RECYCLE == dimension) {
            mustList.add(new BaseConditionEntity("deleted", Collections.singletonList(1), QueryOpertorEnum.EQ));
            return " t1.delete_type = 1 ";
        } else if (RequestListDimensionEnum.ALL == dimension) {
            mustList.addAll(commonList);
            return commonSql;
        } else if (RequestListDimensionEnum.BATCH_PRINT == dimension) {
            mustList.addAll(commonList);
            return commonSql;
        } else if (RequestListDimensionEnum.MONITOR == dimension) {
            mustList.addAll(commonList);
            mustList.add(new BaseConditionEntity("deleted", Collections.singletonList(0), QueryOpertorEnum.EQ));
            mustList.add(new BaseConditionEntity("isTest", Collections.singletonList(0), QueryOpertorEnum.EQ));
            // commonSql is always empty at this point, so the fragment starts directly with the
            // word and, as in and( t1.delete_type = 0 and t1.istest=0 ), and can only follow
            // another condition.
            return commonSql + "and" + REQUEST_LIST_MONITOR_CONDITION;
        } else if (RequestListDimensionEnum.SHARE == dimension) {
            mustList.addAll(commonList);
            mustList.add(new BaseConditionEntity("deleted", Collections.singletonList(0), QueryOpertorEnum.EQ));
            return commonSql + "and" + REQUEST_LIST_SHARE_CONDITION;
        } else if (RequestListDimensionEnum.ATTENTION == dimension) {
            mustList.addAll(commonList);
            mustList.add(new BaseConditionEntity("deleted", Collections.singletonList(0), QueryOpertorEnum.EQ));
            return commonSql + "and" + REQUEST_LIST_ATTENTION_CONDITION;
        } else if (RequestListDimensionEnum.SUBORDINATE == dimension) {
            buildSubordinateCondition(mustList);
            // SQL counterpart of buildSubordinateCondition, built from the same to-do operate
            // codes. The common status group computed above is not added to mustList for this
            // dimension.
            return " (t1.flowstatus not in (0,7,8) or (t1.flowstatus = 0 and (t1.trigger_source in (" + TriggerSourceEnum.getTriggerSourceCodeStr(0) + ") or t1.isremark in(" + StringUtils.join(getTodoOperateIsremark(), ",") + ")))) ";
        } else if (RequestListDimensionEnum.BATCH_TODOC == dimension) {
            // The batch conditions go in first, and commonList is empty for BATCH_TODOC, so
            // mustList gains exactly three entries.
            buildBatchToDocCondition(mustList);
            mustList.addAll(commonList);
            return commonSql + "and" + REQUEST_LIST_BATCHTODOC_CONDITION;
        } else {
            return REQUEST_LIST_TODO_CONDITION;
        }

    }

    /**
     * @Description 批量转文档es条件构建
     * @param mustList
     * @return void
     */
    private static void buildBatchToDocCondition(List<BaseConditionEntity> mustList) {
        mustList.add(new BaseConditionEntity("deleted", Collections.singletonList(0), QueryOpertorEnum.EQ));
        mustList.add(new BaseConditionEntity("isTest", Collections.singletonList(0), QueryOpertorEnum.EQ));
        // An entity with an empty field name and a single relation map serves as a group node.
        // Under SHOULD either child is enough: status is not draft, or the trigger source is not
        // one of the draft sources.
        mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, Arrays.asList(
                new BaseConditionEntity("flowStatus", Collections.singletonList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.NOTEQ),
                new BaseConditionEntity("triggerSource", getDraftTriggerSourceSql(), QueryOpertorEnum.NOTIN)))));
    }

    /**
     * @Param
     * @Return
     * @Description 下属请求ES查询条件
     **/
    private static void buildSubordinateCondition(List<BaseConditionEntity> mustList) {
        // The subordinate filter is one SHOULD group. A request matches if its flow status is not 0,
        // 7 or 8. It also matches if its status is 0 and either its trigger source is not among the
        // to-do sources or its isRemark is a to-do operate code.
        List<BaseConditionEntity> flowStatus = new ArrayList<>();
        flowStatus.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.STOP.getCode(), RequestFlowStatusEnum.CANCEL.getCode()), QueryOpertorEnum.NOTIN));
        flowStatus.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.MUST, Arrays.asList(
                new BaseConditionEntity("flowStatus", Collections.singletonList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.EQ),
                new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, Arrays.asList(
                        new BaseConditionEntity("triggerSource", RequestListEsDimensionUtil.getToDoTriggerSourceSql(), QueryOpertorEnum.NOTIN),
                        new BaseConditionEntity("operateLogData.isRemark", RequestListEsDimensionUtil.getTodoOperateIsremark(), QueryOpertorEnum.IN))))))));
        // Placing the SHOULD group inside mustList makes the alternative as a whole required,
        // alongside the caller's other conditions.
        mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, flowStatus)));
    }

    /**
     * @Param
     * @Return
     * @Description 创建草稿箱ES请求查询条件
     **/
    private static void buildDraftCOndition(List<BaseConditionEntity> mustList) {
        // The draft filter is three separate MUST conditions, all of which must hold: status 0, a
        // draft trigger source and an isRemark that is not a to-do operate code.
        mustList.add(new BaseConditionEntity("flowStatus", Collections.singletonList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.EQ));
        mustList.add(new BaseConditionEntity("triggerSource", getDraftTriggerSourceSql(), QueryOpertorEnum.IN));
        // Uses the same code list that buildToDoCondition and buildSubordinateCondition accept
        // with IN; here the codes are excluded.
        mustList.add(new BaseConditionEntity("operateLogData.isRemark", getTodoOperateIsremark(), QueryOpertorEnum.NOTIN));
    }

    /**
     * @Param
     * @Return
     * @Description 创建代办事宜ES请求查询条件
     **/
    private static void buildToDoCondition(List<BaseConditionEntity> mustList) {
        // Builds one SHOULD group of three alternatives: status is not draft; or status is draft
        // and the trigger source is outside getToDoTriggerSourceSql; or the operate-log isRemark
        // is a to-do operate code. A draft started from a list-1 source that carries a forward
        // code, for instance, still qualifies through the third branch.
        List<BaseConditionEntity> flowStatus = new ArrayList<>();
        flowStatus.add(new BaseConditionEntity("flowStatus", Collections.singletonList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.NOTEQ));
        flowStatus.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.MUST, Arrays.asList(
                new BaseConditionEntity("flowStatus", Collections.singletonList(RequestFlowStatusEnum.DRAFT.getCode()), QueryOpertorEnum.EQ),
                new BaseConditionEntity("triggerSource", RequestListEsDimensionUtil.getToDoTriggerSourceSql(), QueryOpertorEnum.NOTIN)))));
        flowStatus.add(new BaseConditionEntity("operateLogData.isRemark", RequestListEsDimensionUtil.getTodoOperateIsremark(), QueryOpertorEnum.IN));
        mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, flowStatus)));
    }


    /**
     * Appends to the list it is given and returns that same list, so a caller can pass a fresh
     * list, as getDimensionSql does. For the five listed dimensions it adds one SHOULD group;
     * every other dimension gets the list back unchanged. The creator check reads
     * OrgUtil.getCurrentUser() rather than a user argument, so a current user must exist in
     * context.
     */
    public static List<BaseConditionEntity> getCommonList(RequestListDimensionEnum dimensionEnum, List<BaseConditionEntity> mustList) {
        switch (dimensionEnum) {
            case SHARE:
            case ATTENTION:
            case SUBORDINATE:
            case BATCH_PRINT:
            case ALL:
                // 排除状态7、8，但保留当前用户自己创建的状态7
                List<BaseConditionEntity> flowStatusList = new ArrayList<>();
                flowStatusList.add(new BaseConditionEntity("flowStatus", Arrays.asList(RequestFlowStatusEnum.STOP.getCode(), RequestFlowStatusEnum.CANCEL.getCode()), QueryOpertorEnum.NOTIN));
                flowStatusList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.MUST, Arrays.asList(
                        new BaseConditionEntity("flowStatus", Collections.singletonList(RequestFlowStatusEnum.STOP.getCode()), QueryOpertorEnum.EQ),
                        new BaseConditionEntity("creater", Collections.singletonList(OrgUtil.getCurrentUser().getUserId()), QueryOpertorEnum.EQ)))));
                mustList.add(new BaseConditionEntity("", null, null, Collections.singletonMap(QueryConditionRelationEnum.SHOULD, flowStatusList)));
                break;
            default:
                break;
        }
        return mustList;
    }


    /**
     * Maps the list-1 trigger sources to their codes. It yields the same codes as
     * getDraftTriggerSourceSql, and both build a new list on each call.
     */
    public static List<Integer> getToDoTriggerSourceSql() {
        List<TriggerSourceEnum> draftDefaultTriggerSources = TriggerSourceEnum.getTriggerSourceList(1);
        return draftDefaultTriggerSources.stream().map(TriggerSourceEnum::getCode).collect(Collectors.toList());
    }

    public static List<Integer> getDraftTriggerSourceSql() {
        List<TriggerSourceEnum> draftDefaultTriggerSources = TriggerSourceEnum.getTriggerSourceList(1);
        return draftDefaultTriggerSources.stream().map(TriggerSourceEnum::getCode).collect(Collectors.toList());
    }

    /**
     * 获取指定tabid的内容
     */
    public static List<RequestListDimensionEntity> getDimensionTabListByTabid(WeaUser user, String tabids) {
        // A null tabids throws here. Pieces are not trimmed, so 1, 2 passes "1" and " 2". Wrapping
        // in ArrayList gives the callee a resizable list instead of the fixed-size Arrays.asList
        // view.
        String[] tabArr = tabids.split(",");
        return RequestListInitDimensionTabEnum.getTabListByTabIds(new ArrayList(Arrays.asList(tabArr)), user);
    }

    /**
     * 获取对应栏目的tab
     *
     * @param dimension
     * @param user
     * @return
     */
    public static List<RequestListDimensionEntity> getDimensionTabList(RequestListDimensionEnum dimension, WeaUser user, String tabids, boolean needGlobalTab, String pageUid) {

        //是否配置过系统自定义配置
        GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.TABSHOWANDORDER.getCode()), dimension.getDimension(), RequestListPageUtil.getRequestListPageUid(dimension));
        // Loads the user's saved TABSHOWANDORDER settings for this dimension and its page uid.
        // When none are saved, the system tabs for pageUid are returned as they are.
        List<CustomSetSaveParamEntity> userTabSets = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getUserCustomSetValueOrgin(paramsEntity);
        if (CollectionUtils.isEmpty(userTabSets)) {
            return RequestListDimensionUtil.getSystemDimensionTabList(dimension, user, false, pageUid);
        }
        if (CollectionUtils.isEmpty(userTabSets)) {//未配置自定义栏目，则返回系统栏目设置
            return RequestListDimensionUtil.getSystemDimensionTabList(dimension, user, false, pageUid);
        }
        // When settings exist, the merged list is filtered down to tabs whose defshow is 1, so
        // hidden tabs are dropped instead of being returned with a flag.
        List<RequestListDimensionEntity> userResultTab = convertTabSet(userTabSets, user, dimension);
        return userResultTab.stream().filter(child -> {
            if (child.getDefshow() == 1) {
                return true;
            } else {
                return false;
            }
        }).collect(Collectors.toList());
    }

    /**
     * Merges saved settings into the system tab list and returns a deep copy. A setting applies
     * only when its setValue, read as an int, is a system tab id. It then sets defshow, dsporder
     * and the localized label, and the tab is removed from sysTabMap so it is added once. Settings
     * that name no system tab are ignored. Example: system tabs 1, 2, 3 with settings for 3 and 1
     * add 3 and 1 first, then 2 with its system values. Collections.sort then orders all three by
     * the entity's own comparison.
     */
    public static List<RequestListDimensionEntity> convertTabSet(List<CustomSetSaveParamEntity> orginTabSets, WeaUser user, RequestListDimensionEnum dimensionEnum) {
        List<RequestListDimensionEntity> results = new ArrayList<>();
        // Fetched with an empty page uid, whereas the fallback in getDimensionTabList passes the
        // caller's pageUid.
        List<RequestListDimensionEntity> systemDimensionTabList = RequestListDimensionUtil.getSystemDimensionTabList(dimensionEnum, user, false, "");
        // On duplicate tab ids the first tab is kept, so building the map does not throw on a
        // repeated id.
        Map<Integer, RequestListDimensionEntity> sysTabMap = systemDimensionTabList.stream().collect(Collectors.toMap(RequestListDimensionEntity::getTabid, tab -> tab, (tab1, tab2) -> tab1));
        List<Integer> sysTabIds = systemDimensionTabList.stream().map(RequestListDimensionEntity::getTabid).collect(Collectors.toList());
        //如果传入的自定义配置tab包含系统中已经配置的tab则需要按照传入顺序和值进行满足展示需要配置,并将原有中系统tab中移除
        orginTabSets.forEach(child -> {
            if (sysTabIds.contains(DataTransUtil.getIntValue(child.getSetValue()))) {
                RequestListDimensionEntity curTab = sysTabMap.get(DataTransUtil.getIntValue(child.getSetValue()));
                curTab.setDefshow(child.getIsshow());
                curTab.setDsporder(child.getDsporder());
                curTab.setContent(SystemEnv.getHtmlLabelName(curTab.getTablabel(), user.getLanguageId(), user.getTenantKey(), curTab.getDefaultLabel()));
                if (GLOBAL_TABKEY.equals(curTab.getTabkey())) {
                    curTab.setDisable(true);
                }
                results.add(curTab);
                sysTabMap.remove(DataTransUtil.getIntValue(child.getSetValue()));
            }
        });
        //将系统中未在自定义中进行配置的tab按系统序重新添加到tab栏目中最后
        if (sysTabMap.size() > 0) {
            sysTabMap.forEach((key, value) -> {
                RequestListDimensionEntity curTab = value;
                curTab.setContent(SystemEnv.getHtmlLabelName(curTab.getTablabel(), user.getLanguageId(), user.getTenantKey(), curTab.getDefaultLabel()));
                if (GLOBAL_TABKEY.equals(value.getTabkey())) {
                    curTab.setDisable(true);
                }
                results.add(curTab);
            });
        }
        Collections.sort(results);
        // isshow is copied from defshow after sorting, so both flags agree on every returned tab.
        results.forEach(child -> child.setIsshow(child.getDefshow()));

        return RequestListUtil.deepCopyList(results);
    }

    /**
     * 获取对应栏目的tab
     *
     * @param dimension
     * @param user
     * @return
     */
    public static List<RequestListDimensionEntity> getDimensionTabList(RequestListDimensionEnum dimension, WeaUser user) {
        // Default tabs for the dimension taken from the init-tab enum, with no user settings
        // applied.
        return RequestListInitDimensionTabEnum.getTabListByDimension(dimension.getDimension(), user);
    }


    /**
     * Clears the cached tab list and the custom-setting flag for one user. Example: tenant T,
     * dimension D and user 42 give the key T_D_42. The intern() calls do not change which entry is
     * removed, because map lookup uses equals.
     */
    public static void initUserTabConfiguration(WeaUser user, RequestListDimensionEnum requestListDimensionEnum) {
        String configureUserKey = user.getTenantKey() + "_" + requestListDimensionEnum.getDimension() + "_" + user.getUserId();
        logger.info("进入重置用户tab缓存方法:{}", configureUserKey);
        userTabConfiguration.remove(configureUserKey.intern());
        userSelfTabConfigFlag.remove(configureUserKey.intern());
    }


    /**
     * 是否自动添加全部tab
     *
     * @param dimension
     * @param user
     * @param needGlobalTab
     * @param dimensionTabList
     * @return
     */
    public static boolean needAutoGlobalTab(RequestListDimensionEnum dimension, WeaUser user, boolean needGlobalTab, List<RequestListDimensionEntity> dimensionTabList) {
        // True only when needGlobalTab is set, the list does not hold exactly one tab, and no tab
        // already carries the dimension's global tab id. Example with global id 4: tabs [5, 6]
        // give true, [4, 6] give false, a single tab gives false and an empty list gives true.
        // user is not consulted.
        boolean autoGlobalTab = false;
        if (needGlobalTab && dimensionTabList.size() != 1) {
            for (RequestListDimensionEntity dimensionTab : dimensionTabList) {
                if (dimensionTab.getTabid() == dimension.getGlobalTabid()) {
                    return autoGlobalTab;
                }
            }
            autoGlobalTab = true;
        }
        return autoGlobalTab;
    }

    /**
     * 获取自动添加的全部tab
     *
     * @param dimension
     * @param user
     * @return
     */
    public static RequestListDimensionEntity getAutoGlobalTab(RequestListDimensionEnum dimension, WeaUser user) {
        // The synthetic tab gets a negative id from getAutoTabid and an empty sqlwhere, so
        // selecting it adds no filter. Label id 213 is looked up for the user's language with the
        // given default text and used for both content and defaultLabel.
        RequestListDimensionEntity globalTab = new RequestListDimensionEntity();
        globalTab.setTabkey(GLOBAL_TABKEY);
        globalTab.setTabid(getAutoTabid(dimension.getGlobalTabid()));
        globalTab.setSqlwhere(REQUEST_LIST_GLOBAL_TAB_CONDITION);
        globalTab.setTenantKey(user.getTenantKey());
        globalTab.setContent(SystemEnv.getHtmlLabelName(213L, user.getLanguageId(), user.getTenantKey(), "全部"));
        globalTab.setDefaultLabel(SystemEnv.getHtmlLabelName(213L, user.getLanguageId(), user.getTenantKey(), "全部"));
        return globalTab;
    }

    /**
     * 获取自动添加的未读tab
     *
     * @param dimension
     * @param user
     * @return
     */
    public static RequestListDimensionEntity getAutoUnreadTab(RequestListDimensionEnum dimension, WeaUser user) {
        // Unlike the global tab, the unread and feedback tabs get no content or defaultLabel here.
        // The unread filter matches rows whose viewdatetime is null.
        RequestListDimensionEntity unreadTab = new RequestListDimensionEntity();
        unreadTab.setTabkey(UNREAD_TABKEY);
        unreadTab.setTabid(getAutoTabid(dimension.getUnReadTabid()));
        unreadTab.setSqlwhere(REQUEST_LIST_UNREAD_TAB_CONDITION);
        unreadTab.setTenantKey(user.getTenantKey());
        return unreadTab;
    }

    /**
     * 获取自动添加的已反馈tab
     *
     * @param dimension
     * @param user
     * @return
     */
    public static RequestListDimensionEntity getAutoFeedBackTab(RequestListDimensionEnum dimension, WeaUser user) {
        // Matches rows that need feedback whose last feedback came after the last view and from an
        // operator other than the row's own user.
        RequestListDimensionEntity feedBackTab = new RequestListDimensionEntity();
        feedBackTab.setTabkey(FEEDBACK_TABKEY);
        feedBackTab.setTabid(getAutoTabid(dimension.getFeedBackTabid()));
        feedBackTab.setSqlwhere(REQUEST_LIST_FEEDBACK_TAB_CONDITION);
        feedBackTab.setTenantKey(user.getTenantKey());
        return feedBackTab;
    }

    /**
     * 获取自动添加的tabid
     *
     * @param originTabid
     * @return
     */
    public static int getAutoTabid(int originTabid) {
        // Maps a real tab id to a negative one that cannot collide with non-negative ids: 0
        // becomes -2 and 10 becomes -12. Applying it twice returns the original, since -(-12) - 2
        // = 10.
        return -originTabid - 2;
    }


    /**
     * 根据tabid获取其对应的sql
     *
     * @param tabid
     * @param user
     * @return
     */
    public static String getRequestDimensionTabSqlByTabid(RequestListDimensionEnum dimension, int tabid, WeaUser user) {
        // The dimension argument is not used; the tab is resolved from its id alone through the
        // init-tab enum.
        RequestListDimensionEntity dimensionTab = RequestListInitDimensionTabEnum.getDimensionTabEntityByEnum(RequestListInitDimensionTabEnum.getTabByTabId(tabid), user);
        return getRequestDimensionTabSqlByTabEntity(dimensionTab, user);
    }

    /**
     * 根据tabid构建其对应的ES查询条件
     *
     * @param tabid
     * @param mustList
     * @param user
     */
    public static void getRequestDimensionTabSqlByTabid(RequestListDimensionEnum dimension, int tabid, List<BaseConditionEntity> mustList, WeaUser user) {
        // Same lookup as the SQL overload, but it appends Elasticsearch conditions instead of
        // returning text.
        RequestListDimensionEntity dimensionTab = RequestListInitDimensionTabEnum.getDimensionTabEntityByEnum(RequestListInitDimensionTabEnum.getTabByTabId(tabid), user);
        getRequestDimensionTabSqlByTabEntity(dimensionTab, mustList, user);
    }


    /**
     * @param dimensionTab
     * @param user
     * @return java.lang.String
     * @Description 根据tab获取其对应的sql，包含自定义类返回的条件
     */
    public static String getRequestDimensionTabSqlByTabEntity(RequestListDimensionEntity dimensionTab, WeaUser user) {
        // Combines the tab's sqlwhere with SQL from its optional custom class, wraps the result in
        // parentheses when it is non-empty, and replaces #userid# with the user's id. Example:
        // sqlwhere t1.a = 1, a custom class returning t1.b = #userid# and user 42 give " (t1.a = 1
        // and ( t1.b = 42 ) ) ". A null tab gives an empty string.
        String tabSql = "";
        if (null != dimensionTab) {
            tabSql = DataTransUtil.null2String(dimensionTab.getSqlwhere());
            String customClass = DataTransUtil.null2String(dimensionTab.getCustomclass());
            if (!"".equals(customClass.trim())) {
                try {
                    // The custom class is loaded by name and built with its no-argument
                    // constructor on every call, and getToDoSqlwhere receives an empty parameter
                    // map. Any failure, such as a missing class or a class of another type, is
                    // logged and the tab's own sqlwhere is kept.
                    Class<RequestListDimensionCustomService> clazz = (Class<RequestListDimensionCustomService>) Class.forName(customClass);
                    String customClassSql = DataTransUtil.null2String(clazz.newInstance().getToDoSqlwhere(user, new HashMap<>())).trim();
                    // Only a non-empty custom result changes tabSql. It is appended with and when
                    // the tab has its own sqlwhere, and used alone otherwise.
                    if (!"".equals(customClassSql) && !"".equals(tabSql)) {
                        tabSql = tabSql + " and ( " + customClassSql + " ) ";
                    } else if (!"".equals(customClassSql) && "".equals(tabSql)) {
                        tabSql = " ( " + customClassSql + " ) ";
                    }
                } catch (Exception e) {
                    logger.error("反射获取sqlwhere失败getToDoSqlWhere：" + customClass + ";" + "dimensionTab:" + dimensionTab + ";" + "user:" + user.getUserId());
                    logger.error("err", e);
                }
            }
            tabSql = "".equals(tabSql) ? "" : " (" + tabSql + ") ";
        }
        // replaceAll treats #userid# as a regular expression, which matches only that literal
        // text; the replacement consists of digits only.
        return tabSql.replaceAll("#userid#", String.valueOf(user.getUserId()));
    }



    /**
     * 根据tab构建其对应的ES查询条件
     */
    public static void getRequestDimensionTabSqlByTabEntity(RequestListDimensionEntity dimensionTab,  List<BaseConditionEntity> mustList,WeaUser user) {
        // Only the tab id is read from the entity. It is resolved to the init-tab enum, and at
        // most one condition is added. A null tab, an unknown id or any tab not listed below
        // leaves mustList unchanged.
        String tabSql = "";
        if (null != dimensionTab) {
            RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(dimensionTab.getTabid());
            if (null != tabEnum) {
                switch (tabEnum) {
                    case ALL_FLOWUNFINISH:
                    case SHARE_PROCESSING:
                    case DONE_UNFINISH:
                        // Unfinished means draft, approval, reject or pending-approve status; the
                        // finished group below means normal archive, mandatory archive or out of
                        // date.
                        List<Integer> flowUnFinishCodeList = Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(), RequestFlowStatusEnum.APPROVAL.getCode(), RequestFlowStatusEnum.REJECT.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode());
                        mustList.add(new BaseConditionEntity("flowStatus", flowUnFinishCodeList, QueryOpertorEnum.IN));
                        break;
                    case ALL_FLOWFINISH:
                    case SHARE_FINISH:
                    case DONE_FINISH:
                        List<Integer> flowFinishCodeList = Arrays.asList(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode(), RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode(), RequestFlowStatusEnum.OUT_OF_DATE.getCode());
                        mustList.add(new BaseConditionEntity("flowStatus", flowFinishCodeList, QueryOpertorEnum.IN));
                        break;
                    case DONE_PROCESSED:
                        // DONE_PROCESSED and DONE_READ use the same three annotated codes, one
                        // with NOTIN and the other with IN, so the two tabs split records on the
                        // same code set.
                        List<Integer> doneProcessedExcepRemarktCodeList = Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode(), OperateRemarkEnum.ANNOTATED_BE_AGENT.getCode());
                        mustList.add(new BaseConditionEntity("operateLogData.isRemark", doneProcessedExcepRemarktCodeList, QueryOpertorEnum.NOTIN));
                        break;
                    case DONE_READ:
                        List<Integer> doneReadRemarktCodeList = Arrays.asList(OperateRemarkEnum.ANNOTATED.getCode(), OperateRemarkEnum.ANNOTATED_AGENT.getCode(), OperateRemarkEnum.ANNOTATED_BE_AGENT.getCode());
                        mustList.add(new BaseConditionEntity("operateLogData.isRemark", doneReadRemarktCodeList, QueryOpertorEnum.IN));
                        break;
                    case DONE_CC:
                        // The CC, forward and circulate tabs test operateLogData.preIsRemark
                        // rather than isRemark, each against its own group of operator codes.
                        List<Integer> doneCcPreIsRemarktCodeList = Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(), OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CC_CO_OPERATOR.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode());
                        mustList.add(new BaseConditionEntity("operateLogData.preIsRemark", doneCcPreIsRemarktCodeList, QueryOpertorEnum.IN));
                        break;
                    case DONE_FORWARD:
                        List<Integer> doneForwardPreIsRemarktCodeList = Arrays.asList(OperateRemarkEnum.FORWARD_OPERATOR.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode());
                        mustList.add(new BaseConditionEntity("operateLogData.preIsRemark", doneForwardPreIsRemarktCodeList, QueryOpertorEnum.IN));
                        break;
                    case DONE_CY:
                        List<Integer> doneCyPreIsRemarktCodeList = Arrays.asList(OperateRemarkEnum.CIRCULATE_OPERATOR.getCode(), OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode(),
                                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
                        mustList.add(new BaseConditionEntity("operateLogData.preIsRemark", doneCyPreIsRemarktCodeList, QueryOpertorEnum.IN));
                        break;
                    case DONE_WAITREPLAY:
                        List<Integer> doneWaitReplayRemarktCodeList = Arrays.asList(OperateRemarkEnum.AFTER_CONSULT_OPERATOR.getCode(), OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT.getCode(),
                                OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED.getCode(), OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT.getCode());
                        mustList.add(new BaseConditionEntity("operateLogData.isRemark", doneWaitReplayRemarktCodeList, QueryOpertorEnum.NOTIN));
                        break;
                    default:
                }
            }
        }
    }

    /**
     * @param tabid
     * @return com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity
     * @Description 获取不同的栏目
     */
    public static RequestListDimensionEntity getDimensionByTabid(int tabid, String tenantKey) {
        // tabid must name a known tab, because the enum's dimension is read without a null check.
        // Only the dimension field of the result is set, and tenantKey is not used.
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabid);

        RequestListDimensionEntity dimensionEntity = new RequestListDimensionEntity();
        dimensionEntity.setDimension(tabEnum.getDimension());
        return dimensionEntity;
    }

    /**
     * @Param []
     * @Return java.util.List<java.lang.Integer>
     * @Description 待办事宜is_remark
     **/
    public static List<Integer> getTodoOperateIsremark() {
        // Eight codes: four forward-operator codes and four circulate-operator codes. The to-do
        // filter accepts them with IN, the draft filter rejects them with NOTIN, and the draft and
        // subordinate SQL join them with commas.
        return Arrays.asList(OperateRemarkEnum.FORWARD_OPERATOR.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR.getCode(), OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode(), OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
    }

    /**
     * @Param []
     * @Return int
     * @Description 显示超时标记规则
     **/
    public static int showOverSet(WeaUser user) {
        // Defaults to 1 and keeps that value whenever reading the base setting throws, for
        // instance when init has not yet set dimensionUtil or the config lookup fails.
        int overtimeMarkViewRule = 1;
        try {
            WfpApplyBaseSetEntity baseSetConfig = dimensionUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
            overtimeMarkViewRule = baseSetConfig.getOvertimeMarkViewRule();
        } catch (Exception e) {
            logger.error("获取超时标记显示规则异常：", e);
        }
        return overtimeMarkViewRule;
    }

    /**
     * @description: 超时处理
     **/
    public static String getOverTimeSql(WeaUser user) {
        int overtimeMarkViewRule = showOverSet(user);
        String overTimeSqlWhere = "";
        // Rule 0 flags rows by isremark or isprocessed. Rule 1, and any other value, compares
        // t1.minovertime with #curDateTime, which is left as literal text here, unlike #userid#,
        // which getRequestDimensionTabSqlByTabEntity replaces itself.
        switch (overtimeMarkViewRule) {
            case 0:
                overTimeSqlWhere = " (isremark in (5,6) or isprocessed > 0) ";
                break;
            case 1:
            default:
                overTimeSqlWhere = " (isremark in (5,6) or (t1.minovertime < #curDateTime)) ";
                break;
        }
        return overTimeSqlWhere;
    }


}
