package com.zalmevel.workflow.common.cfg.org.service;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 *  群组相关接口
 */
public interface GroupService {

    /**
     * 获取群组下用户列表
     * @param groupId
     * @return
     */
    public List<WeaUser> getGroupUsers(Long groupId);

    /**
     * 获取带有合并信息的群组下用户列表(主岗兼岗的用户信息集成一次）
     * @param groupId
     * @param isCollectPartTime 用户信息项集中类型,false(0):主岗仅主岗,true(1):主兼岗
     * @return
     */
    public List<WeaUser> getGroupUsers(Long groupId, boolean isCollectPartTime);

	/**
	 * 获取不属于群组下的人员列表
	 * @param groupId
	 * @return
	 */
	public List<WeaUser> getNotBelongGroupUsers(Long groupId);

    /**
     * 获取群组信息
     * @param groupId
     * @return
     */
    public WeaGroup getGroupByGroupId(Long groupId);

    /**
     * 获取头像信息
     * @param objId
     * @return
     */
    HrmAvatarInfos getAvatarInfo(Long objId);


    /**
     * 判断用户是否在自定义组群
     *
     * @param userId
     *            用户
     * @param groupId
     *            群组
     * @param tenantId 租户id
     * @return
     */
    public boolean isExistsInGroup(Long userId, Long groupId, String tenantId);

	/**
     * 多语言转换
     * @param weaGroup
     * @param multilingual
     */
	public WeaGroup transIn18WeaGroup(WeaGroup weaGroup, int multilingual, String tenantKey);

	/**
	 * 获取群组成员
	 * @param sourceId
	 * @param isGroup
	 * @param tenantKey
	 * @return
	 */
	public List<Long> getUsersByGroupId(Long sourceId, boolean isGroup, String tenantKey);

	/**
	 * 列表与人员的群组交集
	 * @param userList
	 * @param sourceId
	 * @param tenantKey
	 * @return
	 */
	public List<Long> containChannels(List<Long> userList, Long sourceId, String tenantKey);

	/**
	 * Takes the group table name as a plain String and no tenant key. isGroup has the same name as
	 * the flag in getUsersByGroupId.
	 */
	public String getChannelSqlStr(boolean isGroup, String groupTableName, Long userId);
}
