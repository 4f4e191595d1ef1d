package com.zalmevel.workflow.list.api.rest.sdk;

import com.zalmevel.workflow.common.dto.list.listflag.ListFlagTypeDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;

import java.util.List;
import java.util.Map;

/**
 * Works on request list rows and titles. Most methods take and return whole lists or maps keyed by
 * Long, so one call covers many requests.
 */
public interface ListDataHandlerSDKService {

    /**
     * Works on one string at a time. To build titles for many requests, batchTitleParse takes the
     * whole list and a user id in one call and returns results keyed by Long.
     */
    String delHtml(String htmlStr);

    /**
     * 获取已阅标记【removed】
     *
     * @param requestListEntities 参数
     * @return 含有已阅标记的数据列表
     */
    @Deprecated
    List<RequestListDataVoEntity> getReadMarkByListDataVt(List<RequestListDataVoEntity> requestListEntities);

    /**
     * 根据参数获取有效数据及各种状态
     *
     * @param requestListParamEntity 参数
     * @return 基础数据
     */
    List<RequestListDataVoEntity>
    getRequestListBaseEntityByParams(RequestListParamEntity requestListParamEntity);

    /**
     * 获取已阅标记【removed】
     *
     * @param requestIds 请求id列表
     * @return 含有已阅标记的数据列表
     */
    @Deprecated
    List<RequestListDataVoEntity> getReadMarkByRequestId(List<Long> requestIds);

    /**
     * 标题的拼装
     *
     * @param params 参数
     * @param userId 用户id
     * @return 标题处理结果
     */
    Map<Long, RequestTitleParseResultVoEntity>
    batchTitleParse(List<RequestNameHtmlParseDto> params, Long userId);


    /**
     * 根据请求id查询对应的列表数据
     *
     * @param reqIds 请求id
     * @param userId 用户id
     * @return 列表数据
     */
    List<RequestListDataVoEntity> getRequestListBaseEntity(List<Long> reqIds, Long userId);

    /**
     * 获取额外标记
     *
     * @param requestListEntities       请求数据
     * @param userId                    用户id
     * @param requestListFlagTypeParams 过滤参数
     * @return 含有额外标记的列表数据
     */
    List<RequestListDataVoEntity>
    handleListFlag(List<RequestListDataVoEntity> requestListEntities, Long userId,
                   ListFlagTypeDto requestListFlagTypeParams);


}
