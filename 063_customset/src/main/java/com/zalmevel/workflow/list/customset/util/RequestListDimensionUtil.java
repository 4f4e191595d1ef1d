/*
 * Builds SQL WHERE fragments over a request table aliased t1 for each request-list dimension and
 * tab, and assembles the ordered tab list a user sees. getDimensionSql picks a condition per
 * dimension, adding getCommonSqlWhere for several of them. Tab SQL comes from a tab's stored
 * sqlwhere, from the draft condition, or from a custom class loaded by name, with #userid# then
 * replaced. Tab lists merge the user's saved tab settings, through convertTabSet, over the system
 * tabs, which getSystemDimensionTabList reads from the database first and from enum defaults
 * second. Spring creates the bean and init stores it in a static field, so static methods can
 * reach the injected DAO and utility.
 */
package com.zalmevel.workflow.list.customset.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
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
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.list.customset.services.RequestListDimensionCustomService;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Registered as a Spring bean so the container injects the fields below; static callers reach them
 * only through the dimensionUtil field.
 */
@Component
public class RequestListDimensionUtil {

    @Autowired
    CustomSetDao customSetDao;

    /**
     * Read by getSystemDimensionTabList through dimensionUtil to load the system tabs for a
     * tenant, dimension and module.
     */
    @Autowired
    RequestListDimensionDao dimensionDao;

    @Autowired
    WfDeployUtil deployUtil;

    /**
     * Read by showOverSet through dimensionUtil to fetch the base settings that hold the overtime
     * mark rule.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * Runs after injection and publishes this bean into dimensionUtil; before that,
     * getSystemDimensionTabList and showOverSet hit a null reference, which their catch blocks
     * turn into enum defaults and rule 1.
     */
    @PostConstruct
    public void init() {
        dimensionUtil = this;
    }

    /**
     * Static handle to the Spring-managed instance, set only by init, so static methods can use
     * the injected fields.
     */
    private static RequestListDimensionUtil dimensionUtil;

    private static Logger logger = LoggerFactory.getLogger(RequestListDimensionUtil.class);

    /**
     * Key of the "all" tab: convertTabSet marks tabs with this key as disabled, and
     * getAutoGlobalTab stamps it on the synthetic tab.
     */
    private static final String GLOBAL_TABKEY = "flowAll";

    /**
     * Key stamped on the synthetic unread tab built by getAutoUnreadTab.
     */
    private static final String UNREAD_TABKEY = "flowUnRead";

    /**
     * Key stamped on the synthetic feedback tab built by getAutoFeedBackTab.
     */
    private static final String FEEDBACK_TABKEY = "flowFeedBack";

    // 待办条件
    private static final String REQUEST_LIST_TODO_CONDITION = " (t1.flowstatus <> 0 or (t1.flowstatus = 0 and t1.trigger_source <> 0)) ";

    // 已办条件
    private static final String REQUEST_LIST_DONE_CONDITION = "";

    // 我的请求条件
    private static final String REQUEST_LIST_MINE_CONDITION = " t1.creator_master_id = t1.user_master_id ";
    // 草稿条件 （流程状态为草稿，由代办出来过来的数据（不包括实时草稿和 自由流程保存的草稿） 操作位是拟稿）

    private static final String REQUEST_LIST_DRAFT_BASE_CONDITION = " t1.flowstatus = 0 and t1.trigger_source in (" + TriggerSourceEnum.getTriggerSourceCodeStr(1) + ") ";
    /**
     * Built once at class load from getTodoOperateIsremark, so it excludes the twelve operator
     * codes listed there; getDraftDimensionSql appends it only when userList is true.
     */
    private static final String REQUEST_LIST_DRAFT_ISREMARK_CONDITION = " t1.isremark not in (" + getTodoOperateIsremark() + ") ";

    // 回收条件
    private static final String REQUEST_LIST_RECYCLE_CONDITION = " t1.delete_type = 1 ";
    // 所有条件
    private static final String REQUEST_LIST_ALL_CONDITION = "";
    // 监控条件
    private static final String REQUEST_LIST_MONITOR_CONDITION = "( t1.delete_type = 0 and t1.istest=0 )";
    // 批量转文档条件
    private static final String REQUEST_LIST_BATCHTODOC_CONDITION = "( t1.delete_type = 0 and t1.istest=0 )";
    // 分享我的条件
    private static final String REQUEST_LIST_SHARE_CONDITION = " t1.delete_type = 0 ";
    // 我的关注条件
    private static final String REQUEST_LIST_ATTENTION_CONDITION = " t1.delete_type = 0  ";

