/*
 * Carries a request's parsed title result with its module and tenant. The class is marked
 * deprecated, so Java warns at each use from code that is not itself deprecated.
 */
package com.zalmevel.workflow.common.dto.ofs;

import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;

import java.io.Serializable;

/**
 * (deprecated)
 * 请求标题
 */
@Deprecated
public class RequestSDKReqNameDto implements Serializable {

    /**
     * Primitive, so it reads 0 until set.
     */
    private int module;

    private String tenantKey;


    /**
     * Holds the parse result object by reference as passed to the setter; it is null until set.
     */
    private RequestTitleParseResultVoEntity titleParseResultVoEntity;

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public RequestTitleParseResultVoEntity getTitleParseResultVoEntity() {
        return titleParseResultVoEntity;
    }

    public void setTitleParseResultVoEntity(RequestTitleParseResultVoEntity titleParseResultVoEntity) {
        this.titleParseResultVoEntity = titleParseResultVoEntity;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
