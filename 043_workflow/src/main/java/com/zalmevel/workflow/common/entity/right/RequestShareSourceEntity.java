/*
 * Describes where a share or permission check starts from: a request id, a node id and a workflow
 * id, plus optional auth strings with a signature, an auth type, a second employee id and creation
 * markers. The constructors chain from the six-argument form down to the three-argument form, so
 * every constructor sets currUserCanViewSign to true. Any numeric field not passed in stays 0, and
 * authType stays null.
 */
package com.zalmevel.workflow.common.entity.right;

import java.io.Serializable;

public class RequestShareSourceEntity implements Serializable {

    private static final long serialVersionUID = 1395596016339436068L;

    private long requestid;
    private long nodeid;
    private long workflowid;
    private long secondEmpId;
    /**
     * Starts true after any constructor, not at Java's false default; only setCurrUserCanViewSign
     * can turn it off.
     */
    private boolean currUserCanViewSign;
    //其他额外的条件权限AuthStr
    private String authStr;
    //AuthStr签名数据
    private String authSignatureStr;
    // 权限参数
    private Integer authType;

    /**
     * Stored as an int, not a boolean; it reads 0 until setIsCreate is called, and this class does
     * not restrict its range.
     */
    private int isCreate;

    public long getCreateWfId() {
        return createWfId;
    }

    public void setCreateWfId(long createWfId) {
        this.createWfId = createWfId;
    }

    /**
     * Declared below its accessors; no constructor takes it, so it stays 0 unless setCreateWfId is
     * called.
     */
    private long createWfId;

    /**
     * Even the empty constructor sets the view flag to true, so objects built empty and then
     * filled through setters keep that default.
     */
    public RequestShareSourceEntity() {
        this.currUserCanViewSign = true;
    }

    public RequestShareSourceEntity(long requestid, long nodeid, long workflowid) {
        this.requestid = requestid;
        this.nodeid = nodeid;
        this.workflowid = workflowid;
        this.currUserCanViewSign = true;
    }

    /**
     * Delegates to the three-argument constructor for the ids and the view flag, then adds the
     * auth string and its signature; authType stays null.
     */
    public RequestShareSourceEntity(long requestid, long nodeid, long workflowid, String authStr, String authSignatureStr) {
        this(requestid, nodeid, workflowid);
        this.authStr = authStr;
        this.authSignatureStr = authSignatureStr;
    }

    /**
     * Chains through the five-argument constructor. For example, (7, 3, 2, a, s, 1) ends with
     * requestid 7, nodeid 3, workflowid 2, both strings set, authType 1 and currUserCanViewSign
     * true.
     */
    public RequestShareSourceEntity(long requestid, long nodeid, long workflowid, String authStr, String authSignatureStr, Integer authType) {
        this(requestid, nodeid, workflowid, authStr, authSignatureStr);
        this.authType = authType;
    }


    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }

    public long getNodeid() {
        return nodeid;
    }

    public long getSecondEmpId() {
        return secondEmpId;
    }

    public void setSecondEmpId(long secondEmpId) {
        this.secondEmpId = secondEmpId;
    }

    public void setNodeid(long nodeid) {
        this.nodeid = nodeid;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public boolean isCurrUserCanViewSign() {
        return currUserCanViewSign;
    }

    public void setCurrUserCanViewSign(boolean currUserCanViewSign) {
        this.currUserCanViewSign = currUserCanViewSign;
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

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public int getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * The text shows both auth strings in full and leaves out secondEmpId.
     */
    @Override
    public String toString() {
        return "RequestShareSourceEntity{" +
                "requestid=" + requestid +
                ", nodeid=" + nodeid +
                ", workflowid=" + workflowid +
                ", currUserCanViewSign=" + currUserCanViewSign +
                ", authStr='" + authStr + '\'' +
                ", authSignatureStr='" + authSignatureStr + '\'' +
                ", authType=" + authType +
                ", isCreate=" + isCreate +
                ", createWfId=" + createWfId +
                '}';
    }
}
