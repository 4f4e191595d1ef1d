/*
 * Extends the global menu config entity with custom naming. It holds a name and a desc (the custom
 * sign), plus one multilingual parameter object, one input-disabling flag and one map of other
 * parameters for each of the two. The fields pair up by prefix: customName goes with name, and
 * customSign goes with desc. Nothing is computed; values are stored and handed back as they are.
 */
package com.zalmevel.workflow.engine.applyset.entity.globalmenu;

import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;

import java.io.Serializable;
import java.util.Map;

/**
 * 【自定义节点】路径提单页面配置表实体
 */
public class GlobalMenuConfigEntity extends WfpGlobalMenuConfigEntity implements Serializable {

	/** 自定义名称 */
	private String name;
	/** 自定义标识 */
	private String desc;

    /**
     * The two language objects are separate from the plain name and desc strings, and setting one
     * does not update the other.
     */
    private WfpMultilangCommonParam customNameLang;
    private WfpMultilangCommonParam customSignLang;

	/** 是否禁止自定义名称 */
	private boolean disCustomNameInput;
	/** 是否禁止自定义标识 */
	private boolean disCustomSignInput;

	/** 自定义名称其他参数 */
	private Map<String, Object> customNameOtherParams;
	/** 自定义标识其他参数 */
	private Map<String, Object> customSignOtherParams;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public WfpMultilangCommonParam getCustomNameLang() {
		return customNameLang;
	}

	public void setCustomNameLang(WfpMultilangCommonParam customNameLang) {
		this.customNameLang = customNameLang;
	}

	public WfpMultilangCommonParam getCustomSignLang() {
		return customSignLang;
	}

	public void setCustomSignLang(WfpMultilangCommonParam customSignLang) {
		this.customSignLang = customSignLang;
	}

	/**
	 * Jackson maps these is-getters to the properties disCustomNameInput and disCustomSignInput.
	 * Both default to false, which leaves the inputs enabled unless they are set.
	 */
	public boolean isDisCustomNameInput() {
		return disCustomNameInput;
	}
	public void setDisCustomNameInput(boolean disCustomNameInput) {
		this.disCustomNameInput = disCustomNameInput;
	}
	public boolean isDisCustomSignInput() {
		return disCustomSignInput;
	}
	public void setDisCustomSignInput(boolean disCustomSignInput) {
		this.disCustomSignInput = disCustomSignInput;
	}
	/**
	 * Returns the stored map itself, so a caller that changes it changes this entity's parameters.
	 */
	public Map<String, Object> getCustomNameOtherParams() {
		return customNameOtherParams;
	}
	public void setCustomNameOtherParams(Map<String, Object> customNameOtherParams) {
		this.customNameOtherParams = customNameOtherParams;
	}
	public Map<String, Object> getCustomSignOtherParams() {
		return customSignOtherParams;
	}
	public void setCustomSignOtherParams(Map<String, Object> customSignOtherParams) {
		this.customSignOtherParams = customSignOtherParams;
	}

}
