package com.zalmevel.workflow.list.dao.form;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.teams.core.orm.shard.Sharding;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 获取表单组件情况
 */
@Mapper
public interface RequestListFormDataDao {

    /**
     * 获取人员组件情况
     * @param module
     * @param formId
     * @param textId cat_user_sub_text_多人单行文本组件Id,cat_user_sub_long_多人多行文本组件Id
     * @param userIds
     * @param startFieldId
     * @param endFieldId
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param tenantKey
     * @param currentUserId
     * @param requestIds
     * @return
     */
    @Sharding(converter = "FormDataSharding")
    List<FormData> queryAllSubmitorDatas(@Param("module") String module,
                                         @Param("formId") Long formId,
                                         @Param("textId") Long textId,
                                         @Param("userIds") List<Long> userIds,
                                         @Param("startFieldId") Long startFieldId,
                                         @Param("endFieldId") Long endFieldId,
                                         @Param("startDate") String startDate,
                                         @Param("endDate") String endDate,
                                         @Param("tenantKey") String tenantKey,
                                         @Param("currentUserId") Long currentUserId,
                                         @Param("requestIds") List<Long> requestIds
    );

    /**
     * 查询关联员工组件下的表单数据
     *
     * @param module
     * @param formId
     * @param employeeId
     * @param textId     cat_user_sub_text_多人单行文本组件Id,cat_user_sub_long_多人多行文本组件Id
     * @param userIds
     * @param startFieldId
     * @param endFieldId
     * @param startDate    开始日期
     * @param endDate      结束日期
     * @param tenantKey
     * @param currentUserId
     * @param requestIds
     * @return
     */
    @Sharding(converter = "FormDataSharding")
    List<FormData> queryEmployeeComponentDatas(@Param("module") String module,
                                               @Param("formId") Long formId,
                                               @Param("employeeId") Long employeeId,
                                               @Param("textId") Long textId,
                                               @Param("userIds") List<Long> userIds,
                                               @Param("startFieldId") Long startFieldId,
                                               @Param("endFieldId") Long endFieldId,
                                               @Param("startDate") String startDate,
                                               @Param("endDate") String endDate,
                                               @Param("tenantKey") String tenantKey,
                                               @Param("currentUserId") Long currentUserId,
                                               @Param("requestIds") List<Long> requestIds);
}
