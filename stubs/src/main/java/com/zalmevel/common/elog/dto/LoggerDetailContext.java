// Stand-in for the platform's change-log (elog) detail entry; not this product's code.
package com.zalmevel.common.elog.dto;

import java.io.Serializable;

/** One detailed change entry that belongs to a main log entry. */
public class LoggerDetailContext implements Serializable {
}
