/*
 * Spring component holding an injected MarkDefDao; it declares no methods of its own.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.mark.dao.MarkDefDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 标记定义公共方法
 */
@Component
public class MarkDefUtils {
    @Autowired
    private MarkDefDao markDefDao;
}
