/*
 * Provides static helpers for a user's personal list settings: stamping ids and owner fields on
 * setting rows, expanding sync targets into user ids and cloning settings for each, building
 * defaults from the user-0 rows or from enum definitions, and turning stored rows into the
 * response map, log entities and the "more" menu. The Spring bean stores itself in a static field
 * during @PostConstruct so the static methods can reach the injected DAOs, remote clients, lock
 * and configuration. Calling them before that point reaches a placeholder instance whose injected
 * fields are null. Startup also runs checkDimensionTab, which, under a distributed lock, inserts
 * missing system tab rows for every SDK module in the default datasource and, with sharding, in
 * each configured one. initDefTab instead rebuilds all system tabs for the current module on
 * request.
 */
package com.zalmevel.workflow.list.customset.util;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.menu.Menu;
import com.zalmevel.common.component.menu.MenuItem;
import com.zalmevel.common.component.menu.MenuType;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.list.component.PersonalSetLogEntity;
import com.zalmevel.workflow.common.constant.list.component.PersonalSetSyncLogEntity;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SyncScopeEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.UnOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SyncObjectEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.UnOperaterTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.dao.RequestListButtonDao;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpSignInputConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.shardingsphere.shardingjdbc.jdbc.core.statement.AppointDSThreadLocalTool;
import org.apache.shardingsphere.shardingjdbc.spring.boot.util.DataSourcesDetailUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @Description 用户个性设置通用方法
 */
@Component
public class CustomSetUtil {

    private static Logger logger = LoggerFactory.getLogger(CustomSetUtil.class);

    /**
     * Reads and writes the per-user setting rows; getDefaultCustomSet queries it with a user whose
     * id is 0 to find the tenant defaults.
     */
    @Autowired
    CustomSetDao customSetDao;

    /**
     * Holds the tab rows: getOrginCustomSet reads a tenant's system tabs through it, and tab
     * initialization queries, removes and inserts rows under the all_teams tenant key.
     */
    @Autowired
    RequestListDimensionDao dimensionDao;

    @Autowired
    RequestListButtonDao buttonDao;

    /**
     * Checked by getMoreCustomSetButton for the set-as-default and sync menu permissions.
     */
    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * Remote client in the workflow_engine group; showPreReqDefViewSet reads the user's flow-set
     * info through it.
     */
    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;

    /**
     * Remote client called only while converting the batch-submit custom opinion setting, and only
     * when the request asks for font config.
     */
    @RpcReference(group = "workflow_engine")
    WfpSignInputConfigRest wfpSignInputConfigRest;

    /**
     * Tenant key stored on system-level tab rows and used in their queries; it is also the suffix
     * of the startup lock key.
     */
    private static final String SYS_TENANTKEY = "all_teams";
    /**
     * Lock key prefix; joined with the tenant suffix the lock key becomes tab-init-all_teams.
     */
    private static final String TAB_INIT_CACHE_KEY = "tab-init";

    @Autowired
    private BaseCache baseCache;
    /**
     * When true, startup tab checks run against each configured datasource and initDefTab routes
     * to the tenant's own datasource; the expression defaults it to false.
     */
    @Value("${weaver.shardingspare.enabled:false}")
    private boolean shardingspareEnabled;
    /**
     * Comma-separated datasource names, read by checkDimensionTab only when sharding is enabled;
     * unlike the flag above, the expression gives it no default.
     */
    @Value("${weaver.datasource.names}")
    private String dsNames;

    /**
     * Distributed lock that keeps several service instances from running the startup tab check at
     * the same time.
     */
    @Resource
    private DistributionLockInterface distributionLock;

    /**
     * Static handle through which every static method reaches the injected fields; the instance
     * created here has none of them wired until init replaces it with the Spring bean.
     */
    private static CustomSetUtil customSetUtil = new CustomSetUtil();

    /**
     * Runs once after injection: publishes this bean to the static handle, then checks for and
     * inserts missing system tabs.
     */
    @PostConstruct
    private void init() {
        // Must come before checkDimensionTab, which reads the lock, flags and DAO through
        // customSetUtil; with the order reversed it would reach the unwired placeholder, whose
        // null lock makes tryLock throw, so the check would be logged and skipped.
        customSetUtil = this;
        // tab动态初始化
        CustomSetUtil.checkDimensionTab();
    }

    /**
     * 设置基础属性值
     * @param orginSets 原始数据
     * @param user 登录人
     */
    public static void setCustomSetBaseInfo(List<CustomSetSaveParamEntity> orginSets, WeaUser user) {
        // Reserves one id per input entry, including entries skipped below; entry i takes ids[0] +
        // i, so the block is treated as consecutive from its first element. Example: three
        // entries, ids[0] = 1000, the second with an unknown set name: ids 1000 and 1002 are
        // assigned and 1001 is not used.
        long ids[] = IdGenerator.generateRangeId(orginSets.size());
        for (int i = 0; i < orginSets.size(); i++) {
            CustomSetSaveParamEntity customSet = orginSets.get(i);
            // A set name the enum does not know leaves that entry untouched: no code, id, owner or
            // timestamps are filled in.
            CustomSetTypeEnum typeEnum = CustomSetTypeEnum.getTypeEnumBySetName(customSet.getSetName());
            if (typeEnum == null) {
                continue;
            }
            customSet.setSetCode(typeEnum.getCode());
            customSet.setId(ids[0] + i);
            // Owner fields come from the passed user; getSyncObjList passes a minimal user per
            // sync target, so those rows are owned by, and list as creator, the target rather than
            // the operator.
            customSet.setTenantKey(user.getTenantKey());
            customSet.setUserId(user.getUserId());
            // Create and update times come from two separate calls, so they can differ slightly.
            customSet.setCreateTime(DateTimeUtil.getCurrentDate());
            customSet.setUpdateTime(DateTimeUtil.getCurrentDate());
            // New rows get delete type 0, the same value the tab queries in this class filter on.
            customSet.setDeleteType(0);
            customSet.setCreator(user.getUserId());
            customSet.setSetModule(ModuleUtil.getModule());
            // A null or empty page uid becomes an empty string, the same default
            // getDefaultCustomSet passes to the DAO.
            customSet.setPageUid(StringUtils.isEmpty(customSet.getPageUid()) ? "" : customSet.getPageUid());
        }
    }

