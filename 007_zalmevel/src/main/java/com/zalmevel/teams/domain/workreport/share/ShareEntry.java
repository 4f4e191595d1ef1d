/*
 * Describes one share grant: which target (sid with an EntryType) gets which permission bits
 * (mask) on which entity and module, plus display data such as name, avatar and employee lists.
 * Every constructor except the one taking a tenant key copies the current tenant from
 * TenantContext when one is set, so an object Jackson builds through the no-arg constructor picks
 * up the request's tenant. A permission may be given as a mask or as a comma-separated letter
 * string, which setPermission turns into a mask using Permission's bit values. simple and
 * simpleList reduce entries to SimpleShareEntry.
 */
package com.zalmevel.teams.domain.workreport.share;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.google.common.collect.Lists;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.Avatar;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 权限分配对象
 */
public class ShareEntry implements Serializable, Cloneable {

	private static final long serialVersionUID = 1722995090172560792L;

	private Long id;
	/*
	 * 实体id
	 */
	private Long entityId;
	/**
	 * 分配对象id
	 */
	private Long sid;
	/**
	 * 掩码
	 */
	private Integer mask;
	/**
	 * 分享时是否可分享
	 */
	private String granting = "1";
	/**
	 * 入口类型
	 */
	private EntryType entryType;
	/**
	 * 相应的模块名
	 */
	private EntityType module;

	/**
	 * 分享类型
	 */
	private ShareType shareType;

	/**
	 * 分配对象名称
	 */
	private String name;

	/**
	 * 角色种类数
	 */
	private int typeCount;
	/**
	 * 用户头像
	 */
	private Avatar avatar;

	/**
	 * 对象id列表，如:用户id,部门id等
	 */
	private List<Long> targetIds;

	/**
	 * 员工头像
	 */
	private String headImg;

	/**
	 * isDefault is an int flag starting at 0, while the similar isDeFaultShare is a boolean; the
	 * two are set independently.
	 */
	private int isDefault = 0;

	private List<SimpleEmployee> employeeList;

	private List<Long> userIds;

	/*
	 * employee type
	 */
	private String employeeType;

	/**
	 * spName
	 */
	private String spName;

	private Long appId;

	/**
	 * 逻辑空间创建者
	 */
	private SimpleEmployee creator;

	/*
	 * logical space icon
	 */
	private String icon;

	/**
	 * New entries start deletable; callers clear this through setCanDelete.
	 */
	private boolean canDelete = true;

	private Long roleId;

	/**
	 * This is exposed as the bean property deFaultShare through isDeFaultShare and
	 * setDeFaultShare, which decides its name for copyProperties and JSON.
	 */
	private boolean isDeFaultShare = false;
	/**
	 * 共享级别
	 */
	private Integer shareLevel;

	/**
	 * 是否可以下载
	 */
	private boolean download = true;

	/**
	 * 是否有次级选项(部门，分部)
	 */
	private boolean hasSub;

	/**
	 * 角色层级
	 */
	private Integer roleLevel;

	/**
	 * 岗位层级
	 */
	private Integer postLevel;

	/**
	 * 岗位类型
	 */
	private Integer permissionTargetType;

	/**
	 * 岗位主体id
	 */
	private Long postTargetId;

	/**
	 * 最小层级
	 */
	private Integer minLevel;

	/**
	 * 最大层级
	 */
	private Integer maxLevel;

	private Long folderId;

	/**
	 *应该移除 ，使用 creator
	 */
	@Deprecated
	private SimpleEmployee shareEmp;

	/**
	 * 租户信息
	 * 该属性反序列化会自动注入
	 */
	private String tenantKey;

	/**
	 * Serves plain construction and deserialization. tenantKey stays null when TenantContext has
	 * no current tenant, and a tenantKey in the input can still overwrite it through setTenantKey.
	 */
	public ShareEntry() {
		if (TenantContext.getCurrentTenantKey() != null) {
			this.tenantKey = TenantContext.getCurrentTenantKey();
		}
	}

