/*
 * The single entry point that each merge type processor implements to run its merge.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem;

public interface ConfigItemMergeTypeProcessor {

    void process();
}
