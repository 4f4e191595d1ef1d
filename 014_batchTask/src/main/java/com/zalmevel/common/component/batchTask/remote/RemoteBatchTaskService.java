/*
 * Remote contract for batch operations: check and submit each take a BatchTaskQueryParam and
 * return a string-keyed map of results.
 */
package com.zalmevel.common.component.batchTask.remote;

import com.zalmevel.common.component.batchTask.param.BatchTaskQueryParam;

import java.util.Map;

public interface RemoteBatchTaskService {

    /**
    * @功能描述 批量操作校验
    **/

    Map<String , Object> batchTaskCheck (BatchTaskQueryParam batchTaskQueryParam);

    /**
    * @功能描述 批量操作提交
    **/

    Map<String , Object> batchTaskSubmit (BatchTaskQueryParam batchTaskQueryParam);
}
