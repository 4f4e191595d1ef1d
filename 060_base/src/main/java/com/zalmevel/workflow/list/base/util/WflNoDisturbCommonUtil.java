/*
 * Decides which users may use workflow do-not-disturb, reads their do-not-disturb settings and
 * linked workflow scopes through the DAOs, and turns a setting into reminder-task DTOs keyed by
 * tenant, user and an optional workflow link. Settings come in two modes. Simple mode
 * (advancedMode 0) keeps its rules on the setting row. Advanced mode (advancedMode 1) keeps its
 * rules per linked workflow in the remind, node and operate-type tables, and most checks branch on
 * that flag. The Spring bean stores itself in a static field at startup so static callers reach
 * the injected DAOs. Cache helpers build keys from fixed prefixes and "_", so save and delete must
 * build identical strings.
 */
package com.zalmevel.workflow.list.base.util;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbOperateTypeEnum;
import com.zalmevel.workflow.common.constant.remind.RemindWayEnum;
import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.customset.WflCustomSetDto;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbNumRUserDto;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbRemindDto;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbSetDto;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbSmartDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbRWorkflowEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbReqRSmartEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbWfRNodeEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbWfROptTypeEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbWfRRemindEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.operate.WfcSimpleOperateTodoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.dao.customset.WflCustomSetDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbRWorkflowDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbReqRSmartDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbSetDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbWfRNodeDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbWfROptTypeDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbWfRRemindDao;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring singleton. The instance methods use the injected DAOs and configs, and the static
 * permission check goes through the instance captured in init.
 */
@Component
public class WflNoDisturbCommonUtil {

    /**
     * Backs the cache save and delete helpers; every entry is stored under the current module
     * name.
     */
    @Autowired
    private BaseCache baseCache;

    @Autowired
    private WflNoDisturbSetDao wflNoDisturbSetDao;

    @Autowired
    private WflNoDisturbRWorkflowDao wflNoDisturbRWorkflowDao;

    @Autowired
    private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;

    @Autowired
    private WflCustomSetDao wflCustomSetDao;

    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    @Autowired
    private WflNoDisturbWfRRemindDao wflNoDisturbWfRRemindDao;

    @Autowired
    private WflNoDisturbReqRSmartDao wflNoDisturbReqRSmartDao;

    /**
     * Used only by hasOpenDelayCalcByTimed to ask whether the no-disturb statistics delay type is
     * disabled.
     */
    @Autowired
    private WflDelayCompCommonUtil wflDelayCompCommonUtil;

    /**
     * Supplies the switch for the new delay component, read by hasOpenDelayCalcByTimed.
     */
    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;

    @Autowired
    private WflNoDisturbWfRNodeDao wflNoDisturbWfRNodeDao;

    @Autowired
    private WflNoDisturbWfROptTypeDao wflNoDisturbWfROptTypeDao;

    /**
     * Supplies the comma list of tenant keys read by isOpenNoDisturbAdvMode.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    private static final Logger logger = LoggerFactory.getLogger(WflNoDisturbCommonUtil.class);

    /**
     * Set once by init. The static hasNoDisturbPermission(WeaUser) dereferences it, so that method
     * can only run after Spring has initialized this bean.
     */
    private static WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    /**
     * Publishes the container-managed instance to the static field, so static code uses the same
     * injected DAOs as instance code.
     */
    @PostConstruct
    public void init() {
        wflNoDisturbCommonUtil = this;
    }


    /**
     * Default reminder time used by defaultInsertEntity. It is parsed with LocalTime.parse, so it
     * must stay in HH:mm:ss form.
     */
    public static final String DEFAUT_BEGINE_TIME = "02:00:00";

    /**
     * 默认的重复频率配置
     */
    public static String DEFAULT_FREQUENCY = "{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"1\",\"item4\":\"1\",\"item5\":\"1\",\"item6\":\"1\"}";


    /**
     * Separator that joins every key built here, both cache keys and reminder task keys.
     */
    private static final String SPLIT = "_";


    /**
     * Prefix of per-user setting cache keys, which take the form
     * noDisturbSet_<moduleType>_<userId>.
     */
    private static final String NO_DISTURB_SET_CACHE = "noDisturbSet";

    /**
     * Prefix of per-setting workflow-scope cache keys, which take the form
     * noDisturbRWorkflow_<noDisturbId>.
     */
    private static final String NO_DISTURB_R_WORKFLOW_CACHE = "noDisturbRWorkflow";


    public static final String MULTI_LANGUAGE_MAIN_TABLE = "wfl_no_disturb_wf_r_remind";


    public static final String MULTI_LANGUAGE_MODULE = "workflow_list";


    /**
     * Evaluates to "wfl_no_disturb_wf_r_remind.overview_info", the main table name followed by the
     * column suffix.
     */
    public static final String MULTI_LANGUAGE_OVERVIEW_INFO = MULTI_LANGUAGE_MAIN_TABLE + ".overview_info";


    @Deprecated
    public boolean hasNoDistrubPermission(long userId) {
        return Boolean.TRUE;
    }

    @Deprecated
    public List<Long> hasNoDistrubPermission(List<Long> userIdList, long userId) {
        return userIdList;
    }


    /**
     * 判断是否具有使用免打扰的权限
     *
     * @param weaUser
     * @return
     */
    public static boolean hasNoDisturbPermission(WeaUser weaUser) {
        // A null user or user ID fails at once. Otherwise the user's own ID is run through the
        // list check.
        if (weaUser == null || weaUser.getUserId() == null) {
            return Boolean.FALSE;
        }
        List<Long> userIds = new ArrayList<>();
        userIds.add(weaUser.getUserId());
        // The user has permission exactly when the list check leaves a non-empty list.
        return ObjectUtil.isNotEmpty(wflNoDisturbCommonUtil.hasNoDisturbPermission(userIds, weaUser));
    }


    /**
     * 判断是否具有使用免打扰的权限
     *
     * @param userIdList
     * @param weaUser
     * @return
     */
    public List<Long> hasNoDisturbPermission(List<Long> userIdList, WeaUser weaUser) {

        // An empty list, a missing user, user ID or tenant key, or any module other than WORKFLOW
        // all return an empty list, so nobody in the input gets permission.
        if (ObjectUtil.isEmpty(userIdList) || weaUser == null || weaUser.getUserId() == null || ObjectUtil.isEmpty(weaUser.getTenantKey())
                || ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            return new ArrayList<>();
        }

        // 过滤掉所有次账号
        List<WeaUser> userByIds = WflHrCommonUtil.getUserByIds(userIdList, weaUser.getTenantKey());

        // Accounts with a non-null belongTo are sub-accounts and never get permission, so they are
        // removed from the candidates. Example: candidates [1,2,3], where 2 belongs to another
        // account, become [1,3].
        List<WeaUser> subUserList = userByIds.stream().filter(item -> Objects.nonNull(item.getBelongTo()))
                .collect(Collectors.toList());
        if (ObjectUtil.isNotEmpty(subUserList)) {
            List<Long> subUserIds = subUserList.stream().map(WeaUser::getUserId).collect(Collectors.toList());
            logger.info(">>>被过滤的次账号ID:{}", JSONUtil.toJsonStr(subUserIds));
            userIdList = userIdList.stream().filter(item -> !subUserIds.contains(item)).collect(Collectors.toList());
            // If only sub-accounts were passed, nothing is left to check, so the method returns
            // before it queries the custom-set table.
            if (ObjectUtil.isEmpty(userIdList)) {
                return new ArrayList<>();
            }
        }

        // Looks up personal custom settings in the current module and tenant that store the
        // open-do-not-disturb code with value "false". Those users have switched the feature off.
        WflCustomSetDto wflCustomSetDto = new WflCustomSetDto();
        wflCustomSetDto.setUserIds(userIdList);
        wflCustomSetDto.setSetCodes(Arrays.asList(CustomSetTypeEnum.OPEN_FLOW_NO_DISTURB.getCode()));
        wflCustomSetDto.setSetValues(Arrays.asList("false"));
        wflCustomSetDto.setDimension(RequestListDimensionEnum.PERSONSET.getDimension());
        wflCustomSetDto.setTenantKey(weaUser.getTenantKey());
        wflCustomSetDto.setSetModule(ModuleUtil.getModule());
        List<CustomSetSaveParamEntity> wflCustomSetList = wflNoDisturbCommonUtil.wflCustomSetDao.getWflCustomSetList(wflCustomSetDto);
        if (ObjectUtil.isNotEmpty(wflCustomSetList)) {
            // distinct only shortens the lookup list, since one user may have several matching
            // rows. Continuing the example, if user 3 has a "false" row, the result is [1].
            List<Long> closeNoDisturbUserIds = wflCustomSetList.stream().map(CustomSetSaveParamEntity::getUserId).distinct()
                    .collect(Collectors.toList());
            userIdList = userIdList.stream().filter(item -> !closeNoDisturbUserIds.contains(item))
                    .collect(Collectors.toList());
        }
        // The result keeps the input order and may be a new list rather than the caller's.
        return userIdList;
    }


