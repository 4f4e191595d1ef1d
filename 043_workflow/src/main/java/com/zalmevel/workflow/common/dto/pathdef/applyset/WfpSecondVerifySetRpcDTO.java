/*
 * Carries a path definition's second-verification settings for RPC as a flat set of booleans, int
 * type codes, operation strings and long ids. The fields fall into applicant groups for view auth,
 * handle auth, data protection and data interaction, and node or handler groups. In each group a
 * boolean switch sits next to the values it goes with. Jackson writes every annotated long id as a
 * JSON string. Primitive fields fall back to false, 0 or 0L when never set, so a zero id cannot be
 * told apart from an unset one.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpSecondVerifySetRpcDTO implements Serializable {
    /**
     * Applicant view settings: a switch and an int type code. Renaming this field or its accessors
     * changes the JSON property applyViewVerfiyType that callers send and read.
     */
    private boolean applyEnableViewAuth;
    private int applyViewVerfiyType;

    private boolean applyEnableHandleAuth;
    private int applyHandleVerifyType;
    private String applyVerifyOperation;
    /**
     * Written as a JSON string rather than a number, so clients that parse numbers as doubles keep
     * every digit of ids above 2^53. The same holds for the other three annotated longs in this
     * class.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long applyHandleQysServer;

    /**
     * Applicant data-protection group: the switch, a mode whose accessors are marked deprecated,
     * then the interaction mode, a server id and an operation string below.
     */
    private boolean applyEnableDataProtect;
    private int applyDataProtectMode;

    private int applyDataInteractMode;
    @JsonSerialize(using = ToStringSerializer.class)
    private long applyQysServer;
    private String applyDataVerifyOperation;

    private boolean nodeEnableViewAuth;
    /**
     * Paired with nodeAuthVerifier; since that id is a primitive long, it reads 0 when no verifier
     * was ever set.
     */
    private boolean nodeEnableDoubleAuth;
    /** 节点双重验证验证人 */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeAuthVerifier;
    private boolean nodeEnableHandleAuth;
    /** 节点启用数据保护 */
    private boolean nodeEnableDataProtect;
    /**
     * Per-field protection entries held as untyped maps; null unless set, and the getter hands
     * back this same list.
     */
    private List<Map<String,Object>> nodeFieldDataProtect;

    /**
     * Handler double-auth switch, paired with the handAuthVerifier id just below.
     */
    private boolean enableHandDoubleAuth;
    /** 经办启用双重认证验证人 */
    @JsonSerialize(using = ToStringSerializer.class)
    private long handAuthVerifier;
    private boolean nodeEnableSignatures;


    /**
     * A public no-arg constructor lets JSON and RPC frameworks create the object before calling
     * the setters.
     */
    public WfpSecondVerifySetRpcDTO(){
    }

    public String getApplyVerifyOperation() {
        return applyVerifyOperation;
    }

    public void setApplyVerifyOperation(String applyVerifyOperation) {
        this.applyVerifyOperation = applyVerifyOperation;
    }
    /**
     * @return 申请人：流程表单页面数据，开启数据保护
     */
    public boolean isApplyEnableDataProtect() {
        return applyEnableDataProtect;
    }

    public void setApplyEnableDataProtect(boolean applyEnableDataProtect) {
        this.applyEnableDataProtect = applyEnableDataProtect;
    }
    /**
     * @return 申请人：流程表单页面数据，数据保护类型
     */
    @Deprecated
    public int getApplyDataProtectMode() {
        return applyDataProtectMode;
    }

    /**
     * 申请人：流程表单页面数据，数据保护类型
     */
    @Deprecated
    public void setApplyDataProtectMode(int applyDataProtectMode) {
        this.applyDataProtectMode = applyDataProtectMode;
    }

    /**
     * @return 申请人：流程相关信息，交互方式
     */
    public int getApplyDataInteractMode() {
        return applyDataInteractMode;
    }

    public void setApplyDataInteractMode(int applyDataInteractMode) {
        this.applyDataInteractMode = applyDataInteractMode;
    }

    public long getApplyQysServer() {
        return applyQysServer;
    }

    public void setApplyQysServer(long applyQysServer) {
        this.applyQysServer = applyQysServer;
    }

    public boolean isNodeEnableViewAuth() {
        return nodeEnableViewAuth;
    }

    public void setNodeEnableViewAuth(boolean nodeEnableViewAuth) {
        this.nodeEnableViewAuth = nodeEnableViewAuth;
    }

    public boolean isNodeEnableDoubleAuth() {
        return nodeEnableDoubleAuth;
    }

    public void setNodeEnableDoubleAuth(boolean nodeEnableDoubleAuth) {
        this.nodeEnableDoubleAuth = nodeEnableDoubleAuth;
    }

    public long getNodeAuthVerifier() {
        return nodeAuthVerifier;
    }

    public void setNodeAuthVerifier(long nodeAuthVerifier) {
        this.nodeAuthVerifier = nodeAuthVerifier;
    }

    public boolean isNodeEnableHandleAuth() {
        return nodeEnableHandleAuth;
    }

    public void setNodeEnableHandleAuth(boolean nodeEnableHandleAuth) {
        this.nodeEnableHandleAuth = nodeEnableHandleAuth;
    }

    public boolean isNodeEnableDataProtect() {
        return nodeEnableDataProtect;
    }

    public void setNodeEnableDataProtect(boolean nodeEnableDataProtect) {
        this.nodeEnableDataProtect = nodeEnableDataProtect;
    }

    public List<Map<String, Object>> getNodeFieldDataProtect() {
        return nodeFieldDataProtect;
    }

    public void setNodeFieldDataProtect(List<Map<String, Object>> nodeFieldDataProtect) {
        this.nodeFieldDataProtect = nodeFieldDataProtect;
    }

    public boolean isNodeEnableSignatures() {
        return nodeEnableSignatures;
    }

    public void setNodeEnableSignatures(boolean nodeEnableSignatures) {
        this.nodeEnableSignatures = nodeEnableSignatures;
    }

    public boolean isApplyEnableViewAuth() {
        return applyEnableViewAuth;
    }

    public void setApplyEnableViewAuth(boolean applyEnableViewAuth) {
        this.applyEnableViewAuth = applyEnableViewAuth;
    }

    public int getApplyViewVerfiyType() {
        return applyViewVerfiyType;
    }

    public void setApplyViewVerfiyType(int applyViewVerfiyType) {
        this.applyViewVerfiyType = applyViewVerfiyType;
    }

    public boolean isApplyEnableHandleAuth() {
        return applyEnableHandleAuth;
    }

    public void setApplyEnableHandleAuth(boolean applyEnableHandleAuth) {
        this.applyEnableHandleAuth = applyEnableHandleAuth;
    }

    public int getApplyHandleVerifyType() {
        return applyHandleVerifyType;
    }

    public void setApplyHandleVerifyType(int applyHandleVerifyType) {
        this.applyHandleVerifyType = applyHandleVerifyType;
    }

    public boolean isEnableHandDoubleAuth() {
        return enableHandDoubleAuth;
    }

    public void setEnableHandDoubleAuth(boolean enableHandDoubleAuth) {
        this.enableHandDoubleAuth = enableHandDoubleAuth;
    }

    public long getHandAuthVerifier() {
        return handAuthVerifier;
    }

    public void setHandAuthVerifier(long handAuthVerifier) {
        this.handAuthVerifier = handAuthVerifier;
    }

    /**
     * The string form of this id in JSON comes from the field annotation, which Jackson applies to
     * this getter's property.
     */
    public long getApplyHandleQysServer() {
        return applyHandleQysServer;
    }

    public void setApplyHandleQysServer(long applyHandleQysServer) {
        this.applyHandleQysServer = applyHandleQysServer;
    }

    public String getApplyDataVerifyOperation() {
        return applyDataVerifyOperation;
    }

    public void setApplyDataVerifyOperation(String applyDataVerifyOperation) {
        this.applyDataVerifyOperation = applyDataVerifyOperation;
    }
}
