/*
 * Adds no state to WflQueryRemoteHookRes; toString prints WflQueryRemoteHookRes4Data{} followed by
 * the parent's text.
 */
package com.zalmevel.workflow.common.dto.list.hook.remote.res;

import java.io.Serializable;

public class WflQueryRemoteHookRes4Data extends WflQueryRemoteHookRes implements Serializable {
    @Override
    public String toString() {
        return "WflQueryRemoteHookRes4Data{} " + super.toString();
    }
}