    /**
     * 获取同步对象的用户列表
     * @param syncBrowserSet 同步浏览框数据
     * @param user 操作人
     * @return
     */
    public static List<Long> getNeedUserIds(List<SyncObjectEntity> syncBrowserSet, WeaUser user) {
        // Ids are gathered in a set, so a person reached through several targets (a department and
        // a group, say) appears once; the returned list follows the HashSet's order, not the
        // input's.
        boolean isContainAll = false;
        Set<Long> userIdSets = new HashSet<>();
        for (SyncObjectEntity syncObjectEntity : syncBrowserSet) {
            // Each target is classified by its entity type; its id is then read as a long for the
            // member lookups below.
            SyncScopeEnum syncScopeEnum = SyncScopeEnum.getScopeByEntityId(DataTransUtil.null2String(syncObjectEntity.getEntityType()));
            switch (syncScopeEnum) {
                case ALL:
                    //所有人只需要处理一次
                    isContainAll = true;
                    // ALL discards ids gathered from earlier targets and replaces them with every
                    // employee of the operator's tenant. Example: [department D, ALL, user U] ends
                    // with just the tenant's employee list; U is never read because the loop stops
                    // below.
                    userIdSets.clear();
                    List<Long> allEmployee = OrgConfig.getUserService().getAllEmployee(user.getTenantKey());
                    userIdSets.addAll(allEmployee);
                    break;
                case DEPARTMENT:
                    List<WeaUser> depUsers = OrgConfig.getDepService().getDepUsers(DataTransUtil.getLongValue(syncObjectEntity.getId()));
                    // A null or empty member list adds nothing.
                    if (!CollectionUtils.isEmpty(depUsers)) {
                        List<Long> depuserIds = depUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                        userIdSets.addAll(depuserIds);
                    }
                    break;
                case HRMRESOURCE:
                    userIdSets.add(DataTransUtil.getLongValue(syncObjectEntity.getId()));
                    break;
                case SUBCOMPANY:
                    // Subcompany members are looked up with the operator's tenant key, while the
                    // department and group lookups take only the id.
                    List<WeaUser> userSubs = OrgConfig.getSubCompService().getUserSubs(DataTransUtil.getLongValue(syncObjectEntity.getId()), user.getTenantKey());
                    if (!CollectionUtils.isEmpty(userSubs)) {
                        List<Long> userSubsIds = userSubs.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                        userIdSets.addAll(userSubsIds);
                    }
                    break;
                case GROUP:
                    List<WeaUser> groupUsers = OrgConfig.getGroupService().getGroupUsers(DataTransUtil.getLongValue(syncObjectEntity.getId()));
                    if (!CollectionUtils.isEmpty(groupUsers)) {
                        List<Long> groupUserIds = groupUsers.stream().map(WeaUser::getUserId).collect(Collectors.toList());
                        userIdSets.addAll(groupUserIds);
                    }
                    break;
                default:
                        break;
            }
            // 如果包含全部，直接退出处理
            if (isContainAll) {
                // Once ALL has been handled, later targets could add nothing new, so the loop ends
                // early.
                break;
            }
        }
        return new ArrayList<>(userIdSets);
    }

    /**
     * 批量获取同步对象
     * @param orginSets 当前参数值
     * @param setCodes 所需处理的set_code
     * @param userIds 同步对象
     * @param user 当前登录人
     * @return
     */
    public static List<CustomSetSaveParamEntity> getSyncObjList(List<CustomSetSaveParamEntity> orginSets,
                                                                List<Integer> setCodes,
                                                                List<Long> userIds, WeaUser user) {

        // 获取需要进行操作的基础数据
        List<CustomSetSaveParamEntity> baseSets = new ArrayList<>();
        // Keeps only incoming entries whose set code is in setCodes; these form the template
        // copied to each target user.
        for (CustomSetSaveParamEntity orginSet : orginSets)  {
            if (setCodes.contains(orginSet.getSetCode())) {
                baseSets.add(orginSet);
            }
        }

        if (CollectionUtils.isEmpty(baseSets)) {
            // Returns null rather than an empty list when nothing matches, so callers have to
            // check for null.
            return null;
        }

        List<CustomSetSaveParamEntity> results = new ArrayList<>();
        WeaUser curUser;
        for (Long userId : userIds) {
            // A minimal user is built per target carrying only its id and the operator's tenant
            // key, which are the two values setCustomSetBaseInfo reads from it.
            curUser = new WeaUser();
            curUser.setUserId(userId);
            curUser.setTenantKey(user.getTenantKey());
            // 深拷贝当前参数值
            List<CustomSetSaveParamEntity> curBaseInfo = RequestListUtil.deepCopyList(baseSets);
            // 设置基础参数
            setCustomSetBaseInfo(curBaseInfo, curUser);
            // Each target receives its own copies with fresh ids; if the template objects were
            // shared, every pass of setCustomSetBaseInfo would overwrite the same objects and the
            // last user's values would win. Example: 2 matching entries and 3 users give 6
            // entries.
            results.addAll(curBaseInfo);
        }
        return results;
    }

