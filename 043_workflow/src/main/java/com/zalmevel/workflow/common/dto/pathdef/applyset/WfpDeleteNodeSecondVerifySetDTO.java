package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 节点二次验证设置 批量删除入参
 */
@Data
public class WfpDeleteNodeSecondVerifySetDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设置主键列表 */
    private List<Long> ids;
}
