/*
 * Wraps one smart-query call: the paging position, the page size, whether to count the total, the
 * condition object and a free map of extra parameters. parseData starts as true through its
 * initializer, and searhTotal starts as false as a primitive default. current and pageSize are
 * boxed, so an unset value stays null for the consumer to handle.
 */
package com.zalmevel.workflow.common.dto.list.ai;

import java.io.Serializable;
import java.util.Map;

/**
 * @DESCRIPTION 智能查询的 查询条件Dto
 **/
public class RequestSmartQueryDto implements Serializable {
    /**
     * Pinned so serialized requests stay compatible across recompiles.
     */
    private static final long serialVersionUID = 8192007601746848681L;

    /**
     * 查询哪一页
     */
    private Long current;

    /**
     * 查询的每页的条数
     */
    private Long pageSize;

    /**
     * 是否查询 总的记录条数
     */
    private boolean searhTotal;

    /**
     * 查询条件
     */
    private RequestSmartQueryConditionDto queryConditionDto;

    /**
     * 其他扩展字段
     */
    private Map<String , Object> otherParams;

    /**
     * 是否解析数据，默认 true
     */
    private boolean parseData = true;

    /**
     * A boxed Long, so null means the page was not given; unboxing it without a check throws
     * NullPointerException.
     */
    public Long getCurrent() {
        return current;
    }

    public void setCurrent(Long current) {
        this.current = current;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public RequestSmartQueryConditionDto getQueryConditionDto() {
        return queryConditionDto;
    }

    public void setQueryConditionDto(RequestSmartQueryConditionDto queryConditionDto) {
        this.queryConditionDto = queryConditionDto;
    }

    /**
     * A primitive, so a request that omits it counts no total.
     */
    public boolean isSearhTotal() {
        return searhTotal;
    }

    public void setSearhTotal(boolean searhTotal) {
        this.searhTotal = searhTotal;
    }

    /**
     * Values are untyped Objects, so readers must cast them and check the type themselves.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * Stays true unless a caller or a deserializer sets it false, because the field initializer
     * runs on construction.
     */
    public boolean isParseData() {
        return parseData;
    }

    public void setParseData(boolean parseData) {
        this.parseData = parseData;
    }

    @Override
    public String toString() {
        return "RequestSmartQueryDto{" +
                "current=" + current +
                ", pageSize=" + pageSize +
                ", searhTotal=" + searhTotal +
                ", queryConditionDto=" + queryConditionDto +
                ", otherParams=" + otherParams +
                ", parseData=" + parseData +
                '}';
    }
}
