/*
 * A stateless Spring bean offering a single layout-version check that takes no arguments.
 */
package com.zalmevel.workflow.pathdef.path.util;

import org.springframework.stereotype.Component;

/**
 * 用来判断流程图是否是最新版本的节点布局，当前固定返回false。
 *
 */
@Component
public class NodeLayoutVersionUtil {

    public Boolean isLatestNodeLayout() {
        return false;
    }
}
