/*
 * Base implementation whose getLogTypeName always returns null; the factory's default branch
 * creates an empty anonymous subclass of it.
 */
package com.zalmevel.workflow.comment.service.impl;

import com.zalmevel.workflow.comment.service.ExRequestLogService;

import org.springframework.stereotype.Service;

@Service
public abstract class AbstractExRequestLogServiceImpl implements ExRequestLogService {
    @Override
    public String getLogTypeName(Long requestId, Long nodeId, Long logId, long userId) {
        return null;
    }
}
