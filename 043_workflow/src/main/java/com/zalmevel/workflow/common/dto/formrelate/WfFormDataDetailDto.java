package com.zalmevel.workflow.common.dto.formrelate;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/**
 * One field value of {@link WfFormDataDto}. A value given by context id has its field id filled
 * in from the context field before it is written.
 */
@Data
public class WfFormDataDetailDto implements Serializable {

    private Long fieldId;

    /** 上下文字段id */
    private Long contextId;

    private String value;

    /** 明细行号 */
    private Long tableIndex;

    /** 扩展参数，如 dataOptions、operate、rowId、needCopy */
    private Map<String, Object> extendParams;

    /** 其他参数，如 matchByName */
    private Map<String, Object> otherParams;
}
