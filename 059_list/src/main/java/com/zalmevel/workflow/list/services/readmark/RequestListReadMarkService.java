package com.zalmevel.workflow.list.services.readmark;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

/**
 * 流程列表-已阅操作 服务
 *
 */
public interface RequestListReadMarkService {

    /**
     * 流程列表已阅信息获取
     *
     * @param listDataVoEntities: 流程列表数据
     * @return 带已阅信息的流程列表数据
     */
    List<RequestListDataVoEntity> getReadMarkByListDataVt(List<RequestListDataVoEntity> listDataVoEntities);

    /**
     * 通过requestId获取流程的已阅未读属性
     *
     * @param requestIds 流程id集合
     */
    List<RequestListDataVoEntity> getReadMarkByRequestId(List<Long> requestIds);

}
