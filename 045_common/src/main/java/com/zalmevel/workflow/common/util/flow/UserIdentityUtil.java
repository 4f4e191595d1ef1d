/*
 * Builds the identities a user can act under in workflow views: the own account, attached
 * (belong-to) accounts of the main account, and part-time job positions. They come either as
 * RequestViewIdentityEntity objects or as plain id lists. initIdentity fills in department, full
 * department path and job from the org services. getIdentity adds OrgUtil avatar data, while
 * getIdentityCloudAvatarInfo can take the avatar from HRM browser data instead. sortIdentity
 * groups identities by type, and getIdentityShowName turns one identity into a display label.
 */
package com.zalmevel.workflow.common.util.flow;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.WfcIdentityTypeEnum;
import com.zalmevel.workflow.common.constant.org.WeaDeptPathLevel;
import com.zalmevel.workflow.common.entity.core.flow.view.RequestViewIdentityEntity;
import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class UserIdentityUtil {

    /**
     * 获取身份,不设置mainUserId
     *
     * @param userIdentityId 用户的实际id，即hrmid
     * @param identityType   身份类型
     * @param currentUser
     * @return
     */
    public static RequestViewIdentityEntity getIdentity(Long userIdentityId, String userName, int identityType, WeaUser currentUser) {
        // mainUserId stays null on the resulting identity.
        return getIdentity(userIdentityId, null, userName, identityType, currentUser);
    }

    /**
     * 获取身份,包含头像信息
     *
     * @param userIdentityId 用户的实际id，即hrmid
     * @param mainUserId
     * @param identityType
     * @param currentUser
     * @return
     */
    public static RequestViewIdentityEntity getIdentity(Long userIdentityId, Long mainUserId, String userName, int identityType, WeaUser currentUser) {
        RequestViewIdentityEntity identity = initIdentity(userIdentityId, mainUserId, userName, identityType, currentUser);
        // The avatar is fetched with the current user's tenant key, not one belonging to the
        // identity.
        WeaAvatarInfos avatarInfos = OrgUtil.getHrmAvatarInfos(userIdentityId, currentUser.getTenantKey());
        identity.setWeaAvatarInfos(avatarInfos);
        return identity;
    }

    /**
     * 初始化身份信息
     *
     * @param userIdentityId 用户的实际id，即hrmid
     * @param mainUserId
     * @param identityType
     * @param currentUser
     * @return
     */
    public static RequestViewIdentityEntity initIdentity(Long userIdentityId, Long mainUserId, String userName, int identityType, WeaUser currentUser) {
        RequestViewIdentityEntity identityEntity = new RequestViewIdentityEntity();
        identityEntity.setUserId(userIdentityId);
        identityEntity.setMainUserId(mainUserId);
        // 获取用户实际的部门和岗位信息
        WeaUser user = OrgUtil.getUser(userIdentityId.longValue());
        WeaDepartMent department = user.getDepartMentId() == null ? null : OrgConfig.getDepService().getDepartMentById(user.getDepartMentId());
        if (department != null) {
            //设置部门ID
            identityEntity.setDeptId(department.getDepartMentId());
            //设置部门名称
            identityEntity.setDeptName(department.getDepartMentName());
            //拼接部门全路径
            String fullDeptPath = OrgConfig.getDepService().getDeptPath(department.getDepartMentId(), WeaDeptPathLevel.DEPT_ALL_LEVEL, "/",
                    currentUser.getTenantKey(), false);
            // The department's own name is always appended to the returned path. For example, path
            // "HQ/Sales" and department "East" give "HQ/Sales/East", and an empty path gives just
            // "East".
            if (StringUtils.isEmpty(fullDeptPath)) {
                fullDeptPath = department.getDepartMentName();
            } else {
                fullDeptPath = fullDeptPath + "/" + department.getDepartMentName();
            }
            identityEntity.setFullDeptName(fullDeptPath);
        }
        WeaJob job = user.getJobId() == null ? null : OrgConfig.getJobService().getJobById(user.getJobId().longValue());

        if (job != null) {
            //设置岗位ID
            identityEntity.setJobId(job.getJobId());
            //设置岗位名称
            identityEntity.setJobName(job.getJobName());
        }
        //是否为当前用户的身份
        identityEntity.setCurrent(userIdentityId.equals(currentUser.getUserId()));
        identityEntity.setIdentityType(identityType);

        // The name comes from the caller, not from the looked-up user, so part-time identities
        // carry their owner's name.
        identityEntity.setUserName(userName);
        return identityEntity;
    }

    /**
     * 获取用户身份信息，包含头像信息
     *
     * @param userIdentityId
     * @param mainUserId
     * @param userName
     * @param identityType
     * @param currentUser
     * @param isCloudAvatarInfo
     * @return
     */
    public static RequestViewIdentityEntity getIdentityCloudAvatarInfo(Long userIdentityId, Long mainUserId, String userName, int identityType, WeaUser currentUser, boolean isCloudAvatarInfo) {
        RequestViewIdentityEntity identity = initIdentity(userIdentityId, mainUserId, userName, identityType, currentUser);
        // When false, no avatar of either kind is set.
        if(!isCloudAvatarInfo){
            return identity;
        }

        // A one-element id list is formatted, and only the first returned record's avatar is used.
        List<BrowserDataDto> browserDataDtos = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Arrays.asList(userIdentityId), currentUser.getTenantKey());
        if (!CollectionUtils.isEmpty(browserDataDtos)) {
            BrowserDataDto dto = browserDataDtos.get(0);
            identity.setAvatarInfo(dto.getAvatar());
        }
        return identity;
    }

    public static List<RequestViewIdentityEntity> getUserAllIdentity(WeaUser user, boolean includeSelf, boolean needBelong) {
        List<RequestViewIdentityEntity> result = new ArrayList<>();
        // This flag decides both the type of the self identity and whether attached accounts are
        // listed.
        boolean belongTo = OrgUtil.isBelongTo(user);
        if (includeSelf) {
            // 添加自身身份，附属账号标记为附属身份
            result.add(getIdentity(user.getUserId(), user.getUserName(), belongTo ? WfcIdentityTypeEnum.BELONG_USER.getCode() : WfcIdentityTypeEnum.NORMAL.getCode(), user));
        }
        // 获取主账号下的附属用户
        List<WeaUser> secondUserList = null;
        // Attached accounts are found through the main account id and only for a non-attached
        // user. A null result becomes an empty list before the names pass through
        // OrgUtil.transIn18WeaUser.
        if (!belongTo && needBelong) {
            secondUserList = Optional.ofNullable(OrgUtil.getBelongtoUsersByUserId(user.getMainUserId(), false, user.getTenantKey())).orElse(new ArrayList<>());
            secondUserList = OrgUtil.transIn18WeaUser(secondUserList, user.getTenantKey());
            if (!CollectionUtils.isEmpty(secondUserList)) {
                for (WeaUser weaUser : secondUserList) {
                    // Each identity is built with user as the current user, so isCurrent is true
                    // only when the ids match.
                    result.add(getIdentity(weaUser.getUserId(), weaUser.getUserName(), WfcIdentityTypeEnum.BELONG_USER.getCode(), user));
                }
            }
        }
        // 获取用户的兼职岗位
        List<WeaPartTimeJob> allPartTimeJob = OrgUtil.getAllPartTimeJob(user.getUserId(), user.getTenantKey());
        // Each part-time job id becomes the identity's userId, and the user's own name is reused.
        if (!CollectionUtils.isEmpty(allPartTimeJob)) {
            for (WeaPartTimeJob weaPartTimeJob : allPartTimeJob) {
                result.add(getIdentity(weaPartTimeJob.getPartTimeJobId(), user.getUserName(), WfcIdentityTypeEnum.PARTTIME_JOB.getCode(), user));
            }
        }
        // 获取所有附属用户的兼职岗位
        if (!CollectionUtils.isEmpty(secondUserList)) {
            // secondUserList is non-null only if the attached-account branch ran. The result order
            // is therefore self, attached accounts, own part-time jobs, then attached accounts'
            // part-time jobs.
            for (WeaUser weaUser : secondUserList) {
                // Each attached account's own tenant key is used for its part-time lookup.
                allPartTimeJob = OrgUtil.getAllPartTimeJob(weaUser.getUserId(), weaUser.getTenantKey());
                if (!CollectionUtils.isEmpty(allPartTimeJob)) {
                    for (WeaPartTimeJob weaPartTimeJob : allPartTimeJob) {
                        result.add(getIdentity(weaPartTimeJob.getPartTimeJobId(), weaUser.getUserName(), WfcIdentityTypeEnum.PARTTIME_JOB.getCode(), user));
                    }
                }
            }
        }

        return result;
    }

    public static List<Long> getUserAllIdentityId(WeaUser user, boolean includeSelf, boolean needBelong) {
        // Defaults: part-time ids are included and the show-data permission check is off.
        return getUserAllIdentityId(user, includeSelf, needBelong, true, false);
    }

    /**
     * 获取用户所有的身份ID
     *
     * @param user                                角色所属用户
     * @param includeSelf                         是否包含自己
     * @param needBelong                          是否包含附属用户
     * @param needPartTime                        是否包含兼任岗位
     * @param needValidateBelongtoShowData 主用户是否分配给所有该附属的用户身份权限
     * @return
     */
    public static List<Long> getUserAllIdentityId(WeaUser user, boolean includeSelf, boolean needBelong, boolean needPartTime, boolean needValidateBelongtoShowData) {
        List<Long> result = new ArrayList<>();
        if (includeSelf) {
            // The user's own id is added whether or not the account is attached.
            result.add(user.getUserId());
        }
        boolean belongTo = OrgUtil.isBelongTo(user);
        // 获取主账号下的附属用户
        List<WeaUser> secondUserList = null;
        if (!belongTo && needBelong) {
            // When requested, the permission check can turn off attached accounts and their
            // part-time ids, but not the user's own part-time ids.
            if (needValidateBelongtoShowData) {
                needBelong = OrgUtil.isBelongtoShowData(user.getUserId(), user.getTenantKey());
            }
            if (needBelong) {
                secondUserList = Optional.ofNullable(OrgUtil.getBelongtoUsersByUserId(user.getMainUserId(), false, user.getTenantKey())).orElse(new ArrayList<>());
                if (!CollectionUtils.isEmpty(secondUserList)) {
                    // Ids are appended in service order without deduplication.
                    result.addAll(secondUserList.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
                }
            }
        }

        if (needPartTime) {
            // 获取用户的兼职岗位
            List<Long> partTimeIds = Optional.ofNullable(OrgConfig.getUserService().getPartTimeIds(user.getUserId(), user.getTenantKey())).orElse(new ArrayList<>());
            result.addAll(partTimeIds);
            // 获取所有附属用户的兼职岗位
            if (!CollectionUtils.isEmpty(secondUserList)) {
                for (WeaUser weaUser : secondUserList) {
                    partTimeIds = Optional.ofNullable(OrgConfig.getUserService().getPartTimeIds(weaUser.getUserId(), weaUser.getTenantKey())).orElse(new ArrayList<>());
                    result.addAll(partTimeIds);
                }
            }
        }

        return result;
    }
    /**
    * @Description: 对用户的身份进行排序
    */
    public static List<RequestViewIdentityEntity> sortIdentity(List<RequestViewIdentityEntity> identityEntitys){
        // A null or empty list is returned as the same reference.
        if(CollectionUtils.isEmpty(identityEntitys)){
            return identityEntitys;
        }
        // Each identity is placed into one of four groups, kept in input order within the group:
        // NORMAL, BELONG_USER, PARTTIME_JOB, AGENT. Identities of any other type are dropped. For
        // example, [PARTTIME a, NORMAL b, AGENT c, BELONG d] becomes [b, d, a, c].
        List<RequestViewIdentityEntity> masterIdentity = identityEntitys.stream().filter(e -> e.getIdentityType() == WfcIdentityTypeEnum.NORMAL.getCode()).collect(Collectors.toList());
        List<RequestViewIdentityEntity> belognToIdentity = identityEntitys.stream().filter(e -> e.getIdentityType() == WfcIdentityTypeEnum.BELONG_USER.getCode()).collect(Collectors.toList());
        List<RequestViewIdentityEntity> oarttimeJobIdentity = identityEntitys.stream().filter(e -> e.getIdentityType() == WfcIdentityTypeEnum.PARTTIME_JOB.getCode()).collect(Collectors.toList());
        List<RequestViewIdentityEntity> agentIdentity = identityEntitys.stream().filter(e -> e.getIdentityType() == WfcIdentityTypeEnum.AGENT.getCode()).collect(Collectors.toList());
        masterIdentity.addAll(belognToIdentity);
        masterIdentity.addAll(oarttimeJobIdentity);
        masterIdentity.addAll(agentIdentity);
        return masterIdentity;
    }


    public static String getIdentityShowName(RequestViewIdentityEntity identityEntity){
        if(identityEntity == null){
            return "";
        }
        // For example, user "Li" with job "Manager" and department "Sales" gives
        // "Li(Manager)/Sales". A null user name is concatenated as the text "null" whenever a job
        // or department is present.
        String partTimeJobMsg = identityEntity.getUserName();
        if(!StringUtils.isEmpty(identityEntity.getJobName())){
            partTimeJobMsg=partTimeJobMsg + "(" + identityEntity.getJobName() + ")";
        }

        if(!StringUtils.isEmpty(identityEntity.getDeptName())){
            partTimeJobMsg=partTimeJobMsg + "/" + identityEntity.getDeptName();
        }
        return partTimeJobMsg;
    }

}
