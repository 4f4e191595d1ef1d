/*
 * Holds the inputs for writing a set of requests' data: their codes, a user id, the tenant and the
 * module. The class has no explicit serialVersionUID, so Java derives one from the class shape,
 * and any field change alters it.
 */
package com.zalmevel.workflow.common.dto.ofs;

import java.io.Serializable;
import java.util.List;

/**
 *  将请求数据写入临时表的参数
 *
 */
public class RequestOfsBuildDataToTempDto implements Serializable {

    /**
     *  请求列表
     */
    private List<String> requestCodes;

    /**
     *  用户id
     */
    private long userMasterId;

    /**
     *  租户标识
     */
    private String tenantKey;

    /**
     *  模式
     */
    private Integer module;

    public List<String> getRequestCodes() {
        return requestCodes;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show through here;
     * null is accepted.
     */
    public void setRequestCodes(List<String> requestCodes) {
        this.requestCodes = requestCodes;
    }

    public long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Boxed, so it is null until set, whereas userMasterId reads 0.
     */
    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }
}
