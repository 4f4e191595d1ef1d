/*
 * Builds MyBatis-Plus Page objects for opinion-group queries and carries extra filter values next
 * to the paging data: name, describe, unit id, business id and type, and tenant key.
 * getPage(HttpServletRequest) reads pageNum and pageSize from request parameters and falls back to
 * page 1 with 10 rows. getPage(long, long) takes the numbers directly. Both go through the single
 * two-argument constructor, and the filter fields stay null until their setters are called.
 */
package com.zalmevel.workflow.engine.applyset.entity.signgroup;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 意见分组自定义分页工具
 */
public class SharePage<T> extends Page<T> implements Serializable {
    /**
     * 模板名称  显示内容模板 意见类型模板
     */
    private String name;
    /**
     * 优先级说明  显示内容模板 意见类型模板
     */
    private String describe;

    /**
     * 单位id
     */
    private Long unitId;

    /**
     * 业务id
     */
    private Long businessId;

    /**
     * 业务类型
     */
    private String businessType;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * Passes the page number and page size straight to Page with no range check, so 0 or negative
     * values reach the superclass as given.
     */
    public SharePage(long current, long size) {
        super(current, size);
    }


    /**
     * 从request获取分页参数
     * 获取参数的方式决定参数的格式是表单还是json类型
     *
     * @param request request
     * @return 分页对象
     */
    public static SharePage getPage(HttpServletRequest request) {
        String pageNum = request.getParameter("pageNum");
        String pageSize = request.getParameter("pageSize");
        // These defaults apply when a parameter is absent or blank: page 1 with 10 rows per page.
        long current = 1;
        long size = 10;
        if (StringUtils.isNotEmpty(pageNum) && StringUtils.isNotBlank(pageNum)) {
            // NumberUtils.toLong returns 0 for text that is not a whole number, so pageNum="abc"
            // gives current 0 rather than the default 1.
            current = NumberUtils.toLong(pageNum);
        }
        if (!StringUtils.isEmpty(pageSize) && StringUtils.isNotBlank(pageSize)) {
            size = NumberUtils.toLong(pageSize);
        }
        return new SharePage(current, size);
    }

    /**
     * 按指定页码和每页条数创建分页对象
     *
     * @param current 当前页
     * @param size    每页条数
     * @return 分页对象
     */
    public static SharePage getPage(long current, long size) {
        return new SharePage(current, size);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public Long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
