package com.zalmevel.workflow.pathdef.reverseoperator.services;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.dto.reverseoperator.FontEndControlsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Entry points for reverse return. Each call is scoped to the given user: front-end control flags,
 * the candidate list as a table, and the return action itself.
 */
public interface ReverseOperatorService {
    /**
     * 获取前端控制信息
     * @param user
     * @return
     */
    FontEndControlsDto getFrontEndControls(WeaUser user);

    /**
     * 获取逆向退回列表
     * @param params
     * @param user
     * @return
     */
    WeaTable getReverseOperatorList(Map<String, Object> params, WeaUser user);

    /**
     * 逆向退回
     * @param params
     * @param user
     * @return
     */
    List<Map<String, Object>> doReverseOperator(Map<String, Object> params, WeaUser user);
}