	/**
	 * ToStringSerializer writes the id as a JSON string rather than a number.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	/**
	 * Takes the mask as a ready integer and never calls setPermission; the tenant comes from
	 * TenantContext, as in the no-arg form.
	 */
	public ShareEntry(Long id, Long entityId, Long sid, Integer mask, EntryType entryType, EntityType module, ShareType shareType) {
		this.id = id;
		this.entityId = entityId;
		this.sid = sid;
		this.mask = mask;
		this.entryType = entryType;
		this.module = module;
		this.shareType = shareType;
		if (TenantContext.getCurrentTenantKey() != null) {
			this.tenantKey = TenantContext.getCurrentTenantKey();
		}
	}

	/**
	 * Delegates first so that tenant lookup and permission parsing happen, then fills in the ids
	 * and entry type, which that constructor leaves unset.
	 */
	public ShareEntry(Long id, Long entityId, Long sid, String permission, EntryType entryType, EntityType module, ShareType shareType) {
		this(shareType, permission, module);
		this.id = id;
		this.entityId = entityId;
		this.sid = sid;
		this.entryType = entryType;
	}

	/**
	 * 构造方法
	 *
	 * @param shareType  共享类型
	 * @param permission 权限数据
	 * @param module     模块名
	 */
	public ShareEntry(ShareType shareType, String permission, EntityType module) {
		super();
		this.shareType = shareType;
		this.module = module;
		if (TenantContext.getCurrentTenantKey() != null) {
			this.tenantKey = TenantContext.getCurrentTenantKey();
		}
		setPermission(permission);
	}

	/**
	 * The only constructor that ignores TenantContext: it stores the supplied tenantKey as is,
	 * even when that is null.
	 */
	public ShareEntry(String tenantKey,ShareType shareType, String permission, EntityType module) {
		this.tenantKey=tenantKey;
		this.shareType = shareType;
		this.module = module;
		setPermission(permission);
	}

	/**
	 * 实体id获取
	 *
	 * @return the entityId
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Long getEntityId() {
		// Under the annotations above, a null entityId is left out of the JSON and any other value
		// is written as a string.
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	/**
	 * 分享对象id获取
	 *
	 * @return the sid
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	/**
	 * @return 掩码 the mask
	 */
	public Integer getMask() {
		// This is null until a mask or permission string has been supplied, so callers that unbox
		// it must handle null.
		return mask;
	}

	public void setMask(Integer mask) {
		this.mask = mask;
	}

	/**
	 * 按权限编码设置掩码
	 *
	 * @param permission 以逗号分隔的权限编码，如 R,W,C,D,A
	 */
	public void setPermission(String permission) {
		// A null string leaves the current mask untouched instead of resetting it to 0.
		if (permission != null) {
			// Parts are compared exactly, so "R, W" yields only READ (mask 1), because " W"
			// carries a leading space.
			String[] parts = permission.split(",");
			int mask = 0;
			for (String part : parts) {
				Permission p = null;
				if ("R".equals(part)) {
					p = Permission.READ;
				} else if ("W".equals(part)) {
					p = Permission.WRITE;
				} else if ("C".equals(part)) {
					p = Permission.CREATE;
				} else if ("D".equals(part)) {
					p = Permission.DELETE;
				} else if ("A".equals(part)) {
					p = Permission.ADMINISTRATION;
				}
				// Unknown letters are skipped silently; "R,W,X" gives 1|2 = 3.
				if (p != null) {
					mask |= p.getMask();
				}
			}
			// The result replaces any earlier mask rather than merging with it; "A,D" sets 16|8 =
			// 24.
			setMask(mask);
		}
	}

	/**
	 * @return the granting
	 */
	public String getGranting() {
		return granting;
	}

	/**
	 * @param granting the granting to set
	 */
	public void setGranting(String granting) {
		this.granting = granting;
	}

	public EntryType getEntryType() {
		return entryType;
	}

	public void setEntryType(EntryType entryType) {
		this.entryType = entryType;
	}

	/**
	 * 模块名获取
	 *
	 * @return the module
	 */
	public EntityType getModule() {
		return module;
	}

	public void setModule(EntityType module) {
		this.module = module;
	}

	/**
	 * 克隆
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares targetIds, employeeList, userIds,
		// avatar and creator with the original.
		return super.clone();
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public ShareType getShareType() {
		return shareType;
	}

	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}

	/**
	 * @return the typeCount
	 */
	public int getTypeCount() {
		return typeCount;
	}

