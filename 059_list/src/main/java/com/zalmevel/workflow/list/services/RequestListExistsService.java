package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.dto.list.listexists.RequestListExistsParamsDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import java.util.Map;

/**
 * getTodoExistsService has two overloads; the three-argument form adds a
 * RequestListBatchOptTypeEnum for batch operations. Both return an untyped map, so its keys are a
 * contract kept by callers.
 */
public interface RequestListExistsService {

    /**
     * 查待办列表数据(待办高性能用)
     *
     * @param paramVo 列表请求参数
     * @param rsDto   请求适配对象
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    Map<String, Object> getTodoExistsService(RequestListParamVoEntity paramVo, RequestListExistsParamsDto rsDto);

    /**
     * 查待办列表数据(待办高性能用)
     *
     * @param paramVo          列表请求参数
     * @param rsDto            请求适配对象
     * @param batchOptTypeEnum 批量操作类型
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    Map<String, Object> getTodoExistsService(RequestListParamVoEntity paramVo, RequestListExistsParamsDto rsDto, RequestListBatchOptTypeEnum batchOptTypeEnum);
}
