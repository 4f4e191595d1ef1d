package com.zalmevel.workflow.core.util.todoc;

import org.springframework.stereotype.Component;

/**
 * Helper for the files of documents made from requests (save-to-document). The service that
 * injects it calls none of its members yet.
 */
@Component
public class DocFileManagerUtil {
}
