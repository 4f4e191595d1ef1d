package com.zalmevel.workflow.list.cmd.share.esgenerate;

import com.zalmevel.common.mybatis.permission.impl.BaseDataPermissionServicePerformance;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.workflow.common.dto.list.share.ShareEsConditionGenerateDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.List;
import java.util.Map;

/**
 * 共享列表es条件生成器
 */
public class ShareEsConditionGenerateManager {

    /**
     * 获取个人查询es条件
     *
     * @param tabId                批次标识
     * @param esConditions         es生成的查询条件
     * @param formFilterEsCondition 表单过滤条件
     * @param <T>                  实体类型
     * @return 个人查询es条件
     */
    public static <T> List<BaseConditionEntity> getShareListPermissionEsCondition(int tabId,
                                                                                 List<BaseConditionEntity> esConditions, String formFilterEsCondition,WeaUser user) {
        // The current user's id, passed through null2String, is the permission target. The two
        // custom strings stay empty and the three flags stay false.
        ShareEsConditionGenerateDto shareEsConditionGenerateDto = new ShareEsConditionGenerateDto(tabId,
                esConditions, DataTransUtil.null2String(user.getUserId()), formFilterEsCondition, "","",false,false,false);
        return getShareListPermissionEsCondition(shareEsConditionGenerateDto,user);
    }

    /**
     * 获取个人查询es条件
     *
     * @param shareEsConditionGenerateDto 共享es条件查询Dto
     * @return 个人查询es条件
     */
    public static List<BaseConditionEntity> getShareListPermissionEsCondition(ShareEsConditionGenerateDto shareEsConditionGenerateDto,WeaUser user) {
        // A new permission service is created on every call. It is not injected.
        BaseDataPermissionServicePerformance baseDataPermissionService = new BaseDataPermissionServicePerformance();
        ShareListEsConditionGenerateImpl shareListEsConditionGenerate =
                new ShareListEsConditionGenerateImpl(shareEsConditionGenerateDto,user);
        // This generator always returns an empty list, so getEsScript gets no parameter maps, only
        // the annotation values.
        List<Map<String, Object>> paramMapList = shareListEsConditionGenerate.getShareEsConditionParamMapList();
        Map<String, String> valueMap = shareListEsConditionGenerate.getShareAnnotationValueMap();
        return baseDataPermissionService.getEsScript(paramMapList, valueMap);
    }

    /**
     * 获取所有人数据权限查询es条件
     *
     * @param tabId                共享中具体批次id
     * @param esConditions         es的条件
     * @param formFilterEsCondition form表单的tag
     * @return es条件
     */
    public static <T> List<BaseConditionEntity> getShareTotalPermissionEsCondition(int tabId,
                                                                                   List<BaseConditionEntity> esConditions, String formFilterEsCondition,WeaUser user) {
        // Always returns null. Callers must check for null before using the list.
        return null;
    }


    /**
     * 获取所有人额外数据权限参数类
     *
     * @param tabId                共享中具体批次id
     * @param esConditions         es的条件
     * @param EsConditionFormFilter form表单的tag
     * @return 参数类
     */
    public static ShareEsConditionGenerateDto getShareTotalEsConditionGenerate(int tabId,
                                                                              List<BaseConditionEntity> esConditions,
                                                                              WeaUser user,
                                                                              String currentUserId,
                                                                              String EsConditionFormFilter) {
      // Always returns null. Callers must check for null before reading the DTO.
      return null;
    }

    /**
     * 获取部门数据权限查询es条件
     *
     * @param tabId        共享中具体批次id
     * @param esConditions es的条件
     * @param user         用户对象
     * @return es条件
     */
    public static <T> List<BaseConditionEntity> getShareTreePermissionEsCondition(int tabId,
                                                                                 List<BaseConditionEntity> esConditions, WeaUser user) {


        // Always returns null, whatever the tab or user.
        return null;
    }

    /**
     * 简单获取查询es条件
     *
     * @param user              用户对象
     * @param EsConditionWhere es的查询条件
     * @return es条件
     */
    public static List<BaseConditionEntity> getSimpleShareListPermissionEsCondition(WeaUser user, String EsConditionWhere) {
        // Always returns null.
        return null;
    }

    /**
     * 简单获取查询es条件
     *
     * @param user              用户对象
     * @return es条件
     */
    public static List<BaseConditionEntity> getSimpleSharePermissionEsConditionStr(WeaUser user) {
        // Always returns null.
        return null;
    }

    /**
     * getShareTreeCountPermissionEsCondition
     * @param esConditions es条件
     * @param user 用户
     * @param <T> 泛型
     * @return es条件
     */
    public static <T> List<BaseConditionEntity> getShareTreeCountPermissionEsCondition(List<BaseConditionEntity> esConditions, WeaUser user) {


        // Always returns null.
        return null;
    }
}
