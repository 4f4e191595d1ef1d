/*
 * Declares count queries for workflow request lists, one per list kind (to-do, done, mine, all,
 * custom, subordinate to-do, creatable workflows). Most take the employee, boolean switches and a
 * condition entity, and return a Long inside a WeaResult. The data-search query instead takes and
 * returns plain DTOs.
 */
package com.zalmevel.workflow.list.api.rest.sdk;

import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchCountGetDto;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchCountResultDto;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;

/**
 * @description:  流程列表统计数前端sdk
 */
public  interface ListCountSDKService {

    /**
     * Takes the same parameters as getDoneRequestCount, so a caller can pass one set of switches
     * and conditions to both.
     */
    WeaResult<Long> getTodoRequestCount(SimpleEmployee simpleEmployee,
                                        boolean withRead,
                                        boolean withOther,
                                        RequestListConditionApiEntity base);

    WeaResult<Long> getDoneRequestCount(SimpleEmployee simpleEmployee,
                                        boolean withRead,
                                        boolean withOther,
                                        RequestListConditionApiEntity base);

    /**
     *  获取我的请求数量数据
     * @param simpleEmployee
     * @return
     */
    WeaResult<Long> getMineRequestCount(SimpleEmployee simpleEmployee, boolean withRemark, boolean withFlag, RequestListConditionApiEntity param);

    /**
     *  获取所有请求的数量数据
     * @param simpleEmployee
     */
    WeaResult<Long> getAllRequestCount(SimpleEmployee simpleEmployee, boolean withRemark, boolean withFlag, RequestListConditionApiEntity param);


    /**
     * The extra id selects which custom list is counted, matching the custom-list id taken by
     * getCustomRequestDatas.
     */
    WeaResult<Long> getCustomRequestCount(SimpleEmployee simpleEmployee, int id, boolean withRemark, boolean withFlag, RequestListConditionApiEntity param);


    /**
     * Takes only withFlag, with no remark switch, unlike the mine, all and custom counts.
     */
    WeaResult<Long> getSubTodoRequestCount(SimpleEmployee simpleEmployee, boolean withFlag,
                                           RequestListConditionApiEntity param);

    /**
     * 获取创建新流程的数据
     *
     * @param simpleEmployee
     * @return
     */
    WeaResult<Long> getCreateWorkflowCount(SimpleEmployee simpleEmployee);
    /**
     * Returns the result DTO directly rather than inside a WeaResult.
     */
    DataSearchCountResultDto getDataSearchCountResult(DataSearchCountGetDto param);


}
