package com.zalmevel.workflow.common.entity.ofs;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 获取统一待办(异构系统)数据 url 的参数
 */
@Data
public class WflGetIutUrlParamsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 异构系统的流程编码
     */
    private List<String> requestCodes;

    /**
     * 异构系统编码
     */
    private List<String> sysCodes;

    private List<Long> userMasterIds;

    /**
     * 是否移动端(取 app url)
     */
    private boolean fromMobile;
}
