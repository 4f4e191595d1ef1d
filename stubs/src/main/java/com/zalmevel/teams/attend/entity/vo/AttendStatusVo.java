// Stand-in for the platform attendance service's status range; not this product's code.
package com.zalmevel.teams.attend.entity.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** One time range of an employee's attendance (e.g. a working period of a day). */
@Data
public class AttendStatusVo implements Serializable {
    private Long employeeId;
    private String type;
    private Date beginTime;
    private Date endTime;
}
