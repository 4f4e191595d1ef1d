/*
 * Holds batch-size caps bound from properties under the "weaver.workflow.core" prefix through the
 * setters. Each getter replaces a value of zero or less with its default and stores it back, so
 * setting -5 makes the next get return 100 and leaves the field at 100.
 */
package com.zalmevel.workflow.core.cfg.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(value = "weaver.workflow.core")
public class WfcCommonProperties {

    /** 批量执行单节点提交最大数 **/
    private int bathchEexecuteOnceCount = 100;
    /**
     * A separate cap with its own default of 40, guarded by its getter in the same way.
     */
    private int bathchEexecuteOnceCountForSqlserver = 40;

    public int getBathchEexecuteOnceCount() {
        if(this.bathchEexecuteOnceCount <= 0){
            this.bathchEexecuteOnceCount = 100;
        }
        return bathchEexecuteOnceCount;
    }

    public void setBathchEexecuteOnceCount(int bathchEexecuteOnceCount) {
        this.bathchEexecuteOnceCount = bathchEexecuteOnceCount;
    }

    public int getBathchEexecuteOnceCountForSqlserver() {
        if(this.bathchEexecuteOnceCountForSqlserver <= 0){
            this.bathchEexecuteOnceCountForSqlserver = 40;
        }
        return bathchEexecuteOnceCountForSqlserver;
    }

    public void setBathchEexecuteOnceCountForSqlserver(int bathchEexecuteOnceCountForSqlserver) {
        this.bathchEexecuteOnceCountForSqlserver = bathchEexecuteOnceCountForSqlserver;
    }
    
    

}
