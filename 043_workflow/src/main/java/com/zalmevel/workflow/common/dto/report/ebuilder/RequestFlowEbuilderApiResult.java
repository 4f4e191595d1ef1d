/*
 * Generic paged response envelope for the data-source API: one page of rows plus the total count,
 * page number, page size, and a code and message pair where 0 means success. Callers build it
 * through the static factories rather than the setters. success fills the paging fields from its
 * arguments, while fail returns an empty first page with a zero count.
 */
package com.zalmevel.workflow.common.dto.report.ebuilder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 提供给组织画像进行数据拉取的api格式
 */

@ApiModel(description = "对接组织画像数据源提供的sapi接口返回格式")
public class RequestFlowEbuilderApiResult<T> implements Serializable {

    /**List 列表*/
    @ApiModelProperty(value = "返回的数据集合")
    private List<T> list;

    /**数据总量*/
    @ApiModelProperty(value = "满足当前接口的数据总量")
    private Long count;

    /**每页数量*/
    @ApiModelProperty(value = "每页数量")
    private Integer size;

    /**当前页*/
    @ApiModelProperty(value = "当前页数，1为第一页")
    private Integer current;

    /**错误信息*/
    @ApiModelProperty(value = "错误信息（组织画像数据源接口格式未定义，自行增加）")
    private String message;

    /**错误编号*/
    @ApiModelProperty(value = "错误编码，0成功 其他失败（组织画像数据源接口格式未定义，自行增加）")
    private int code;

    public static <T> RequestFlowEbuilderApiResult<T> success(List<T> list, int current, int size, long count) {
        RequestFlowEbuilderApiResult<T> ret = new RequestFlowEbuilderApiResult<>();
        ret.setCode(0);
        // A null list is replaced with an empty list, so consumers can iterate the result without
        // a null check.
        if (Objects.isNull(list)) {
            ret.setList(Collections.emptyList());
        } else {
            ret.setList(list);
        }
        ret.setCurrent(current);
        ret.setSize(size);
        ret.setCount(count);
        return ret;
    }

    /**
     * The raw return type lets the result be assigned to a result of any element type, with an
     * unchecked warning. The empty list, current 1, size 0 and count 0 keep the paging fields
     * well-formed on errors.
     */
    public static RequestFlowEbuilderApiResult fail(int code, String errMsg) {
        RequestFlowEbuilderApiResult ret = new RequestFlowEbuilderApiResult();
        ret.setCode(code);
        ret.setMessage(errMsg);
        ret.setList(Collections.emptyList());
        ret.setCurrent(1);
        ret.setSize(0);
        ret.setCount(0L);
        return ret;
    }

    /**
     * Uses the generic failure code 1; for example, fail("timeout") gives code 1 and message
     * "timeout".
     */
    public static RequestFlowEbuilderApiResult fail(String errMsg) {
        return fail(1, errMsg);
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