    public List<WflNoDisturbRWorkflowEntity> getWflNoDisturbRWorkflowListByCache(long noDisturbId, String tenantKey) {
        // An ID of zero or below matches no setting, so no query is issued. This method reads
        // straight from the DAO and does no cache lookup.
        if (noDisturbId <= 0) {
            return new ArrayList<>();
        }
        QueryWrapper<WflNoDisturbRWorkflowEntity> rWorkflowEntityQueryWrapper = new QueryWrapper<>();
        rWorkflowEntityQueryWrapper.eq("delete_type", 0);
        rWorkflowEntityQueryWrapper.eq("tenant_key", tenantKey);
        rWorkflowEntityQueryWrapper.eq("no_disturb_id", noDisturbId);
        // Returns only rows of the given tenant that are not marked deleted (delete_type 0).
        return wflNoDisturbRWorkflowDao.selectListByWrapper(rWorkflowEntityQueryWrapper);
    }

    public Map<Long, List<WflNoDisturbRWorkflowEntity>> getWflNoDisturbRWorkflowListByCache(List<Long> noDisturbIdList, String tenantKey) {
        // Batch form of the lookup; empty input gives an empty map without a query.
        if (ObjectUtil.isEmpty(noDisturbIdList)) {
            return new HashMap<>();
        }
        QueryWrapper<WflNoDisturbRWorkflowEntity> rWorkflowEntityQueryWrapper = new QueryWrapper<>();
        rWorkflowEntityQueryWrapper.eq("delete_type", 0);
        rWorkflowEntityQueryWrapper.eq("tenant_key", tenantKey);
        WorkflowPageUtil.wrapperIn(rWorkflowEntityQueryWrapper, "no_disturb_id", noDisturbIdList, true);
        List<WflNoDisturbRWorkflowEntity> wflNoDisturbRWorkflowEntities = wflNoDisturbRWorkflowDao
                .selectListByWrapper(rWorkflowEntityQueryWrapper);
        // Rows are grouped by setting ID, so a setting with no linked workflows has no key at all.
        // verifyNoDisturbScopeSet relies on containsKey to detect that case.
        return wflNoDisturbRWorkflowEntities.stream().collect(Collectors.groupingBy(WflNoDisturbRWorkflowEntity::getNoDisturbId));
    }

    public void saveWflNoDisturbRWorkflowCache(Map<Long, List<WflNoDisturbRWorkflowEntity>> rWorkflowMapObj) {
        // Writes one cache entry per setting ID holding that setting's linked workflow rows; an
        // empty map writes nothing.
        if (ObjectUtil.isEmpty(rWorkflowMapObj)) {
            return;
        }
        for (Map.Entry<Long, List<WflNoDisturbRWorkflowEntity>> entry : rWorkflowMapObj.entrySet()) {
            // Example: setting 42 gives "noDisturbRWorkflow_42". delWflNoDisturbRWorkflowCache
            // builds the same string to remove the entry.
            String cacheKey = new StringBuilder().append(NO_DISTURB_R_WORKFLOW_CACHE).append(SPLIT).append(entry.getKey()).toString();
            baseCache.set(ModuleUtil.getModuleName(), cacheKey, entry.getValue());
        }
    }

    public void delWflNoDisturbRWorkflowCache(List<Long> noDisturbIdList) {
        // Removes the entries written by saveWflNoDisturbRWorkflowCache, one key per given setting
        // ID.
        if (ObjectUtil.isEmpty(noDisturbIdList)) {
            return;
        }
        noDisturbIdList.stream().forEach(noDisturbId -> {
            String cacheKey = new StringBuilder().append(NO_DISTURB_R_WORKFLOW_CACHE).append(SPLIT).append(noDisturbId).toString();
            baseCache.del(ModuleUtil.getModuleName(), cacheKey);
        });
    }


    /**
     * 查询用户的免打扰设置
     *
     * @param userIdList
     * @param tenantKey
     * @return
     */
    public List<WflNoDisturbSetEntity> getWflNoDisturbSetListByCache(List<Long> userIdList, String tenantKey) {
        // Both a user list and a tenant key are required; without either, an empty list is
        // returned and no query runs.
        if (ObjectUtil.isEmpty(userIdList) || StringUtils.isEmpty(tenantKey)) {
            return new ArrayList<>();
        }
        QueryWrapper<WflNoDisturbSetEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        // Restricts rows to the current module type. Callers such as getNoDisturbOpenSummaryFlow
        // read only the first row returned.
        queryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        queryWrapper.eq("tenant_key", tenantKey);
        WorkflowPageUtil.wrapperIn(queryWrapper, "user_id", userIdList, true);
        // Reads from the DAO directly; the cache helpers below are separate from this lookup.
        return wflNoDisturbSetDao.selectListByWrapper(queryWrapper);
    }


    public void saveWflNoDisturbSetCache(List<WflNoDisturbSetEntity> noDisturbSetEntityList) {
        // Stores each setting under its own module type and user; an empty list stores nothing.
        if (ObjectUtil.isEmpty(noDisturbSetEntityList)) {
            return;
        }
        noDisturbSetEntityList.stream().forEach(wflNoDisturbSetEntity -> {
            // Example: module type 1 and user 7 give the key "noDisturbSet_1_7".
            String cacheKey = new StringBuilder().append(NO_DISTURB_SET_CACHE).append(SPLIT).append(wflNoDisturbSetEntity.getModuleType())
                    .append(SPLIT).append(wflNoDisturbSetEntity.getUserId()).toString();
            baseCache.set(ModuleUtil.getModuleName(), cacheKey, wflNoDisturbSetEntity);
        });
    }


    public void delWflNoDisturbSetCache(List<Long> userIdList) {
        if (ObjectUtil.isEmpty(userIdList)) {
            return;
        }
        // The module type comes from the current context, not from stored entities. So this
        // removes only entries that were saved under the module active now.
        int modeType = ModuleUtil.getModuleType().getType();
        userIdList.stream().forEach(userId -> {
            String cacheKey = new StringBuilder().append(NO_DISTURB_SET_CACHE).append(SPLIT).append(modeType).append(SPLIT).append(userId)
                    .toString();
            baseCache.del(ModuleUtil.getModuleName(), cacheKey);
        });
    }


