/*
 * Forms the shared base for engine RPC parameters: whether permission and billing checks run, and
 * the source of the call. Both checks default to true, so a caller must switch them off on
 * purpose.
 */
package com.zalmevel.workflow.common.entity.rpc;

import java.io.Serializable;

/**
 * 流程引擎rpc接口调用传参公共参数
 */
public class WfpRpcBaseParam implements Serializable {
    /**
     * 操作前是否进行权限校验
     */
    private boolean checkAuth=true;

    /**
     * 操作前是否进行计费校验
     */
    private boolean checkPay=true;

    /**
     * 本次操作的来源
     */
    private String src;

    public boolean isCheckAuth() {
        return checkAuth;
    }

    public void setCheckAuth(boolean checkAuth) {
        this.checkAuth = checkAuth;
    }

    public boolean isCheckPay() {
        return checkPay;
    }

    public void setCheckPay(boolean checkPay) {
        this.checkPay = checkPay;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public String toString() {
        // A subclass that overrides toString must append these fields itself, as
        // WfpCreatePathParam does through the getters.
        return "WfpRpcBaseParam{" +
                "checkAuth=" + checkAuth +
                ", checkPay=" + checkPay +
                ", src='" + src + '\'' +
                '}';
    }
}
