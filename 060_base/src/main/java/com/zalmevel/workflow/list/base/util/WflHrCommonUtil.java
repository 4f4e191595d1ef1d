/*
 * Wraps the organisation services reached through OrgConfig and OrgUtil so workflow list code can
 * look up users, jobs, roles, departments, subcompanies, permission groups and virtual employee
 * records without handling nulls or exceptions itself. Most lookups follow one path: check input,
 * fetch by id, retry on a null result or an exception while a retry count is left, then optionally
 * translate the result with the requesting user's id attached to TenantRpcContext, falling back to
 * the untranslated data. Static methods reach injected beans through a static self-reference set
 * at @PostConstruct, so the Spring bean must be initialised first. The fill methods write
 * looked-up names into arbitrary objects by field name.
 */
package com.zalmevel.workflow.list.base.util;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyFieldSetRpcDTO;
import com.zalmevel.workflow.common.dto.report.WfrHrInfoDTO;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJobParams;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.common.util.pathdef.sysfield.WfpApplySysFieldUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 组织架构获取工具类<br/>
 * 如果流程中获取普通的人员、部门、分部、职位、角色请操作WflOrgUtil<br/>
 * <br/>如果流程中人员、部门、分部、职位、角色 涉及到多语言，请尽量使用以含有【WithMultiLang】的方法，尽量避免使用WeaUser.getLanguage()
 */
@Component
public class WflHrCommonUtil {

    private static final Logger logger = LoggerFactory.getLogger(WflHrCommonUtil.class);

    /**
     * Tenant HR configuration cache, read only by isSubcompanySupport and isSeclevelSupport; each
     * of them turns any exception from it into false.
     */
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * Deployment helper behind isPrivateDeploy. When it fails, that method returns true rather
     * than false.
     */
    private WfDeployUtil wfDeployUtil;

    /**
     * Queried by getHrmEmployeeVirtualListByCondition for virtual employee records.
     * fillVirtualDeptAndSubCompanyByUser turns those records into extra department and subcompany
     * ids.
     */
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;

    private ComInfoCache comInfoCache;

    /**
     * Supplies the tenant's base apply settings. The static getUserAccessibleSubordinateIds reads
     * it through hrCommonUtil to decide whether the subordinate and assistant lookups stay
     * enabled.
     */
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    @Autowired
    HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;

    /**
     * RPC client in the workflow_engine group. The static getSysFieldSet calls it through
     * hrCommonUtil, so it is reachable only after this bean has been injected and initialised.
     */
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    /**
     * Static reference to the Spring-managed instance, so static methods can use injected fields.
     * It is null until init runs. Until then, static methods that dereference it cannot work:
     * getUserAccessibleSubordinateIds and everything built on it fail, and getSysFieldSet falls
     * into its catch block.
     */
    private static WflHrCommonUtil hrCommonUtil;

    /**
     * 初始化工作
     */
    @PostConstruct
    public void init(){
        // Publishes the instance after all injection has finished, including the field-injected
        // members, because Spring sets those before calling a @PostConstruct method.
        hrCommonUtil = this;
    }

    /**
     * Constructor injection covers five collaborators. hrmCommonExtraOrganizationService and
     * wfpApplySetRest are filled separately through their field annotations.
     */
    @Autowired
    public WflHrCommonUtil(HrmConfigSetCache hrmConfigSetCache,
                           WfDeployUtil wfDeployUtil,
                           HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService,
                           ComInfoCache comInfoCache,
                           WflPathDefCommonUtil wflPathDefCommonUtil) {
        this.hrmConfigSetCache = hrmConfigSetCache;
        this.wfDeployUtil = wfDeployUtil;
        this.hrmCommonEmployeeVirtualPlusService = hrmCommonEmployeeVirtualPlusService;
        this.comInfoCache = comInfoCache;
        this.wflPathDefCommonUtil = wflPathDefCommonUtil;
    }

    /**
     * 通过【用户id】获取【用户信息】
     * @param userId
     * @return
     */
    public Optional<WeaUser> getUserById(long userId){
        // Allows one retry, so at most two OrgUtil lookups happen before an empty result.
        return getUserById(userId, 1);
    }

    /**
     * 通过【用户id】获取【用户信息】<br/>
     * 如果方便，建议使用此方法，使用的返回空的Optional
     * @param userId
     * @retrys 尝试次数(默认值：1。如果需要1次也不需要，直接就空也可以)
     * @return
     */
    public Optional<WeaUser> getUserById(long userId, int retrys){
        // Non-positive ids return empty without any service call.
        if(userId <=0){
            return Optional.empty();
        }
        WeaUser user = null;
        try {
            // Retries are recursive: each retry calls this method again with retrys reduced by
            // one, so there are at most retrys + 1 lookups. For example, getUserById(5, 1) whose
            // lookups return null twice makes two OrgUtil.getUser calls and returns empty.
            user = OrgUtil.getUser(userId);
            // A user object without a userId counts as not found, the same as null, and is
            // retried.
            if(Objects.isNull(user) || Objects.isNull(user.getUserId())){
                if(retrys > 0){
                    retrys--;
                    return getUserById(userId, retrys);
                }
                // Drops a user object that exists but has no id, so the caller gets an empty
                // Optional instead of a half-filled user.
                user = null;
            }
        } catch (Exception e) {
            // The exception is logged and swallowed. With no retries left, user is still null
            // because the assignment never completed, so the result is an empty Optional.
            logger.error("user info get error", e);
            if(retrys > 0){
                retrys--;
                return getUserById(userId, retrys);
            }
        }
        return Optional.ofNullable(user);
    }

    /**
     * 【多语言】通过【用户id】获取【用户信息】<br/>
     * 建议传入当前用户，如果获取不到，默认中文返回。
     * @param userId
     * @return
     */
    public Optional<WeaUser> getUserByIdWithMultiLang(Long userId, WeaUser user){
        // A non-positive id or a missing requesting user both give empty. The requesting user
        // supplies the tenant key and the id used for translation.
        if(WflCommonUtil.parseLong(userId) <=0 || Objects.isNull(user)){
            return Optional.empty();
        }
        // Reuses the batch path with a one-element list, so its first element, if any, is the only
        // candidate.
        List<WeaUser> userByIdsWithMultiLang = getUserByIdsWithMultiLang(Collections.singletonList(userId), user);
        if(userByIdsWithMultiLang.isEmpty()){
            return Optional.empty();
        }
        return Optional.of(userByIdsWithMultiLang.get(0));
    }

    /**
     * 【多语言】通过【用户id】获取【用户名称】<br/>
     * 建议传入当前用户，如果获取不到，默认空字符串返回。使用时请注意。
     * @param userId
     * @return
     */
    public String getUserNameWithMultiLang(Long userId, WeaUser user){
        // Only the id is checked here. A null requesting user still reaches the batch call, which
        // returns an empty list, so the result is the empty string.
        if(WflCommonUtil.parseLong(userId) <=0){
            return "";
        }
        List<WeaUser> userByIdsWithMultiLang = getUserByIdsWithMultiLang(Collections.singletonList(userId), user);
        if(userByIdsWithMultiLang.isEmpty() || Objects.isNull(userByIdsWithMultiLang.get(0))){
            return "";
        }
        // A found user whose name is null also yields the empty string.
        return WflCommonUtil.emptyIfNull(userByIdsWithMultiLang.get(0).getUserName());
    }

    /**
     * 通过【用户id】批量获取【用户信息】
     * @param userIds
     * @param tenantKey
     * @return
     */
    public static List<WeaUser> getUserByIds(List<Long> userIds,String tenantKey){
        // Static batch lookup without translation, with one retry by default.
        return getUserByIds(userIds, tenantKey, 1);
    }

    /**
     * 通过【用户id】批量获取【用户信息】
     * @param userIds
     * @param tenantKey
     * @retrys 尝试次数
     * @return
     */
    public static List<WeaUser> getUserByIds(List<Long> userIds,String tenantKey, int retrys){
        // Missing ids or a null or empty tenant key return a new mutable list rather than a shared
        // empty one.
        if(Objects.isNull(userIds) || userIds.isEmpty() || StringUtils.isEmpty(tenantKey)){
            return new ArrayList<>();
        }
        List<WeaUser> userList = null;
        try {
            userList = OrgConfig.getUserService().getUserListByIds(userIds, false, tenantKey);
            // Only a null list triggers a retry. An empty list is returned at once as a valid
            // result.
            if(Objects.isNull(userList)){
                if(retrys > 0){
                    retrys--;
                    return getUserByIds(userIds, tenantKey, retrys);
                }
            }
        } catch (Exception e) {
            logger.error("user info batch get error", e);
            if(retrys > 0){
                retrys--;
                return getUserByIds(userIds, tenantKey, retrys);
            }
        }
        // Once retries are used up, a null from the service or an exception becomes a new empty
        // list, so callers never see null.
        if(Objects.isNull(userList)){
            return new ArrayList<>();
        }
        return userList;
    }

    /**
     * 【多语言】通过【用户id】批量获取【用户信息】<br/>
     * 建议传入当前用户，如果获取不到，默认中文返回。
     * @param userIds
     * @param user
     * @return
     */
    public static List<WeaUser> getUserByIdsWithMultiLang(List<Long> userIds, WeaUser user){
        // The requesting user must carry a tenant key. Without one nothing is fetched and a new
        // empty list is returned.
        if(Objects.isNull(userIds) || userIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return new ArrayList<>();
        }
        List<WeaUser> userList = null;
        try {
            UserService userService = OrgConfig.getUserService();
            userList = userService.getUserListByIds(userIds, false, user.getTenantKey());
            // There is no retry on this path: a null or empty first fetch returns a new empty list
            // immediately.
            if(Objects.isNull(userList) || userList.isEmpty()){
                return new ArrayList<>();
            }
            // Attaches the requesting user's id to the tenant RPC context right before
            // transIn18WeaUser, so the translation call carries that user. Every other translation
            // call in this class is preceded by the same step.
            TenantRpcContext.setAttachmentEmployeeId(WflCommonUtil.emptyIfNull(user.getUserId()));
            List<WeaUser> weaUsers = userService.transIn18WeaUser(userList, user.getTenantKey());
            // Falls back to the untranslated users when translation returns null or nothing.
            if(Objects.isNull(weaUsers) || weaUsers.isEmpty()){
                return userList;
            }
            return weaUsers;
        } catch (Exception e) {
            logger.error("user info get lang error", e);
            // On an exception, returns the untranslated list if it was already fetched, otherwise
            // a new empty list.
            if(Objects.isNull(userList)){
                return new ArrayList<>();
            }
            return userList;
        }
    }

