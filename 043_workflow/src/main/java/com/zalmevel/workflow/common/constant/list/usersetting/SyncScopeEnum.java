/*
 * Each sync scope for list settings holds an id, a scope type string and an entity type string.
 * Three static finders resolve a constant from any one of these by linear scan and return null on
 * no match. The two strings differ for DEPARTMENT and HRMRESOURCE, so callers must use the finder
 * that matches the string they hold.
 */
package com.zalmevel.workflow.common.constant.list.usersetting;

/**
 * 列表个性化设置同步范围
 *
 */
public enum SyncScopeEnum {

	/**
	 * Ids skip 1, so getScopeByTypeId(1) returns null.
	 */
	ALL(0,"all","all"),
	DEPARTMENT(2,"department","dept"),
	HRMRESOURCE(3,"hrmresource","user"),
	GROUP(4,"group","group"),
	SUBCOMPANY(5,"subcompany","subcompany");

	private int id;
	private String scopeType;
	private String entityType;

	/**
	 * 构造函数
	 */
	SyncScopeEnum(int id, String scopeType, String entityType) {
		this.id = id;
		this.scopeType = scopeType;
		this.entityType = entityType;
	}

	public int getId() {
		return id;
	}

	public String getScopeType() {
		return scopeType;
	}

	public String getEntityType() {
		return entityType;
	}

	/**
	 * 根据名称获取枚举类
	 *
	 * @param typeName
	 * @return
	 */
	public static SyncScopeEnum getScopeByTypeNameStr(String typeName) {
		for (SyncScopeEnum scope : SyncScopeEnum.values()) {
			if (scope.getScopeType().equals(typeName)) {
				return scope;
			}
		}
		return null;
	}

	/**
	 * 根据id获取枚举类
	 *
	 * @param typeId
	 * @return
	 */
	public static SyncScopeEnum getScopeByTypeId(int typeId) {
		for (SyncScopeEnum scope : SyncScopeEnum.values()) {
			if (scope.getId() == typeId) {
				return scope;
			}
		}
		return null;
	}

	/**
	 * 根据实体类型获取枚举类
	 *
	 * @param entityType
	 * @return
	 */
	public static SyncScopeEnum getScopeByEntityId(String entityType) {
		// Matches on entityType, not on id: "dept" gives DEPARTMENT while "department" gives null
		// here, and a null argument also gives null.
		for (SyncScopeEnum scope : SyncScopeEnum.values()) {
			if (scope.getEntityType().equals(entityType)) {
				return scope;
			}
		}
		return null;
	}
}