    /******************************
     * tab对应的条件
     ************************************/
    // 全部
    private static final String REQUEST_LIST_GLOBAL_TAB_CONDITION = "";
    // 未读
    private static final String REQUEST_LIST_UNREAD_TAB_CONDITION = " t1.viewdatetime is null ";
    // 反馈
    private static final String REQUEST_LIST_FEEDBACK_TAB_CONDITION = " t1.needwfback = 1 and t1.lastfeedbackdatetime > t1.viewdatetime and t1.lastfeedbackoperator != t1.userid ";

    // 参与类型对应的条件
    private static final String REQUEST_LIST_PARTICIPANT_CONDITION = "";

    /**
     * 存储系统配置
     **/
    private static Map<String, List<RequestListDimensionEntity>> systemTabConfiguration = new ConcurrentHashMap<>();
    /**
     * 存储用户个人配置
     **/
    private static Map<String, List<RequestListDimensionEntity>> userTabConfiguration = new ConcurrentHashMap<>();

    /**
     * Flag map that uses the same tenant_dimension_userid keys as userTabConfiguration;
     * initUserTabConfiguration clears both together.
     */
    private static Map<String, Boolean> userSelfTabConfigFlag = new ConcurrentHashMap<>();

    /**
     * 根据条件维度类型获取sql条件
     *
     * @param dimension
     * @param user
     * @return
     */
    public static String getDimensionSql(RequestListDimensionEnum dimension, WeaUser user) {

        // Computed before the branching for every dimension, but only MINE, ALL, BATCH_PRINT,
        // MONITOR, SHARE, ATTENTION, BATCH_TODOC and PARTICIPANT use it.
        String commonSql = getCommonSqlWhere(dimension, user);
        // 代办
        if (RequestListDimensionEnum.TODO == dimension) {
            //（ 不是草稿节点， 是草稿并且是代办操作过来的，是不真实草稿）
            return " (t1.flowstatus <> 0 or (t1.flowstatus = 0 and (t1.trigger_source in (" + TriggerSourceEnum.getTriggerSourceCodeStr(0)+ ") or t1.isremark in("+getTodoOperateIsremark()+")))) ";
        }
        // 已办
        else if (RequestListDimensionEnum.DONE == dimension) {
            // DONE adds no condition of its own and returns an empty string.
            return REQUEST_LIST_DONE_CONDITION;
        }
        // 我的请求
        else if (RequestListDimensionEnum.MINE == dimension) {
            // MINE falls into the default branch of getCommonSqlWhere, so this reads "(1 = 1) and
            // t1.creator_master_id = t1.user_master_id ".
            String mineSql = commonSql + " and " + REQUEST_LIST_MINE_CONDITION;
            // With a null user only the creator-equals-user test applies; otherwise the creator
            // must also be one of the user's ids.
            if (user != null) {
                // The ids OrgUtil returns for the user are joined with commas; for example ids 11
                // and 12 give "t1.creator_master_id in (11,12)".
                mineSql = mineSql + " and t1.creator_master_id in (" + StringUtils.join(OrgUtil.getAllBelongtoUserIds(user, true), ",") + ")";
            }
            return mineSql;
        }
        // 草稿 不分是否勾选了：个人设置-待办列表显示草稿
        else if (RequestListDimensionEnum.DRAFT == dimension) {
            // Passes true so the draft condition also excludes the forwarded, copied and
            // circulated operator codes.
            return getDraftDimensionSql(true);
        }
        // 回收
        else if (RequestListDimensionEnum.RECYCLE == dimension) {
            // RECYCLE ignores commonSql and filters on delete_type alone.
            return REQUEST_LIST_RECYCLE_CONDITION;
        }
        // 所有
        else if (RequestListDimensionEnum.ALL == dimension) {
            // ALL returns only the common flowstatus and creator condition built for the current
            // user.
            return commonSql;
        }
        //批量打印
        else if(RequestListDimensionEnum.BATCH_PRINT == dimension){
            // Batch print uses the same common condition as ALL, with nothing added.
            return commonSql;
        }
        // 监控
        else if (RequestListDimensionEnum.MONITOR == dimension) {
            // The literal "and" has no spaces, and the parentheses keep the joined text valid,
            // e.g. "(1 = 1)and( t1.delete_type = 0 and t1.istest=0 )".
            return commonSql + "and" + REQUEST_LIST_MONITOR_CONDITION;
        }
        else if (RequestListDimensionEnum.SHARE == dimension) {
            // SHARE and ATTENTION join the flowstatus and creator condition with delete_type = 0;
            // the leading space in the constant separates it from "and".
            return commonSql + "and" + REQUEST_LIST_SHARE_CONDITION;
        }
        else if (RequestListDimensionEnum.ATTENTION == dimension) {
            return commonSql + "and" + REQUEST_LIST_ATTENTION_CONDITION;
        }else if(RequestListDimensionEnum.SUBORDINATE == dimension){
            return " (t1.flowstatus not in (0,7,8) or (t1.flowstatus = 0 and (t1.trigger_source in (" + TriggerSourceEnum.getTriggerSourceCodeStr(0) + ") or t1.isremark in(" + getTodoOperateIsremark() + ")))) ";
        }else if(RequestListDimensionEnum.BATCH_TODOC == dimension){
            // BATCH_TODOC gets "(1 = 1)" from the default branch, then the same delete_type and
            // istest test as MONITOR.
            return commonSql + "and" + REQUEST_LIST_BATCHTODOC_CONDITION;
        }
        else if (RequestListDimensionEnum.PARTICIPANT == dimension) {
            // PARTICIPANT, like ALL, uses only the common condition.
            return commonSql;
        }

        return REQUEST_LIST_TODO_CONDITION;
    }

