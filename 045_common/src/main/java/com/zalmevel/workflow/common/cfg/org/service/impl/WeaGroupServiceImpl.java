/*
 * Converts group (channel) data from the HRM layer into the workflow's WeaGroup and WeaUser types.
 * Group metadata is read from the shared ComInfoCache as HrmChannelComInfo and converted by
 * transToWeaGroup. Member lookups first resolve the group to get its tenant key, then query
 * HrmCommonEmployeeService and turn the result into WeaUser objects through OrgUtil.getUserList.
 * Membership checks, channel lists and SQL fragments are passed straight on to the group service,
 * the channel-link service and the channel utility. Localized group names come from HrmI18nUtil.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.google.common.collect.Lists;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGroupService;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.channel.HrmCommonChannelUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WeaGroupServiceImpl implements GroupService{
    static Logger logger = LoggerFactory.getLogger(WeaGroupServiceImpl.class);

    @Autowired
    ComInfoCache comInfoCache;
    @Autowired
    HrmCommonEmployeeService employeeService;
    @Autowired
    HrmCommonGroupService hrmCommonGroupService;
    @Autowired
    ChannelUserLinkService channelUserLinkService;

    protected WeaGroupServiceImpl (){}


    /**
     * 根据群组id获取全量的群组人员信息(含归档、失效)
     *
     * @param groupId
     * @return
     */
    @Override
    public List<WeaUser> getGroupUsers(Long groupId) {
        // Passes filterInvIds as false, so members come from getEmpByChannelId rather than from
        // the condition query.
        return getGroupUsers(groupId,false);
    }

    /**
     *
     * 根据群组id获取群组人员信息(含归档、失效)
     *
     * @param groupId
     * @param filterInvIds 获取外部协作人和外部会议人员
     * @return
     */
    @Override
    public List<WeaUser> getGroupUsers(Long groupId, boolean filterInvIds) {
        // getGroupByGroupId never returns null, because transToWeaGroup falls back to a new
        // WeaGroup. So the null check always passes, and for an uncached group the tenant key is
        // whatever that new object holds.
        String tenantKey = "";
        WeaGroup weaGroup =  getGroupByGroupId(groupId);
        if(weaGroup!=null){
            tenantKey = weaGroup.getTenantKey();
        }
        // groupUserList is the filtered result that gets returned; groupUsers holds the raw
        // lookup, and one of the two branches replaces it.
        List<WeaUser> groupUserList = new ArrayList<>();
        List<WeaUser> groupUsers = new ArrayList<>();
        // Only this branch catches exceptions, and a failure is logged and rethrown. In the other
        // branch, exceptions from getEmpByChannelId reach the caller.
        if(filterInvIds){
            try {
                // The condition limits the query to this single channel id within the group's
                // tenant and sets the invitee filter flag; results are requested as ids.
                HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition()
                        .setFilterInvIds(filterInvIds)
                        .setChannelList(Lists.newArrayList(groupId))
                        .setTenantKey(tenantKey);

                groupUsers = OrgUtil.getUserList(employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name()));
            }catch (Exception e) {
                logger.error("WeaGroupServiceImpl-getGroupUsers:{}",e);
                throw new RuntimeException(e);
            }
        }else{
            groupUsers = OrgUtil.getUserList(employeeService.getEmpByChannelId(tenantKey,groupId));
        }
        // A null or empty lookup produces an empty list, never null.
        if(groupUsers!=null && groupUsers.size()>0){
            for (WeaUser weaUser: groupUsers) {
                // Only members whose status is DEPARTURE are dropped; every other status is kept.
                if(weaUser.getStatus()== WeaUserStatus.DEPARTURE){//离职不展示
                    continue;
                }
                groupUserList.add(weaUser);
            }
        }

        return groupUserList;
    }

    /**
     * 获取不属于群组的全量人员信息
     *
     * @param groupId
     * @return
     */
    @Override
    public List<WeaUser> getNotBelongGroupUsers(Long groupId) {
        String tenantKey = "";
        WeaGroup weaGroup =  getGroupByGroupId(groupId);
        if(weaGroup!=null){
            tenantKey = weaGroup.getTenantKey();
        }
        // The result from OrgUtil.getUserList is returned as is; unlike getGroupUsers, no status
        // filter is applied here.
        return OrgUtil.getUserList(employeeService.queryGroupNoBelongUsers(tenantKey,groupId,true,false));
    }

    /**
     * 根据群组id获取群组信息
     *
     * @param groupId
     * @return
     */
    @Override
    public WeaGroup getGroupByGroupId(Long groupId) {
        // A cache miss, or an entry without an id, gives a new WeaGroup rather than null.
        return transToWeaGroup(comInfoCache.getCacheById(HrmChannelComInfo.class,groupId));
    }

    /**
     * 根据群组id获取群头像信息
     *
     * @param groupId
     * @return
     */
    @Override
    public HrmAvatarInfos getAvatarInfo(Long groupId) {
        // A group missing from the channel cache (e.g. a deleted one) gets the default avatar of a
        // blank channel.
        HrmChannelComInfo hrmChannelComInfo = comInfoCache.getCacheById(HrmChannelComInfo.class,groupId);
        SimpleChannel simpleChannel = new SimpleChannel();
        if(hrmChannelComInfo!=null){
            simpleChannel.setName(hrmChannelComInfo.getName());
            simpleChannel.setHeadImg(hrmChannelComInfo.getHead_img());//头像信息
        }
        // Only the name and head image are copied into the SimpleChannel before the avatar is
        // built from it.
        return AvatarTransferUtil.transfer(simpleChannel);
    }

    /**
     * 判断用户是否在群组中
     *
     * @param userId
     * @param groupId
     * @return
     */
    @Override
    public boolean isExistsInGroup(Long userId, Long groupId, String tenantKey) {
        // The tenant key comes from the caller here; it is not looked up from the cache as
        // getGroupUsers does.
        return hrmCommonGroupService.ifExistsInGroup(userId,groupId,tenantKey);
    }

    /**
     * 将通用数据转换为oa的数据格式
     * @param channelComInfo
     * @return
     */
    private WeaGroup transToWeaGroup(HrmChannelComInfo channelComInfo) {
        // Both the entry and its id must be present. For example, a cached entry with a null id is
        // treated the same as a miss.
        if(channelComInfo!=null && channelComInfo.getId()!=null){
            WeaGroup weaGroup = new WeaGroup();
            weaGroup.setGroupId(channelComInfo.getId());
            weaGroup.setGroupName(channelComInfo.getName());
            weaGroup.setTenantKey(channelComInfo.getTenant_key());
            weaGroup.setDeleteType(DataTransUtil.getIntValue(channelComInfo.getDeleted()));
            return weaGroup;
        }
        // Returns a new object instead of null, so callers can read getters without a null check;
        // none of the fields above are set on this path.
        return new WeaGroup();
    }

    /**
     * 翻译国际化字段
     * @param weaGroup
     * @param languageId
     * @param tenantKey
     * @return
     */
    @Override
    public WeaGroup transIn18WeaGroup(WeaGroup weaGroup, int languageId, String tenantKey) {
        // The input comes back unchanged when it is null, when its id is negative, or when its
        // name is null; otherwise the same object is updated in place and returned.
        if(weaGroup==null){
            return weaGroup;
        }
        if(weaGroup!=null&&weaGroup.getGroupId()<0){
            return weaGroup;
        }
        if(weaGroup!=null&&weaGroup.getGroupName()==null){
            return weaGroup;
        }
        try {
            Map<Long ,String> targetId2Orignal = new HashMap<>();
            targetId2Orignal.put(weaGroup.getGroupId(),weaGroup.getGroupName());
            // The batch API is called with a one-entry map keyed by group id; GROUP_NAME selects
            // which multilingual field is looked up.
            Map<Long,String> transIn18Wea  = HrmI18nUtil.batchCovertMultiLang(targetId2Orignal,tenantKey,languageId, HrmMultiLangType.GROUP_NAME);
            if(transIn18Wea!=null && transIn18Wea.size()>0){
                // The name is replaced only when the looked-up value, after null2String, is not
                // the empty string; otherwise the original name stays.
                String in18Name = DataTransUtil.null2String(transIn18Wea.get(weaGroup.getGroupId()));
                if(!"".equals(in18Name)){
                    weaGroup.setGroupName(in18Name);
                }
            }
        }catch (Exception e){
            // Failures are logged and not rethrown, so the caller gets the group with its
            // untranslated name.
            logger.error("WeaGroupServiceImpl-transIn18WeaGroup",e.toString());
        }
        return weaGroup;
    }

    /**
     * 根据群组id获取对应的人员
     * @param groupId
     * @return
     */
    @Override
    public List<Long> getUsersByGroupId(Long groupId, boolean containResigned, String tenantKey) {
        // A null or non-positive id returns an empty list without querying the employee service.
        if(groupId==null||DataTransUtil.getLongValue(groupId)<=0){
            return new ArrayList<>();
        }
        try {
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition()
                    .setChannelList(new ArrayList<>(Arrays.asList(groupId)))
                    .setTenantKey(tenantKey);
            // When resigned users are excluded, the query is limited to UserStatus.normal;
            // otherwise no status filter is set.
            if(!containResigned){//处于普通状态
                hrmOrgEmpCondition.setUserStatusList(Lists.newArrayList(UserStatus.normal));
            }
            // The result is user ids, not WeaUser objects. Any exception is logged and rethrown.
            return employeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
        }catch (Exception e){
            logger.error("WeaGroupServiceImpl-getUsersByGroupListIds",e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 批量判断用户是否在群组中
     *
     * @param channelIdList
     * @param employeeId
     * @return
     */
    @Override
    public List<Long> containChannels(List<Long> channelIdList, Long employeeId, String tenantKey) {
        // Passed unchanged to ChannelUserLinkService, which works out the result from the channel
        // ids, employee and tenant.
        return channelUserLinkService.containChannels(channelIdList,employeeId,tenantKey);
    }

    /**
     * 判断用户是否在群组中，获取群组SQL
     *
     * @param containIm
     * @param tenantKey
     * @param employeeId
     * @return
     */
    @Override
    public String getChannelSqlStr(boolean containIm, String tenantKey, Long employeeId) {
        // Returns the SQL fragment built by HrmCommonChannelUtil for this employee and tenant;
        // containIm is passed through.
        return HrmCommonChannelUtil.getChannelSqlStr(containIm,tenantKey,employeeId);
    }
}
