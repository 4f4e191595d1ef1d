package com.zalmevel.workflow.application.form.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.workflow.bridge.form.browser.WfNodeLayoutBrowserService;

import org.springframework.stereotype.Component;

/**
 * 节点布局浏览框
 */
@Component
@WeaBrowserTypeLink(type = "nodeLayoutBrowser")
public class NodeLayoutBrowserService extends WfNodeLayoutBrowserService {
}