    /**
     * 通过【当前用户】和【下属类型】获取【下属id列表】
     *
     * @param user                当前用户
     * @param subordinateTypeEnum 下属类型
     * @return List 所有下属id列表
     */
    public static List<Long> getAllUserUnderlingsIdsByType(WeaUser user, SubordinateTypeEnum subordinateTypeEnum) {
        // Delegates without adding the caller's own id.
        return getAllUserUnderlingsIdsByType(user, subordinateTypeEnum, false);
    }

    /**
     * 通过【当前用户】和【下属类型】获取【下属id列表】
     *
     * @param user                当前用户
     * @param subordinateTypeEnum 下属类型
     * @param needSelf            是否需要自己
     * @return List 所有下属id列表
     */
    public static List<Long> getAllUserUnderlingsIdsByType(WeaUser user, SubordinateTypeEnum subordinateTypeEnum, boolean needSelf) {
        SubordinateAcquireEntity subordinateAcquireEntity = new SubordinateAcquireEntity(true, subordinateTypeEnum, false, false);
        List<Long> userAccessibleSubordinateIds = getUserAccessibleSubordinateIds(user, subordinateAcquireEntity);
        if (needSelf) {
            // The caller's own id is appended after deduplication, so it can appear twice if the
            // lookup already returned it.
            userAccessibleSubordinateIds.add(user.getUserId());
        }
        return userAccessibleSubordinateIds;
    }

    /**
     * 【弃用】请统一使用 OrgUtil的方法，获取当前用户所有次账号信息
     *
     * @Param: [user, needSelf]
     */
    @Deprecated
    public static List<Long> getAllBelongtoUserIds(WeaUser user, boolean needSelf) {
        // Collects the distinct main-account ids of the user's secondary accounts. The result is
        // deduplicated again at the end, after the optional self id is added.
        List<Long> belongtoUserIds = new ArrayList<>();
        try {
            // Secondary accounts are read only when OrgUtil.isBelongtoShowData allows it. A null
            // service result counts as no accounts, and any failure is logged and leaves the list
            // empty.
            if (OrgUtil.isBelongtoShowData(user.getUserId(), user.getTenantKey())) {
                belongtoUserIds.addAll(Optional.ofNullable(OrgUtil.getBelongtoUsersByUserId(user.getUserId(), needSelf, user.getTenantKey()))
                                               .orElse(new ArrayList<>())
                                               .stream()
                                               .map(WeaUser::getMainUserId)
                                               .distinct()
                                               .collect(Collectors.toList()));
            }
        } catch (Exception e) {
            logger.error("获取次账号信息异常:",e);
        }

        // needSelf adds the user's main account id. The final distinct removes it again if the
        // secondary-account query already returned it.
        if (needSelf) {
            belongtoUserIds.add(user.getMainUserId());
        }
        return belongtoUserIds.stream().distinct().collect(Collectors.toList());
    }


    /**
     * 流程列表方法中对应的权限方法
     *
     * @Param: [user]
     */
    public static List<Long> getAllListUserAccessibleSubordinateIds(WeaUser user) {
        // Requests ALL_SUBORDINATES with both trailing constructor flags set. setNeedMinePartJob
        // additionally asks for the ids the user service links to the user itself.
        SubordinateAcquireEntity subordinateAcquireEntity = new SubordinateAcquireEntity(true,SubordinateTypeEnum.ALL_SUBORDINATES, true, true);
        subordinateAcquireEntity.setNeedMinePartJob(true);
        List<Long> userIdList = getUserAccessibleSubordinateIds(user, subordinateAcquireEntity);
        // The user's own id is appended after deduplication, so it may appear twice when an
        // earlier source already returned it.
        userIdList.add(user.getUserId());
        return userIdList;

    }

    /**
     * 业务流程列表数据权限
     *
     */
    public static List<Long> getUserAccessibleSubordinateIds(WeaUser user, SubordinateAcquireEntity subordinateAcquireEntity) {
        // Reads the tenant's base apply settings through the static holder. The entity passed in
        // is mutated, so a caller that reuses it will see the two flags below still cleared.
        WfpApplyBaseSetEntity baseSetConfig = hrCommonUtil.wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
        // Any value other than 1 disables both the subordinate lookup and the relative-assistant
        // lookup. The open-access, own part-time and secondary-account lookups still run as
        // requested.
        if (1 != baseSetConfig.getViewUnderTodo()) {
            subordinateAcquireEntity.setNeedSubordinate(false);
            subordinateAcquireEntity.setNeedRelativeAssistant(false);
            logger.info("当前userid：{}不允许查看下属待办流程",user.getUserId());
        }
        return getUserAllSubordinateIds(user, subordinateAcquireEntity);
    }

