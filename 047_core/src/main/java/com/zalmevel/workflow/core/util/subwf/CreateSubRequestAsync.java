package com.zalmevel.workflow.core.util.subwf;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * 真正触发子流程的接口
 */
public interface CreateSubRequestAsync {
    /**
     * 不管是异步还是同步就是否 都返回流程id
     * @param params
     * @param user
     * @return
     */
    Map<String, Object> doCreateSubRequest(Map<String,Object> params, WeaUser user);


    /**
     * This schedules a callback to follow the sub-requests started by doCreateSubRequest.
     */
    void after(Runnable runnable);

}
