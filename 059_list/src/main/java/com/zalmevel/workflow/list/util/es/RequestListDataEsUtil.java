/*
 * Spring component that holds an injected request-list DAO and, once constructed, publishes itself
 * in a static field so static code can reach that bean.
 */
package com.zalmevel.workflow.list.util.es;

import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RequestListDataEsUtil {

    private static final Logger logger = LoggerFactory.getLogger(RequestListDataEsUtil.class);

    @Resource
    private RequestListOperateDao requestListOperateDao;




    private static RequestListDataEsUtil listDataUtil;
    @PostConstruct
    public void init() {
        // The static reference is set only after Spring has injected the DAO, so static access
        // before this bean is initialized would see null.
        listDataUtil = this;
    }
}
