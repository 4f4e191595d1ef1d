/*
 * Holds the settings of one tab tied to a workflow id, to be moved between server code and JSON
 * clients. Four fields (id, workflowId, orderId, tabId) are written as JSON strings through
 * Jackson's ToStringSerializer, and the rest go out with their normal types. The full constructor
 * fills every field except customTabConfig, which only its setter sets. Each accessor reads or
 * writes its field directly, with no checks or copying.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.tab.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;

import java.io.Serializable;
import java.util.Map;

public class WfpFlowPageDto implements Serializable{
    /**
     * The boxed Long can be null, as after the no-argument constructor; Jackson writes a null
     * value as JSON null without calling ToStringSerializer.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Written as text so the full 64-bit value reaches the client intact: a client that parses
     * JSON numbers into doubles would read 9007199254740993 as 9007199254740992, but the string
     * "9007199254740993" keeps every digit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * Goes out through Float.toString, so 2.5f becomes "2.5". As a float it holds only about seven
     * significant digits, so 16777217 is stored, and later written, as 1.6777216E7.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private float orderId;


    /**
     * Serialized as the text returned by the enum constant's toString(), not as a number or an
     * object.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private WfpTabNameEnum tabId;

    //自定义标签ID
    private int tabIdShowId;

    //标签名称显示
    private String tabIdShowName;

    //自定义标签名称
    private String customName;

    //标签类型
    private int tabType;

    //标签类型显示
    private String tabTypeShowName;

    //是否默认
    private int defOpen;

    //是否在PC端显示
    private int showInPc;

    //是否在移动端显示
    private int showInMobile;

    //是否只在移动端菜单展示
    private int showInMobileMenu;

    //标签值
    private String tabKey;

    /**
     * 自定义标签配置
     */
    private Map<String, Object> customTabConfig;

    /**
     * Stores each argument as given, with no validation. customTabConfig is not a parameter, so it
     * stays null until setCustomTabConfig is called.
     */
    public WfpFlowPageDto(Long id, long workflowId, float orderId, WfpTabNameEnum tabId,
            int tabIdShowId, String tabIdShowName, String customName, int tabType,
            String tabTypeShowName, int defOpen, int showInPc, int showInMobile, int showInMobileMenu, String tabKey) {
        super();
        this.id = id;
        this.workflowId = workflowId;
        this.orderId = orderId;
        this.tabId = tabId;
        this.tabIdShowId = tabIdShowId;
        this.tabIdShowName = tabIdShowName;
        this.customName = customName;
        this.tabType = tabType;
        this.tabTypeShowName = tabTypeShowName;
        this.defOpen = defOpen;
        this.showInPc = showInPc;
        this.showInMobile = showInMobile;
        this.showInMobileMenu = showInMobileMenu;
        this.tabKey = tabKey;
    }

	/**
	 * Leaves id, every String field and customTabConfig null, and every int, long and float field
	 * at 0, so an instance built this way gets its values only through the setters.
	 */
	public WfpFlowPageDto() {
		super();
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public long getWorkflowId() {
		return workflowId;
	}
	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}
	public float getOrderId() {
		return orderId;
	}
	public void setOrderId(float orderId) {
		this.orderId = orderId;
	}
	public WfpTabNameEnum getTabId() {
        return tabId;
    }
    public void setTabId(WfpTabNameEnum tabId) {
        this.tabId = tabId;
    }
    public String getTabIdShowName() {
        return tabIdShowName;
    }
    public void setTabIdShowName(String tabIdShowName) {
        this.tabIdShowName = tabIdShowName;
    }
    public String getCustomName() {
        return customName;
    }
    public void setCustomName(String customName) {
        this.customName = customName;
    }
    public String getTabTypeShowName() {
        return tabTypeShowName;
    }
    public void setTabTypeShowName(String tabTypeShowName) {
        this.tabTypeShowName = tabTypeShowName;
    }
    public int getDefOpen() {
        return defOpen;
    }
    public void setDefOpen(int defOpen) {
        this.defOpen = defOpen;
    }
    public int getShowInPc() {
        return showInPc;
    }
    public void setShowInPc(int showInPc) {
        this.showInPc = showInPc;
    }
    public int getShowInMobile() {
        return showInMobile;
    }
    public void setShowInMobile(int showInMobile) {
        this.showInMobile = showInMobile;
    }
    public int getShowInMobileMenu() {
        return showInMobileMenu;
    }
    public void setShowInMobileMenu(int showInMobileMenu) {
        this.showInMobileMenu = showInMobileMenu;
    }

    public int getTabType() {
        return tabType;
    }
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public String getTabKey() {
        return tabKey;
    }
    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public int getTabIdShowId() {
        return tabIdShowId;
    }

    public void setTabIdShowId(int tabIdShowId) {
        this.tabIdShowId = tabIdShowId;
    }

    /**
     * Returns the stored map itself, so changes made through the returned reference show up in
     * this object.
     */
    public Map<String, Object> getCustomTabConfig() {
        return customTabConfig;
    }

    /**
     * Keeps the caller's map reference, not a copy. Passing null clears the custom configuration.
     */
    public void setCustomTabConfig(Map<String, Object> customTabConfig) {
        this.customTabConfig = customTabConfig;
    }
}
