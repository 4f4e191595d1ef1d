/*
 * Base command for title parsing that gives subclasses a title template string and a request id.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;

/**
 * 标题解析Cmd基类
 */
public abstract class AbstractTitleParseCmd<T> extends AbstractCommand<T> {

    protected String titleTemplate;

    protected long requestid;

}
