package com.zalmevel.workflow.engine.version.handler;

import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;

import java.util.List;
import java.util.Map;

/**
 * Each implementation rewrites the rows of one special table and returns them; rollBack gets the
 * same request.
 */
public interface WfCnvSpecialHandler {

    /**
     * 流程存为新版转换 特殊表转换到信息集合中去
     * @param special 特殊表
     * @return 特殊表数据集合
     * @throws Exception
     */
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity special) throws Exception;
    /**
     * 回滚操作
     */
    public void rollBack(WfCnvSpecialRequestEntity special) throws Exception;
}
