package com.zalmevel.workflow.list.services;

/**
 * 更新流程中心独立取数的条件，例如，用户将【人员】A 删除，那么需要同时将【自定义查询】的独立条件-操作者 中的 A 删除
 */
public interface RequestListDetachService {

    /**
     * 初始化自定义查询设置 删除部门/删除合作伙伴 调用
     *
     * @param wTab          自定义查询的标签id
     * @param deleterIdsStr 删除的部门或者合作伙伴，格式为 1,2,3，单独一个id也需要
     * @return
     */
    boolean initCustomQuerySetDetachOrg(Long wTab, String deleterIdsStr);

    /**
     * 初始化流程监控设置 删除部门/删除合作伙伴 调用
     *
     * @param wTab          流程监控标识
     * @param deleterIdsStr 删除的部门或者合作伙伴，格式为 1,2,3，单独一个id也需要
     * @return
     */
    boolean initMonitorSetDetachOrg(Long wTab, String deleterIdsStr);
}
