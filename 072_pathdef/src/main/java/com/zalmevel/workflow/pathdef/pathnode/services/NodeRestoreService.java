package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;

import java.util.List;
import java.util.Map;

/**
 * 节点均还原service层
 *
 */
public interface NodeRestoreService {
    /**
     * 还原节点
     *
     * @param params 参数
     * @return 是否成功
     */
    public boolean restoreNode(Map<String, Object> params);

    /**
     * 查询出要还原的版本树
     *
     * @param params
     * @return
     */
    public WeaTable<Map<String, Object>> getBatchRestoreList(Map<String, Object> params);

    /**
     * 还原版本列表搜索栏
     *
     * @return
     */
    public WeaSearchCondition getSearchCondition(Map<String, Object> params);

    /**
     * 版本树中是否存在同名的节点判断
     *
     * @param params
     * @return
     */
    public boolean verifyNodeName(Map<String, Object> params);

    /**
     * 版本树中节点类型联动
     *
     * @param params
     * @return
     */
    public List<WeaFormOption> getRestoreNodeType(Map<String, Object> params);
}