	/**
	 * @param typeCount the typeCount to set
	 */
	public void setTypeCount(int typeCount) {
		this.typeCount = typeCount;
	}

	/**
	 * @return the avatar
	 */
	public Avatar getAvatar() {
		return avatar;
	}

	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}

	@Deprecated
	public SimpleEmployee getShareEmp() {
		return shareEmp;
	}

	@Deprecated
	public void setShareEmp(SimpleEmployee shareEmp) {
		this.shareEmp = shareEmp;
	}

	public List<SimpleEmployee> getEmployeeList() {
		return employeeList;
	}

	public void setEmployeeList(List<SimpleEmployee> employeeList) {
		this.employeeList = employeeList;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public List<Long> getTargetIds() {
		return targetIds;
	}

	public void setTargetIds(List<Long> targetIds) {
		this.targetIds = targetIds;
	}
	
	public SimpleShareEntry simple(){
		SimpleShareEntry simpleShareEntry = new SimpleShareEntry();
		// BeanUtils.copyProperties copies only properties present on both classes, here sid and
		// entryType.
		BeanUtils.copyProperties(this, simpleShareEntry);
		return simpleShareEntry;
	}
	
	/**
	 * Copies only the given entry; the instance this is called on contributes nothing, so
	 * simpleList can use any ShareEntry as the receiver.
	 */
	public SimpleShareEntry simple(ShareEntry shareEntry){
		SimpleShareEntry simpleShareEntry = new SimpleShareEntry();
		BeanUtils.copyProperties(shareEntry, simpleShareEntry);
		return simpleShareEntry;
	}
	
	public List<SimpleShareEntry> simpleList(List<ShareEntry> shareEntrys){
		List<SimpleShareEntry> simpleShareEntryList = Lists.newArrayList();
		// A null or empty input yields a new empty list, never null.
		if(null!=shareEntrys&&0<shareEntrys.size())
		{
			for(ShareEntry shareEntry : shareEntrys)
			{
				// Produces one SimpleShareEntry per input, in input order.
				simpleShareEntryList.add(this.simple(shareEntry));
			}
		}		
		return simpleShareEntryList;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public List<Long> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public SimpleEmployee getCreator() {
		return creator;
	}

	public void setCreator(SimpleEmployee creator) {
		this.creator = creator;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public String getEmployeeType() {
		return employeeType;
	}

	public void setEmployeeType(String employeeType) {
		this.employeeType = employeeType;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isDeFaultShare() {
		return isDeFaultShare;
	}

	public void setDeFaultShare(boolean deFaultShare) {
		isDeFaultShare = deFaultShare;
	}

	public Integer getShareLevel() {
		return shareLevel;
	}

	public void setShareLevel(Integer shareLevel) {
		this.shareLevel = shareLevel;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean isHasSub() {
		return hasSub;
	}

	public void setHasSub(boolean hasSub) {
		this.hasSub = hasSub;
	}

	public Integer getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(Integer roleLevel) {
		this.roleLevel = roleLevel;
	}

	public Integer getPostLevel() {
		return postLevel;
	}

	public void setPostLevel(Integer postLevel) {
		this.postLevel = postLevel;
	}

	public Long getPostTargetId() {
		return postTargetId;
	}

	public void setPostTargetId(Long postTargetId) {
		this.postTargetId = postTargetId;
	}

	public Integer getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(Integer minLevel) {
		this.minLevel = minLevel;
	}

	public Integer getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(Integer maxLevel) {
		this.maxLevel = maxLevel;
	}

	public void setFolderId(Long folderId) {
		this.folderId = folderId;
	}

	public Long getFolderId() {
		return folderId;
	}

	public Integer getPermissionTargetType() {
		return permissionTargetType;
	}

	public void setPermissionTargetType(Integer permissionTargetType) {
		this.permissionTargetType = permissionTargetType;
	}

	/**
	 * This is filled from TenantContext or a constructor argument at creation and may still be
	 * null.
	 */
	public String getTenantKey() {
		return tenantKey;
	}
}
