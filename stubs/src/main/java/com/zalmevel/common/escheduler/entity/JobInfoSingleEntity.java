// Stand-in for the platform's job scheduler (escheduler); not this product's code.
package com.zalmevel.common.escheduler.entity;

import lombok.Data;

@Data
public class JobInfoSingleEntity {
    private String jobGroup;
    private String scheduleType;
    private String scheduleConf;
    private String executorHandler;
}