    /**
     * 组织架构方法！！
     * 根据设置获取当前用户的下属
     *
     * @param user                     当前用户
     * @param subordinateAcquireEntity 查询需要项
     * @return 当前用户的下属
     */
    public static List<Long> getUserAllSubordinateIds(WeaUser user, SubordinateAcquireEntity subordinateAcquireEntity) {
        // 1.入参判空校验
        if (Objects.isNull(user) || user.getUserId() == null || user.getUserId() <= 0 || Objects.isNull(subordinateAcquireEntity)) {
            // Invalid input still returns a one-element mutable list holding the user's id when
            // there is one, otherwise -1. For example, a user with id 0 yields [0], a user with a
            // null id or a null user yields [-1], and a valid user with a null entity yields [that
            // user's id].
            return new ArrayList<>(Collections.singletonList(user == null || user.getUserId() == null ? -1L : user.getUserId()));
        }
        // Each enabled source below appends to this list in turn. Duplicates are removed only at
        // the end.
        List<Long> subUserIdList = new ArrayList<>();
        // 2.查询所有下属
        if (subordinateAcquireEntity.getNeedSubordinate()!=null && subordinateAcquireEntity.getNeedSubordinate()) {
            // A missing type defaults to ALL_SUBORDINATES, and that default is written back into
            // the caller's entity.
            if (subordinateAcquireEntity.getSubType() == null) {
                subordinateAcquireEntity.setSubType(SubordinateTypeEnum.ALL_SUBORDINATES);
            }
            switch (subordinateAcquireEntity.getSubType()) {
                case ALL_SUBORDINATES:
                    // The ALL case passes true as the third argument to getAllOrgUnderlingsIds and
                    // the DIRECT case passes false. Only the ids of the returned users are kept.
                    List<Long> allBelongUser = OrgConfig.getUserService()
                                                        .getAllOrgUnderlingsIds(user.getUserId(),user.getTenantKey(),true)
                                                        .stream()
                                                        .map(WeaUser::getUserId)
                                                        .collect(Collectors.toList());
                    //跟新兼岗获取下属的逻辑
                    WeaPartTimeJobParams weaPartTimeJobParams = new WeaPartTimeJobParams();
                    // The superior list holds the user and every underling already found.
                    // Part-time posts reporting to any of them are therefore added, including
                    // posts under indirect underlings. The part-time job id is appended, and
                    // elsewhere in this class it is stored as a user id.
                    weaPartTimeJobParams.setSuperiorIdList(new ArrayList<>());
                    weaPartTimeJobParams.getSuperiorIdList().add(user.getUserId());
                    weaPartTimeJobParams.getSuperiorIdList().addAll(allBelongUser);
                    List<WeaPartTimeJob> partTimeJob = OrgConfig.getJobService().getPartTimeJobByCondition(weaPartTimeJobParams,user.getTenantKey());
                    if (!CollectionUtils.isEmpty(partTimeJob)) {
                        allBelongUser.addAll(
                             partTimeJob.stream().map(WeaPartTimeJob::getPartTimeJobId).collect(Collectors.toList())
                        );
                    }
                    logger.info("当前userid为：" + user.getUserId() + "，获取到的userid为(所有下属)：" + StringUtils.join(allBelongUser, ","));
                    subUserIdList.addAll(allBelongUser);
                    break;
                case DIRECT_SUBORDINATES:
                    List<Long> directBelongUser = OrgConfig.getUserService()
                                                           .getAllOrgUnderlingsIds(user.getUserId(),user.getTenantKey(),false)
                                                           .stream()
                                                           .map(WeaUser::getUserId)
                                                           .collect(Collectors.toList());
                    //跟新兼岗获取直接下属的逻辑
                    WeaPartTimeJobParams weaPartTimeJobParams4Direct = new WeaPartTimeJobParams();
                    // Here only the user is a superior, so only part-time posts reporting directly
                    // to the user are added.
                    weaPartTimeJobParams4Direct.setSuperiorIdList(new ArrayList<>());
                    weaPartTimeJobParams4Direct.getSuperiorIdList().add(user.getUserId());
                    List<WeaPartTimeJob> partTimeJob4Direct = OrgConfig.getJobService().getPartTimeJobByCondition(weaPartTimeJobParams4Direct,user.getTenantKey());
                    if (!CollectionUtils.isEmpty(partTimeJob4Direct)) {
                        directBelongUser.addAll(
                            partTimeJob4Direct.stream().map(WeaPartTimeJob::getPartTimeJobId).collect(Collectors.toList())
                        );
                    }
                    logger.info("当前userid为：" + user.getUserId() + "，获取到的userid为(直接下属)：" + StringUtils.join(directBelongUser, ","));
                    subUserIdList.addAll(directBelongUser);
                    break;
                case INDIRECT_SUBORDINATES:
                    // Both lists start empty, so a failure in either lookup still leaves removeAll
                    // and the assignment below working on valid lists.
                    List<Long> allUserIds = new ArrayList<>();
                    List<Long> directUserIds = new ArrayList<>();
                    try {
                        allUserIds = getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, false);
                        directUserIds = getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.DIRECT_SUBORDINATES, false);
                    } catch (Exception e) {
                        logger.error("err",e);
                        logger.error("获取下属接口异常");
                    }
                    // Indirect means all minus direct: with all = [2, 3, 4] and direct = [2] the
                    // result is [3, 4]. If only the direct lookup failed, nothing is removed and
                    // every subordinate is kept.
                    allUserIds.removeAll(directUserIds);
                    // Replacing the list instead of appending loses nothing, because no other
                    // source has added ids at this point.
                    subUserIdList = allUserIds;

                    break;
                default:
                    break;
            }
        }

        // 3.查询关联助理
        if (subordinateAcquireEntity.getNeedRelativeAssistant()!=null && subordinateAcquireEntity.getNeedRelativeAssistant()) {
            // Relative assistants are gated by their own flag, independent of the subordinate
            // flag, and are added on top of any subordinates.
            List<Long> assistantIds = OrgConfig.getUserService().getRelativeAssistantIds(user.getTenantKey(), user.getUserId());
            logger.info("当前userid为：" + user.getUserId() + "，获取到的userid为(助理)：" + StringUtils.join(assistantIds, ","));
            subUserIdList.addAll(assistantIds);
        }

        // 4.查询开放权限
        if (subordinateAcquireEntity.getNeedOpenAccess()!=null && subordinateAcquireEntity.getNeedOpenAccess()) {
            // When needOpenAccess is set, the ids the user service returns from getOpenAccessPIds
            // for this user are appended.
            List<Long> openAccessIds = OrgConfig.getUserService().getOpenAccessPIds(user.getTenantKey(), user.getUserId());
            logger.info("当前userid为：" + user.getUserId() + "，获取到的userid为(开放权限)：" + StringUtils.join(openAccessIds, ","));
            subUserIdList.addAll(openAccessIds);
        }
        // 5.查找 自己和次账号相关的兼职自己
        if (subordinateAcquireEntity.getNeedMinePartJob()!=null && subordinateAcquireEntity.getNeedMinePartJob()) {
            // getAllUserIds is called with the user's id and true. A null or empty result adds
            // nothing.
            List<Long> allUserIds = OrgConfig.getUserService().getAllUserIds(user.getUserId(),true, user.getTenantKey());
            if (!CollectionUtils.isEmpty(allUserIds)) {
                subUserIdList.addAll(allUserIds);
            }
        }

        // 6.查找次账号
        if (subordinateAcquireEntity.isNeedBelongTo()) {
            // Secondary accounts together with their part-time accounts come from OrgUtil. A null
            // or empty result adds nothing.
            List<Long> allBelongtoUserIdsWithPartTime = OrgUtil.getAllBelongtoUserIdsWithPartTime(user);
            if (!CollectionUtils.isEmpty(allBelongtoUserIdsWithPartTime)) {
                subUserIdList.addAll(allBelongtoUserIdsWithPartTime);
            }
        }
        // 7.去重之后返回
        subUserIdList = subUserIdList.stream().distinct().collect(Collectors.toList());

        // An empty result is logged with the whole request entity as JSON, which shows which flags
        // were set. The distinct step above keeps the first occurrence of each id in order.
        if (subUserIdList.size() == 0) {
            logger.info("当前userid为{},TenantKey为{} —— 获取到的下属为空。入参：{}", user.getUserId(),user.getTenantKey(), JSONObject.toJSONString(subordinateAcquireEntity));
        }
        return subUserIdList;
    }

    /**
     * 根据当前用户信息获取代办给的所有人员基础信息
     * @param user （入参）需要要获取的人员信息
     * @param includeSelf 是否包含当前用户
     * @param includePartTime 是否包含兼岗
     * @return
     */
    public List<WfrHrInfoDTO> getAllUserInfo(WeaUser user, boolean includeSelf, boolean includePartTime) {
        // Every path returns this mutable list. It stays empty when the user is null or lacks an
        // id or tenant key.
        List<WfrHrInfoDTO> rtnWfrHrInfoDTOList = new ArrayList<>();
        if (user == null || ObjectUtil.isEmpty(user.getUserId()) || ObjectUtil.isEmpty(user.getTenantKey())) {
            return rtnWfrHrInfoDTOList;
        }

        // The self entry takes its department from the user object, but its subcompany and job
        // come from two separate user-service calls. Either of those may be missing, and the field
        // then stays unset.
        if (includeSelf) {
            // 查询分部信息
            WeaSubCompany userSubCompany = OrgConfig.getUserService().getUserSubCompany(user.getUserId());
            // 查询职位信息
            WeaJob userJob = OrgConfig.getUserService().getUserJob(user.getUserId());

            WfrHrInfoDTO wfrHrInfoDTO = new WfrHrInfoDTO();
            wfrHrInfoDTO.setUserId(user.getUserId());
            wfrHrInfoDTO.setDepartMentId(user.getDepartMentId());
            if (userSubCompany != null) {
                wfrHrInfoDTO.setSubCompanyId(userSubCompany.getSubCompanyId());
            }

            if (userJob != null) {
                wfrHrInfoDTO.setPositionId(userJob.getJobId());
            }

            rtnWfrHrInfoDTOList.add(wfrHrInfoDTO);
        }

        if (includePartTime) {
            // 获取兼岗列表
            List<WeaPartTimeJob> allPartTimeJob = OrgConfig.getUserService().getAllPartTimeJob(user.getUserId(), user.getTenantKey());
            // The department ids of all part-time posts are loaded in one batch, so each post's
            // subcompany can be filled from its department.
            List<Long> deptIds = allPartTimeJob.stream().map(WeaPartTimeJob::getDepartmentId).collect(Collectors.toList());
            List<WeaDepartMent> deptByIds = getDeptByIds(deptIds, user);
            // Keyed by department id, keeping the first department when ids repeat.
            Map<Long, WeaDepartMent> deptMapObj = deptByIds.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, e -> e, (e1, e2) -> e1));

            allPartTimeJob.stream().forEach(weaPartTimeJob -> {
                WfrHrInfoDTO partTimeJobHrInfoDTO = new WfrHrInfoDTO();
                // Each part-time post becomes its own entry, with the part-time job id in the
                // user-id slot.
                partTimeJobHrInfoDTO.setUserId(weaPartTimeJob.getPartTimeJobId());
                partTimeJobHrInfoDTO.setDepartMentId(weaPartTimeJob.getDepartmentId());
                partTimeJobHrInfoDTO.setPositionId(weaPartTimeJob.getPositionId());
                rtnWfrHrInfoDTOList.add(partTimeJobHrInfoDTO);
                // A post whose department was not returned keeps a null subcompany. The entry is
                // already in the list, so setting the subcompany afterwards still shows in the
                // result.
                if (deptMapObj.containsKey(weaPartTimeJob.getDepartmentId())) {
                    partTimeJobHrInfoDTO.setSubCompanyId(deptMapObj.get(weaPartTimeJob.getDepartmentId()).getSubCompanyId());
                }
            });
        }
        return rtnWfrHrInfoDTOList;
    }

    /**
     * 通过【岗位id】获取【岗位信息】
     * @param jobId
     * @return
     */
    public Optional<WeaJob> getJobById(long jobId){
        // One retry by default.
        return getJobById(jobId, 1);
    }

    /**
     * 通过【岗位id】获取【岗位信息】
     * @param jobId
     * @param retrys 尝试次数（默认1）
     * @return
     */
    public Optional<WeaJob> getJobById(long jobId, int retrys){
        // Only zero short-circuits. Negative ids still go to the job service.
        if(jobId == 0){
            return Optional.empty();
        }
        WeaJob job = null;
        try {
            // As in getUserById, each retry recurses with one fewer attempt, allowing at most
            // retrys + 1 calls. Only null counts as not found.
            job = OrgConfig.getJobService().getJobById(jobId, false);
            if(Objects.isNull(job)){
                if(retrys > 0){
                    retrys--;
                    return getJobById(jobId, retrys);
                }
            }
        } catch (Exception e) {
            logger.error("job info get error", e);
            if(retrys > 0){
                retrys--;
                return getJobById(jobId, retrys);
            }
        }
        return Optional.ofNullable(job);
    }

    /**
     * 【多语言】通过【岗位id】获取【岗位信息】<br/>
     * 建议传入当前用户，如果获取不到，默认中文返回。
     * @param jobId
     * @param user
     * @return
     */
    public Optional<WeaJob> getJobByIdWithMultiLang(long jobId, WeaUser user){
        // Fetches with the default one retry, then translates the job as a one-element list.
        Optional<WeaJob> job = getJobById(jobId);
        // With no job or no requesting user, the untranslated lookup result is returned as it is.
        if(!job.isPresent() || Objects.isNull(user)){
            return job;
        }
        try {
            TenantRpcContext.setAttachmentEmployeeId(WflCommonUtil.emptyIfNull(user.getUserId()));
            List<WeaJob> weaJobs = OrgConfig.getJobService().transIn18Job(Collections.singletonList(job.get()), user.getTenantKey());
            // A null or empty translation result yields empty here. An exception during
            // translation keeps the untranslated job.
            if(Objects.isNull(weaJobs) || weaJobs.isEmpty()){
                return Optional.empty();
            }
            return Optional.ofNullable(weaJobs.get(0));
        } catch (Exception e) {
            logger.error("job info trans lang error", e);
        }
        return job;
    }

    /**
     * 通过【岗位id列表】批量获取【岗位信息】
     * @param jobIds
     * @param user
     * @return
     */
    public List<WeaJob> getJobByIds(List<Long> jobIds, WeaUser user){
        // Bad input returns the shared immutable Collections.EMPTY_LIST, so callers must not add
        // to the result.
        if(Objects.isNull(jobIds) || jobIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_LIST;
        }
        List<WeaJob> weaJobs = new ArrayList<>(jobIds.size());
        try {
            JobService jobService = OrgConfig.getJobService();
            // Makes one service call per id, after normalising the id through parseLong. Ids with
            // no job are skipped, so result positions do not line up with the input.
            for (Long jobId : jobIds) {
                WeaJob job = jobService.getJobById(WflCommonUtil.parseLong(jobId), false);
                if(Objects.nonNull(job)){
                    weaJobs.add(job);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, and the jobs gathered before it are returned.
            logger.error("jobs info get error", e);
        }
        return weaJobs;
    }

    /**
     * 【多语言】通过【岗位id列表】批量获取【岗位信息】<br/>
     * 建议传入当前用户，如果获取不到，默认中文返回。
     * @param jobIds
     * @param user
     * @return
     */
    public List<WeaJob> getJobByIdsWithMultiLang(List<Long> jobIds, WeaUser user){
        if(Objects.isNull(jobIds) || jobIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_LIST;
        }
        List<WeaJob> weaJobs = new ArrayList<>(jobIds.size());
        try {
            JobService jobService = OrgConfig.getJobService();
            for (Long jobId : jobIds) {
                WeaJob job = jobService.getJobById(WflCommonUtil.parseLong(jobId), false);
                if(Objects.nonNull(job)){
                    weaJobs.add(job);
                }
            }
            // Nothing to translate when no job was found; the immutable empty list is returned.
            if(weaJobs.isEmpty()){
                return Collections.EMPTY_LIST;
            }
            TenantRpcContext.setAttachmentEmployeeId(WflCommonUtil.emptyIfNull(user.getUserId()));
            // The whole batch is translated at once. If translation returns nothing or throws, the
            // untranslated jobs are returned.
            List<WeaJob> weaJobsLang = jobService.transIn18Job(weaJobs, user.getTenantKey());
            if(Objects.isNull(weaJobsLang) || weaJobsLang.isEmpty()){
                return weaJobs;
            }
            return weaJobsLang;
        } catch (Exception e) {
            logger.error("jobs info get error", e);
        }
        return weaJobs;
    }

    /**
     * 【多语言】通过某个【岗位id】获取【岗位名称】
     * @param jobId
     * @param user
     * @return
     */
    public String getJobsByIdsWithMultiLang(Long jobId, WeaUser user){
        // Takes a single id and returns that job's translated name. The result is the empty string
        // when the id is non-positive, the user or tenant key is missing, or nothing is found.
        if(WflCommonUtil.parseLong(jobId) <=0 || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return "";
        }
        try {
            List<WeaJob> jobByIdsWithMultiLang = getJobByIdsWithMultiLang(Collections.singletonList(jobId), user);
            if(Objects.isNull(jobByIdsWithMultiLang) || jobByIdsWithMultiLang.isEmpty()){
                return "";
            }
            return WflCommonUtil.emptyIfNull(jobByIdsWithMultiLang.get(0).getJobName());
        } catch (Exception e) {
            logger.error("jobs info get error", e);
        }
        return "";
    }

    /**
     * 【多语言】通过【多个岗位id】批量获取【岗位信息】
     * @param jobIds
     * @param user
     * @return （{@code rtnMap<岗位id, 岗位信息>}）
     */
    public Map<Long, WeaJob> getJobsByIdsWithMultiLang(List<Long> jobIds, WeaUser user){
        if(Objects.isNull(jobIds) || jobIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_MAP;
        }
        try {
            List<WeaJob> jobByIdsWithMultiLang = getJobByIdsWithMultiLang(jobIds, user);
            if(Objects.isNull(jobByIdsWithMultiLang) || jobByIdsWithMultiLang.isEmpty()){
                return Collections.EMPTY_MAP;
            }
            // Keyed by job id; for a duplicate id the first job wins. The empty cases return the
            // immutable Collections.EMPTY_MAP.
            return jobByIdsWithMultiLang.stream().collect(Collectors.toMap(WeaJob::getJobId, weaJob -> weaJob, (k1, k2) -> k1));
        } catch (Exception e) {
            logger.error("jobs info get error", e);
        }
        return Collections.EMPTY_MAP;
    }

    /**
     * 通过【角色id】批量获取【角色信息】
     * @param roleIds
     * @param user
     * @return
     */
    public List<WeaRole> getRolesByIds(List<Long> roleIds, WeaUser user){
        // Unlike the job lookup here, the role service takes the tenant key on every call.
        if(Objects.isNull(roleIds) || roleIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_LIST;
        }
        List<WeaRole> weaRoles = new ArrayList<>(roleIds.size());
        try {
            RoleService roleService = OrgConfig.getRoleService();
            for (Long roleId : roleIds) {
                // Each id is normalised through parseLong before its own service call. Missing
                // roles are skipped, and an exception ends the loop, keeping the roles gathered so
                // far.
                WeaRole role = roleService.getRoleById(WflCommonUtil.parseLong(roleId), false, user.getTenantKey());
                if(Objects.nonNull(role)){
                    weaRoles.add(role);
                }
            }
        } catch (Exception e) {
            logger.error("roles info get error", e);
        }
        return weaRoles;
    }

    /**
     * 【多语言】通过【角色id】批量获取【角色信息】<br/>
     * 建议使用，除非所有角色是一样的（这种情况推荐使用{@link #getRoleNameWithMultiLang(Long, WeaUser)} ,这样可以直接获取到角色名称的字符串）
     * @param roleIds
     * @param user
     * @return
     */
    public List<WeaRole> getRolesInfosListWithMultiLang(List<Long> roleIds, WeaUser user){
        if(Objects.isNull(roleIds) || roleIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_LIST;
        }
        List<WeaRole> weaRoles = new ArrayList<>(roleIds.size());
        try {
            RoleService roleService = OrgConfig.getRoleService();
            for (Long roleId : roleIds) {
                WeaRole role = roleService.getRoleById(WflCommonUtil.parseLong(roleId), false, user.getTenantKey());
                if(Objects.nonNull(role)){
                    weaRoles.add(role);
                }
            }
            if(Objects.isNull(weaRoles) || weaRoles.isEmpty()){
                return Collections.EMPTY_LIST;
            }
            // Translated as a batch with the requesting user's id attached. An empty translation
            // result, or an exception, returns the untranslated roles.
            TenantRpcContext.setAttachmentEmployeeId(WflCommonUtil.emptyIfNull(user.getUserId()));
            List<WeaRole> weaRolesLang = roleService.transIn18RoleList(weaRoles, user.getTenantKey());
            if(Objects.isNull(weaRolesLang) || weaRolesLang.isEmpty()){
                return weaRoles;
            }
            return weaRolesLang;
        } catch (Exception e) {
            logger.error("roles info get error", e);
        }
        return weaRoles;
    }

    /**
     * 【多语言】通过【角色id】获取【角色名称】
     * @param roleId
     * @param user
     * @return
     */
    public String getRoleNameWithMultiLang(Long roleId, WeaUser user){
        // Single-id form that returns the translated role name, or the empty string on invalid
        // input or no match.
        if(WflCommonUtil.parseLong(roleId) <=0 || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return "";
        }
        try {
            List<WeaRole> rolesInfosListWithMultiLang = getRolesInfosListWithMultiLang(Collections.singletonList(roleId), user);
            if(Objects.isNull(rolesInfosListWithMultiLang) || rolesInfosListWithMultiLang.isEmpty()){
                return "";
            }
            return WflCommonUtil.emptyIfNull(rolesInfosListWithMultiLang.get(0).getRoleName());
        } catch (Exception e) {
            logger.error("roles info get error", e);
        }
        return "";
    }

    /**
     * 【多语言】通过【角色id】批量获取【角色信息】
     * @param roleIds
     * @param user
     * @return
     */
    public Map<Long, WeaRole> getRolesByIdsWithMultiLang(List<Long> roleIds, WeaUser user){
        if(Objects.isNull(roleIds) || roleIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_MAP;
        }
        try {
            List<WeaRole> rolesInfosListWithMultiLang = getRolesInfosListWithMultiLang(roleIds, user);
            if(Objects.isNull(rolesInfosListWithMultiLang) || rolesInfosListWithMultiLang.isEmpty()){
                return Collections.EMPTY_MAP;
            }
            // Keyed by role id, with the first role winning on duplicates. The empty cases return
            // the immutable empty map.
            return rolesInfosListWithMultiLang.stream().collect(Collectors.toMap(WeaRole::getRoleId, weaRole -> weaRole, (k1, k2) -> k1));
        } catch (Exception e) {
            logger.error("roles info get error", e);
        }
        return Collections.EMPTY_MAP;
    }

    /**
     * 通过指定部门id，获取其本身及所有父级部门信息（包含自己）
     * @param deptId
     * @return
     */
    public List<WeaDepartMent> getBeLongDeps(long deptId){
        // Only zero is rejected up front. A null, empty or failed lookup yields the immutable
        // empty list.
        if(deptId == 0){
            return Collections.EMPTY_LIST;
        }
        try {
            List<WeaDepartMent> weaDepartMents = OrgConfig.getDepService().getBeLongDeps(deptId);
            if(Objects.isNull(weaDepartMents) || weaDepartMents.isEmpty()){
                return Collections.EMPTY_LIST;
            }
            return weaDepartMents;
        } catch (Exception e) {
            logger.error("dept sub info get error", e);
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * 通过指定部门id，获取其本身及所有父级部门id
     * @param deptId
     * @return
     */
    public List<Long> getBeLongDeptIds(long deptId){
        // getBeLongDeps never returns null, so only emptiness needs checking before the ids are
        // mapped.
        List<WeaDepartMent> beLongDeps = getBeLongDeps(deptId);
        if(beLongDeps.isEmpty()){
            return Collections.EMPTY_LIST;
        }
        return beLongDeps.stream().map(WeaDepartMent::getDepartMentId).collect(Collectors.toList());
    }

    /**
     * 根据【用户id】获取【当前用户的所在分部】
     * @param userId
     * @return
     */
    public Optional<WeaSubCompany> getUserSubCompanyByUserId(long userId){
        // One retry by default.
        return getUserSubCompanyByUserId(userId, 1);
    }

    /**
     * 根据【用户id】获取【当前用户的所在分部】
     * @param userId
     * @param retrys （尝试次数）
     * @return
     */
    public Optional<WeaSubCompany> getUserSubCompanyByUserId(long userId, int retrys){
        if(userId <= 0){
            return Optional.empty();
        }
        WeaSubCompany userSubCompany = null;
        try {
            userSubCompany = OrgConfig.getUserService().getUserSubCompany(userId);
            // A subcompany whose id is 0 is treated like a missing one and retried.
            if(Objects.isNull(userSubCompany) || userSubCompany.getSubCompanyId() == 0){
                if(retrys > 0){
                    retrys--;
                    return getUserSubCompanyByUserId(userId, retrys);
                }
                // After the last attempt, a zero-id subcompany is dropped and the result is empty.
                userSubCompany = null;
            }
        } catch (Exception e) {
            logger.error("subcom info get error", e);
            if(retrys > 0){
                retrys--;
                return getUserSubCompanyByUserId(userId, retrys);
            }
        }
        return Optional.ofNullable(userSubCompany);
    }

    /**
     * 判断人员是否属于指定部门下
     * @param userId
     * @param departMentId
     * @param tenantKey
     * @return
     */
    public boolean isExistsInDep(long userId,long departMentId,String tenantKey){
        // One retry by default.
        return isExistsInDep(userId, departMentId, tenantKey, 1);
    }

    /**
     * 判断人员是否属于指定部门下
     * @param userId
     * @param departMentId
     * @param tenantKey
     * @param retrys （尝试次数）
     * @return
     */
    public boolean isExistsInDep(long userId,long departMentId,String tenantKey, int retrys){
        // Non-positive ids answer false without a service call.
        if(userId <= 0 || departMentId <= 0){
            return Boolean.FALSE;
        }
        try {
            // A false answer from OrgUtil is final. Only an exception triggers a retry, and the
            // result is false once retries run out.
            return OrgUtil.isExistsInDep(userId, departMentId, tenantKey);
        } catch (Exception e) {
            logger.error("check dept in dep error", e);
            if(retrys > 0){
                retrys--;
                return isExistsInDep(userId, departMentId, tenantKey, retrys);
            }
        }
        return Boolean.FALSE;
    }

    /**
     * 根据【用户id列表】批量获取【用户信息】<br/>
     * 建议改造为：{@link #getUserByIds(List, String)}
     * @param userIds
     * @param tenantKey
     * @return (返回map--<用户id, 用户信息>)
     */
    public Map<Long, WeaUser> getUserInfos(List<Long> userIds, String tenantKey){
        // tenantKey is not checked here. getUserByIds returns an empty list for a missing key,
        // which becomes the immutable empty map.
        if(Objects.isNull(userIds) || userIds.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        List<WeaUser> userByIds = getUserByIds(userIds, tenantKey);
        if(Objects.isNull(userByIds) || userByIds.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        // Keys are the user ids passed through parseLong. Null entries are dropped, and when two
        // users share an id the first one wins.
        return userByIds.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(user -> WflCommonUtil.parseLong(user.getUserId()), user -> user, (k1, k2) -> k1));
    }

    /**
     * 【多语言】根据【用户id列表】批量获取【用户信息】<br/>
     * 建议改造为：{@link #getUserByIdsWithMultiLang(List, WeaUser)}
     * @param userIds
     * @param user
     * @return (返回map--<用户id, 用户信息>)
     */
    public Map<Long, WeaUser> getUserInfosWithMultiLang(List<Long> userIds, WeaUser user){
        // Same as getUserInfos, but over translated users, and it also requires a requesting user
        // with a tenant key.
        if(Objects.isNull(userIds) || userIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_MAP;
        }
        List<WeaUser> userList = getUserByIdsWithMultiLang(userIds, user);
        if(Objects.isNull(userList) || userList.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        return userList.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(userInner -> WflCommonUtil.parseLong(userInner.getUserId()), userInner -> userInner, (k1, k2) -> k1));
    }

    /**
     * 获取多个【用户姓名】
     * @param userIds
     * @param user
     * @return （map结构，key为用户id，value为用户名称的字符串）
     */
    public Map<Long,String> getUserNamesWithMultiLang(List<Long> userIds, WeaUser user){
        // A missing tenant key is handled inside getUserByIdsWithMultiLang, which returns an empty
        // list, so the result is the empty map.
        if(Objects.isNull(userIds) || userIds.isEmpty() || Objects.isNull(user)){
            return Collections.EMPTY_MAP;
        }
        List<WeaUser> userByIds = getUserByIdsWithMultiLang(userIds, user);
        if(Objects.isNull(userByIds) || userByIds.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        return userByIds.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(userInner -> WflCommonUtil.parseLong(userInner.getUserId()), WeaUser::getUserName, (k1, k2) -> k1));
    }

    /**
     * 填充 - 用户id字段和用户名称字段<br/>
     * 使用注意：入参对象中的某个Long类型的属性（userIdFieldName对应的值）值为0L时，会为其设置为（sysLabel[67334]-流程机器人）
     * @param userInfoBase （批量的用户信息，通常用于批量补充对象中创建者id）
     * @param userIdFieldName （对象属性中，对应表示用户id的属性名称）
     * @param userNamefieldName （对象属性中，对应表示用户名称的属性名称）
     * @param weaUser （用户信息，建议传入当前用户）
     */
    public void fillUserNameInfo(List<?> userInfoBase, String userIdFieldName, String userNamefieldName, WeaUser weaUser){
        // Does nothing for an empty list, blank field names or a missing requesting user. Field
        // names are read and written reflectively through Hutool BeanUtil, so they must match the
        // objects' property names.
        if(Objects.isNull(userInfoBase) || userInfoBase.isEmpty() ||
                StringUtils.isEmpty(userIdFieldName) || StringUtils.isEmpty(userNamefieldName) ||
                Objects.isNull(weaUser)){
            return;
        }
        // Both labels are resolved in the requesting user's language, with the given text as the
        // fallback.
        String defaultName = SystemEnv.getHtmlLabelName(211381L, weaUser.getLanguageId(), "人员不存在");
        String robotName = SystemEnv.getHtmlLabelName(67334L, weaUser.getLanguageId(), "流程机器人");
        // Collects the distinct non-zero ids across all objects. Zero is left out because it is
        // answered with the robot label rather than a lookup.
        List<Long> creators = userInfoBase.stream()
                .filter(Objects::nonNull)
                .map(userInner -> WflCommonUtil.parseLong(BeanUtil.getFieldValue(userInner, userIdFieldName)))
                .distinct()
                .filter(id -> id != 0)
                .collect(Collectors.toList());
        // With no real ids, the five-argument fillNameDefault gives zero ids the robot label and
        // every other id the not-found label.
        if(creators.isEmpty()){
            fillNameDefault(userInfoBase, userIdFieldName, userNamefieldName, defaultName, robotName);
            return;
        }
        List<WeaUser> userByIds = getUserByIdsWithMultiLang(creators, weaUser);
        // A failed or empty lookup falls back the same way, so every non-null object still gets a
        // name.
        if(Objects.isNull(userByIds) || userByIds.isEmpty()){
            fillNameDefault(userInfoBase, userIdFieldName, userNamefieldName, defaultName, robotName);
            return;
        }
        // 补充兼职岗位名称
        String labelName = "(" + SystemEnv.getHtmlLabelName(101079L, weaUser.getLanguageId(), "兼职岗位") + ")";
        // Keyed by user id, with the first user winning on duplicates.
        Map<Long, WeaUser> weaUserMap = userByIds.stream().filter(Objects::nonNull).collect(Collectors.toMap(WeaUser::getUserId, weaUserInner -> weaUserInner, (k1, k2) -> k1));
        userInfoBase.forEach(userInfoInner -> {
            if(Objects.isNull(userInfoInner)){
                return;
            }
            // Each object is handled on its own. Id 0 gets the robot label, an id missing from the
            // lookup gets the not-found label, and any other id gets the user's translated name.
            long creator = WflCommonUtil.parseLong(BeanUtil.getFieldValue(userInfoInner, userIdFieldName), 1L);
            if(creator == 0){
                BeanUtil.setFieldValue(userInfoInner, userNamefieldName, robotName);
                return;
            }
            WeaUser weaUserInner = weaUserMap.get(creator);
            if(Objects.isNull(weaUserInner)){
                BeanUtil.setFieldValue(userInfoInner, userNamefieldName, defaultName);
                return;
            }
            // An account whose id differs from its main account id gets the part-time label
            // appended in parentheses. For example, user 9 with main account 7 becomes its name
            // followed by the bracketed label, while user 7 with main account 7 keeps the bare
            // name.
            String partTimeJob = Objects.equals(weaUserInner.getUserId(), weaUserInner.getMainUserId()) ? "" : labelName;
            BeanUtil.setFieldValue(userInfoInner, userNamefieldName, weaUserInner.getUserName() + partTimeJob);
        });
    }

    /**
     * 根据部门id列表获取部门信息
     * @param deptIds
     * @param user
     * @return
     */
    public static List<WeaDepartMent> getDeptByIds(List<Long> deptIds, WeaUser user){
        // Plain lookup without translation. The department service takes the tenant key on the
        // call.
        if(Objects.isNull(deptIds) || deptIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_LIST;
        }
        List<WeaDepartMent> departMentListByIds = null;
        try {
            DepartMentService depService = OrgConfig.getDepService();
            departMentListByIds = depService.getDepartMentListByIds(deptIds, false, user.getTenantKey());
            // Only a non-empty list is returned. Null or empty results become the immutable empty
            // list.
            if(!Objects.isNull(departMentListByIds) && !departMentListByIds.isEmpty()){
                return departMentListByIds;
            }
            return Collections.EMPTY_LIST;
        } catch (Exception e) {
            logger.error("dept info lang get error", e);
            if(Objects.isNull(departMentListByIds)){
                return Collections.EMPTY_LIST;
            }
            return departMentListByIds;
        }
    }

    /**
     * 通过部门id列表获取部门信息
     * @param deptIds
     * @param user
     * @return
     */
    public static List<WeaDepartMent> getDeptByIdsWithMultiLang(List<Long> deptIds, WeaUser user){
        if(Objects.isNull(deptIds) || deptIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_LIST;
        }
        List<WeaDepartMent> departMentListByIds = null;
        try {
            // Goes through getDeptByIds, so the same input checks and fallbacks apply before
            // translation.
            departMentListByIds = getDeptByIds(deptIds, user);
            if(Objects.isNull(departMentListByIds) || departMentListByIds.isEmpty()){
                return Collections.EMPTY_LIST;
            }
            // The whole batch is translated at once. An empty translation result or an exception
            // falls back to the untranslated departments.
            TenantRpcContext.setAttachmentEmployeeId(WflCommonUtil.emptyIfNull(user.getUserId()));
            List<WeaDepartMent> weaDepartMentsLang = OrgConfig.getDepService().transIn18WeaDepartMent(departMentListByIds, user.getTenantKey());
            if(Objects.isNull(weaDepartMentsLang) || weaDepartMentsLang.isEmpty()){
                return departMentListByIds;
            }
            return weaDepartMentsLang;
        } catch (Exception e) {
            logger.error("dept info lang get error", e);
            if(Objects.isNull(departMentListByIds)){
                return Collections.EMPTY_LIST;
            }
            return departMentListByIds;
        }
    }

    /**
     * 批量获取多个部门的信息
     * @param deptIds
     * @param user
     * @return （map，key为部门id，value为部门信息）
     */
    public Map<Long, WeaDepartMent> getDeptInfos(List<Long> deptIds, WeaUser user){
        // No tenant-key check here. getDeptByIds performs it and returns an empty list, which
        // becomes the empty map.
        if(Objects.isNull(deptIds) || deptIds.isEmpty() || Objects.isNull(user)){
            return Collections.EMPTY_MAP;
        }
        List<WeaDepartMent> weaDepartMents = getDeptByIds(deptIds, user);
        if(Objects.isNull(weaDepartMents) || weaDepartMents.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        // Keyed by department id, with the first department winning on duplicates.
        return weaDepartMents.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, weaDepartMent -> weaDepartMent, (k1, k2) -> k1));
    }

    /**
     * 【多语言】批量获取多个部门的信息
     * @param deptIds
     * @param user
     * @return （map，key为部门id，value为部门信息）
     */
    public Map<Long, WeaDepartMent> getDeptInfosWithMultiLang(List<Long> deptIds, WeaUser user){
        if(Objects.isNull(deptIds) || deptIds.isEmpty() || Objects.isNull(user)){
            return Collections.EMPTY_MAP;
        }
        List<WeaDepartMent> deptByIdsWithMultiLang = getDeptByIdsWithMultiLang(deptIds, user);
        if(Objects.isNull(deptByIdsWithMultiLang) || deptByIdsWithMultiLang.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        return deptByIdsWithMultiLang.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, weaDepartMent -> weaDepartMent, (k1, k2) -> k1));
    }

    /**
     * 【多语言封装】通过当前用户的【部门id】获取【部门名称】。
     * @param userId
     * @return
     */
    public String getDeptNameByUserIdWithMultiLang(Long userId, WeaUser user){
        if(WflCommonUtil.parseLong(userId) <=0 || Objects.isNull(user)){
            return "";
        }
        try{
            // Works in two steps. The user's department id comes from getUserById with one retry,
            // then getDeptNameWithMultiLang translates the name. A failure at either step gives
            // the empty string.
            Optional<WeaUser> userById = getUserById(userId);
            if(!userById.isPresent()){
                return "";
            }
            return getDeptNameWithMultiLang(userById.get().getDepartMentId(), user);
        }catch(Exception e){
            logger.error("dept info get error", e);
        }
        return "";
    }

    /**
     * 通过当前用户的【部门id】获取【部门名称】。<br/>
     * 如果可以，建议使用{@link #getDeptNameByUserIdWithMultiLang(Long, WeaUser)}
     * @param deptId
     * @return
     */
    public String getDeptNameWithMultiLang(Long deptId, WeaUser user){
        // A non-positive department id or a missing requesting user returns the empty string
        // before any lookup.
        if(WflCommonUtil.parseLong(deptId) <=0 || Objects.isNull(user)){
            return "";
        }
        List<WeaDepartMent> deptByIdsWithMultiLang = getDeptByIdsWithMultiLang(Collections.singletonList(deptId), user);
        if(Objects.isNull(deptByIdsWithMultiLang) || deptByIdsWithMultiLang.isEmpty()){
            return "";
        }
        return WflCommonUtil.emptyIfNull(deptByIdsWithMultiLang.get(0).getDepartMentName());
    }

    /**
     * 批量获取部门名称。
     * @param deptIds
     * @param user
     * @return
     */
    public Map<Long, String> getDeptNames(List<Long> deptIds, WeaUser user) {
        if(Objects.isNull(deptIds) || deptIds.isEmpty() || Objects.isNull(user) || StringUtils.isEmpty(user.getTenantKey())){
            return Collections.EMPTY_MAP;
        }
        try{
            List<WeaDepartMent> weaDepartMents = getDeptByIds(deptIds, user);
            if(Objects.isNull(weaDepartMents) || weaDepartMents.isEmpty()){
                return Collections.EMPTY_MAP;
            }
            // Collects through putIfAbsent into a HashMap instead of Collectors.toMap, which
            // rejects null values, so a department with a null name does not throw. The first
            // non-null name per id wins, because putIfAbsent replaces a key that is mapped to
            // null.
            return weaDepartMents.stream().collect(HashMap<Long, String>::new, (m, d) -> m.putIfAbsent(d.getDepartMentId(), d.getDepartMentName()), Map::putAll);
        }catch(Exception e){
            logger.error("dept info get error", e);
        }
        return Collections.EMPTY_MAP;
    }

    /**
     * 【多语言】批量获取部门名称。
     * @param deptIds
     * @param user
     * @return
     */
    public Map<Long, String> getDeptNamesWithMultiLang(List<Long> deptIds, WeaUser user){
        if(Objects.isNull(deptIds) || deptIds.isEmpty() || Objects.isNull(user)){
            return Collections.EMPTY_MAP;
        }
        List<WeaDepartMent> deptByIdsWithMultiLang = getDeptByIdsWithMultiLang(deptIds, user);
        if(Objects.isNull(deptByIdsWithMultiLang) || deptByIdsWithMultiLang.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        // Same collection as getDeptNames, over translated departments.
        return deptByIdsWithMultiLang.stream().collect(HashMap<Long, String>::new, (m, d) -> m.putIfAbsent(d.getDepartMentId(), d.getDepartMentName()), Map::putAll);
    }

    /**
     * 填充 - 部门id字段和部门名称字段<br/>
     * 使用注意：入参对象中的某个Long类型的属性（deptIdFieldName对应的值）值为0L或找不到部门时，会为其设置为（sysLabel[211383]-部门不存在）
     * @param userInfoBase （批量的用户信息，通常用于批量补充对象中【部门id对应的部门名称】）
     * @param deptIdFieldName （对象属性中，对应表示【部门id】的属性名称）
     * @param deptNamefieldName （对象属性中，对应表示【部门名称】的属性名称）
     * @param weaUser （用户信息，建议传入当前用户）
     */
    public void fillUserDeptInfo(List<?> userInfoBase, String deptIdFieldName, String deptNamefieldName, WeaUser weaUser){
        // Same guards as fillUserNameInfo; field names are resolved reflectively through BeanUtil.
        if(Objects.isNull(userInfoBase) || userInfoBase.isEmpty() ||
                StringUtils.isEmpty(deptIdFieldName) || StringUtils.isEmpty(deptNamefieldName) ||
                Objects.isNull(weaUser)){
            return;
        }
        String defaultName = SystemEnv.getHtmlLabelName(211383L, weaUser.getLanguageId(), "部门不存在");
        // Zero ids are not sent to the lookup. The per-object step below gives them the not-found
        // label when the map has no entry for 0.
        List<Long> deptIds = userInfoBase.stream()
                .filter(Objects::nonNull)
                .map(user -> WflCommonUtil.parseLong(BeanUtil.getFieldValue(user, deptIdFieldName)))
                .distinct()
                .filter(id -> id != 0)
                .collect(Collectors.toList());
        if(deptIds.isEmpty()){
            // With no ids to look up, every non-null object gets the not-found label through the
            // three-argument fillNameDefault.
            fillNameDefault(userInfoBase, deptNamefieldName, defaultName);
            return;
        }
        try {
            List<WeaDepartMent> weaDepartMents = getDeptByIdsWithMultiLang(deptIds, weaUser);
            if(Objects.isNull(weaDepartMents) || weaDepartMents.isEmpty()){
                fillNameDefault(userInfoBase, deptNamefieldName, defaultName);
                return;
            }
            Map<Long, WeaDepartMent> weaDepartMentMap = weaDepartMents.stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, weaDepartMent -> weaDepartMent, (k1, k2) -> k1));
            userInfoBase.forEach(userInfoInner -> {
                if(Objects.isNull(userInfoInner)){
                    return;
                }
                // The id is read again for each object, so every object gets the name of its own
                // department.
                long deptId = WflCommonUtil.parseLong(BeanUtil.getFieldValue(userInfoInner, deptIdFieldName));
                WeaDepartMent weaDepartMent = weaDepartMentMap.get(deptId);
                if(Objects.isNull(weaDepartMent)){
                    BeanUtil.setFieldValue(userInfoInner, deptNamefieldName, defaultName);
                    return;
                }
                // The not-found label is passed as emptyIfNull's fallback argument for a
                // department whose name is null.
                BeanUtil.setFieldValue(userInfoInner, deptNamefieldName, WflCommonUtil.emptyIfNull(weaDepartMent.getDepartMentName(), defaultName));
            });
        } catch (Exception e) {
            // Logged only. Objects after the one that failed keep whatever name value they had.
            logger.error("dept info get error", e);
        }

    }

    /**
     * 【多语言封装】根据【分部id】获取【分部名称】<br/>
     * 这个说法有点绕，说白了，就是传入一个分部id，返回这个分部id对应的分部名称。
     * @param subcomId
     * @param user
     * @return
     */
    public String getSubcomNameWithMultiLang(Long subcomId, WeaUser user){
        // Single-id wrapper over getSubcomInfoListWithMultiLang. Returns the translated name, or
        // the empty string on invalid input or no match.
        if(WflCommonUtil.parseLong(subcomId) <=0 || Objects.isNull(user)){
            return "";
        }
        List<WeaSubCompany> subcomInfoListWithMultiLang = getSubcomInfoListWithMultiLang(Collections.singletonList(subcomId), user);
        if(Objects.isNull(subcomInfoListWithMultiLang) || subcomInfoListWithMultiLang.isEmpty()){
            return "";
        }
        return WflCommonUtil.emptyIfNull(subcomInfoListWithMultiLang.get(0).getSubCompanyName());
    }

    /**
     * 【多语言】批量返回分部实体信息。
     * @param subcomIds 分部id列表。
     * @param user  当前用户。
     * @return  分部实体信息。
     */
    public List<WeaSubCompany> getSubcomInfoListWithMultiLang(List<Long> subcomIds, WeaUser user){
        if(Objects.isNull(subcomIds) || subcomIds.isEmpty() || Objects.isNull(user)){
            return Collections.EMPTY_LIST;
        }
        try {
            SubCompService subCompService = OrgConfig.getSubCompService();
            // getSubCompByIds takes no tenant key; the tenant key is used only for the translation
            // call.
            List<WeaSubCompany> weaSubCompanys = subCompService.getSubCompByIds(subcomIds, false);
            if(Objects.isNull(weaSubCompanys) || weaSubCompanys.isEmpty()){
                return Collections.EMPTY_LIST;
            }
            TenantRpcContext.setAttachmentEmployeeId(WflCommonUtil.emptyIfNull(user.getUserId()));
            List<WeaSubCompany> weaSubCompanyLang = subCompService.transIn18SubCompany(weaSubCompanys, user.getTenantKey());
            if(Objects.isNull(weaSubCompanyLang) || weaSubCompanyLang.isEmpty()){
                return weaSubCompanys;
            }
            return weaSubCompanyLang;
        } catch (Exception e) {
            // An exception here yields the immutable empty list even when subcompanies were
            // already fetched, whereas the department and role paths return untranslated data.
            logger.error("subcom info get error", e);
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * 【多语言】获取多个分部的信息
     * @param subcomIds
     * @param user
     * @return （map，key为分部id，value为分部信息）
     */
    public Map<Long, WeaSubCompany> getSubcomInfosWithMultiLang(List<Long> subcomIds, WeaUser user){
        if(Objects.isNull(subcomIds) || subcomIds.isEmpty() || Objects.isNull(user)){
            return Collections.EMPTY_MAP;
        }
        List<WeaSubCompany> subcomInfoListWithMultiLang = getSubcomInfoListWithMultiLang(subcomIds, user);
        if(Objects.isNull(subcomInfoListWithMultiLang) || subcomInfoListWithMultiLang.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        // Keyed by subcompany id, with the first entry winning on duplicates.
        return subcomInfoListWithMultiLang.stream().collect(Collectors.toMap(WeaSubCompany::getSubCompanyId, weaSubCompany -> weaSubCompany, (k1, k2) -> k1));
    }

    /**
     * 【多语言】获取多个分部的名称
     * @param subcomIds
     * @param user
     * @return （map，key为分部id，value为分部名称）
     */
    public Map<Long,String> getSubcomNamesWithMultiLang(List<Long> subcomIds, WeaUser user){
        if(Objects.isNull(subcomIds) || subcomIds.isEmpty() || Objects.isNull(user)){
            return Collections.EMPTY_MAP;
        }
        List<WeaSubCompany> subcomInfoListWithMultiLang = getSubcomInfoListWithMultiLang(subcomIds, user);
        if(Objects.isNull(subcomInfoListWithMultiLang) || subcomInfoListWithMultiLang.isEmpty()){
            return Collections.EMPTY_MAP;
        }
        // Uses putIfAbsent into a HashMap, as getDeptNames does, so null names do not throw.
        return subcomInfoListWithMultiLang.stream().collect(HashMap<Long, String>::new, (m, s) -> m.putIfAbsent(s.getSubCompanyId(), s.getSubCompanyName()), Map::putAll);
    }

    /**
     * 填充 - 分部id字段和分部名称字段<br/>
     * 使用注意：入参对象中的某个Long类型的属性（subcomIdFieldName对应的值）值为0L或找不到分部时，会为其设置为（sysLabel[211385]-分部不存在）
     * @param baseInfo （批量的基础信息，通常用于批量补充对象中【分部id对应的分部名称】）
     * @param subcomIdFieldName （对象属性中，对应表示【分部id】的属性名称）
     * @param subcomNamefieldName （对象属性中，对应表示【分部名称】的属性名称）
     * @param weaUser （用户信息，建议传入当前用户）
     */
    public void fillUserSubcomInfo(List<?> baseInfo, String subcomIdFieldName, String subcomNamefieldName, WeaUser weaUser){
        if(Objects.isNull(baseInfo) || baseInfo.isEmpty() ||
                StringUtils.isEmpty(subcomIdFieldName) || StringUtils.isEmpty(subcomNamefieldName) ||
                Objects.isNull(weaUser)){
            return;
        }
        // Ids equal to zero and ids without a matching subcompany both receive this label.
        String defaultName = SystemEnv.getHtmlLabelName(211385L, weaUser.getLanguageId(), "分部不存在");
        List<Long> subcomIds = baseInfo.stream()
                .filter(Objects::nonNull)
                .map(user -> WflCommonUtil.parseLong(BeanUtil.getFieldValue(user, subcomIdFieldName)))
                .distinct()
                .filter(id -> id != 0)
                .collect(Collectors.toList());
        if(subcomIds.isEmpty()){
            fillNameDefault(baseInfo, subcomNamefieldName, defaultName);
            return;
        }
        try {
            List<WeaSubCompany> subcomInfoListWithMultiLang = getSubcomInfoListWithMultiLang(subcomIds, weaUser);
            if(Objects.isNull(subcomInfoListWithMultiLang) || subcomInfoListWithMultiLang.isEmpty()){
                fillNameDefault(baseInfo, subcomNamefieldName, defaultName);
                return;
            }
            Map<Long, WeaSubCompany> weaSubCompanyMap = subcomInfoListWithMultiLang.stream().collect(Collectors.toMap(WeaSubCompany::getSubCompanyId, weaSubCompany -> weaSubCompany, (k1, k2) -> k1));
            baseInfo.forEach(baseInfoInner -> {
                if(Objects.isNull(baseInfoInner)){
                    return;
                }
                long subcomId = WflCommonUtil.parseLong(BeanUtil.getFieldValue(baseInfoInner, subcomIdFieldName));
                WeaSubCompany weaSubCompany = weaSubCompanyMap.get(subcomId);
                if(Objects.isNull(weaSubCompany)){
                    BeanUtil.setFieldValue(baseInfoInner, subcomNamefieldName, defaultName);
                    return;
                }
                // Uses the one-argument emptyIfNull, without the not-found fallback used for
                // department names.
                BeanUtil.setFieldValue(baseInfoInner, subcomNamefieldName, WflCommonUtil.emptyIfNull(weaSubCompany.getSubCompanyName()));
            });
        } catch (Exception e) {
            logger.error("subcom info get error", e);
        }
    }

    /**
     * Writes the same label into the name field of every non-null object, ignoring ids. It is used
     * when no lookup was possible or the lookup returned nothing.
     */
    private void fillNameDefault(List<?> dataBaseInfo, String nameFieldName, String defaultName){
        if(Objects.isNull(dataBaseInfo) || dataBaseInfo.isEmpty()){
            return;
        }
        dataBaseInfo.forEach(baseInfoInner -> {
            if(Objects.isNull(baseInfoInner)){
                return;
            }
            BeanUtil.setFieldValue(baseInfoInner, nameFieldName, defaultName);
        });
    }

    /**
     * Variant for user names. It reads each id with 1L as parseLong's second argument, then writes
     * zeroDefault when the id is 0 and defaultName otherwise.
     */
    private void fillNameDefault(List<?> dataBaseInfo, String idFieldName, String nameFieldName, String defaultName, String zeroDefault){
        if(Objects.isNull(dataBaseInfo) || dataBaseInfo.isEmpty()){
            return;
        }
        dataBaseInfo.forEach(baseInfoInner -> {
            if(Objects.isNull(baseInfoInner)){
                return;
            }
            long id = WflCommonUtil.parseLong(BeanUtil.getFieldValue(baseInfoInner, idFieldName), 1L);
            if(id == 0L){
                BeanUtil.setFieldValue(baseInfoInner, nameFieldName, zeroDefault);
            }else{
                BeanUtil.setFieldValue(baseInfoInner, nameFieldName, defaultName);
            }
        });
    }

    /**
     * 是否开启分权
     * @param tenantKey
     * @return
     */
    public boolean isSubcompanySupport(String tenantKey) {
        try{
            // Any exception from the cache counts as the feature being switched off.
            return hrmConfigSetCache.isSubcompanySupport(tenantKey);
        }catch(Exception e){
            logger.error("hrm info get error", e);
        }
        return Boolean.FALSE;
    }

    /**
     * 是否开启安全级别
     * @param tenantKey
     * @return
     */
    public boolean isSeclevelSupport(String tenantKey){
        // As with isSubcompanySupport, a failure counts as disabled.
        try{
            return hrmConfigSetCache.isSeclevelSupport(tenantKey);
        }catch(Exception e){
            logger.error("hrm sec sup info get error", e);
        }
        return Boolean.FALSE;
    }

    public boolean isAlphaTenantKey(String tenantKey){
        return Boolean.FALSE;
    }

    /**
     * 是否是私有化部署
     * @param tenantKey
     * @return true: 私有化
     */
    public boolean isPrivateDeploy(String tenantKey) {
        // A failure is treated as a private deployment, the opposite default from the two HR flags
        // above.
        try{
            return wfDeployUtil.isPrivateDeploy(tenantKey);
        }catch(Exception e){
            logger.error("hrm private deploy tk info get error", e);
        }
        return Boolean.TRUE;
    }

    /**
     * 统计租户的人员信息
     * @param tenantKey
     * @return
     */
    public int countTenantUser(String tenantKey){
        // Counts the ids returned by getAllInUser. A blank key, a null result or an exception
        // gives 0.
        if(StringUtils.isBlank(tenantKey)){
            return 0;
        }
        try{
            List<Long> allInUser = OrgConfig.getUserService().getAllInUser(tenantKey);
            if(Objects.isNull(allInUser)){
                return 0;
            }
            return allInUser.size();
        }catch(Exception e){
            logger.error("user count error",e);
        }
        return 0;
    }

    /**
     * 根据部门id批量获取人员id
     * @param deptIds
     * @param containPartTime 是否包含兼职
     * @param tenantKey
     * @return
     */
    public List<Long> getUserIdsByDepIds(List<Long> deptIds, boolean containPartTime, String tenantKey){
        // containPartTime is passed straight to the user service. Results are reduced to user ids,
        // and failures give the immutable empty list.
        if(Objects.isNull(deptIds) || deptIds.isEmpty() || StringUtils.isBlank(tenantKey)){
            return Collections.EMPTY_LIST;
        }
        try{
            List<WeaUser> usersByDepIds = OrgConfig.getUserService().getUsersByDepIds(deptIds, containPartTime, tenantKey);
            if(Objects.isNull(usersByDepIds) || usersByDepIds.isEmpty()){
                return Collections.EMPTY_LIST;
            }
            return usersByDepIds.stream().map(WeaUser::getUserId).collect(Collectors.toList());
        }catch(Exception e){
            logger.error("user get by deptIds error", e);
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * 统计部门下用户数量
     * @param deptIds
     * @param containPartTime 是否包含兼职
     * @param tenantKey
     * @return
     */
    public int countUserIdsByDepIds(List<Long> deptIds, boolean containPartTime,String tenantKey){
        // getUserIdsByDepIds never returns null, so the count is simply the list size.
        List<Long> userIdsByDepIds = getUserIdsByDepIds(deptIds, containPartTime, tenantKey);
        if(userIdsByDepIds.isEmpty()){
            return 0;
        }
        return userIdsByDepIds.size();
    }

    /**
     * Number of departments the department service lists for the tenant. A blank key, a null
     * result or a failure gives 0.
     */
    public int countTenantDept(String tenantKey){
        if(StringUtils.isBlank(tenantKey)){
            return 0;
        }
        try{
            List<WeaDepartMent> deptListByTenantKey = OrgConfig.getDepService().getDeptListByTenantKey(tenantKey);
            if(Objects.isNull(deptListByTenantKey)){
                return 0;
            }
            return deptListByTenantKey.size();
        }catch(Exception e){
            logger.error("dept count error", e);
        }
        return 0;
    }

    /**
     * Number of subcompanies listed for the tenant, with the same zero fallbacks as
     * countTenantDept.
     */
    public int countTenantSubcom(String tenantKey){
        if(StringUtils.isBlank(tenantKey)){
            return 0;
        }
        try{
            List<WeaSubCompany> subListByTenantKey = OrgConfig.getSubCompService().getSubListByTenantKey(tenantKey);
            if(Objects.isNull(subListByTenantKey)){
                return 0;
            }
            return subListByTenantKey.size();
        }catch(Exception e){
            logger.error("subcom count error", e);
        }
        return 0;
    }

    /**
     * 根据分部名称模糊搜索获取分部id
     * @param searchValue 分部名称
     * @param tenantKey 租户key
     * @return
     */
    public List<Long> getSubIdsByLikeName(String searchValue, String tenantKey){
        // A blank search text or tenant key returns an empty list without searching.
        if(StringUtils.isBlank(searchValue) || StringUtils.isBlank(tenantKey)){
            return Collections.emptyList();
        }
        try {
            // The search text is passed through SecurityUtil.ecodeForSql before the name search.
            // At most the first 1000 matching ids are returned.
            Optional<List<WeaSubCompany>> options = Optional.ofNullable(OrgConfig.getSubCompService()
                    .getSubListByName(SecurityUtil.ecodeForSql(searchValue), tenantKey));
            if (options.isPresent()) {
                return options.get().stream().map(WeaSubCompany::getSubCompanyId).limit(1000).collect(Collectors.toList());
            }
        } catch (Exception e) {
            logger.error("report call SubService to getSubCompanyInfo fail", e);
        }
        return Collections.emptyList();
    }

    /**
     * 根据部门名称模糊搜索获取部门id
     * @param searchValue 部门名称
     * @param tenantKey 租户key
     * @return
     */
    public List<Long> getDepIdsByLikeName(String searchValue, String tenantKey){
        if(StringUtils.isBlank(searchValue) || StringUtils.isBlank(tenantKey)){
            return Collections.emptyList();
        }
        try {
            // Same handling as the subcompany search: ecodeForSql on the text, a cap of 1000 ids,
            // and an empty list on failure.
            Optional<List<WeaDepartMent>> options = Optional.ofNullable(OrgConfig.getDepService()
                    .getDeptListByName(SecurityUtil.ecodeForSql(searchValue), tenantKey));
            if (options.isPresent()) {
                return options.get().stream().map(WeaDepartMent::getDepartMentId).limit(1000).collect(Collectors.toList());
            }
        } catch (Exception e) {
            logger.error("report call DepService to getDepartmentInfo fail", e);
        }
        return Collections.emptyList();
    }

    /**
     * 根据用户名称模糊搜索获取用户id
     * @param searchValue 用户名称
     * @param tenantKey 租户key
     * @return
     */
    public List<Long> getUserIdsByLikeName(String searchValue, String tenantKey){
        if(StringUtils.isBlank(searchValue) || StringUtils.isBlank(tenantKey)){
            return Collections.emptyList();
        }
        try {
            // Same handling for user names: ecodeForSql on the text, a cap of 1000 ids, and an
            // empty list on failure.
            Optional<List<WeaUser>> options = Optional.ofNullable(OrgConfig.getUserService()
                    .getUsersByNames(SecurityUtil.ecodeForSql(searchValue), tenantKey));
            if (options.isPresent()) {
                return options.get().stream().map(WeaUser::getUserId).limit(1000).collect(Collectors.toList());
            }
        } catch (Exception e) {
            logger.error("report call UserService to getUserInfo fail", e);
        }
        return Collections.emptyList();
    }

    /**
     * 【废除处理】通过【用户id】批量获取【用户信息】
     * @param userIds
     * @return
     */
    @Deprecated
    public static List<WeaUser> getUserByIds(List<Long> userIds){
        return new ArrayList<>();
    }

    @Deprecated
    public static WeaRole transIn18Role(WeaRole role, String tenantKey){
        return new WeaRole();
    }

    @Deprecated
    public static List<WeaDepartMent> getDeptByIdsWithMultiLang(List<Long> deptIds, String tenantKey){
        return new ArrayList<>();
    }

    /**
     * 根据条件查询虚拟人员列表
     *
     * @param virtualCondition 虚拟条件
     * @return List<HrmEmployeeVirtual>
     */
    public List<HrmEmployeeVirtual> getHrmEmployeeVirtualListByCondition(HrmEmployeeVirtualCondition virtualCondition) {
        // Hutool's ObjectUtil.isEmpty treats null as empty, so a null condition returns a new
        // empty list without a query.
        if (ObjectUtil.isEmpty(virtualCondition)) {
            return new ArrayList<>();
        }
        return hrmCommonEmployeeVirtualPlusService.queryByCondition(virtualCondition);
    }


    /**
     * 根据人员填充虚拟部门和虚拟分部
     *
     * @param weaUser              workflow 个人信息
     * @param departmentIdList     部门id列表
     * @param subCompanyIdList     分部id列表
     */
    public void fillVirtualDeptAndSubCompanyByUser(WeaUser weaUser, List<Long> departmentIdList, List<Long> subCompanyIdList) {
        // The two id lists are outputs: matching ids are appended to them, so both must be
        // non-null and mutable.
        if (weaUser == null || departmentIdList == null || subCompanyIdList == null) {
            return;
        }
        // 查询虚拟数据
        HrmEmployeeVirtualCondition virtualCondition = new HrmEmployeeVirtualCondition();
        // The query is restricted to the user's tenant and to this one employee id.
        virtualCondition.setTenantKey(weaUser.getTenantKey());
        List<Long> employeeIdList = new ArrayList<>();
        employeeIdList.add(weaUser.getUserId());
        virtualCondition.setEmployeeIdList(employeeIdList);
        List<HrmEmployeeVirtual> hrmEmployeeVirtualList = getHrmEmployeeVirtualListByCondition(virtualCondition);
        if (ObjectUtil.isNotEmpty(hrmEmployeeVirtualList)) {
            // 处理虚拟部门，并填充到真实部门和分部列表中
            List<Long> deptIdList = hrmEmployeeVirtualList.stream().map(HrmEmployeeVirtual::getOrgid)
                    .filter(item -> item != null && item > 0).distinct().collect(Collectors.toList());
            // Only the positive, distinct org ids of the virtual records are treated as
            // departments to load.
            if (ObjectUtil.isNotEmpty(deptIdList)) {
                // Departments are loaded through OrgUtil. Their ids and their subcompany ids are
                // collected, positive and distinct within this batch only.
                List<WeaDepartMent> departMentList = OrgUtil.getDepartMentList(deptIdList);
                List<Long> depIds = departMentList.stream().map(WeaDepartMent::getDepartMentId).filter(item -> item != null && item > 0).distinct().collect(Collectors.toList());
                List<Long> subCompIds = departMentList.stream().map(WeaDepartMent::getSubCompanyId).filter(item -> item != null && item > 0).distinct().collect(Collectors.toList());

                if (ObjectUtil.isNotEmpty(depIds)) {
                    // Appended without checking what the caller's lists already hold, so an id can
                    // appear there twice.
                    departmentIdList.addAll(depIds);
                }
                if (ObjectUtil.isNotEmpty(subCompIds)) {
                    subCompanyIdList.addAll(subCompIds);
                }
            }
        }
    }

    /**
     * 根据权限组id获取权限组对象
     * @param groupId 根据权限组id
     * @param user 当前用户
     * @param hasMultiLang 是否需要多语言
     * @return 权限组对象
     */
    public Optional<WeaGroup> getGroupInfo(long groupId, WeaUser user, boolean hasMultiLang) {
        // One retry by default.
        return getGroupInfo(groupId, user, hasMultiLang, 1);
    }

    /**
     * 根据权限组id获取权限组对象
     * @param groupId 权限组id
     * @param user 当前用户
     * @param hasMultiLang 是否需要多语言
     * @param retrys 尝试次数
     * @return 权限组对象
     */
    public Optional<WeaGroup> getGroupInfo(long groupId, WeaUser user, boolean hasMultiLang, int retrys) {
        // groupId is a primitive, so boxing it and passing it through parseLong only tests that it
        // is positive. A null user also returns empty.
        if (WflCommonUtil.parseLong(Long.valueOf(groupId)) <=0 || Objects.isNull(user)) {
            return Optional.empty();
        }
        WeaGroup weaGroup = null;
        try {
            weaGroup = OrgConfig.getGroupService().getGroupByGroupId(groupId);
            // A null group triggers a recursive retry, giving at most retrys + 1 fetches.
            if (Objects.isNull(weaGroup)) {
                if (retrys > 0) {
                    retrys--;
                    return getGroupInfo(groupId, user, hasMultiLang, retrys);
                }
            }
            if (hasMultiLang) {
                // Translation uses the user's language id and tenant key, and its result replaces
                // the fetched group.
                weaGroup = OrgConfig.getGroupService().transIn18WeaGroup(weaGroup, user.getLanguageId(), user.getTenantKey());
            }
        } catch (Exception e) {
            logger.error("group info get error", e);
            if (retrys > 0) {
                retrys--;
                return getGroupInfo(groupId, user, hasMultiLang, retrys);
            }
        }
        return Optional.ofNullable(weaGroup);
    }

    /**
     * 是否是下属流程
     * @param user 当前人员是否是下属。
     * @return
     */
    public static boolean isSubordinate(WeaUser user) {
        // Compares the user bound to the current request, from OrgUtil.getCurrentUser, with the
        // given user. Current 5 with given 8 gives true, and current 5 with given 5 gives false.
        // No current user, or a non-positive current id, gives false. The given user must be
        // non-null whenever a valid current user exists.
        WeaUser realCurUser = OrgUtil.getCurrentUser();
        return realCurUser != null
                && realCurUser.getUserId() != null
                && realCurUser.getUserId() > 0
                &&  DataTransUtil.getLongValue(realCurUser.getUserId()) != DataTransUtil.getLongValue(user.getUserId());
    }

    /**
     * 批量获取部门名称
     *
     * @param userDeptIds 部门ID
     * @param weaUser weaUser
     * @return 部门名称字典
     */
    public static Map<Long, String> getUserDeptNameMap(List<Long> userDeptIds, WeaUser weaUser) {
        // Department names come from WfpApplySysFieldUtil, driven by the system field settings
        // fetched first. Any exception is logged along with the input ids and gives a new mutable
        // empty map.
        try {
            if (CollUtil.isEmpty(userDeptIds) || Objects.isNull(weaUser)) {
                return Collections.emptyMap();
            }
            WfpApplyFieldSetRpcDTO sysFieldSet = getSysFieldSet(weaUser);
            return WfpApplySysFieldUtil.getDeptNames(
                    userDeptIds, sysFieldSet, weaUser);
        } catch (Exception e) {
            logger.info("此次传入的部门id为：{}", JSONObject.toJSONString(userDeptIds));
            logger.error("批量获取部门名称异常：", e);
            return new HashMap<>();
        }
    }

    /**
     * 批量获取分部名称
     *
     * @param userSubcomIds 分部ID
     * @param user
     * @return 分部名称字典
     */
    public static Map<Long, String> getUserSubcomNameMap(List<Long> userSubcomIds, WeaUser user) {
        if (CollUtil.isEmpty(userSubcomIds) || Objects.isNull(user)) {
            return Collections.emptyMap();
        }
        // There is no try block here, so an exception from WfpApplySysFieldUtil reaches the
        // caller. getSysFieldSet itself catches its RPC failures.
        WfpApplyFieldSetRpcDTO sysFieldSet = getSysFieldSet(user);
        return WfpApplySysFieldUtil.getSubNames(
                userSubcomIds, sysFieldSet, user);
    }

    /**
     * 获取系统字段集合
     * @return {@link WfpApplyFieldSetRpcDTO}
     */
    public static WfpApplyFieldSetRpcDTO getSysFieldSet(WeaUser user) {
        // One retry by default.
        return getSysFieldSet(user, 1);
    }

    /**
     * 获取系统字段集合
     * @return {@link WfpApplyFieldSetRpcDTO}
     */
    public static WfpApplyFieldSetRpcDTO getSysFieldSet(WeaUser user, int retrys) {
        WfpApplyFieldSetRpcDTO sysFieldSet;
        try {
            // Reached through the static holder because this method is static. A
            // NullPointerException before init is also caught below and retried.
            sysFieldSet = hrCommonUtil.wfpApplySetRest.getSysFieldSet(user);
        } catch (Exception e) {
            logger.error("WfpApplyFieldSetRpcDTO get error", e);
            if (retrys > 0) {
                retrys--;
                return getSysFieldSet(user, retrys);
            }
            // After the last failed attempt, a default-constructed DTO is returned instead of the
            // error, so callers still receive an object.
            sysFieldSet = new WfpApplyFieldSetRpcDTO();
        }
        return sysFieldSet;
    }
}