    /**
     * true gives the draft base condition plus the isremark exclusion; false gives the base
     * condition alone, which matches drafts from the listed trigger sources whatever their
     * isremark.
     */
    public static String getDraftDimensionSql(boolean userList){
        if(userList){
            return REQUEST_LIST_DRAFT_BASE_CONDITION +" and "+REQUEST_LIST_DRAFT_ISREMARK_CONDITION;
        }else{
            return REQUEST_LIST_DRAFT_BASE_CONDITION;
        }
    }

    /**
     * 获取维度的公共sql条件
     * @param dimensionEnum
     * @param user
     */
    public static String getCommonSqlWhere(RequestListDimensionEnum dimensionEnum, WeaUser user) {
        // Starts empty, but each switch branch assigns it, so the method returns a non-empty
        // condition.
        String commonSqlWhere = "";
        switch (dimensionEnum) {
            case SHARE:
            case ATTENTION:
            case SUBORDINATE:
            case BATCH_PRINT:
            case ALL:
            case PARTICIPANT:
                // SHARE, ATTENTION, SUBORDINATE, BATCH_PRINT, ALL and PARTICIPANT need the
                // caller's id; OrgUtil.getCurrentUser must return a non-null user here.
                WeaUser currentUser = OrgUtil.getCurrentUser();
                //优先取当前用户
                long currentUserId = DataTransUtil.getLongValue(currentUser.getUserId()) <= 0L ? user.getUserId() : currentUser.getUserId();
                // Keeps every flowstatus except 7 and 8, then keeps 7 only for rows the chosen
                // user created; 8 is never kept.
                commonSqlWhere = "(t1.flowstatus not in (7,8) or (t1.flowstatus = 7 and t1.creater = "+currentUserId+"))";
                break;
            default:
                // Other dimensions get a tautology so callers can append " and ..." without
                // checking for an empty string.
                commonSqlWhere = "(1 = 1)";
                break;
        }

        return commonSqlWhere;
    }

    /**
     * 根据维度获取特定的首页tab列表
     *
     * @param user
     * @param tabids
     * @return
     */
    public static List<RequestListDimensionEntity> getDimensionTabListByTabid(WeaUser user, final String tabids) {
        // Splits on commas with no trimming; an empty string yields one empty id, and a null
        // argument throws.
        String[] tabArr = tabids.split(",");
        // The fixed-size list from Arrays.asList is wrapped in an ArrayList, so the enum lookup
        // gets a resizable list.
        List<RequestListDimensionEntity>  tabList = RequestListInitDimensionTabEnum.getTabListByTabIds(new ArrayList<>(Arrays.asList(tabArr)), user);

        return tabList;
    }