    /**
     * 获取默认设置
     * 1.通过userId=0获取默认设置
     * 2.userId=0中未找到默认设置，则通过重新初始化
     * 3.只对不存在的进行重新初始化
     * @param user 当前登录人
     * @param setCodes 所需获取的setCode
     * @param dimension 当前维度
     * @return
     */
    public static List<CustomSetSaveParamEntity> getDefaultCustomSet(WeaUser user,
                                                                     List<CustomSetTypeEnum> setCodes,
                                                                     String pageUid, String dimension) {

        // A null or empty type list gives an empty list.
        if (CollectionUtils.isEmpty(setCodes)) {
            return new ArrayList<>();
        }

        // 默认用户信息
        WeaUser defUser = new WeaUser();
        // User id 0 owns the tenant-wide default settings, the same convention generateDefUser
        // produces.
        defUser.setUserId(0L);
        defUser.setTenantKey(user.getTenantKey());
        // 获取所有setCode
        List<Integer> setCodeList = setCodes.stream().map(CustomSetTypeEnum::getCode).collect(Collectors.toList());
        // tab和button暂不处理
        setCodeList.removeIf(code -> CustomSetTypeEnum.TABSHOWANDORDER.getCode() == code || CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode() == code);

        // Tab and button codes are never looked up among the defaults; when they were the only
        // codes asked for, the result is empty. Example: a request for TABSHOWANDORDER alone
        // returns an empty list.
        if (CollectionUtils.isEmpty(setCodeList)) {
            return new ArrayList<>();
        }

        // 通过默认用户信息获取当前默认设置
        List<CustomSetSaveParamEntity> defCustomSets = customSetUtil.customSetDao.getCustomSetByCode(defUser, setCodeList, StringUtils.isEmpty(pageUid) ? "" : pageUid, dimension, ModuleUtil.getModule());
        // With no default rows at all, the full requested list, tab and button types included, is
        // built from the enum definitions, and handleBaseInfoOfResult is not applied on this path.
        if (CollectionUtils.isEmpty(defCustomSets)) {
            // 默认设置未找到，按照原规则进行初始化数据
            return getOrginCustomSet(user, setCodes, pageUid, dimension);
        }

        // Removes from setCodeList every code already covered by a default row, leaving only the
        // missing ones. Example: asking for LISTVIEW and UNOPERATORTYPE when only a LISTVIEW
        // default exists leaves UNOPERATORTYPE to be built below.
        List<Integer> hasSetCodes = defCustomSets.stream().map(CustomSetSaveParamEntity::getSetCode).collect(Collectors.toList());
        // 将未存在的进行原数据初始化
        for (Iterator<Integer> iterator = setCodeList.iterator(); iterator.hasNext();) {
            Integer next = iterator.next();
            if (hasSetCodes.contains(next)) {
                // Removal goes through the iterator; removing from the list inside a for-each over
                // it would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
        if (!CollectionUtils.isEmpty(setCodeList)) {
            // Missing codes are turned back into enum values, built with their built-in defaults
            // and appended after the stored defaults.
            defCustomSets.addAll(getOrginCustomSet(user, CustomSetTypeEnum.getTypeEnumBySetCodes(setCodeList), pageUid, dimension));
        }
        // 设置基础信息
        handleBaseInfoOfResult(defCustomSets, user);
        return defCustomSets;
    }

    /**
     * 获取原size个性数据
     * @param user 当前登录人
     * @param setCodes 所需获取的setCode
     * @param dimension 当前维度
     * @return
     */
    public static List<CustomSetSaveParamEntity> getOrginCustomSet(WeaUser user,
                                                                   List<CustomSetTypeEnum> setCodes,
                                                                   String pageUid, String dimension) {
        // An unknown dimension string gives an empty list before the requested types are examined.
        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(dimension);
        if (dimensionEnum == null) {
            return new ArrayList<>();
        }
        List<CustomSetSaveParamEntity> results = new ArrayList<>();

        if (CollectionUtils.isEmpty(setCodes)) {
            // An empty type list returns null here, while an unknown dimension returned an empty
            // list, so the two cases come back with different values.
            return null;
        }

        for (CustomSetTypeEnum typeEnum : setCodes) {
            switch (typeEnum) {
                case TABSHOWANDORDER:
                    // Tab settings come from the tenant's system tab rows for this dimension and
                    // module: one entry per tab, with the tab id as text for the value plus its
                    // show flag, order and content.
                    List<RequestListDimensionEntity> sysDimensionTab = customSetUtil.dimensionDao.getSysDimensionTab(user.getTenantKey(), dimension, ModuleUtil.getModule());
                    // When the tenant has no rows, the enum's built-in tab list for the dimension
                    // is used; if that is empty too, no tab entries are added.
                    if (CollectionUtils.isEmpty(sysDimensionTab)) {
                        // 防止新注册的租户无tab数据
                        sysDimensionTab = new ArrayList<>();
                        sysDimensionTab.addAll(RequestListInitDimensionTabEnum.getTabListByDimension(dimension, user));
                    }
                    if (CollectionUtils.isEmpty(sysDimensionTab)) {
                        break;
                    }
                    for (RequestListDimensionEntity tab : sysDimensionTab) {
                        results.add(new CustomSetSaveParamEntity(typeEnum.getSetName(), typeEnum.getCode(), tab.getTabid() + "", dimension, tab.getIsshow(), tab.getDsporder(), pageUid, tab.getContent()));
                    }
                    break;
                case BUTTONSHOWANDORDER:
                    // Buttons always come from the built-in definitions for the dimension, called
                    // with an empty map; the show name is the localized label, with the enum's
                    // default text as fallback.
                    List<RequestListInitButtonEnum> buttons = RequestListInitButtonEnum.getBtnEnumsByDimension(dimension, new HashMap<>());
                    if (CollectionUtils.isEmpty(buttons)) {
                        break;
                    }
                    for (RequestListInitButtonEnum buttonEnum : buttons) {
                        results.add(new CustomSetSaveParamEntity(typeEnum.getSetName(), typeEnum.getCode(), buttonEnum.getButtonid() + "", dimension, buttonEnum.getQuickShow(), buttonEnum.getDsporder(), pageUid, SystemEnv.getHtmlLabelName(buttonEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), buttonEnum.getDefaultLabel())));
                    }
                    break;
                case LISTVIEW:
                    // The list view defaults to the dimension's default view name; -1 fills both
                    // show flag and order, as for each type other than tab and button.
                    results.add(new CustomSetSaveParamEntity(typeEnum.getSetName(), typeEnum.getCode(), ListViewEnum.getDefListViewByDimension(dimensionEnum).getName(), dimension, -1, -1, pageUid));
                    break;
                default:
                    // Any other type takes the default value declared on its enum.
                    results.add(new CustomSetSaveParamEntity(typeEnum.getSetName(), typeEnum.getCode(), typeEnum.getDefValue(), dimension, -1, -1, pageUid));
                    break;
            }
        }
        return results;
    }

    /**
     *  按钮和tab显示成字
     * @param customSets 自定义数据
     * @param user 当前登录人
     */
    public static void handleSetShowName(List<CustomSetSaveParamEntity> customSets, WeaUser user) {
        // Unlike setTabOrBtnShowName, a tab or button id the enums do not know sets an empty show
        // name instead of keeping the old one; entries of other types are left untouched.
        customSets.forEach(child -> {
            String showName = "";
            if (CustomSetTypeEnum.TABSHOWANDORDER.getCode() == child.getSetCode()) {
                // The set value holds the tab id as text and is parsed to an int here, while
                // button ids below are parsed to a long.
                RequestListInitDimensionTabEnum tab = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(child.getSetValue()));
                showName = tab == null ? "" : SystemEnv.getHtmlLabelName(tab.getTablabel(), user.getLanguageId(), user.getTenantKey(), tab.getDefaultLabel());
                child.setShowName(showName);
            }
            if (CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode() == child.getSetCode()) {
                RequestListInitButtonEnum button = RequestListInitButtonEnum.getBtnEnumByBtnId(DataTransUtil.getLongValue(child.getSetValue()));
                showName = button == null ? "" : SystemEnv.getHtmlLabelName(button.getLabelid(), user.getLanguageId(), user.getTenantKey(), button.getDefaultLabel());
                child.setShowName(showName);
            }
        });
    }

