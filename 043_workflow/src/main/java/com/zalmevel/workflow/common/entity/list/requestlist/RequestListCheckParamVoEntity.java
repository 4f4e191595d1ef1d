package com.zalmevel.workflow.common.entity.list.requestlist;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 列表行权限校验入参: the rows of the list page to check, and extra request parameters.
 */
@Data
@ApiModel(description = "列表行权限校验入参实体")
public class RequestListCheckParamVoEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 待校验的列表数据
     */
    private List<T> data;

    /**
     * 其他参数
     */
    private Map<String, Object> params;
}
