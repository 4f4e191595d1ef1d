/*
 * Unchecked exception signalling a failed insert that carries only a message.
 */
package com.zalmevel.workflow.pathdef.global.exception;

/**
 * 工作流设计 插入异常
 *
 * @ClassName WfpInsertException
 **/
public class WfpInsertException extends RuntimeException {

    public WfpInsertException(String message) {
        super(message);
    }

}