    /**
     * 获取位处理类型的值，转成响应结果
     * @param unOperaterTypeStr
     * @param user
     * @return
     */
    public static List<UnOperaterTypeEntity> getunOperaterTypeDatas(String unOperaterTypeStr, WeaUser user) {
        // Splits the stored comma list and keeps only ids the enum recognizes, in input order;
        // unrecognized ids are dropped. Example: a value listing three ids, one of them unknown,
        // yields two entities.
        String[] split = unOperaterTypeStr.split(",");
        List<UnOperaterTypeEntity> results = new ArrayList<>();
        for (String unOperatorTypeId : split) {
            UnOperaterTypeEnum unOperaterTypeEnum = UnOperaterTypeEnum.getUnOperaterTypeEnumByid(unOperatorTypeId);
            if (unOperaterTypeEnum != null) {
                // This label lookup takes no tenant key, unlike the other label calls in this
                // class.
                UnOperaterTypeEntity unOperaterTypeEntity = new UnOperaterTypeEntity(unOperaterTypeEnum.getCode()+"", SystemEnv.getHtmlLabelName(unOperaterTypeEnum.getLabelId(), user.getLanguageId(), unOperaterTypeEnum.getDefaultName()));
                results.add(unOperaterTypeEntity);
            }
        }
        return results;
    }

    /**
     * 个人设置全部整合回来
     * @param oldSets 已有的个人设置
     * @param user 当前登录用户
     * @param paramsEntity 获取个人设置请求参数实体对象
     * @return
     */
    public static Map<String, Object> convertCustomSetsToResult(List<CustomSetSaveParamEntity> oldSets, WeaUser user,GetCustomSetParamsEntity paramsEntity) {
        // Null or empty input gives an empty map.
        if(CollectionUtils.isEmpty(oldSets)){
            return new HashMap<>();
        }
        Map<String, Object> results = new HashMap<>();

        // Tab and button entries are collected before the loop because they are converted as whole
        // groups after it.
        List<CustomSetSaveParamEntity> tabList = oldSets.stream().filter(child -> CustomSetTypeEnum.TABSHOWANDORDER.getCode() == child.getSetCode()).collect(Collectors.toList());
        List<CustomSetSaveParamEntity> buttonList = oldSets.stream().filter(child -> CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode() == child.getSetCode()).collect(Collectors.toList());

        // Results are keyed by set name, so when two entries share a code the later one's value
        // wins.
        for (CustomSetSaveParamEntity saveParamEntity : oldSets) {

            // 类型别处理
            CustomSetTypeEnum typeEnum = CustomSetTypeEnum.getCustomSetTypeEnumByCode(saveParamEntity.getSetCode());

            // Entries whose code maps to no enum are skipped.
            if (typeEnum == null) {
                continue;
            }
            // 特殊处理一些类型
            switch (typeEnum) {
                // Each special case either continues to the next entry, skipping the boolean and
                // string handling below, or breaks and falls into it.
                case UNOPERATORTYPE:
                    // 转成位列表
                    results.put(typeEnum.getSetName(), getunOperaterTypeDatas(saveParamEntity.getSetValue(), user));
                   // Stored as a list of localized entities instead of the raw comma string.
                   continue;
                case CANSELLASTANDNEXT:
                case COMMONTABONLYSHOW:
                    // 前端要求需要放置成数组
                    results.put(typeEnum.getSetName(), new String[]{saveParamEntity.getSetValue()});
                    continue;
                case MOBILE_QUICK_BATCH_BUTTON:
                    // If the subordinate lookup throws, the list stays empty and the mobile
                    // buttons are built as though the user had no subordinates.
                    List<Long> subordinateIds = new ArrayList<>();
                    try {
                        // 获取所有下属信息
                        SubordinateAcquireEntity subordinateAcquireEntity = new SubordinateAcquireEntity(true, false, false);
                        subordinateAcquireEntity.setNeedSubordinate(true);
                        subordinateAcquireEntity.setSubType(SubordinateTypeEnum.ALL_SUBORDINATES);
                        subordinateIds.addAll(WflHrCommonUtil.getUserAccessibleSubordinateIds(user, subordinateAcquireEntity));
                    } catch (Exception e) {
                        logger.error("获取下属ID数据异常", e);
                    }
                    // 转成手机端需要的消息格式
                    results.put(typeEnum.getSetName(), RequestListButtonUtil.convertMobileQuickBUtton(saveParamEntity.getSetValue(), user, !CollectionUtils.isEmpty(subordinateIds)));
                    continue;
                case BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT:
                    // The raw value is stored here, then the case breaks into the generic handling
                    // below, which writes the same key again as a Boolean or as the same string.
                    results.put(typeEnum.getSetName(), saveParamEntity.getSetValue());

                    try {
                        // Font config is fetched only when the request asks for it, for the user's
                        // id with 0 for the other two arguments; a failure is logged and leaves
                        // requestLogFontConfig absent.
                        if (paramsEntity.isNeedRequestLogFontConfig()) {
                            results.put("requestLogFontConfig", customSetUtil.wfpSignInputConfigRest.getSignInputConfig(user.getUserId(), 0L, 0L));
                        }
                    } catch (Exception e) {
                        logger.error("获取签字意见字体配置信息异常", e);
                    }
                    break;
                default:
                    break;
            }

            // true or false的场景
            List<String> boolValues = new ArrayList<>(Arrays.asList("true", "false"));
            // Only the exact lowercase strings true and false become Booleans. Example: true
            // becomes Boolean.TRUE, while True or 1 stay strings.
            if (boolValues.contains(saveParamEntity.getSetValue())) {
                results.put(typeEnum.getSetName(), "true".equals(saveParamEntity.getSetValue()));
                continue;
            }

            // 其余都放置成字符串
            results.put(typeEnum.getSetName(), saveParamEntity.getSetValue());

        }

        //tab显隐和顺序设置
        if (!CollectionUtils.isEmpty(tabList)) {
            // Runs after the loop so the converted structure overwrites the plain value that tab
            // entries wrote under the same key; the whole group is converted with the first tab
            // entry's dimension.
            results.put(CustomSetTypeEnum.TABSHOWANDORDER.getSetName(), RequestListDimensionUtil.convertTabSet(tabList, user, RequestListDimensionEnum.getDimensionByStr(tabList.get(0).getDimension())));
        }

        //按钮显隐和顺序设置
        if (!CollectionUtils.isEmpty(buttonList)) {
            // Likewise overwrites the plain button value, using the first button entry's dimension
            // for the whole group.
            results.put(CustomSetTypeEnum.BUTTONSHOWANDORDER.getSetName(), RequestListButtonUtil.generateBtnResults(buttonList, user, buttonList.get(0).getDimension()));
        }

        return results;
    }

