/*
 * Abstract base for the overtime commands: it holds the DAOs for overtime settings and their
 * reminders, which subclasses use directly. It also holds a current timestamp that is fixed when
 * the command object is built, not when it executes.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeRemindDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/** 
 * 工作流超时设置通用Cmd：获取超时设置通用DAO实体、获取当前时间
 *
 */
public abstract class AbstractOvertimeCmd <T> extends AbstractCommand<T> {
	
    /**工作流加时设置相关DAO start */
	@Autowired
    OvertimeSetDao overtimeSetDao;
	
	@Autowired
	OvertimeRemindDao overtimeRemindDao;
	
	/**工作流加时设置相关DAO end */
	
	/**当前时间 */
    LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
	
}
