/*
 * Gathers the inputs for checking a user's view or operate authority on a workflow request. The
 * static init factories build an instance either from a RequestViewParamEntity, copying most of
 * its settings, or from a RequestRuntimeDataEntity, copying only the request id. Every other field
 * is then filled through setters. Neither factory sets currentUser, modeDataId, identityType or
 * identityId, so a caller that needs them must set them after init.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.Map;

/**
 * 校验用户权限的参数
 */
public class RequestVerifyAuthorityParamEntity implements Serializable {
    /**
     * 主流程RequestId
     */
    private long requestId;

    /**
     * 用户指定的节点ID
     */
    private long userSpecifiedNodeId;

    /**
     * 当前用户信息
     */
    private WeaUser currentUser;

    /**
     * 表示权限类型：查看或操作
     */
    private RequestViewAuthorityTypeEnum authType;

    /**
     * 具体的功能模块
     */
    private ModuleType module;

    /**
     * 如对应至建模，则填建模输出表数据Id
     */
    private long modeDataId;

    /**
     * 相关的主流程Id
     */
    private long relatedRequestId;

    /**
     * 其余的校验参数
     */
    private Map<String, Object> otherParam;

    /**
     * 是否查询全部的权限节点数据
     */
    private boolean needLoadAllViewNode;

    /**
     * 身份类型，同 identityId 为一组
     */
    private Integer identityType;

    /**
     * identityId 同 identityType 为一组
     */
    private Long identityId;

    /**
     * 下级身份Id
     */
    private long subordinateIdentityId;

    /**
     * 请求公共信息
     */
    private RequestCommonEntity requestCommonEntity;

    /**
     * 是否仅校验查看权限
     */
    private boolean isOnlyVerifyCanView;

    /**
     * 即将编辑的表单字段区域编号
     */
    private int editFormData;

    /**
     * 是否为移动端进入
     */
    private boolean isMobile = false;

    /**
     * 初始化入参对象
     */
    public static RequestVerifyAuthorityParamEntity init(RequestViewParamEntity viewParam) {
        // A fresh instance starts from Java defaults: longs are 0, booleans false and references
        // null, and isMobile is explicitly false. Fields not copied below keep those values.
        RequestVerifyAuthorityParamEntity verifyAuthParam = new RequestVerifyAuthorityParamEntity();
        verifyAuthParam.setRequestId(viewParam.getRequestId());
        verifyAuthParam.setAuthType(viewParam.getAuthType());
        verifyAuthParam.setModule(viewParam.getModule());
        verifyAuthParam.setRelatedRequestId(viewParam.getRelatedRequestId());
        verifyAuthParam.setUserSpecifiedNodeId(viewParam.getUserSpecifiedNodeId());
        verifyAuthParam.setOtherParam(viewParam.getOtherParam());
        // The view parameter's open-switch-node flag is what fills needLoadAllViewNode; the two
        // names differ but carry the same value.
        verifyAuthParam.setNeedLoadAllViewNode(viewParam.isOpenSwitchNode());
        verifyAuthParam.setSubordinateIdentityId(viewParam.getSubordinateIdentityId());
        verifyAuthParam.setRequestCommonEntity(viewParam.getRequestCommonEntity());
        verifyAuthParam.setOnlyVerifyCanView(viewParam.isOnlyVerifyCanView());
        verifyAuthParam.setEditFormData(viewParam.getEditFormData());
        verifyAuthParam.setMobile(viewParam.isMobile());
        return verifyAuthParam;
    }

    /**
     * Builds a minimal parameter from runtime data. Only requestId is set, so authType and module
     * stay null, the other ids stay 0 and every flag stays false until the caller sets them.
     */
    public static RequestVerifyAuthorityParamEntity init(RequestRuntimeDataEntity runtimeData) {
        RequestVerifyAuthorityParamEntity verifyAuthParam = new RequestVerifyAuthorityParamEntity();
        verifyAuthParam.setRequestId(runtimeData.getRequestId());
        return verifyAuthParam;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public RequestViewAuthorityTypeEnum getAuthType() {
        return authType;
    }

    public void setAuthType(RequestViewAuthorityTypeEnum authType) {
        this.authType = authType;
    }

    public ModuleType getModule() {
        return module;
    }

    public void setModule(ModuleType module) {
        this.module = module;
    }

    public long getModeDataId() {
        return modeDataId;
    }

    /**
     * Neither factory copies modeDataId, so it stays 0 unless it is set here.
     */
    public void setModeDataId(long modeDataId) {
        this.modeDataId = modeDataId;
    }

    public long getRelatedRequestId() {
        return relatedRequestId;
    }

    public void setRelatedRequestId(long relatedRequestId) {
        this.relatedRequestId = relatedRequestId;
    }

    public Map<String, Object> getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

    public WeaUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Neither init factory fills the current user, so this setter is the only way the field gets a
     * value; until then it is null.
     */
    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    public long getUserSpecifiedNodeId() {
        return userSpecifiedNodeId;
    }

    public void setUserSpecifiedNodeId(long userSpecifiedNodeId) {
        this.userSpecifiedNodeId = userSpecifiedNodeId;
    }

    /**
     * True when the source view parameter had its open-switch-node flag on; always false for
     * instances built from runtime data.
     */
    public boolean isNeedLoadAllViewNode() {
        return needLoadAllViewNode;
    }

    public void setNeedLoadAllViewNode(boolean needLoadAllViewNode) {
        this.needLoadAllViewNode = needLoadAllViewNode;
    }

    public long getSubordinateIdentityId() {
        return subordinateIdentityId;
    }

    public void setSubordinateIdentityId(long subordinateIdentityId) {
        this.subordinateIdentityId = subordinateIdentityId;
    }

    /**
     * identityType and identityId are boxed so that null can mean not given, and both factories
     * leave them null. Their field comments pair them, so they are set together.
     */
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

    public RequestCommonEntity getRequestCommonEntity() {
        return requestCommonEntity;
    }

    public void setRequestCommonEntity(RequestCommonEntity requestCommonEntity) {
        this.requestCommonEntity = requestCommonEntity;
    }

    public boolean isOnlyVerifyCanView() {
        return isOnlyVerifyCanView;
    }

    /**
     * Stores into isOnlyVerifyCanView. The setter drops the is prefix, so bean tools see this
     * property as onlyVerifyCanView.
     */
    public void setOnlyVerifyCanView(boolean onlyVerifyCanView) {
        isOnlyVerifyCanView = onlyVerifyCanView;
    }

    public int getEditFormData() {
        return editFormData;
    }

    public void setEditFormData(int editFormData) {
        this.editFormData = editFormData;
    }

    public boolean isMobile() {
        return isMobile;
    }

    /**
     * Follows the same naming pattern: setMobile writes isMobile, which is preset to false and
     * copied from the view parameter by the first init.
     */
    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }
}
