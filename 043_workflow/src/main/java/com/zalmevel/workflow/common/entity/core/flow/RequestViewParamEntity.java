/*
 * Carries the inputs for opening a workflow request's view page: which request and workflow to
 * open, which node to view from, the module context, test and copy options, auth strings with
 * their signatures, and flags that narrow the work done. It is a plain mutable bean. Its fields
 * are read and written only through paired getters and setters, and no method checks or derives
 * anything. Any rule about which field combinations are valid therefore lives in the code that
 * reads the bean. It implements Serializable, so an instance can be passed as one object.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * 查看流程使用参数
 */
public class RequestViewParamEntity implements Serializable {

    /**
     * Primitive ids such as this one are 0 when the caller never sets them, so a reader cannot
     * tell "not given" from an explicit 0. The boxed identityType and identityId below stay null
     * instead.
     */
    private long requestId;
    /**
     * 指定查看流程的节点id
     */
    private long userSpecifiedNodeId;
    /**
     * 实际当前节点的id
     */
    private long userCurrentNodeId;
    /**
     * 查看流程的固定节点id(通常用于同时处理时，锁定指定节点id的操作)
     */
    private long fixedNodeId;
    private long workflowId;
    /**
     * The accessors are isCreate and setCreate, so bean-based tools such as Jackson see this
     * property as create, not isCreate. The same holds for isTest, isMobile, isPrint,
     * isOpenSwitchNode, isAutoTest and isOnlyVerifyCanView.
     */
    private boolean isCreate;
    /**
     * Null until set; this class supplies no default value for it.
     */
    private RequestViewAuthorityTypeEnum authType;
    private ModuleType module;

    //模块的主数据id
    private long moduleDataId;
    //建模要进行的操作(如加载建模跳转时传入的流程id)
    private long relatedRequestId;
    //其他需要进行的操作
    private Map<String, Object> otherParam;
    //是否测试
    private boolean isTest;
    //测试时，指定的操作人员（进行流程的测试时传入）
    private long testOperateUserId;
    /**
     * The copy source has its own auth string and signature pair, kept in separate fields from
     * authStr and authSignatureStr. Setting one pair never changes the other.
     */
    private long copyRequestId;
    private String copyRequestAuthStr;
    private String copyRequestAuthSignatureStr;

    /**
     * The string and its signature are stored exactly as passed. The setters are independent, so
     * either one can be set without the other.
     */
    private String authStr;
    private String authSignatureStr;
    /**
     * The initializer gives 0, the same value Java gives any int field. An untouched value and an
     * explicit 0 therefore look identical.
     */
    private int authResourceType = 0;

    private boolean isMobile = false;

    private boolean isPrint;

    /**
     * Both are boxed, so null can mean no identity was supplied. Unboxing a null result into an
     * int or long throws NullPointerException.
     */
    private Integer identityType;
    private Long identityId;

    private boolean isOpenSwitchNode;

    public RequestCommonEntity getRequestCommonEntity() {
        return requestCommonEntity;
    }

    public void setRequestCommonEntity(RequestCommonEntity requestCommonEntity) {
        this.requestCommonEntity = requestCommonEntity;
    }

    /**
     * Declared after its accessors, which Java allows. The getter returns this reference itself,
     * so changes made through the returned object are visible here.
     */
    private RequestCommonEntity requestCommonEntity;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public RequestViewAuthorityTypeEnum getAuthType() {
        return authType;
    }

    public void setAuthType(RequestViewAuthorityTypeEnum authType) {
        this.authType = authType;
    }

    public long getRelatedRequestId() {
        return relatedRequestId;
    }

    public void setRelatedRequestId(long relatedRequestId) {
        this.relatedRequestId = relatedRequestId;
    }

    /**
     * Returns the stored map itself, or null if it was never set. Entries a caller adds to the
     * result change this bean's state.
     */
    public Map<String, Object> getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public long getUserSpecifiedNodeId() {
        return userSpecifiedNodeId;
    }

    public void setUserSpecifiedNodeId(long userSpecifiedNodeId) {
        this.userSpecifiedNodeId = userSpecifiedNodeId;
    }

    public long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public long getFixedNodeId() {
        return fixedNodeId;
    }

    public void setFixedNodeId(long fixedNodeId) {
        this.fixedNodeId = fixedNodeId;
    }

    public long getCopyRequestId() {
        return copyRequestId;
    }

    public void setCopyRequestId(long copyRequestId) {
        this.copyRequestId = copyRequestId;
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

    public int getAuthResourceType() {
        return authResourceType;
    }

    public void setAuthResourceType(int authResourceType) {
        this.authResourceType = authResourceType;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public boolean isPrint() {
        return isPrint;
    }

    public void setPrint(boolean print) {
        isPrint = print;
    }

    public ModuleType getModule() {
        return module;
    }

    public void setModule(ModuleType module) {
        this.module = module;
    }

    public long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public long getTestOperateUserId() {
        return testOperateUserId;
    }

    public void setTestOperateUserId(long testOperateUserId) {
        this.testOperateUserId = testOperateUserId;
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

    public boolean isOpenSwitchNode() {
        return isOpenSwitchNode;
    }

    public void setOpenSwitchNode(boolean openSwitchNode) {
        isOpenSwitchNode = openSwitchNode;
    }

    public String getCopyRequestAuthStr() {
        return copyRequestAuthStr;
    }

    public void setCopyRequestAuthStr(String copyRequestAuthStr) {
        this.copyRequestAuthStr = copyRequestAuthStr;
    }

    public String getCopyRequestAuthSignatureStr() {
        return copyRequestAuthSignatureStr;
    }

    public void setCopyRequestAuthSignatureStr(String copyRequestAuthSignatureStr) {
        this.copyRequestAuthSignatureStr = copyRequestAuthSignatureStr;
    }

    /**
     * Like isTest, this is an independent flag. Nothing in this class links it to
     * testOperateUserId or sets one from the other.
     */
    private boolean isAutoTest;

    public boolean isAutoTest() {
        return isAutoTest;
    }

    public void setAutoTest(boolean autoTest) {
        isAutoTest = autoTest;
    }

    /**
     * A primitive long, so it is 0 when unset.
     */
    private long subordinateIdentityId;


    public long getSubordinateIdentityId() {
        return subordinateIdentityId;
    }

    public void setSubordinateIdentityId(long subordinateIdentityId) {
        this.subordinateIdentityId = subordinateIdentityId;
    }

    /**
     * 为了提升性能，只进行流程可查看权限校验，减少表单等其他信息查询。
     */
    @ApiModelProperty("只校验是否可查看流程，提升接口处理速度")
    private boolean isOnlyVerifyCanView;

    public boolean isOnlyVerifyCanView() {
        return isOnlyVerifyCanView;
    }

    public void setOnlyVerifyCanView(boolean onlyVerifyCanView) {
        isOnlyVerifyCanView = onlyVerifyCanView;
    }

    /**
     * Kept as an int rather than a boolean, so readers compare its value. The class defines no
     * named values for it, and it starts at 0.
     */
    @ApiModelProperty("是否是流程监控，修改表单数据")
    private int editFormData;

    public int getEditFormData() {
        return editFormData;
    }

    public void setEditFormData(int editFormData) {
        this.editFormData = editFormData;
    }
}
