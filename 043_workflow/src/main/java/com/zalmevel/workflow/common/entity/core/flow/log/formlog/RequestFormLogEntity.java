/*
 * Request body for loading a form's sign-opinion entries, combining layout and component
 * selection, page source, the caller's effective identity, extra parameters and an auth string
 * with its signature, on top of the fields inherited from RequestOperateBaseParamEntity. All
 * members are plain accessors except getOtherParam, which creates its map on first read. Jackson
 * fills the object through the setters, and isCreate goes through IntDeserializer.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.formlog;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.util.IntDeserializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 表单签字意见请求实体
 */
@ApiModel(description = "表单签字意见请求实体")
public class RequestFormLogEntity extends RequestOperateBaseParamEntity implements Serializable {

    /**
     * Sign-show configuration passed along with the request, held and returned unchanged.
     */
    @ApiModelProperty("表单日志配置信息")
    private WfpLayoutSignShowConfigRpcDto rpcDto;

    @ApiModelProperty("布局id")
    private Long layoutId;

    /**
     * May be null, and unlike otherParam the getter does not replace a null list with an empty
     * one, so callers must check before iterating.
     */
    @ApiModelProperty("表单签字意见单元个设置ids")
    private List<String> componentKeys;

    @ApiModelProperty("页面来源")
    private String source;

    /**
     * Primitive, so a payload without this key leaves it false. Because the getter is named
     * isHasPrintTemplate, bean and Jackson property naming expose it as "hasPrintTemplate".
     */
    @ApiModelProperty("是否有打印模板")
    private boolean hasPrintTemplate;

    /**
     * Boxed, so null means the caller sent no identity type, which is distinct from the coded
     * values listed in the annotation.
     */
    @ApiModelProperty("实际身份类型 1、兼岗 2、代理")
    private Integer identityType;

    @ApiModelProperty("实际身份ID")
    private Long identityId;

    /**
     * Starts null. Read it through getOtherParam, which swaps in an empty map.
     */
    @ApiModelProperty("其他参数")
    private Map<String, Object> otherParam;
    /**
     * Held as received together with authSignatureStr. This class only carries the pair and does
     * not compare them.
     */
    @ApiModelProperty("权限校验参数串")
    private String authStr;
    @ApiModelProperty("权限校验参数签名串")
    private String authSignatureStr;

    /**
     * Read from JSON through the custom IntDeserializer rather than Jackson's default int
     * handling. Because the field is a primitive, it stays 0 when the key is absent. It is
     * protected, unlike the other fields, so subclasses can access it directly.
     */
    @ApiModelProperty("是否流程创建节点")
    @JsonDeserialize(using = IntDeserializer.class)
    protected int isCreate;

    public int getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    public String getAuthStr() {
        return authStr;
    }

    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getAuthSignatureStr() {
        return authSignatureStr;
    }

    public void setAuthSignatureStr(String authSignatureStr) {
        this.authSignatureStr = authSignatureStr;
    }

    /**
     * Lazy initialisation lets callers write getOtherParam().put(k, v) without a null check. A map
     * created here is stored in the field, so a later get returns the same instance. If
     * setOtherParam(null) is called, the next get creates a fresh empty map.
     */
    public Map<String, Object> getOtherParam() {
        if (otherParam == null) {
            otherParam = new HashMap<>();
        }
        return otherParam;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public List<String> getComponentKeys() {
        return componentKeys;
    }

    public void setComponentKeys(List<String> componentKeys) {
        this.componentKeys = componentKeys;
    }

    public WfpLayoutSignShowConfigRpcDto getRpcDto() {
        return rpcDto;
    }

    public void setRpcDto(WfpLayoutSignShowConfigRpcDto rpcDto) {
        this.rpcDto = rpcDto;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The is-prefix getter on a primitive boolean is what keeps the property name
     * "hasPrintTemplate" rather than "isHasPrintTemplate".
     */
    public boolean isHasPrintTemplate() {
        return hasPrintTemplate;
    }
    public void setHasPrintTemplate(boolean hasPrintTemplate) {
        this.hasPrintTemplate = hasPrintTemplate;
    }
}
