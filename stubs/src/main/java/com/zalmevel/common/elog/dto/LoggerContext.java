// Stand-in for the platform's LoggerContext (com.zalmevel.common.elog.dto); not this product's code.
package com.zalmevel.common.elog.dto;

import java.io.Serializable;

public class LoggerContext implements Serializable {
}