    /**
     * 是否显示免打扰汇总流程
     *
     * @param weaUser
     * @return
     */
    public Boolean getNoDisturbOpenSummaryFlow(WeaUser weaUser) {
        // weaUser must be non-null, since its getters are called without a check. The decision has
        // two stages: first, whether the user's setting enables the summary with timed or count
        // reminders; then, whether there is anything pending to summarize.
        boolean noDisturbOpenSummaryFlow = Boolean.FALSE;
        List<WflNoDisturbSetEntity> wflNoDisturbSetListByCache = this.getWflNoDisturbSetListByCache(
                ImmutableList.of(weaUser.getUserId()), weaUser.getTenantKey());
        // No setting row for this user in this module means the summary is hidden.
        if (wflNoDisturbSetListByCache.isEmpty()) {
            return Boolean.FALSE;
        }

        // 使用高级模式的流程id
        List<Long> rWfIds = new ArrayList<>();
        // Only the first setting row is consulted, here and in every later branch.
        if (Objects.equals(wflNoDisturbSetListByCache.get(0).getAdvancedMode(), 1)) {

            // Matches remind rows of this setting that enable the summary and have timed or count
            // reminders on. nested wraps the OR in brackets so it cannot bypass the other
            // conditions.
            LambdaQueryWrapper<WflNoDisturbWfRRemindEntity> remindQueryWrapper = new LambdaQueryWrapper<>();
            remindQueryWrapper
                    .eq(WflNoDisturbWfRRemindEntity::getTenantKey, weaUser.getTenantKey())
                    .eq(WflNoDisturbWfRRemindEntity::getDeleteType, 0)
                    .eq(WflNoDisturbWfRRemindEntity::getNoDisturbId, wflNoDisturbSetListByCache.get(0).getId())
                    .eq(WflNoDisturbWfRRemindEntity::getOpenSummaryFlow, 1)
                    .nested(wrapper -> {
                        wrapper.eq(WflNoDisturbWfRRemindEntity::getRemindByTimed, 1)
                                .or().eq(WflNoDisturbWfRRemindEntity::getRemindByQuantitive, 1);
            });
            List<WflNoDisturbWfRRemindEntity> wfRRemindEntities = wflNoDisturbWfRRemindDao.selectListByWrapper(remindQueryWrapper);
            if (wfRRemindEntities.size() > 0) {
                noDisturbOpenSummaryFlow = Boolean.TRUE;
                rWfIds = wfRRemindEntities.stream().map(WflNoDisturbWfRRemindEntity::getNoDisturbRWfId).collect(Collectors.toList());
            }
        }else {
            // 简单模式
            boolean openRemind = Objects.equals(wflNoDisturbSetListByCache.get(0).getRemindByTimed(), 1)
                    || Objects.equals(wflNoDisturbSetListByCache.get(0).getRemindByQuantitive(), 1);
            // Simple mode reads the flags from the setting row. The summary is enabled only if
            // timed or count reminders are on and openSummaryFlow is 1.
            noDisturbOpenSummaryFlow = openRemind
                    && Objects.equals(1, wflNoDisturbSetListByCache.get(0).getOpenSummaryFlow());
        }

        // Second stage: the flags alone are not enough, because the main account's count rows must
        // show something to summarize.
        if (noDisturbOpenSummaryFlow) {
            LambdaQueryWrapper<WflNoDisturbNumRUserEntity> numRUserEntityQueryWrapper = new LambdaQueryWrapper<>();
            // Count rows are filtered by getMainUserId, while the setting itself was looked up by
            // getUserId.
            numRUserEntityQueryWrapper
                    .eq(WflNoDisturbNumRUserEntity::getDeleteType, 0)
                    .eq(WflNoDisturbNumRUserEntity::getTenantKey, weaUser.getTenantKey())
                    .eq(WflNoDisturbNumRUserEntity::getModuleType, ModuleUtil.getModule())
                    .eq(WflNoDisturbNumRUserEntity::getUserId, weaUser.getMainUserId());
            // Advanced mode counts only rows of the collected workflow links. Simple mode counts
            // only rows that have no workflow link.
            if (Objects.equals(wflNoDisturbSetListByCache.get(0).getAdvancedMode(), 1)) {
                numRUserEntityQueryWrapper.in(WflNoDisturbNumRUserEntity::getNoDisturbRWfId, rWfIds);
            }else {
                numRUserEntityQueryWrapper.isNull(WflNoDisturbNumRUserEntity::getNoDisturbRWfId);
            }
            List<WflNoDisturbNumRUserEntity> wflNoDisturbNumRUserEntityList = wflNoDisturbNumRUserDao
                    .selectListByWrapper(numRUserEntityQueryWrapper);
            boolean hasMatch = Boolean.FALSE;
            // Any row with showSummaryFlow 1 and a positive remindNum is enough. Example: rows
            // (show 1, count 0) and (show 1, count 3) match through the second row.
            for (WflNoDisturbNumRUserEntity numRUserEntity : wflNoDisturbNumRUserEntityList) {
                if (ObjectUtil.equal(numRUserEntity.getShowSummaryFlow(), 1) && numRUserEntity.getRemindNum() > 0) {
                    hasMatch = Boolean.TRUE;
                }
            }
            if (!hasMatch) {

                // When summary rows exist but all have a zero count, the summary is still shown if
                // at least one smart-processing record exists for the main account.
                List<WflNoDisturbNumRUserEntity> zeroCountSummaryEntities = wflNoDisturbNumRUserEntityList.stream().filter(item -> ObjectUtil.equal(item.getShowSummaryFlow(), 1) && item.getRemindNum() == 0)
                        .collect(Collectors.toList());
                if (zeroCountSummaryEntities.size() > 0) {
                        LambdaQueryWrapper<WflNoDisturbReqRSmartEntity> reqRSmartQueryWrapper = new LambdaQueryWrapper<>();
                        reqRSmartQueryWrapper
                                .eq(WflNoDisturbReqRSmartEntity::getDeleteType, 0)
                                .eq(WflNoDisturbReqRSmartEntity::getTenantKey, weaUser.getTenantKey())
                                .eq(WflNoDisturbReqRSmartEntity::getUserId, weaUser.getMainUserId());
                        if (Objects.equals(wflNoDisturbSetListByCache.get(0).getAdvancedMode(), 1)) {
                            // Adding -1 keeps the IN condition from ever having an empty list.
                            if (rWfIds.isEmpty()) {
                                rWfIds.add(-1L);
                            }
                            reqRSmartQueryWrapper.in(WflNoDisturbReqRSmartEntity::getNoDisturbRWfId, rWfIds);
                        }
                        // A one-row page is enough because only existence is tested.
                        Page page = new Page(1L, 1L);
                        List<WflNoDisturbReqRSmartEntity> reqRSmartEntityList = wflNoDisturbReqRSmartDao.selectListByWrapper(page, reqRSmartQueryWrapper);
                        if (reqRSmartEntityList.size() > 0) {
                            hasMatch = Boolean.TRUE;
                        }
                }
            }
            // The result is the match flag, so an enabled setting with nothing pending still
            // returns false.
            noDisturbOpenSummaryFlow = hasMatch;
        }

        return noDisturbOpenSummaryFlow;
    }

