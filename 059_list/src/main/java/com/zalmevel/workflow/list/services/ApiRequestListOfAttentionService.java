package com.zalmevel.workflow.list.services;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.workwait.entity.SynWorkWaitDTO;
import com.zalmevel.my.api.workwait.entity.WorkWaitDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

/**
 * 获取关注流程列表和打标列表
 */
public interface ApiRequestListOfAttentionService {

    /**
     *  获取关注流程
     *
     * @param keyword 关键字
     * @param userId 用户id
     * @param appToken
     * @return
     */
    public int getAttentionedRequestCount(String keyword, long userId, String appToken);

    /**
     *  获取关注流程
     *
     * @param keyword 关键字
     * @param userId 用户id
     * @param dataSize
     * @param page
     * @param appToken
     * @return
     */
    public List<RequestListDataVoEntity> getAttentionedRequest(String keyword, long userId, int dataSize, int page, String appToken);





    /**
     *  获取打标流程
     *
     * @param keyword 关键字
     * @param userId 用户id
     * @param labelId 标签id
     * @param appToken
     * @return
     */
    public int getTagedRequestListCount(String keyword, long userId, long labelId, String appToken);

    /**
     *  获取打标流程
     *
     * @param keyword 关键字
     * @param userId 用户id
     * @param labelId 标签id
     * @param dataSize
     * @param page
     * @param appToken
     * @return
     */
    public List<RequestListDataVoEntity> getTagedRequest(String keyword, long userId, long labelId, int dataSize, int page, String appToken);



    /**
     * 调用分享中心获取实体数据
     *
     * @param entityIdList 实体ID
     * @param lanId 语言
     * @return
     */
    public List<EntityDTO> getEntityById(List<Long>  entityIdList, String appToken, String lanId);

    /**
     * Unlike getEntityById, this takes no language id, so the caller cannot choose a language
     * here. The ids passed are source provider ids rather than entity ids.
     */
    public List<EntityDTO> getWfcEntityById(List<Long>  srcProviderIdList, String appToken);

    /**
     * 调用SDK接口获取当前的代办信息列表
     *
     * @param param 获取待办信息接口参数集合
     * @return
     */
    public List<WorkWaitDTO> getWorkWaitEntity(SynWorkWaitDTO param);
}
