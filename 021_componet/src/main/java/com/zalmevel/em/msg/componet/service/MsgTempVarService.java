package com.zalmevel.em.msg.componet.service;

import com.zalmevel.em.msg.api.dto.MsgTempVarDto;

import java.util.List;
import java.util.Map;

/**
 * 消息占位符key和name获取
 *
 *
 */
public interface MsgTempVarService {
    /**
     * 获取占位符key和name
     *
     * @param params
     * @return
     */
    List<MsgTempVarDto> getMsgTempVar(Map<String, Object> params) throws Exception;
}
