/*
 * Returns the result of changing which nodes have layout-only or preview permission. It carries
 * the relate flag, the node option list, the default layout id and two layout-state flags, with
 * names and types that match the same fields in WfpBaseInfoForDesigerDto.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.form.item.WeaFormOption;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 修改 仅布局权限/预览有权限的节点 返回参数
 */
public class WfpNodeFieldPermissionDto implements Serializable {
    /**
     * A primitive boolean, so it defaults to false when never set.
     */
    private boolean onlyPermissionOrViewRelate;

    /**
     * Keeps the list reference as given, and it is null until set.
     */
    private List<WeaFormOption> nodePermissionList; //按表单发起类型的节点

    /**
     * The long is serialized as a JSON string so that ids above 2^53 keep their exact value on the
     * client.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long defaultLayoutId;
    
    private boolean dynamicDefaultLayout; //是否多版本中已激活的布局
    
    /**
     * There is no defaultLayout flag here, unlike in WfpBaseInfoForDesigerDto, so copying between
     * the two leaves that field out.
     */
    private boolean newDesigner;	//是否首次创建流程打开的新布局

    public boolean isOnlyPermissionOrViewRelate() {
        return onlyPermissionOrViewRelate;
    }

    public void setOnlyPermissionOrViewRelate(boolean onlyPermissionOrViewRelate) {
        this.onlyPermissionOrViewRelate = onlyPermissionOrViewRelate;
    }

    public List<WeaFormOption> getNodePermissionList() {
        return nodePermissionList;
    }

    public void setNodePermissionList(List<WeaFormOption> nodePermissionList) {
        this.nodePermissionList = nodePermissionList;
    }

    public long getDefaultLayoutId() {
        return defaultLayoutId;
    }

    public void setDefaultLayoutId(long defaultLayoutId) {
        this.defaultLayoutId = defaultLayoutId;
    }

	public boolean isDynamicDefaultLayout() {
		return dynamicDefaultLayout;
	}

	public void setDynamicDefaultLayout(boolean dynamicDefaultLayout) {
		this.dynamicDefaultLayout = dynamicDefaultLayout;
	}

	public boolean isNewDesigner() {
		return newDesigner;
	}

	public void setNewDesigner(boolean newDesigner) {
		this.newDesigner = newDesigner;
	}
}
