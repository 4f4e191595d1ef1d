/*
 * Extends the global menu config entity with what a sync needs: a sync type, the target node ids,
 * the config entities to write to those nodes, and an extension parameter object.
 */
package com.zalmevel.workflow.engine.applyset.entity.globalmenu;

import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 【提单按钮】路径提单页面配置表同步实体
 */
public class GlobalMenuConfigSyncEntity extends WfpGlobalMenuConfigEntity implements Serializable {

	/** 同步类型 */
	private String syncType;
	/** 要同步的目标节点id列表 */
	private List<String> nodeidList;
	/** 同步到目标节点上的配置信息实体列表 */
	List<GlobalMenuConfigEntity> entityList;

	/** 扩展参数 */
	private GlobalMenuParamEntity menuExtParam;

	public String getSyncType() {
		return syncType;
	}
	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}

	public List<String> getNodeidList() {
		return nodeidList;
	}
	public void setNodeidList(List<String> nodeidList) {
		this.nodeidList = nodeidList;
	}
	public List<GlobalMenuConfigEntity> getEntityList() {
		return entityList;
	}
	public void setEntityList(List<GlobalMenuConfigEntity> entityList) {
		this.entityList = entityList;
	}
	/**
	 * menuExtParam is a GlobalMenuParamEntity, which has its own entityList. One sync entity can
	 * therefore carry two config lists: this one and the one inside the extension.
	 */
	public GlobalMenuParamEntity getMenuExtParam() {
		return menuExtParam;
	}
	public void setMenuExtParam(GlobalMenuParamEntity menuExtParam) {
		this.menuExtParam = menuExtParam;
	}
}
