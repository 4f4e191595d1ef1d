package com.zalmevel.workflow.list.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.teams.entity.permission.WeaQueryParam;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEditTableEntity;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEntity;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.dto.right.RequestCheckShareRightRstDto;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestAddShareEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.DoFindRequestSharerDto;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RequestListShareService {

    /**
     * 获取共享列表数据
     *
     * @param tableConfigId 表格配置信息
     * @param userId        用户id
     * @return {@link WeaResult}<{@link ShareTabEditTableEntity}<{@link ShareTabEntity}>>
     */
    WeaResult<ShareTabEditTableEntity<ShareTabEntity>> getShareTableListData(long tableConfigId, long userId, Map<String, Object> requestParams);

    /**
     * 对当前的requestids用户进行创建
     *
     * @param requestAddShareDto 格式 {@link RequestAddShareDto}
     * @return boolean
     */
    boolean addRequestShare(RequestAddShareDto requestAddShareDto);

    /**
     * add RequestShare Api
     *
     * @param requestAddShareDto
     * @return {@link List<RequestAddShareEntity> }
     */
    List<RequestAddShareEntity> addRequestShareApi(RequestAddShareDto requestAddShareDto);

    /**
     * 获取历史共享需要重新构建的量
     *
     * @param createrUserId
     * @return int 获取旧数据量
     */
    int getShareBuildTotal(Long createrUserId);

    /**
     * 获取共享构建进度
     *
     * @param createrUserId 构建过程
     * @return {@link Map<String,Integer> }
     */
    Map<String, Integer> getBuildProcess(Long createrUserId);


    /**
     * 对当前用户添加历史requestmark参数
     * 前提目标是唯一：
     *
     * @param targetList 目标实体list
     * @param createrId  创建人
     * @return boolean 成功标记 ture为成功
     */
    boolean addToHistoryRequestShare(List<RequestShareTargetEntity> targetList, long createrId);

    /**
     * 覆盖历史共享
     *
     * @param targetList  目标实体 集合  (包括源id集合)
     * @param creatUserId 创建id
     * @return boolean
     */
    boolean coverHistoryRequestShare(List<RequestShareTargetEntity> targetList, long creatUserId);

    /**
     * 删除 共享
     *
     * @param targetList 目标列表
     * @param sourceList 源列表
     * @return boolean
     */
    boolean deleteRequestShare(List<RequestShareTargetEntity> targetList, List<RequestShareSourceEntity> sourceList);

    /**
     * 根据id数据删除共享表
     *
     * @param idValueList 删除的数据id
     * @param userId      删除的数据id
     * @return {@link Boolean} 当且接入成功时，数据id输入成功
     */
    boolean deleteRequestShareById(List<Long> idValueList, Long userId);

    /**
     * 对当前用户修改历史共享权限
     * 使用Updaet
     *
     * @param shareTabEntity 更新历史共享
     * @return boolean
     */
    boolean updateRequestSharePermisssion(ShareTabEntity shareTabEntity);

    /**
     * 对当前用户删除历史requestmark参数
     *
     * @param createrId 创建人
     * @return boolean 标识true 为成功
     */
    boolean deleteHistoryRequestShare(long createrId);

    /**
     * 根据目标实体清除历史数据
     *
     * @return
     */
    boolean deleteHistoryRequestShareByTargetList(long createrId, List<RequestShareTargetEntity> targetList);

    /**
     * 检查共享的权限
     *
     * @param requestId 流程
     * @param params    参数
     * @return {@link RequestPermissionResultEntity}<{@link RequestSharePermissionTypeEnum}>
     */
    RequestPermissionResultEntity<RequestSharePermissionTypeEnum> checkSharePermission(Long requestId, Map<String, Object> params);

    /**
     * 验证到Share权限
     *
     * @param shareRight 共享权限
     * @param requestId  请求id
     * @param params     参数
     * @return {@link RequestPermissionResultEntity}<{@link RequestSharePermissionTypeEnum}>
     */
    RequestPermissionResultEntity<RequestSharePermissionTypeEnum> checkSharePermissionByPermissionType(RequestSharePermissionTypeEnum shareRight, Long requestId, Map<String, Object> params);

    /**
     * 验证权限列表
     *
     * @param requestIdList 请求id列表
     * @param paramMap      参数Map
     * @return {@link List}<{@link RequestPermissionResultEntity}<{@link RequestSharePermissionTypeEnum}>>
     */
    List<RequestPermissionResultEntity<RequestSharePermissionTypeEnum>> checkSharePermissionBatch(List<Long> requestIdList, Map<String, Object> paramMap);


    /**
     * 验证权限列表
     *
     * @param shareRight    共享权限类型
     * @param requestIdList 请求id列表
     * @param paramMap      参数Map
     * @return {@link List}<{@link RequestPermissionResultEntity}<{@link RequestSharePermissionTypeEnum}>>
     */
    List<RequestPermissionResultEntity<RequestSharePermissionTypeEnum>> checkSharePermissionBatchByPermissionType(RequestSharePermissionTypeEnum shareRight, List<Long> requestIdList, Map<String, Object> paramMap);

    /**
     * 是否有权限
     *
     * @param shareRight 共享权限类型
     * @param requestId  请求id
     * @param paramMap   参数Map
     * @return {@link Boolean}
     */
    Boolean hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum shareRight, Long requestId, Map<String, Object> paramMap);


    /**
     * 获取添加共享的表单数据
     *
     * @param isUpdate    是否加载部门
     * @param shareRight  共享权限
     * @param formId      表单id
     * @param type        共享类型
     * @param envsString  权限规则
     * @return {@link WeaForm}
     */
    WeaForm getAddShareForm(boolean isUpdate, String shareRight, boolean formId, String type, String envsString);

    /**
     * 对当前用户获取共享到某用户的目标实例
     *
     * @param requestMark 请求mark
     * @param searchDto   查询Dto
     * @return {@link List}<{@link RequestShareTargetEntity}>
     */
    List<RequestShareTargetEntity> getSharerBySource(long requestMark, DoFindRequestSharerDto searchDto);

    /**
     * 对当前用户获取共享到的用户
     *
     * @param requestMark
     * @param searchDto
     * @return {@link List}<{@link WeaUser}>
     */
    List<WeaUser> getShareUserBySource(long requestMark, DoFindRequestSharerDto searchDto);

    /**
     * 添加共享日志
     *
     * @param targetList 目标列表
     * @param sourceList 源列表
     * @param isCreate   是否创建
     * @return {@link Boolean}
     */
    Boolean addShareOperateLog(List<RequestShareTargetEntity> targetList, List<RequestShareSourceEntity> sourceList, boolean isCreate);

    /**
     * 发送共享消息
     *
     * @param targetList   目标列表
     * @param sourceEntity 资源实体
     * @return {@link Boolean}
     */
    Boolean sendShareMsg(List<RequestShareTargetEntity> targetList, List<RequestShareSourceEntity> sourceEntity);

    /**
     * 发送共享消息 (带重复过滤)
     *
     * @param targetList     目标
     * @param sourceEntity   资源类
     * @param unSendTargetId 排除的收件人
     * @return {@link Boolean}
     */
    Boolean sendShareMsg(List<RequestShareTargetEntity> targetList, List<RequestShareSourceEntity> sourceEntity, Set<Long> unSendTargetId);

    /**
     * 获取共享源过滤的sql
     * 性能还可以稍微优化 变成直接获取所有符合条件的共享 , 区分左join和inner join
     *
     * @param userEntity   用户标识
     * @param requestAlias 流程表的表别名
     * @return {@link String}
     */
    String getSharePermissionSql(WeaUser userEntity, String requestAlias);

    /**
     * 简单共享sql,选择权限共享
     *
     * @param user 查询用户
     * @return {@link String} 简单的共享sql
     */
    String getSimpleSharePermissionSqlStr(WeaUser user);

    /**
     * 根据co 返回共享shareid
     *
     * @param sourceIdList 源id列表
     * @return {@link Map<Long,List<RequestShareTargetEntity>>} 流程ids 流程id共享人员
     */
    Map<Long, List<RequestShareTargetEntity>> getShareTargetEntitiesBySourceIds(List<Long> sourceIdList);

    /**
     * 获取共享源的完整的信息,获取历史共享，sourceId为空的话，则获取用户的默认共享
     *
     * @param sourceId 源id
     * @param isll     是否 中心备份的数据
     * @return {@link List<RequestShareTargetEntity>} 目标流程id
     */
    List<RequestShareTargetEntity> getShareTargetEntities(Long sourceId, boolean isll);

    /**
     * 获取用户目前的共享，批量传输
     *
     * @param userId 用户id
     * @param isll   用户id
     * @return {@link List<RequestShareTargetEntity>}
     */
    List<RequestShareTargetEntity> getDefShareTargetEntities(Long userId, Long isll);

    /**
     * add默认共享 (新建流程,添加默认共享,一般不与cover绑定)
     * 此方法带数据校验
     *
     * @param userId    用户id
     * @param requestId 请求id
     * @return {@link boolean} 令牌状态
     */
    boolean addDefaultShare(Long userId, Long requestId);

    /**
     * 批量获取流程 权限，首先判断批量操作权限
     * 返回的值： {code : 0否 } {code : 1是,但是未签看} {code : 2是 }
     *
     *
     * @param requestIds batchOperatorIds
     * @return {@link Map} 结果
     */
    Map<Long, RequestCheckShareRightRstDto> batchVerifyRequestSharePermission(List<Long> requestIds,int type);

    /**
     * 分表，无论是Oracle还是Mysql，都遵循以下规则：
     * 分表名称：表名_dataSourceId
     * <p>
     * Oracle要求创建堆表需要为表分配空间，该操作不允许在sql脚本中直接执行；因此需要借助存储过程执行真正的动态分表操作。
     *
     * @return
     */
    Boolean sharding(String cassKeyId);

    /**
     * POP UP 不分头
     *
     * @param requestParam 携带参数
     * @return {@link WeaResult}
     */
    WeaResult shareAllCommon(WeaQueryParam requestParam);

    /**
     * 获取分表中共享表列表
     *
     * @param dataSourceId
     * @param tableName
     * @return
     */
    Map<String, String> getShardingShareTable(String dataSourceId, String tableName);
}
