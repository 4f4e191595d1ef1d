/*
 * Paging object for display-content template queries, built from a request parameter map. It also
 * carries a tenant key, sdkModule and a language id that starts at 7. getPage reads pageNum and
 * pageSize from the map, with defaults of page 1 and 10 rows, and the other fields are set
 * afterwards through setters.
 */
package com.zalmevel.workflow.engine.applyset.entity.signgroup;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.elog.util.Util;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 意见分组自定义分页工具
 */
public class SignGroupColPage<T> extends Page<T> implements Serializable {
    /**
     * 租户key
     */
    private String tenantKey;

    private int sdkModule;

    /**
     * 语言id
     */
    private int langId = 7;

    public SignGroupColPage(long current, long size) {
        super(current, size);
    }


    /**
     * 从请求参数获取分页参数
     *
     * @param requestParams requestParams
     * @return 分页对象
     */
    public static SignGroupColPage getPage(Map<String, Object> requestParams) {
        // The map holds plain objects, so each value goes through Util.null2String before the
        // emptiness checks below.
        String pageNum = Util.null2String(requestParams.get("pageNum"));
        String pageSize = Util.null2String(requestParams.get("pageSize"));
        long current = 1;
        long size = 10;
        if (StringUtils.isNotEmpty(pageNum) && StringUtils.isNotBlank(pageNum)) {
            // A non-numeric value such as "2a" makes NumberUtils.toLong return 0, and that 0
            // replaces the default.
            current = NumberUtils.toLong(pageNum);
        }
        if (!StringUtils.isEmpty(pageSize) && StringUtils.isNotBlank(pageSize)) {
            size = NumberUtils.toLong(pageSize);
        }
        return new SignGroupColPage(current, size);
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }
}
