// Stand-in for the platform's ReadInfoEntity; not this product's code.
package com.zalmevel.common.elog.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/** One user who read (viewed) a logged object, with the time of the first read. */
@Data
public class ReadInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long employeeId;
    private String employeeName;
    private Date readTime;
}