    /**
     * 转化
     *
     * @param wflNoDisturbSetEntity
     * @return
     */
    @Deprecated
    public List<WflNoDisturbRemindDto> applySet2RemindDto(WflNoDisturbSetEntity wflNoDisturbSetEntity) {
        return null;
    }

    /**
     * 将免打扰设置转化为提醒任务：item1为频率类型，1每天，2每周，3每月
     *
     * @param wflNoDisturbSetEntity
     * @return
     */
    public List<WflNoDisturbRemindDto> applySet2RemindDto(WflNoDisturbSetEntity wflNoDisturbSetEntity, Long rWfId) {
        // Returns an empty list when the JSON cannot be parsed or when item1 is not 1, 2 or 3.
        List<WflNoDisturbRemindDto> remindTaskList = new ArrayList<>();
        JSONObject frequecyObject = null;
        try {
            // A parse error is logged and ends the method with no tasks.
            frequecyObject = JSONObject.parseObject(wflNoDisturbSetEntity.getRemindFrequency());
        } catch (Exception e) {
            logger.error("error", e);
            return remindTaskList;
        }

        // item1 through item5 must all be present in the JSON, and each value is read as a string.
        // DEFAULT_FREQUENCY sets all of them to "1", which yields one daily task with remindDay 1.
        String item1 = frequecyObject.get("item1").toString();
        String item2 = frequecyObject.get("item2").toString();
        String item3 = frequecyObject.get("item3").toString();
        String item4 = frequecyObject.get("item4").toString();
        String item5 = frequecyObject.get("item5").toString();
        // Mutates the passed entity. A missing reminder time becomes 02:00, and a missing update
        // time falls back to the creation time, so callers see these values afterwards.
        if (wflNoDisturbSetEntity.getRemindTimeSet() == null) {
            wflNoDisturbSetEntity.setRemindTimeSet(LocalTime.parse("02:00:00"));
        }
        wflNoDisturbSetEntity.setUpdateTime(
                Optional.ofNullable(wflNoDisturbSetEntity.getUpdateTime()).orElse(wflNoDisturbSetEntity.getCreateTime()));
        // Every task starts from the same fixed date, not from the setting's own remindStartDate.
        LocalDate localDate = LocalDate.parse("2022-11-01", DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        // Daily: one task, with remindDay taken from item2.
        if ("1".equals(item1)) {
            WflNoDisturbRemindDto remindDto = new WflNoDisturbRemindDto();
            remindDto.setConfigUpdateTime(wflNoDisturbSetEntity.getUpdateTime());
            remindDto.setTenantKey(wflNoDisturbSetEntity.getTenantKey());
            remindDto.setModule(wflNoDisturbSetEntity.getModuleType());
            remindDto.setRemindStartDate(localDate);
            remindDto.setRemindTime(wflNoDisturbSetEntity.getRemindTimeSet());
            remindDto.setRemindOnlyWeekdays(BoolTransUtil.toBool(wflNoDisturbSetEntity.getWeekdayOnly()));
            // The SMS and email flags depend on whether remindWays contains the string form of
            // each way code. No IM flag is set here.
            remindDto.setMsgRemind(wflNoDisturbSetEntity.getRemindWays()
                    .contains(ObjectUtil.toString(RemindWayEnum.SMS.getWayCode())));
            remindDto.setEmailRemind(wflNoDisturbSetEntity.getRemindWays()
                    .contains(ObjectUtil.toString(RemindWayEnum.EMAIL.getWayCode())));
            remindDto.setRemindFrequencyType(1);
            remindDto.setRemindDay(DataTransUtil.getIntValue(item2));
            // Every task made from one setting and link gets the same key from getRemindTaskKey.
            remindDto.setTaskKey(getRemindTaskKey(wflNoDisturbSetEntity.getTenantKey(), wflNoDisturbSetEntity.getUserId(), rWfId));
            remindDto.setUserId(wflNoDisturbSetEntity.getUserId());
            remindDto.setNoDisturbId(wflNoDisturbSetEntity.getId());
            remindDto.setAdvRWfId(rWfId);
            remindTaskList.add(remindDto);
        } else if ("2".equals(item1)) {
            String[] weekDays = item3.split(",");
            for (String weekDay : weekDays) {
                WflNoDisturbRemindDto remindDto = new WflNoDisturbRemindDto();
                remindDto.setConfigUpdateTime(wflNoDisturbSetEntity.getUpdateTime());
                remindDto.setTenantKey(wflNoDisturbSetEntity.getTenantKey());
                remindDto.setModule(wflNoDisturbSetEntity.getModuleType());
                remindDto.setRemindStartDate(localDate);
                remindDto.setRemindTime(wflNoDisturbSetEntity.getRemindTimeSet());
                remindDto.setRemindOnlyWeekdays(BoolTransUtil.toBool(wflNoDisturbSetEntity.getWeekdayOnly()));
                remindDto.setMsgRemind(wflNoDisturbSetEntity.getRemindWays()
                        .contains(ObjectUtil.toString(RemindWayEnum.SMS.getWayCode())));
                remindDto.setEmailRemind(wflNoDisturbSetEntity.getRemindWays()
                        .contains(ObjectUtil.toString(RemindWayEnum.EMAIL.getWayCode())));
                remindDto.setRemindFrequencyType(2);
                remindDto.setRemindWeek(DataTransUtil.getIntValue(item2));
                remindDto.setRemindWeekDay(DataTransUtil.getIntValue(weekDay));
                remindDto.setTaskKey(getRemindTaskKey(wflNoDisturbSetEntity.getTenantKey(), wflNoDisturbSetEntity.getUserId(), rWfId));
                remindDto.setUserId(wflNoDisturbSetEntity.getUserId());
                remindDto.setNoDisturbId(wflNoDisturbSetEntity.getId());
                remindDto.setAdvRWfId(rWfId);
                remindTaskList.add(remindDto);
            }
        } else if ("3".equals(item1)) {
            if ("1".equals(item3)) {
                WflNoDisturbRemindDto remindDto = new WflNoDisturbRemindDto();
                remindDto.setConfigUpdateTime(wflNoDisturbSetEntity.getUpdateTime());
                remindDto.setTenantKey(wflNoDisturbSetEntity.getTenantKey());
                remindDto.setModule(wflNoDisturbSetEntity.getModuleType());
                remindDto.setRemindStartDate(localDate);
                remindDto.setRemindTime(wflNoDisturbSetEntity.getRemindTimeSet());
                remindDto.setRemindOnlyWeekdays(BoolTransUtil.toBool(wflNoDisturbSetEntity.getWeekdayOnly()));
                remindDto.setMsgRemind(wflNoDisturbSetEntity.getRemindWays()
                        .contains(ObjectUtil.toString(RemindWayEnum.SMS.getWayCode())));
                remindDto.setEmailRemind(wflNoDisturbSetEntity.getRemindWays()
                        .contains(ObjectUtil.toString(RemindWayEnum.EMAIL.getWayCode())));
                remindDto.setRemindFrequencyType(3);
                remindDto.setRemindMonth(DataTransUtil.getIntValue(item2));
                remindDto.setRemindMonthType(DataTransUtil.getIntValue(item3));
                // By-day: item5 is the day number, kept positive when item4 is "1" and negated
                // otherwise. Example: item4 "2" and item5 "3" give remindMonthDay -3.
                remindDto.setRemindMonthDay("1".equals(item4) ? DataTransUtil.getIntValue(item5)
                        : -DataTransUtil.getIntValue(item5));
                remindDto.setTaskKey(getRemindTaskKey(wflNoDisturbSetEntity.getTenantKey(), wflNoDisturbSetEntity.getUserId(), rWfId));
                remindDto.setUserId(wflNoDisturbSetEntity.getUserId());
                remindDto.setNoDisturbId(wflNoDisturbSetEntity.getId());
                remindDto.setAdvRWfId(rWfId);
                remindTaskList.add(remindDto);
            } else if ("2".equals(item3)) {
                // By-weekday: item4 is the week-of-month type and item5 a comma list of weekdays,
                // with one task per weekday.
                String[] weekDays = item5.split(",");
                for (String weekDay : weekDays) {
                    WflNoDisturbRemindDto remindDto = new WflNoDisturbRemindDto();
                    remindDto.setConfigUpdateTime(wflNoDisturbSetEntity.getUpdateTime());
                    remindDto.setTenantKey(wflNoDisturbSetEntity.getTenantKey());
                    remindDto.setModule(wflNoDisturbSetEntity.getModuleType());
                    remindDto.setRemindStartDate(localDate);
                    remindDto.setRemindTime(wflNoDisturbSetEntity.getRemindTimeSet());
                    remindDto.setRemindOnlyWeekdays(BoolTransUtil.toBool(wflNoDisturbSetEntity.getWeekdayOnly()));
                    remindDto.setMsgRemind(wflNoDisturbSetEntity.getRemindWays()
                            .contains(ObjectUtil.toString(RemindWayEnum.SMS.getWayCode())));
                    remindDto.setEmailRemind(wflNoDisturbSetEntity.getRemindWays()
                            .contains(ObjectUtil.toString(RemindWayEnum.EMAIL.getWayCode())));
                    remindDto.setRemindFrequencyType(3);
                    remindDto.setRemindMonth(DataTransUtil.getIntValue(item2));
                    remindDto.setRemindMonthType(DataTransUtil.getIntValue(item3));
                    remindDto.setRemindMonthWeekType(DataTransUtil.getIntValue(item4));
                    remindDto.setRemindMonthWeekDay(DataTransUtil.getIntValue(weekDay));
                    remindDto.setTaskKey(getRemindTaskKey(wflNoDisturbSetEntity.getTenantKey(), wflNoDisturbSetEntity.getUserId(), rWfId));
                    remindDto.setUserId(wflNoDisturbSetEntity.getUserId());
                    remindDto.setNoDisturbId(wflNoDisturbSetEntity.getId());
                    remindDto.setAdvRWfId(rWfId);
                    remindTaskList.add(remindDto);
                }
            }
        }
        return remindTaskList;
    }

    /**
     * 生成remindTaskKey
     *
     * @param tenantKey
     * @param userId
     * @param advRWfId
     * @return
     */
    public String getRemindTaskKey(String tenantKey, Long userId, Long advRWfId) {
        // With a link ID the key has four parts, otherwise three. Example: tenant "t1", user 5 and
        // link 9 give "t1_5_9_NO_DISTURB"; a null link gives "t1_5_NO_DISTURB".
        if (Objects.nonNull(advRWfId)) {
            return new StringBuilder().append(tenantKey).append(SPLIT).append(userId)
                    .append(SPLIT).append(advRWfId)
                    .append(SPLIT).append("NO_DISTURB").toString();
        } else {
            return new StringBuilder().append(tenantKey).append(SPLIT).append(userId)
                    .append(SPLIT).append("NO_DISTURB").toString();
        }
    }

    @Deprecated
    public String getRemindTaskKey(WflNoDisturbSetEntity wflNoDisturbSetEntity) {
        return "";
    }


    /**
     * 验证流程是否是可提醒的
     *
     * @param requestId
     * @return
     */
    public boolean validReqStatusForNoDisturb(long requestId, String tenantKey) {
        // A negative ID or an empty tenant is rejected without a query; ID 0 still goes to the
        // database.
        if (requestId < 0 || StrUtil.isEmpty(tenantKey)) {
            return Boolean.FALSE;
        }

        QueryWrapper<RequestBaseInfoEntity> baseInfoWrapper = new QueryWrapper<>();
        baseInfoWrapper.eq("tenant_key", tenantKey);
        baseInfoWrapper.eq("requestid", requestId);
        RequestBaseInfoEntity requestInfo = requestBaseInfoDao.getRequestInfo(baseInfoWrapper);
        // Only a request that exists and is not in draft status qualifies; a missing request gives
        // false.
        return !Objects.isNull(requestInfo) && requestInfo.getFlowStatus() != RequestFlowStatusEnum.DRAFT;
    }

    /**
     * 获取免打扰智能处理日志id的子查询sql字符串
     *
     * @param weaUser
     * @return
     */
    public String getNoDisturbSmartSqlStr(WeaUser weaUser, Long noDisturbRWfId) {
        // Builds a parenthesized subquery that selects smart_log_id, ready to follow IN in a
        // larger statement. Example for user 5 and link 9: "(select smart_log_id from ... and
        // user_id = '5' and no_disturb_r_wf_id = 9)".
        StringBuilder sqlStrBuilder = new StringBuilder();
        sqlStrBuilder.append("(");
        sqlStrBuilder.append("select smart_log_id from wfl_no_disturb_req_r_smart smart where delete_type = 0");
        // 转义单引号，防止拼接注入
        sqlStrBuilder.append(" and tenant_key = '" + StringUtils.replace(weaUser.getTenantKey(), "'", "''") + "' ");
        // Uses getUserId, whereas handleSmartProcessResult filters by getMainUserId.
        sqlStrBuilder.append(" and user_id = '" + weaUser.getUserId() + "' ");
        // Without a link ID, the subquery covers all of the user's smart records.
        if (ObjectUtil.isNotNull(noDisturbRWfId)) {
            sqlStrBuilder.append(" and no_disturb_r_wf_id = " + noDisturbRWfId);
        }
        sqlStrBuilder.append(")");
        return sqlStrBuilder.toString();
    }

    /**
     * 对列表数据增加智能处理字段
     *
     * @param requestListDisplayData
     * @param user
     */
    public void handleSmartProcessResult(List<RequestListDataVoEntity> requestListDisplayData, WeaUser user) {
        // A null or empty list, or a null user, leaves the data untouched.
        if (Objects.isNull(requestListDisplayData) || Objects.isNull(user) || requestListDisplayData.isEmpty()) {
            return;
        }
        List<Long> noDisturbReqList = requestListDisplayData.stream().map(RequestListDataEntity::getRequestId)
                .collect(Collectors.toList());
        // Asks for the main account's smart-processing records of the self-submit and execute-next
        // types for exactly the requests shown in the list.
        WflNoDisturbSmartDto smartDto = new WflNoDisturbSmartDto();
        smartDto.setTenantKey(user.getTenantKey());
        smartDto.setUserId(user.getMainUserId());
        smartDto.setSmartProcessTypes(
                Arrays.asList(SmartProcessType.SELF_SUBMIT.getId(), SmartProcessType.EXE_NEXT.getId()));
        smartDto.setRequestIds(noDisturbReqList);
        List<WflNoDisturbReqRSmartEntity> smartEntityList = wflNoDisturbReqRSmartDao
                .selectReqRSmartWithLog(smartDto);
        Map<Long, List<WflNoDisturbReqRSmartEntity>> smartEntityListGroupByReqId = smartEntityList.stream()
                .collect(Collectors.groupingBy(WflNoDisturbReqRSmartEntity::getRequestId));
        requestListDisplayData.stream().forEach(dataVoEntity -> {
            // Every row first gets -1 as its result, so rows with no matching record keep -1.
            dataVoEntity.setSmartProcessResult(-1);
            if (smartEntityListGroupByReqId.containsKey(dataVoEntity.getRequestId())) {
                List<WflNoDisturbReqRSmartEntity> rSmartEntities = smartEntityListGroupByReqId
                        .get(dataVoEntity.getRequestId());
                for (WflNoDisturbReqRSmartEntity reqRSmartEntity : rSmartEntities) {
                    // A record matches when its operateId equals the row's cid, which must parse
                    // as a long. If several records match, the last one in the list wins.
                    if (ObjectUtil.equals(reqRSmartEntity.getOperateId(), Long.valueOf(dataVoEntity.getCid()))) {
                        dataVoEntity.setSmartProcessLogId(reqRSmartEntity.getSmartLogId());
                        dataVoEntity.setSmartProcessResult(reqRSmartEntity.getSmartProcessResult());
                        dataVoEntity.setSmartProcessNodeId(reqRSmartEntity.getSmartProcessNodeId());
                    }
                }
            }
        });
    }

    /**
     * 把entity转成dto
     *
     * @param setEntity
     * @return
     */
    public WflNoDisturbSetDto transSetEntityToDto(WflNoDisturbSetEntity setEntity) {
        // A null entity gives an empty DTO rather than null. The ID, creator and creation time are
        // not copied.
        WflNoDisturbSetDto setDto = new WflNoDisturbSetDto();
        if (Objects.nonNull(setEntity)) {
            setDto.setTenantKey(setEntity.getTenantKey());
            setDto.setRemindByTimed(setEntity.getRemindByTimed());
            setDto.setModuleType(setEntity.getModuleType());
            setDto.setDeleteType(setEntity.getDeleteType());
            setDto.setOpenSummaryFlow(setEntity.getOpenSummaryFlow());
            setDto.setAdvancedMode(setEntity.getAdvancedMode());
            setDto.setRemindByQuantitive(setEntity.getRemindByQuantitive());
            setDto.setQuantitiveNum(setEntity.getQuantitiveNum());
            setDto.setWeekdayOnly(setEntity.getWeekdayOnly());
            setDto.setUserId(setEntity.getUserId());
            setDto.setRemindTimeSet(setEntity.getRemindTimeSet());
            setDto.setRemindFrequency(setEntity.getRemindFrequency());
            setDto.setRemindWays(setEntity.getRemindWays());
            setDto.setOperateType(setEntity.getOperateType());
            setDto.setRemindStartDate(setEntity.getRemindStartDate());
            setDto.setUpdateTime(setEntity.getUpdateTime());
        }
        return setDto;
    }

    /**
     * 把entity转成dto
     *
     * @param updateEntity
     * @return
     */
    public WflNoDisturbNumRUserDto transNumRUserEntityToDto(WflNoDisturbNumRUserEntity updateEntity) {
        // A null entity gives an empty DTO rather than null. The ID, user and tenant fields are
        // not copied.
        WflNoDisturbNumRUserDto updateDto = new WflNoDisturbNumRUserDto();
        if (Objects.nonNull(updateEntity)) {
            updateDto.setUpdateTime(updateEntity.getUpdateTime());
            updateDto.setDeleteType(updateEntity.getDeleteType());
            updateDto.setRemindNum(updateEntity.getRemindNum());
            updateDto.setPreRemindNum(updateEntity.getPreRemindNum());
            updateDto.setRemindStatus(updateEntity.getRemindStatus());
            updateDto.setModuleType(updateEntity.getModuleType());
            updateDto.setShowSummaryFlow(updateEntity.getShowSummaryFlow());
            updateDto.setShowSmartSummary(updateEntity.getShowSmartSummary());
            updateDto.setNoDisturbRWfId(updateEntity.getNoDisturbRWfId());
        }
        return updateDto;

    }

    /**
     * 是否需要显示免打扰
     *
     * @param numRUserEntity
     * @param noDisturbSetEntity
     * @return
     */
    public int isShowSummaryFlow(WflNoDisturbNumRUserEntity numRUserEntity,
                                 WflNoDisturbSetEntity noDisturbSetEntity) {
        // Returns 1 to show the summary and 0 to hide it; a null argument hides it.
        if (Objects.isNull(numRUserEntity) || Objects.isNull(noDisturbSetEntity)) {
            return 0;
        }
        // Shown only when timed or count reminders are on and the summary is enabled. Then either
        // the user row already has showSummaryFlow 1, or count reminders are on and the count has
        // reached the threshold. Example: quantitiveNum 10 and remindNum 12 give 1; remindNum 9
        // with showSummaryFlow 0 gives 0.
        if ((Objects.equals(noDisturbSetEntity.getRemindByTimed(), 1)
                || Objects.equals(noDisturbSetEntity.getRemindByQuantitive(), 1))
                && Objects.equals(noDisturbSetEntity.getOpenSummaryFlow(), 1)) {
            if (Objects.equals(numRUserEntity.getShowSummaryFlow(), 1)) {
                return 1;
            }
            // Reached only when showSummaryFlow is not 1. The count flag, remindNum and
            // quantitiveNum are unboxed here, so they must be non-null on this path.
            if ((Objects.equals(noDisturbSetEntity.getOpenSummaryFlow(), 1))
                    && noDisturbSetEntity.getRemindByQuantitive() == 1
                    && (numRUserEntity.getRemindNum() >= noDisturbSetEntity.getQuantitiveNum())) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    /**
     * 是否需要显示高级免打扰
     *
     * @param numRUserEntity
     * @param wfRRemindEntity
     * @return
     */
    public int isShowSummaryFlowForAdvSet(WflNoDisturbNumRUserEntity numRUserEntity,
                                          WflNoDisturbWfRRemindEntity wfRRemindEntity) {
        // Same rule as isShowSummaryFlow, but the flags and threshold come from the advanced-mode
        // remind row of one linked workflow.
        if (Objects.isNull(numRUserEntity) || Objects.isNull(wfRRemindEntity)) {
            return 0;
        }
        if ((Objects.equals(wfRRemindEntity.getRemindByTimed(), 1)
                || Objects.equals(wfRRemindEntity.getRemindByQuantitive(), 1))
                && Objects.equals(wfRRemindEntity.getOpenSummaryFlow(), 1)) {
            if (Objects.equals(numRUserEntity.getShowSummaryFlow(), 1)) {
                return 1;
            }
            if ((Objects.equals(wfRRemindEntity.getOpenSummaryFlow(), 1))
                    && wfRRemindEntity.getRemindByQuantitive() == 1
                    && (numRUserEntity.getRemindNum() >= wfRRemindEntity.getQuantitiveNum())) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    public boolean hasOpenDelayCalcByTimed() {
        // True only when the new delay component is switched on in config and the no-disturb
        // statistics delay type is not disabled.
        return WflCommonUtil.parseBoolean(wflDelayCompConfig.isNewOpenDelayComponent())
                && !wflDelayCompCommonUtil.isDisabledDelayType(
                WflDelayCompTypeEnum.DELAY_CALC_NO_DISTURB_STAT.name());

    }

    /**
     * 校验待办流程是否属于免打扰可见范围
     *
     * @param masterIdList
     * @param operateTodoListByUserMasterId
     * @param fixedWorkflowId
     * @param tenantKey
     * @return
     */
    public List<Long> verifyNoDisturbScopeSet(List<Long> masterIdList,
                                              Map<Long, List<WfcSimpleOperateTodoEntity>> operateTodoListByUserMasterId,
                                              Long fixedWorkflowId, String tenantKey) {
        // Returns the distinct IDs of users whose setting covers the given workflow and the user's
        // to-do; a user with no setting row is never included. operateTodoListByUserMasterId
        // should hold a non-empty list for each user with a setting, because its first entry is
        // read without checks.
        List<Long> rtnMasterIdList = new ArrayList<>();
        List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbCommonUtil
                .getWflNoDisturbSetListByCache(masterIdList, tenantKey);
        if (wflNoDisturbSetEntities.size() > 0) {
            // Settings are split by advancedMode. Groups 0 and 1 are handled below, and any other
            // value is ignored.
            Map<Integer, List<WflNoDisturbSetEntity>> noDisturbSetGroupByMode = wflNoDisturbSetEntities.stream().collect(Collectors.groupingBy(WflNoDisturbSetEntity::getAdvancedMode));
            // Simple mode takes the workflow scope from the linked-workflow rows and the operate
            // types from a comma list on the setting.
            if (noDisturbSetGroupByMode.containsKey(0)) {
                List<WflNoDisturbSetEntity> simpleSetEntities = noDisturbSetGroupByMode.get(0);
                List<Long> noDisturbIdList = simpleSetEntities.stream().map(WflNoDisturbSetEntity::getId).collect(Collectors.toList());
                Map<Long, List<WflNoDisturbRWorkflowEntity>> wflNoDisturbRWorkflowListByCache = wflNoDisturbCommonUtil
                        .getWflNoDisturbRWorkflowListByCache(noDisturbIdList, tenantKey);
                // A setting with neither operate types nor linked workflows is skipped, so its
                // user is not added. An empty operate-type list counts as matching any operation.
                simpleSetEntities.stream().forEach(wflNoDisturbSetEntity -> {
                    // 操作类型和流程范围都未设置时不做判断
                    if (ObjectUtil.isNotEmpty(wflNoDisturbSetEntity.getOperateType()) || wflNoDisturbRWorkflowListByCache.containsKey(wflNoDisturbSetEntity.getId())) {
                        // 是否符合匹配的流程和操作类型
                        boolean matchSuccFlag = false;
                        if (ObjectUtil.isEmpty(wflNoDisturbSetEntity.getOperateType())) {
                            matchSuccFlag = true;
                        } else {
                            List<WfcSimpleOperateTodoEntity> operateTodoEntityList = operateTodoListByUserMasterId
                                    .get(wflNoDisturbSetEntity.getUserId());
                            // 待办的操作类型需在设置的操作类型之中
                            if (StringUtils.isNotEmpty(wflNoDisturbSetEntity.getOperateType()) && operateTodoEntityList.size() > 0) {
                                // The first to-do's isRemark decides the match, and a value that
                                // cannot be parsed becomes -1. Example: operate types "1,3" match
                                // if either enum's isRemark list contains that value.
                                int isRemark = WflCommonUtil.parseInt(operateTodoEntityList.get(0).getIsRemark(), -1);
                                String[] operateTypeArr = StringUtils.split(wflNoDisturbSetEntity.getOperateType(), ",");
                                for (String operateType : operateTypeArr) {
                                    WflNoDisturbOperateTypeEnum operateTypeEnum = WflNoDisturbOperateTypeEnum
                                            .getWflNoDisturbOperateTypeEnum(WflCommonUtil.parseInt(operateType, -1));
                                    if (operateTypeEnum.getIsRemarkList().contains(isRemark)) {
                                        matchSuccFlag = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // 最后是是否符合流程id
                        if (matchSuccFlag && wflNoDisturbRWorkflowListByCache.containsKey(wflNoDisturbSetEntity.getId())) {
                            // If workflows are linked, the fixed workflow ID must be one of them,
                            // or an earlier match is revoked. With no linked rows, the
                            // operate-type match alone decides.
                            List<WflNoDisturbRWorkflowEntity> rWorkflowEntities = wflNoDisturbRWorkflowListByCache.get(wflNoDisturbSetEntity.getId());
                            Optional<WflNoDisturbRWorkflowEntity> filterEntityList = rWorkflowEntities.stream()
                                    .filter(item -> ObjectUtil.equal(item.getFixWorkflowId(), fixedWorkflowId))
                                    .findFirst();
                            if (!filterEntityList.isPresent()) {
                                matchSuccFlag = false;
                            }
                        }
                        if (matchSuccFlag) {
                            rtnMasterIdList.add(wflNoDisturbSetEntity.getUserId());
                        }
                    }
                });

            }

            // Advanced mode: one query fetches the link rows of all advanced settings that point
            // at the given workflow, so a setting without such a link adds nothing.
            if (noDisturbSetGroupByMode.containsKey(1)) {
                List<WflNoDisturbSetEntity> advancedSetEntities = noDisturbSetGroupByMode.get(1);
                List<Long> noDisturbIdList = advancedSetEntities.stream().map(WflNoDisturbSetEntity::getId)
                        .collect(Collectors.toList());
                LambdaQueryWrapper<WflNoDisturbRWorkflowEntity> rWorkflowQueryWrapper = new LambdaQueryWrapper<>();
                rWorkflowQueryWrapper
                        .eq(WflNoDisturbRWorkflowEntity::getDeleteType, 0)
                        .eq(WflNoDisturbRWorkflowEntity::getTenantKey, tenantKey)
                        .eq(WflNoDisturbRWorkflowEntity::getFixWorkflowId, fixedWorkflowId)
                        .in(WflNoDisturbRWorkflowEntity::getNoDisturbId, noDisturbIdList);
                List<WflNoDisturbRWorkflowEntity> rWorkflowEntities = wflNoDisturbRWorkflowDao
                        .selectListByWrapper(rWorkflowQueryWrapper);
                Map<Long, List<WflNoDisturbRWorkflowEntity>> rWfListGroupBySetId = rWorkflowEntities.stream()
                        .collect(Collectors.groupingBy(WflNoDisturbRWorkflowEntity::getNoDisturbId));
                // Node and operate-type rows are loaded only when at least one link matched.
                if (rWorkflowEntities.size() > 0) {
                    List<Long> rWfIdList = rWorkflowEntities.stream().map(WflNoDisturbRWorkflowEntity::getId)
                            .collect(Collectors.toList());
                    Map<Long, List<WflNoDisturbWfRNodeEntity>> wfrNodeListGroupByWfId = new HashMap<>();
                    // 查询按指定节点设置的流程所关联的节点
                    List<WflNoDisturbRWorkflowEntity> selectTempList = rWorkflowEntities.stream()
                            .filter(item -> Objects.equals(item.getNodeType(), 1)).collect(Collectors.toList());
                    // Only links with nodeType 1 are limited to specific nodes, so only their node
                    // rows are loaded.
                    if (selectTempList.size() > 0) {
                        List<Long> nodeRWfIdList = selectTempList.stream().map(WflNoDisturbRWorkflowEntity::getId)
                                .collect(Collectors.toList());
                        LambdaQueryWrapper<WflNoDisturbWfRNodeEntity> rNodeQueryWrapper = new LambdaQueryWrapper<>();
                        rNodeQueryWrapper
                                .eq(WflNoDisturbWfRNodeEntity::getDeleteType, 0)
                                .eq(WflNoDisturbWfRNodeEntity::getTenantKey, tenantKey)
                                .in(WflNoDisturbWfRNodeEntity::getNoDisturbRWfId, nodeRWfIdList);
                        List<WflNoDisturbWfRNodeEntity> wfRNodeEntities = wflNoDisturbWfRNodeDao.selectListByWrapper(rNodeQueryWrapper);
                        wfrNodeListGroupByWfId = wfRNodeEntities.stream().collect(Collectors.groupingBy(WflNoDisturbWfRNodeEntity::getNoDisturbRWfId));
                    }

                    // Operate-type rows are loaded for every matched link, and a link with none
                    // matches every operation.
                    LambdaQueryWrapper<WflNoDisturbWfROptTypeEntity> rOptTypeQueryWrapper = new LambdaQueryWrapper<>();
                    rOptTypeQueryWrapper
                            .eq(WflNoDisturbWfROptTypeEntity::getDeleteType, 0)
                            .eq(WflNoDisturbWfROptTypeEntity::getTenantKey, tenantKey)
                            .in(WflNoDisturbWfROptTypeEntity::getNoDisturbRWfId, rWfIdList);
                    List<WflNoDisturbWfROptTypeEntity> wfROptTypeEntities = wflNoDisturbWfROptTypeDao.selectListByWrapper(rOptTypeQueryWrapper);
                    Map<Long, List<WflNoDisturbWfROptTypeEntity>> wfrOptTypeListGroupByWfId = wfROptTypeEntities
                            .stream().collect(Collectors.groupingBy(WflNoDisturbWfROptTypeEntity::getNoDisturbRWfId));

                    // Effectively-final copy so the lambda below can read the map.
                    Map<Long, List<WflNoDisturbWfRNodeEntity>> finalWfrNodeListGroupByWfId = wfrNodeListGroupByWfId;
                    advancedSetEntities.stream().forEach(wflNoDisturbSetEntity -> {
                        if (rWfListGroupBySetId.containsKey(wflNoDisturbSetEntity.getId())) {
                            List<WflNoDisturbRWorkflowEntity> rWorkflowSetList = rWfListGroupBySetId.get(wflNoDisturbSetEntity.getId());
                            // Each link is tested on its own, and a user is added if any link
                            // matches. Duplicates are removed at the end.
                            rWorkflowSetList.stream().forEach(rWorkflowEntity -> {
                                boolean matchSuccFlag = Boolean.TRUE;
                                // nodeType 0 means all nodes match. Any other value requires the
                                // to-do's node among the link's node rows, so values other than 0
                                // and 1, whose rows are never loaded, never match.
                                boolean matchAllNode = Objects.equals(rWorkflowEntity.getNodeType(), 0);
                                boolean matchAllOptType = !wfrOptTypeListGroupByWfId.containsKey(rWorkflowEntity.getId());

                                WfcSimpleOperateTodoEntity operateTodoEntity = operateTodoListByUserMasterId
                                        .get(wflNoDisturbSetEntity.getUserId()).get(0);
                                if (!matchAllNode) { // 不是全部节点
                                    if (!finalWfrNodeListGroupByWfId.containsKey(rWorkflowEntity.getId()) || !finalWfrNodeListGroupByWfId
                                            .get(rWorkflowEntity.getId()).stream()
                                            .filter(item -> Objects.equals(item.getNodeId(), operateTodoEntity.getNodeId()))
                                            .findFirst().isPresent()) {
                                        matchSuccFlag = Boolean.FALSE;
                                    }
                                }
                                if (matchSuccFlag) {
                                    if (!matchAllOptType) {
                                        List<WflNoDisturbWfROptTypeEntity> workflowOptTypeEntities = wfrOptTypeListGroupByWfId
                                                .get(rWorkflowEntity.getId());
                                        // Example: a to-do with isRemark 2 matches when any of the
                                        // link's operate types maps to an enum whose isRemark list
                                        // contains 2.
                                        int isRemark = WflCommonUtil.parseInt(operateTodoEntity.getIsRemark(), -1);
                                        boolean hasMatchOpt = Boolean.FALSE;
                                        for (WflNoDisturbWfROptTypeEntity operateType : workflowOptTypeEntities) {
                                            WflNoDisturbOperateTypeEnum operateTypeEnum = WflNoDisturbOperateTypeEnum
                                                    .getWflNoDisturbOperateTypeEnum(WflCommonUtil
                                                            .parseInt(operateType.getOptType(), -1));
                                            if (operateTypeEnum.getIsRemarkList().contains(isRemark)) {
                                                hasMatchOpt = true;
                                                break;
                                            }
                                        }
                                        if (!hasMatchOpt) {
                                            matchSuccFlag = Boolean.FALSE;
                                        }

                                    }
                                }
                                if (matchSuccFlag) {
                                    rtnMasterIdList.add(wflNoDisturbSetEntity.getUserId());
                                }
                            });
                        }

                    });
                }
            }
        }
        // A user matched by several links or settings appears once.
        return rtnMasterIdList.stream().distinct().collect(Collectors.toList());
    }


    /**
     * 默认免打扰设置：不开启定时及按数量提醒，提醒时间02:00，仅工作日提醒，通知方式为IM
     *
     * @param weaUser
     * @return
     */
    public WflNoDisturbSetEntity defaultInsertEntity(WeaUser weaUser) {
        // Builds a new simple-mode setting for the user's main account, inserts it at once and
        // returns it. Calling it twice inserts two rows.
        LocalDateTime currDt = LocalDateTime.now();
        LocalTime defaultRemindTimeSet = LocalTime.parse(DEFAUT_BEGINE_TIME);
        WflNoDisturbSetEntity insertEntity = new WflNoDisturbSetEntity();
        insertEntity.setId(IdGenerator.generate());
        insertEntity.setCreateTime(currDt);
        insertEntity.setUpdateTime(currDt);
        insertEntity.setCreator(weaUser.getMainUserId());
        insertEntity.setDeleteType(0);
        insertEntity.setTenantKey(weaUser.getTenantKey());
        insertEntity.setUserId(weaUser.getMainUserId());
        insertEntity.setOperateType("");
        insertEntity.setRemindByTimed(0);
        insertEntity.setRemindByQuantitive(0);
        // The count threshold defaults to 10, even though count reminders start switched off.
        insertEntity.setQuantitiveNum(10);
        insertEntity.setRemindFrequency(DEFAULT_FREQUENCY);
        insertEntity.setRemindTimeSet(defaultRemindTimeSet);
        // Stores the string form of the IM way code as the only reminder way.
        insertEntity.setRemindWays(ObjectUtil.toString(RemindWayEnum.IM.getWayCode()));
        insertEntity.setWeekdayOnly(1);
        insertEntity.setModuleType(ModuleUtil.getModuleType().getType());
        insertEntity.setAdvancedMode(0);
        wflNoDisturbSetDao.batchInsertDomain(ImmutableList.of(insertEntity));
        return insertEntity;
    }

    /**
     * 是否有权限使用新的免打扰高级模式
     *
     * @param tenantKey
     * @return true 可使用，false 不可使用
     */
    public boolean isOpenNoDisturbAdvMode(String tenantKey) {
        // The config value is a comma list of tenant keys compared without regard to case.
        // Example: "ta,TB" with tenant "tb" gives true; an empty config gives false for every
        // tenant.
        String advModeTenantKeys = wflCommonConfig.getOpenNoDisturbAdvModeTenantKeys();
        if (StringUtils.isEmpty(advModeTenantKeys)) {
            return Boolean.FALSE;
        }
        return Arrays.stream(StringUtils.split(advModeTenantKeys, ",")).filter(item -> StringUtils.equalsIgnoreCase(item, tenantKey)).findFirst().isPresent();
    }

}