    /**
     * 根据维度获取首页tab列表
     *
     * @param dimension
     * @param user
     * @param tabids
     * @return
     */
    public static List<RequestListDimensionEntity> getDimensionTabList(RequestListDimensionEnum dimension, WeaUser user,
        String tabids, boolean needGlobalTab) {
        // Delegates with an empty pageUid, so the saved settings are read without a page scope.
        return getDimensionTabList(dimension, user, tabids, needGlobalTab, "");
    }

    /**
     * 根据维度获取首页tab列表
     *
     * @param dimension
     * @param user
     * @param tabids
     * @return
     */
    public static List<RequestListDimensionEntity> getDimensionTabList(RequestListDimensionEnum dimension, WeaUser user,
        String tabids, boolean needGlobalTab, String pageUid) {


        //先获取用户的自定义顺序
        GetCustomSetParamsEntity paramsEntity =
            new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.TABSHOWANDORDER.getCode()),dimension.getDimension(),pageUid);
        // Reads the user's saved tab show-and-order settings for this dimension and page through a
        // service instance obtained for the user.
        List<CustomSetSaveParamEntity> userTabSets=ServiceUtil.getService(RequestCustomSetServiceImpl.class,
            user).getUserCustomSetValueOrgin(paramsEntity);
        // With no saved settings the system tabs are returned as they are, database first and enum
        // defaults second.
        if(CollectionUtils.isEmpty(userTabSets)){
            //获取系统配置的顺序
            return getSystemDimensionTabList(dimension, user,false,pageUid);
        }
        if(CollectionUtils.isEmpty(userTabSets)){
            //获取系统配置的顺序
            return getSystemDimensionTabList(dimension, user,false,pageUid);
        }

        List<Integer> userTabSetIds=new ArrayList<>();
        userTabSets.forEach(child->{
             userTabSetIds.add(DataTransUtil.getIntValue(child));
        });
        // Overlays the saved settings on the system tabs and also appends system tabs that have no
        // saved setting.
        List<RequestListDimensionEntity> userResultTab= convertTabSet(userTabSets,user,dimension);
        //只保留显示的tab
        List<RequestListDimensionEntity> userTabSettings =userResultTab.stream().filter(child->{
            // Only tabs whose isshow is exactly 1 survive, so any other value hides the tab.
            if(child.getIsshow() ==1){
                return true;
            }
            return false;
        }).collect(Collectors.toList());

        return userTabSettings;
    }

    public static List<RequestListDimensionEntity> convertTabSet(List<CustomSetSaveParamEntity> orginTabSets, WeaUser user,RequestListDimensionEnum dimensionEnum) {
        List<RequestListDimensionEntity> results = new ArrayList<>();
        // System tabs are fetched without a page id, whatever page the settings belong to.
        List<RequestListDimensionEntity> systemDimensionTabList =
            getSystemDimensionTabList(dimensionEnum,user,false,"");
        //系统tab按tabid映射
        Map<Integer,RequestListDimensionEntity> sysTabMap = systemDimensionTabList.stream().collect(Collectors
            .toMap( RequestListDimensionEntity::getTabid,tab->tab,(tab1,tab2)->{return tab1;}));
        //获取系统Tab id列表
        List<Integer> sysTabIds = systemDimensionTabList.stream().map(RequestListDimensionEntity::getTabid).collect(Collectors.toList());
        orginTabSets.forEach(child->{
            // A saved value that does not convert to a known system tabid is skipped, so settings
            // for tabs that no longer exist are dropped.
            if(sysTabIds.contains(DataTransUtil.getIntValue(child.getSetValue()))){
                RequestListDimensionEntity curTab=sysTabMap.get(DataTransUtil.getIntValue(child.getSetValue()));
                if(curTab != null){
                    curTab.setIsshow(child.getIsshow());
                    curTab.setDsporder(child.getDsporder());
                    // The label is resolved for the user's language and tenant, falling back to
                    // the tab's default label.
                    curTab.setContent(SystemEnv.getHtmlLabelName(curTab.getTablabel(),user.getLanguageId(),user.getTenantKey(),curTab.getDefaultLabel()));
                    // The "all" tab is marked disabled in the result.
                    if(GLOBAL_TABKEY.equals(curTab.getTabkey())){
                        curTab.setDisable(true);
                    }
                    results.add(curTab);
                    // Removing the matched tab stops the leftover pass from adding it twice; a
                    // second saved setting with the same id then finds null and is skipped.
                    sysTabMap.remove(DataTransUtil.getIntValue(child.getSetValue()));
                }
            }
        });
        // Tabs still in the map have no saved setting and keep their system isshow; they are added
        // in map order, and the sort below settles the final order.
        if(sysTabMap.size()>0){
            //添加新加的
            sysTabMap.forEach((key,value)->{
                RequestListDimensionEntity curTab= value;
                curTab.setContent(SystemEnv.getHtmlLabelName(curTab.getTablabel(),user.getLanguageId(),user.getTenantKey(),curTab.getDefaultLabel()));
                if(GLOBAL_TABKEY.equals(value.getTabkey())){
                    curTab.setDisable(true);
                }
                curTab.setIsshow(curTab.getIsshow());
                results.add(curTab);
            });
        }
        //移除未购买的
        List<String> unPurchaseTabList = RequestListPurchaseModuleUtil.getUnPurchaseTabList(user);
        // Any tab whose key appears in the unpurchased list for this user is dropped.
        if(!CollectionUtils.isEmpty(unPurchaseTabList)){
            results.removeIf(child->{
                return unPurchaseTabList.contains(child.getTabkey());
            });
        }


        //移除关注类型tab
        List<String> attentionTabKey = RequestListInitDimensionTabEnum.getAttentionTabKey();
        // The watch-authority check runs only when at least one watch-type tab is present.
        List<RequestListDimensionEntity> attenTabKeys = results.stream().filter(child -> {
            return attentionTabKey.contains(child.getTabkey());
        }).collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(attenTabKeys)){
            // Without watch authority for the current module, every watch-type tab is removed.
            if(!RequestListPurchaseModuleUtil.isHaveWatchAuthority(user,ModuleUtil.getModuleName())){
                results.removeIf(child->{
                    return attentionTabKey.contains(child.getTabkey());
                });
            }
        }
        //处理草稿包含
        boolean todoContainDraft = false;
        if(RequestListDimensionEnum.TODO == dimensionEnum){
            Map<String,Object> customSetMap = ServiceUtil.getService(RequestCustomSetServiceImpl.class,
                user).getCustomSet(new GetCustomSetParamsEntity(Collections
                .singletonList(CustomSetTypeEnum.DRAFT_IN_TODO.getCode()),RequestListDimensionEnum.PERSONSET.
                getDimension(),""));
            // The draft tab stays only when the setting's value is the string "true"; a missing
            // map, missing key or any other value removes it.
            if(!CollectionUtils.isEmpty(customSetMap) && "true".equals(DataTransUtil.null2String(customSetMap.get(CustomSetTypeEnum.DRAFT_IN_TODO.getSetName())))){
                todoContainDraft = true;
            }
            //待办不显示草稿时移除草稿tab
            if(!todoContainDraft){
                results.removeIf(child->{
                    // Ids are compared as strings, so a boxed and an unboxed tabid match by value.
                    return String.valueOf(RequestListInitDimensionTabEnum.TODO_Draft.getTabid()).equals(String.valueOf(child.getTabid()));
                });
            }
        }
        // Ordering comes from the entity's own compareTo.
        Collections.sort(results);
        // Callers get copies from RequestListUtil.deepCopyList rather than the entities edited
        // above.
        return RequestListUtil.deepCopyList(results);
    }



    /**
     * Returns the enum defaults only, with no database lookup and no user settings.
     */
    public static List<RequestListDimensionEntity> getDimensionTabList(RequestListDimensionEnum dimension, WeaUser user) {
        return RequestListInitDimensionTabEnum.getTabListByDimension(dimension.getDimension(), user);
    }


    public static void initUserTabConfiguration(WeaUser user,RequestListDimensionEnum requestListDimensionEnum) {
        // Cache key format is tenantKey_dimension_userId, e.g. "t1_2_42" for tenant t1, dimension
        // 2 and user 42.
        String configureUserKey = user.getTenantKey()+"_"+requestListDimensionEnum.getDimension()+"_"+user.getUserId();
        logger.info("进入重置用户tab缓存方法:{}",configureUserKey);
        // Clears both the cached tab list and the flag for this key.
        userTabConfiguration.remove(configureUserKey.intern());
        userSelfTabConfigFlag.remove(configureUserKey.intern());
    }

    /**
     * 获取系统配置的tab列表
     */
    public static List<RequestListDimensionEntity> getSystemDimensionTabList(RequestListDimensionEnum dimension, WeaUser user, Boolean isFromSet, String pageUid) {
        //获取系统tab 优先数据库的顺序
        try{
            // Tabs stored for the user's tenant, this dimension and the current module take
            // priority.
            List<RequestListDimensionEntity> sysDsDimensionTab = dimensionUtil.dimensionDao.getSysDimensionTab(user.getTenantKey(), dimension.getDimension(), ModuleUtil.getModule());
            // A non-empty database result is returned as is.
            if(!CollectionUtils.isEmpty(sysDsDimensionTab)){
                return sysDsDimensionTab;
            }
            // A null or empty database result falls back to the enum defaults for the dimension.
            return RequestListInitDimensionTabEnum.getTabListByDimension(dimension.getDimension(), user);
        }catch(Exception e){
            // Any exception, including a null dimensionUtil before init has run, is logged and
            // answered with the enum defaults.
            logger.error("获取系统tab异常:",e);
            return RequestListInitDimensionTabEnum.getTabListByDimension(dimension.getDimension(), user);
        }

    }

    public static boolean needAutoGlobalTab(RequestListDimensionEnum dimension, WeaUser user, boolean needGlobalTab,
        List<RequestListDimensionEntity> dimensionTabList) {
        // A synthetic "all" tab is wanted only when the caller asks for one and the list does not
        // hold exactly one tab; an empty list passes this test.
        if (needGlobalTab && dimensionTabList.size() != 1) {
            // 已有全部tab时不需动态添加
            for (RequestListDimensionEntity dimensionTab : dimensionTabList) {
                // If any tab already carries the dimension's global tabid, nothing is added; e.g.
                // three tabs without it return true.
                if (dimensionTab.getTabid() == dimension.getGlobalTabid()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 生成自动添加的全部tab
     * 
     * @param dimension
     * @param user
     * @return
     */
    public static RequestListDimensionEntity getAutoGlobalTab(RequestListDimensionEnum dimension, WeaUser user) {
        RequestListDimensionEntity globalTab = new RequestListDimensionEntity();
        globalTab.setTabkey(GLOBAL_TABKEY);
        // The synthetic id comes from getAutoTabid; a global tabid of 5 becomes -7.
        globalTab.setTabid(getAutoTabid(dimension.getGlobalTabid()));
        // An empty sqlwhere means the tab adds no filter.
        globalTab.setSqlwhere(REQUEST_LIST_GLOBAL_TAB_CONDITION);
        globalTab.setTenantKey(user.getTenantKey());
        // Label 213 is resolved for the user's language and tenant, with "全部" as fallback, and is
        // used for both content and default label.
        globalTab.setContent(SystemEnv.getHtmlLabelName(213L, user.getLanguageId(), user.getTenantKey(), "全部"));
        globalTab.setDefaultLabel(SystemEnv.getHtmlLabelName(213L, user.getLanguageId(), user.getTenantKey(), "全部"));
        return globalTab;
    }

    public static RequestListDimensionEntity getAutoUnreadTab(RequestListDimensionEnum dimension, WeaUser user) {
        RequestListDimensionEntity unreadTab = new RequestListDimensionEntity();
        unreadTab.setTabkey(UNREAD_TABKEY);
        // Uses the dimension's unread tabid mapped through getAutoTabid; no content or label is
        // set on this tab.
        unreadTab.setTabid(getAutoTabid(dimension.getUnReadTabid()));
        // Matches rows the user has never viewed.
        unreadTab.setSqlwhere(REQUEST_LIST_UNREAD_TAB_CONDITION);
        unreadTab.setTenantKey(user.getTenantKey());
        return unreadTab;
    }

    public static RequestListDimensionEntity getAutoFeedBackTab(RequestListDimensionEnum dimension, WeaUser user) {
        RequestListDimensionEntity feedBackTab = new RequestListDimensionEntity();
        feedBackTab.setTabkey(FEEDBACK_TABKEY);
        // Uses the dimension's feedback tabid mapped through getAutoTabid; like the unread tab, it
        // carries no label.
        feedBackTab.setTabid(getAutoTabid(dimension.getFeedBackTabid()));
        // Matches rows that want feedback, got it after the user's last view, and whose last
        // feedback came from someone other than the row's user.
        feedBackTab.setSqlwhere(REQUEST_LIST_FEEDBACK_TAB_CONDITION);
        feedBackTab.setTenantKey(user.getTenantKey());
        return feedBackTab;
    }

    public static int getAutoTabid(int originTabid) {

        // Negates the id and subtracts 2, so any id of 0 or more maps to -2 or less; e.g. 0 gives
        // -2 and 5 gives -7.
        return -originTabid - 2;
    }

    public static String getRequestDimensionTabSqlByTabid(RequestListDimensionEnum dimension, int tabid, WeaUser user) {
        // Resolves the enum entry for the tabid, builds its entity for the user, then uses the
        // same SQL path as a stored tab.
        RequestListDimensionEntity dimensionTab = RequestListInitDimensionTabEnum.getDimensionTabEntityByEnum(
            RequestListInitDimensionTabEnum.getTabByTabId(tabid), user);
        return getRequestDimensionTabSqlByTabEntity(dimensionTab, user);
    }

    public static String getRequestDimensionTabSqlByTabEntity(RequestListDimensionEntity dimensionTab, WeaUser user) {
        String tabSql = "";
        if (dimensionTab != null) {
           // Enum entries take precedence over the entity's own text only for the draft tab.
           RequestListInitDimensionTabEnum tabEnum =  RequestListInitDimensionTabEnum.getTabByTabId(dimensionTab.getTabid());
            if(tabEnum != null){
                switch(tabEnum){
                    case TODO_Draft:
                        // The draft tab always uses the draft condition with the isremark
                        // exclusion and ignores any stored sqlwhere.
                        tabSql = getDraftDimensionSql(true);
                        break;
                    default:
                        tabSql = DataTransUtil.null2String(dimensionTab.getSqlwhere());
                        break;
                }
            }else {
                // Tabs with no enum entry use their stored sqlwhere; null becomes an empty string.
                tabSql = DataTransUtil.null2String(dimensionTab.getSqlwhere());
            }
            String customClass = DataTransUtil.null2String(dimensionTab.getCustomclass());
            // A blank custom class name skips reflection entirely.
            if (!"".equals(customClass.trim())) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<RequestListDimensionCustomService> clazz =
                        (Class<RequestListDimensionCustomService>)Class.forName(customClass);
                    // The custom condition is asked with an empty parameter map and trimmed; null
                    // becomes empty.
                    String customClassSql = DataTransUtil
                        .null2String(clazz.newInstance().getToDoSqlwhere(user, new HashMap<>())).trim();
                    if (!"".equals(customClassSql) && !"".equals(tabSql)) {
                        // Both present are ANDed, e.g. "a=1" and "b=2" give "a=1 and ( b=2 ) ".
                        tabSql = tabSql + " and ( " + customClassSql + " ) ";
                    } else if (!"".equals(customClassSql) && "".equals(tabSql)) {
                        // With no tab condition, the custom condition stands alone in parentheses.
                        tabSql = " ( " + customClassSql + " ) ";
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing class, a wrong type or an exception from the
                    // custom method, is logged and leaves tabSql as it was.
                    logger.warn("反射获取sqlwhere失败getToDoSqlWhere：" + customClass + ";dimensionTab:" + dimensionTab
                        + ";user:" + user.getUserId());
                    logger.error("err", e);
                }
            }


            // A non-empty condition is wrapped in parentheses so callers can join it with and; an
            // empty one stays empty.
            tabSql = "".equals(tabSql) ? "" : " (" + tabSql + ") ";

        }
        // Every #userid# is replaced with the user's id, e.g. "t1.userid = #userid#" becomes
        // "t1.userid = 42"; a null tab returns an empty string.
        return tabSql.replaceAll("#userid#", String.valueOf(user.getUserId()));
    }

    
    /**
     * 根据tabid获取对应的快速tab
     *
     * 
     * @param tabid
     * @return
     */
    public static RequestListDimensionEntity getDimensionByTabid(int tabid, String tenantKey) {
        // Only the dimension of the enum entry matching tabid is copied into a fresh entity.
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabid);
        RequestListDimensionEntity dimensionEntity = new RequestListDimensionEntity();
        dimensionEntity.setDimension(tabEnum.getDimension());
        return dimensionEntity;
    }

    /**
     * 获取 待办以后的isremark的sql条件
     * 
     * @return
     */
    public static String getTodoOperateIsremark(){
        List<Integer> isremarkList = getTodoOperateIsremarkList();
        return  StringUtils.join(isremarkList, ",");
    }

    /**
     * 获取 待办以后的isremark
     * 
     * @return
     */
    public static List<Integer> getTodoOperateIsremarkList() {
        // Twelve operator codes in a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(OperateRemarkEnum.CC_OPERATOR.getCode(), OperateRemarkEnum.CC_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode(), OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode(),OperateRemarkEnum.FORWARD_OPERATOR.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode(), OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode(), OperateRemarkEnum.CIRCULATE_OPERATOR.getCode(), OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode(), OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());
    }

    public static int showOverSet(WeaUser user) {
        // Rule 1 is the default and is kept when the lookup throws, which sends getOverTimeSql to
        // the minimum-overtime branch.
        int overtimeMarkViewRule = 1;
        try{
            WfpApplyBaseSetEntity baseSetSimpleConfig = dimensionUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
            // Reads the overtime mark rule from the user's base settings.
            overtimeMarkViewRule = baseSetSimpleConfig.getOvertimeMarkViewRule();
        }catch (Exception e){
            logger.error("获取超时标记显示规则异常：",e);
        }
        return overtimeMarkViewRule;
    }

    public static String getOverTimeSql( WeaUser user) {
        int overtimeMarkViewRule =  showOverSet(user);
        String overTimeSqlWhere = "";

        // Only rule 0 is special; every other value uses the minimum-overtime condition.
        switch (overtimeMarkViewRule) {
            case 0://只要节点处理过就标记
                // Marks rows with isremark 5 or 6, or processed rows with isremark below 100; the
                // columns here are unqualified.
                overTimeSqlWhere = " (isremark in (5,6) or (isprocessed > 0 and isremark < 100)) ";
                break;
            default://按最小超时时间
                // On Oracle the placeholder is wrapped in TO_DATE so it compares as a date.
                if("oracle".equals(DatabaseUtil.getDatabaseId())){
                    overTimeSqlWhere = " (isremark in (5,6) or (t1.minovertime < TO_DATE(#curDateTime, 'YYYY-MM-DD HH24:MI:SS'))) ";
                }else {
                    // #curDateTime is left in the string for the caller to replace with the
                    // current time.
                    overTimeSqlWhere = " (isremark in (5,6) or (t1.minovertime < #curDateTime)) ";
                }

                break;
        }
        return overTimeSqlWhere;
    }


    public static void  handleBetaTenTabs(WeaUser user,List<RequestListDimensionEntity> orginData,RequestListDimensionEnum diemnsion){
       // Only the DONE dimension is filtered.
       if(RequestListDimensionEnum.DONE == diemnsion){
           boolean betaTenant = false;
           if(!betaTenant){
               // Tabs whose ids are in the beta done-tab list are removed from orginData in place,
               // so the list passed in must be modifiable.
               List<Integer> betaDoneTabs = RequestListInitDimensionTabEnum.getBetaDoneTabs();
               Iterator<RequestListDimensionEntity> iterator = orginData.iterator();
               while(iterator.hasNext()){
                   RequestListDimensionEntity next = iterator.next();
                   if(betaDoneTabs.contains(next.getTabid())){
                       // Removing through the iterator avoids a ConcurrentModificationException
                       // during the loop.
                       iterator.remove();
                   }
               }
           }
       }
    }
}
