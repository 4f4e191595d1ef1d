package com.zalmevel.workflow.common.dto.list;

import lombok.Data;

import java.io.Serializable;

/**
 * Cursor of a deep (keyset) page through a request list: how many rows one call returns, and the
 * value the next call starts after.
 */
@Data
public class WflDeepPageDto implements Serializable {

    /** 单次获取数量 */
    private Integer limitNum;

    /** 查询最小值，下一页从此值之后开始 */
    private Long selectMinValue;
}