    /**
     * 结果信息添加附属信息
     * @param oldSets
     * @param user
     */
    public static void handleBaseInfoOfResult(List<CustomSetSaveParamEntity> oldSets, WeaUser user) {
        // 位按钮和顺序显示translate
        setTabOrBtnShowName(oldSets, user);
        // 将英文的settiel转成中文
        oldSets.forEach(child -> {
            // Replaces each entry's set name with the enum's name for its code, so results carry
            // the enum's name whatever name was stored; show names are filled before this.
            CustomSetTypeEnum setTypeEnum = CustomSetTypeEnum.getCustomSetTypeEnumByCode(child.getSetCode());
            child.setSetName(setTypeEnum.getSetName());
        });
    }

    /**
     * 位tab还是按钮的类型要进行转name
     * @param orginParms
     */
    public static void setTabOrBtnShowName(List<CustomSetSaveParamEntity> orginParms, WeaUser user) {
        // A tab or button id the enums do not know leaves the existing show name as it was.
        orginParms.forEach(child -> {
            if (CustomSetTypeEnum.TABSHOWANDORDER.getCode() == child.getSetCode()) {
                RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(child.getSetValue()));
                if (tabEnum != null) {
                    child.setShowName(SystemEnv.getHtmlLabelName(tabEnum.getTablabel(), user.getLanguageId(), user.getTenantKey(), tabEnum.getDefaultLabel()));
                }
            }
            if (CustomSetTypeEnum.BUTTONSHOWANDORDER.getCode() == child.getSetCode()) {
                RequestListInitButtonEnum buttonEnum = RequestListInitButtonEnum.getBtnEnumByBtnId(DataTransUtil.getLongValue(child.getSetValue()));
                if (buttonEnum != null) {
                    child.setShowName(SystemEnv.getHtmlLabelName(buttonEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), buttonEnum.getDefaultLabel()));
                }
            }
        });
    }

    /**
     * 获取操作日志结果对象
     * @param orginSets 参数值
     * @return 结果对象
     */
    public static PersonalSetLogEntity getLogEntity(List<CustomSetSaveParamEntity> orginSets) {
        // Copies each recognized setting value to its matching log field; types without a case
        // here, such as tab, button and list view, are ignored, and a repeated code keeps the last
        // value.
        PersonalSetLogEntity logEntity = new PersonalSetLogEntity();
        for (CustomSetSaveParamEntity setSaveParamEntity : orginSets) {
            CustomSetTypeEnum curSetEnum = CustomSetTypeEnum.getCustomSetTypeEnumByCode(setSaveParamEntity.getSetCode());
            if (curSetEnum == null) {
                continue;
            }
            switch (curSetEnum) {
                case UNOPERATORTYPE:
                    logEntity.setNodeunoperatertype(setSaveParamEntity.getSetValue());
                    break;
                case CANSELLASTANDNEXT:
                    logEntity.setClLastAndNext(setSaveParamEntity.getSetValue());
                    break;
                case COMMONTABONLYSHOW:
                    logEntity.setCommonworkflowtab(setSaveParamEntity.getSetValue());
                    break;
                case BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT:
                    logEntity.setBatchSubmitCustomContent(setSaveParamEntity.getSetValue());
                    break;
                case FORMOPENTYPE:
                    logEntity.setFlowPageOpenType(setSaveParamEntity.getSetValue());
                    break;
                case SHOWUNOPERATOR:
                    logEntity.setShowNodeUnoperater(setSaveParamEntity.getSetValue());
                    break;
                case SHOWCOMMONTAB:
                    logEntity.setShowCommonTab(setSaveParamEntity.getSetValue());
                    break;
                case BATCHSUBMITCANSUBMITOPINION:
                    logEntity.setMultiSubmitAddsign(setSaveParamEntity.getSetValue());
                    break;
                case ENABLECONTINOUSHANDLE:
                    logEntity.setContinousHandle(setSaveParamEntity.getSetValue());
                    break;
                case REQUESTLOGTYPE:
                    logEntity.setRequestLogType(setSaveParamEntity.getSetValue());
                    break;
                case PRESCRIBED_REQUEST_DEFVIEW:
                    logEntity.setPreReqDefView(setSaveParamEntity.getSetValue());
                    break;
                case FLOWCHART_DEF_ADDTYPE:
                    logEntity.setFlowchartDefAddType(setSaveParamEntity.getSetValue());
                    break;
                case DRAFT_IN_TODO:
                    logEntity.setDraftInTodo(setSaveParamEntity.getSetValue());
                    break;
                case BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG:
                    logEntity.setBatchSubmitCanCustomOpinion(setSaveParamEntity.getSetValue());
                    break;
                case OPEN_FLOW_NO_DISTURB:
                    logEntity.setOpenFlowNoDisturb(setSaveParamEntity.getSetValue());
                    break;
                default:
                    break;
            }
        }
        return logEntity;
    }

    /**
     * 获取设为默认操作日志实体
     * @param orginSets 所有参数值
     * @param syncSets 同步设置
     * @return
     */
    public static Map<String, Object> getMkDefLogEntity(List<CustomSetSaveParamEntity> orginSets, List<String> syncSets) {
        // Builds a map keyed by each type's def name for entries whose set name appears in
        // syncSets. Example: syncSets holding only the list view set name yields a one-key map
        // with the list view value; all other entries are left out.
        Map<String, Object> results = new HashMap<>();
        for (CustomSetSaveParamEntity curSet : orginSets) {
            CustomSetTypeEnum curTypeEnum = CustomSetTypeEnum.getCustomSetTypeEnumByCode(curSet.getSetCode());
            if (curTypeEnum == null) {
                continue;
            }
            if (syncSets.contains(curTypeEnum.getSetName()))  {
                results.put(curTypeEnum.getDefName(), curSet.getSetValue());
            }
        }
        return results;
    }

    /**
     * 获取同步结果对象
     * @param customSetParams 参数实体类对象
     * @param syncBrowserSet 同步对象
     * @param syncSets 同步设置
     * @return
     */
    public static PersonalSetSyncLogEntity getSyncLogEntity(List<CustomSetSaveParamEntity> customSetParams, List<SyncObjectEntity> syncBrowserSet, List<String> syncSets) {
        // Produces one map per sync target with Chinese keys for type and concrete value; ALL
        // records the literal all instead of an id, and a scope value without a case here still
        // adds an empty map to the range.
        PersonalSetSyncLogEntity syncLogEntity = new PersonalSetSyncLogEntity();
        List<Map<String, Object>> syncRange = new ArrayList<>();
        // 同步范围
        for (SyncObjectEntity syncObjectEntity : syncBrowserSet) {
            SyncScopeEnum syncScopeEnum = SyncScopeEnum.getScopeByEntityId(DataTransUtil.null2String(syncObjectEntity.getEntityType()));
            Map<String, Object> curLogMap = new HashMap<>();
            switch (syncScopeEnum) {
                case ALL:
                    curLogMap.put("类型", "所有人");
                    curLogMap.put("具体值", "all");
                    break;
                case DEPARTMENT:
                    curLogMap.put("类型", "部门");
                    curLogMap.put("具体值", syncObjectEntity.getId());
                    break;
                case HRMRESOURCE:
                    curLogMap.put("类型", "人员");
                    curLogMap.put("具体值", syncObjectEntity.getId());
                    break;
                case SUBCOMPANY:
                    curLogMap.put("类型", "分部");
                    curLogMap.put("具体值", syncObjectEntity.getId());
                    break;
                case GROUP:
                    curLogMap.put("类型", "群组");
                    curLogMap.put("具体值", syncObjectEntity.getId());
                    break;
                default:
                    break;
            }
            syncRange.add(curLogMap);
        }
        syncLogEntity.setSyncRange(syncRange);

        // The synced values reuse the set-as-default log format.
        syncLogEntity.setSyncValues(getMkDefLogEntity(customSetParams, syncSets));
        return syncLogEntity;
    }

    /**
     * 校验tab_def中是否已包含最新的tab
     * @return
     */
    public static void checkDimensionTab() {
        // Tab initialization works on system rows, so the fixed all_teams key stands in place of
        // any real tenant.
        String tenantKey = SYS_TENANTKEY;
        String lockKey = TAB_INIT_CACHE_KEY +"-"+ tenantKey;
        try {
            // 防止集群下多服务同时去跑自动初始化，进行分布式锁控制
            customSetUtil.distributionLock.tryLock(lockKey);
        } catch (Exception e) {
            logger.error("tab初始化加锁失败", e);
            return;
        }

        try {
            long start = System.currentTimeMillis();
            // Starts with an empty name, which means the default datasource with no routing. With
            // sharding enabled and the property ds0,ds1, the names are appended and empty ones
            // removed, giving [ds0, ds1]; without sharding, or with an empty property, the list
            // stays as the single empty name.
            List<String> dsNames = new ArrayList<>();
            dsNames.add("");
            logger.info("tab初始化:shardingspareEnabled:{}", customSetUtil.shardingspareEnabled);
            // 分库,则进行循环处理
            if (customSetUtil.shardingspareEnabled) {
                String dsNamesStr = customSetUtil.dsNames;
                if (!StringUtils.isEmpty(dsNamesStr)) {
                    List<String> dsNameList = new ArrayList<>(Arrays.asList(dsNamesStr.split(",")));
                    if (!CollectionUtils.isEmpty(dsNameList)) {
                        dsNames.addAll(dsNameList);
                        dsNames.removeIf(StringUtils::isEmpty);
                    }
                }
            }

            // 循环处理所有数据库
            Stream.of(SdkModuleEnum.values()).forEach(module -> {
                // Every SDK module is checked against every datasource name, so the work grows
                // with modules times datasources.
                if (!CollectionUtils.isEmpty(dsNames)) {
                    dsNames.forEach(dsName -> {
                        // Failures are caught per module and datasource pair, so one failing pair
                        // does not stop the others.
                        try {
                            if (!StringUtils.isEmpty(dsName)) {
                                // Routes the following DAO calls on this thread to the named
                                // datasource; the empty name leaves routing alone.
                                AppointDSThreadLocalTool.getStringThreadLocal().set(dsName);
                            }
                            checkDimensionTabsByModuleAndDs(dsName, module);
                        } catch (Exception e) {
                            logger.error("服务启动，tab初始化异常", e);
                        } finally {
                            // The thread-local is cleared in finally so later work on this thread
                            // is not routed to the last datasource.
                            if (!StringUtils.isEmpty(dsName)) {
                                AppointDSThreadLocalTool.getStringThreadLocal().remove();
                            }
                        }
                    });
                }
            });
            logger.info("此次tab初始化耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            logger.error("tab初始化异常", e);
        } finally {
            // The lock is released even when initialization fails; an unlock error is only logged.
            try {
                customSetUtil.distributionLock.unLock(lockKey);
            } catch (Exception e) {
                logger.error("tab初始化解锁异常", e);
            }
        }
    }

    public static void checkDimensionTabsByModuleAndDs(String dsName, SdkModuleEnum module) {
        // A null module is logged and ignored.
        if (module == null) {
            logger.info("tab初始化，moudule无效");
            return;
        }

        // Only tabs whose flag is set are candidates for insertion.
        List<RequestListInitDimensionTabEnum> sysDimensionTabs = new ArrayList<>(Arrays.asList(RequestListInitDimensionTabEnum.values())).stream().filter(RequestListInitDimensionTabEnum::isFlag).collect(Collectors.toList());
        QueryWrapper queryWrapper = new QueryWrapper<>();
        // Finds the live system rows for those tab ids in this module, on whichever datasource the
        // caller routed this thread to.
        queryWrapper.eq("tenant_key", SYS_TENANTKEY);
        queryWrapper.eq("delete_type", 0);
        queryWrapper.in("tabid", sysDimensionTabs.stream().map(RequestListInitDimensionTabEnum::getTabid).collect(Collectors.toList()));
        queryWrapper.in("set_module", DataTransUtil.getIntValue(module.getId()));

        List<RequestListDimensionEntity> sysDsDimensionTab = customSetUtil.dimensionDao.getSysDimensionTabByCusQ(queryWrapper);
        List<Integer> sysDsDimensionTabId = sysDsDimensionTab.stream().map(RequestListDimensionEntity::getTabid).collect(Collectors.toList());
        // 过滤掉已存在的tab
        List<RequestListInitDimensionTabEnum> needAddTabEnums = sysDimensionTabs.stream().filter(child -> !sysDsDimensionTabId.contains(child.getTabid())).collect(Collectors.toList());
        // Only tabs missing from the table are inserted. Example: flagged tab ids 1, 2 and 3 with
        // rows present for 1 and 3 insert only tab 2; when all exist nothing is written.
        if (CollectionUtils.isEmpty(needAddTabEnums)) {
            logger.info("tab初始化，此次没有需要初始化的tab");
            return;
        }
        logger.info("tab初始化，此次需要初始化的tab为:{}", JSONObject.toJSONString(needAddTabEnums));

        // 需要重新初始化最新数据
        insertDimensionTabs(needAddTabEnums, DataTransUtil.getIntValue(module.getId()), dsName);
    }

    /**
     * 初始化默认tab标签
     * @param user
     */
    public static void initDefTab(WeaUser user) {
        // The same flagged tabs as the startup check are the candidates.
        List<RequestListInitDimensionTabEnum> sysDimensionTabs = new ArrayList<>(Arrays.asList(RequestListInitDimensionTabEnum.values())).stream().filter(RequestListInitDimensionTabEnum::isFlag).collect(Collectors.toList());

        String dsName = "";
        boolean shardingspareEnabled = customSetUtil.shardingspareEnabled;
        if (shardingspareEnabled) {
            // With sharding, the tenant's own datasource name is resolved; otherwise it stays
            // empty and the default datasource is used.
            dsName = DataSourcesDetailUtil.getDsName(user.getTenantKey());
        }

        if (!StringUtils.isEmpty(dsName)) {
            AppointDSThreadLocalTool.getStringThreadLocal().set(dsName);
        }
        logger.info("前台tab手动初始化:shardingspareEnabled:{}, dsName:{}", shardingspareEnabled, dsName);

        try {
            // Unlike the startup check, only the module of the current context is rebuilt.
            int module = ModuleUtil.getModule();
            logger.info("tab初始化校验，拿到的moduleName为:{}", module);

            // 查询表中已存在的tab
            List<Integer> sysTabIds = sysDimensionTabs.stream().map(RequestListInitDimensionTabEnum::getTabid).collect(Collectors.toList());
            // Matches every live system row for the flagged tab ids in this module; these are
            // passed to delTabsByCusQ with the current date, and then all flagged tabs are
            // inserted again, so existing rows are replaced rather than merged.
            QueryWrapper queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", SYS_TENANTKEY);
            queryWrapper.eq("delete_type", 0);
            queryWrapper.in("tabid", sysTabIds);
            queryWrapper.in("set_module", module);

            // 删除老数据
            customSetUtil.dimensionDao.delTabsByCusQ(queryWrapper, DateTimeUtil.getCurrentDate());

            // 需要重新初始化最新数据
            insertDimensionTabs(sysDimensionTabs, module, dsName);
        } catch (Exception e) {
            // A failure in either the removal or the insertion is only logged.
            logger.error("tab初始化异常：", e);
        } finally {
            // Routing is cleared only when it was set above.
            if (!StringUtils.isEmpty(dsName)) {
                AppointDSThreadLocalTool.getStringThreadLocal().remove();
            }
        }
    }

    /**
     * 插入tab标签
     * @param sysDimensionTabs
     */
    private static void insertDimensionTabs(List<RequestListInitDimensionTabEnum> sysDimensionTabs, int module, String dsName) {
        // Nothing is written for an empty list or a negative module.
        if (CollectionUtils.isEmpty(sysDimensionTabs) || module < 0) {
            return;
        }

        // One id is reserved per listed tab; unflagged tabs are skipped without advancing the
        // counter, so ids used stay contiguous from ids[0].
        long[] ids = IdGenerator.generateRangeId(sysDimensionTabs.size());
        // An AtomicInteger is used because the lambda cannot reassign a captured local int;
        // starting at -1 gives the first inserted tab ids[0].
        AtomicInteger i = new AtomicInteger(-1);
        List<RequestListDimensionEntity> needAddTabs = new ArrayList<>();
        sysDimensionTabs.forEach(child -> {
            if (!child.isFlag()) {
                return;
            }
            // 进行初始化,映射表中ID
            RequestListDimensionEntity tabEntity = new RequestListDimensionEntity();
            tabEntity.setId(ids[0] + i.incrementAndGet());
            // Rows are system-level: tenant all_teams, creator 0, shown, and marked as default
            // tabs.
            tabEntity.setTenantKey(SYS_TENANTKEY);
            tabEntity.setTabkey(child.getTabkey());
            tabEntity.setCreator(0L);
            tabEntity.setDeleteType(0);
            tabEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            tabEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            tabEntity.setTabid(child.getTabid());
            tabEntity.setTablabel(child.getTablabel());
            tabEntity.setSqlwhere(child.getSqlwhere());
            tabEntity.setTabkey(child.getTabkey());
            tabEntity.setIsshow(1);
            tabEntity.setDefaultLabel(child.getDefaultLabel());
            tabEntity.setDimension(child.getDimension());
            tabEntity.setDsporder(child.getDsporder());
            tabEntity.setConditionurl(child.getConditionurl());
            tabEntity.setCustomclass(child.getCustomclass());
            tabEntity.setDataurl(child.getDataurl());
            tabEntity.setTypesetingjstr(child.getTypesetingjstr());
            tabEntity.setGroupcolor(child.getGroupcolor());
            tabEntity.setDataurl(child.getDataurl());
            tabEntity.setTreeurl(child.getTreeurl());
            tabEntity.setTaborder(child.getTaborder());
            tabEntity.setShowdimension(child.getShowdimension());
            tabEntity.setDefshow(child.getDefShow());
            tabEntity.setIsdeftab(1);
            tabEntity.setSetModule(module);
            needAddTabs.add(tabEntity);
        });
        // Rows go through DataListSplit with a size argument of 50, and each non-empty sub-list is
        // written with its own initDimensionTab call.
        DataListSplit<RequestListDimensionEntity> subLists = new DataListSplit<>(needAddTabs, 50);
        for(List<RequestListDimensionEntity> subList: subLists){
            if (!CollectionUtils.isEmpty(subList)) {
                customSetUtil.dimensionDao.initDimensionTab(subList);
            }
        }
    }

    /**
     * 获取“更多”按钮
     * @param user
     * @return
     */
    public static Map<String, Object> getMoreCustomSetButton(WeaUser user) {
        // The set-as-default and sync entries appear only when the user holds the matching menu
        // permission.
        Map<String, Object> moreMenuMap = new HashMap<>();
        // 设为默认、同步设置按菜单权限返回
        boolean hasMkDefRight = customSetUtil.requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_MKDEFAULT, user);
        boolean hasSyncRight = customSetUtil.requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_SYNC, user);


        // A select-type menu whose value orderSet matches the group id given to its items.
        Menu moreMenu = new Menu();
        moreMenu.setValue("orderSet");
        moreMenu.setType(MenuType.select);
        List<MenuItem> menuItemList = new ArrayList<>();

        MenuItem restoreDefaultSetItem = new MenuItem();
        restoreDefaultSetItem.setId("restoreDefaultSetItem");
        restoreDefaultSetItem.setGroupId("orderSet");
        // Each label is looked up by numeric id in the user's language and tenant, with the
        // Chinese text as fallback, and the title repeats the content.
        restoreDefaultSetItem.setContent(SystemEnv.getHtmlLabelName(57852, user.getLanguageId(), user.getTenantKey(),"恢复默认设置"));
        restoreDefaultSetItem.setTitle(restoreDefaultSetItem.getContent());
        restoreDefaultSetItem.setIcon("");

        if (hasMkDefRight) {
            MenuItem makeDefaultSetItem = new MenuItem();
            makeDefaultSetItem.setId("makeDefaultSetItem");
            makeDefaultSetItem.setGroupId("orderSet");
            makeDefaultSetItem.setContent(SystemEnv.getHtmlLabelName(57854, user.getLanguageId(), user.getTenantKey(),"设为默认设置"));
            makeDefaultSetItem.setTitle(makeDefaultSetItem.getContent());
            makeDefaultSetItem.setIcon("");
            menuItemList.add(makeDefaultSetItem);
        }

        if (hasSyncRight) {
            MenuItem syncSetItem = new MenuItem();
            syncSetItem.setId("syncSetItem");
            syncSetItem.setGroupId("orderSet");
            syncSetItem.setContent(SystemEnv.getHtmlLabelName(66120, user.getLanguageId(), user.getTenantKey(),"同步设置"));
            syncSetItem.setTitle(syncSetItem.getContent());
            syncSetItem.setIcon("");
            menuItemList.add(syncSetItem);
        }

        MenuItem operateLogItem = new MenuItem();
        operateLogItem.setId("operateLogItem");
        operateLogItem.setGroupId("orderSet");
        operateLogItem.setContent(SystemEnv.getHtmlLabelName(56163, user.getLanguageId(), user.getTenantKey(),"操作日志"));
        operateLogItem.setTitle(operateLogItem.getContent());
        operateLogItem.setIcon("");

        MenuItem helpItem = new MenuItem();
        helpItem.setId("helpItem");
        helpItem.setGroupId("orderSet");
        helpItem.setContent(SystemEnv.getHtmlLabelName(56164, user.getLanguageId(), user.getTenantKey(),"帮助"));
        helpItem.setTitle(helpItem.getContent());
        helpItem.setIcon("");


        // The menu data is menuItemList: the set-as-default item first when permitted, then the
        // sync item when permitted; with neither permission the list is empty.
        moreMenu.setData(menuItemList);

        // Returned under the moreMenu key.
        moreMenuMap.put("moreMenu", moreMenu);

        return moreMenuMap;
    }

    /**
     * 当前用户转默认用户
     * @param user 当前登录人
     * @return
     */
    public static WeaUser generateDefUser(WeaUser user) {
        // Null in gives null out.
        if (user == null) {
            return null;
        }
        WeaUser defUser = new WeaUser();
        defUser.setTenantKey(user.getTenantKey());
        // User id 0 marks the default-settings owner; the language is kept so labels resolved for
        // this user stay localized.
        defUser.setUserId(0L);
        defUser.setLanguageId(user.getLanguageId());
        return defUser;
    }

    /**
     * 获取权限人员设置枚举列表
     * @return 返回个人设置支持的设置枚举列表
     */
    public static List<PersonalSetTypeEnum> getSupPersonSetEnums(WeaUser user) {
        // The remote flow-set check runs once here and its result is reused by the filter below.
        boolean showPreReqDefViewSet = showPreReqDefViewSet(user);

        //返回所有的枚举对象
        List<PersonalSetTypeEnum> personSetList = Stream.of(PersonalSetTypeEnum.values()).filter(child -> !child.isHide()).collect(Collectors.toList());

        //非权限人员不显示部分设置项
        personSetList.removeIf(child -> (!showPreReqDefViewSet)
                && PersonalSetTypeEnum.PSET_PRESCRIBED_REQUEST_DEFVIEW == child);

        // 存在belongTo的用户移除流程免打扰设置项
        if (Objects.nonNull(user.getBelongTo())) {
            personSetList.removeIf(child -> PersonalSetTypeEnum.PSET_OPEN_FLOW_NO_DISTURB == child);
        }
        return personSetList;
    }

    /**
     * 获取权限人员设置枚举列表(人员同步设置项)
     * @param user 当前登录人
     * @return 返回支持的设置枚举列表
     */
    public static List<PersonalSetTypeEnum> getSupSyncPersonSetEnums(WeaUser user) {
        //返回所有的枚举对象
        List<PersonalSetTypeEnum> personSetList = Stream.of(PersonalSetTypeEnum.values()).filter(child -> !child.isHide()).collect(Collectors.toList());

        // The && evaluates showPreReqDefViewSet first, so the remote check runs once for each
        // non-hidden setting type; unlike getSupPersonSetEnums, the no-disturb option is kept for
        // users with belongTo set.
        personSetList.removeIf(child -> !showPreReqDefViewSet(user)
                && PersonalSetTypeEnum.PSET_PRESCRIBED_REQUEST_DEFVIEW == child);
        return personSetList;
    }

    /**
     * 获取权限人员设置枚举列表(设为默认想设置项)
     * 备注：该接口功能同上
     * @param user 当前登录人
     * @return 返回支持的设置枚举列表
     */
    public static List<PersonalSetTypeEnum> getSupMkDefPersonSetEnums(WeaUser user) {
        // Same filtering as getSupSyncPersonSetEnums: hidden types are dropped, and the prescribed
        // default view type is dropped unless the check passes.
        List<PersonalSetTypeEnum> personSetList = Stream.of(PersonalSetTypeEnum.values()).filter(child -> !child.isHide()).collect(Collectors.toList());

        personSetList.removeIf(child -> !showPreReqDefViewSet(user)
                && PersonalSetTypeEnum.PSET_PRESCRIBED_REQUEST_DEFVIEW == child);
        return personSetList;
    }


    /**
     * 获取当前用户是否展示指定流转视图按钮
     * @param user 当前登录人
     * @return
     */
    public static boolean showPreReqDefViewSet(WeaUser user) {
        // Starts from a freshly built entity so a failed remote call still leaves something to
        // read.
        WfpFlowSetEntity flowSetInfo = new WfpFlowSetEntity();
        try {
            flowSetInfo = customSetUtil.wfpTransferSetRest.getFlowSetInfo(user.getUserId());
        } catch (Exception e) {
            logger.info("个人设置-指定流转默认视图显隐判断异常：入参：{}", JSONObject.toJSONString(user), e);
        }
        // Returns true only when the engine reports assign flow view 0; after a failure, the fresh
        // entity's own value decides the result.
        return flowSetInfo.getAssignFlowView() == 0;
    }
}
