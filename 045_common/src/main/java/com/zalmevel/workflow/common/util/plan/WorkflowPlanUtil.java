/*
 * Exposes the plan-workflow settings bound from the weaver.workflow.plan properties: automatic
 * closing on timeout and its judge time, whether timed scanning runs, which tenants it is limited
 * to, and the trigger time. timingScan reads the tenant list from getTimingScanTenantKeys only
 * when the global scan flag is off. Both getTimingScanTenantKeys and getTriggerTime normalise
 * their backing fields in place, so later calls see the lowercased or defaulted value.
 */
package com.zalmevel.workflow.common.util.plan;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WorkflowPlanUtil {

    private static final String SEPARATOR = ",";
    
    private static final String NONE = "none";
    
    /**
     * 是否开启超时自动回收
     */
    @Value("${weaver.workflow.plan.autoClose:false}")
    private boolean autoCloseConfig;
    
    /**
     * 超时判断时间
     */
    @Value("${weaver.workflow.plan.autoCloseTime:90}")
    private int judgeTime;
    
    /**
     * 是否开启定时扫描计划流程
     */
    @Value("${weaver.workflow.plan.timingScan:true}")
    private boolean timingScan;
    
    /**
     * 定时扫描的 tenantKey 
     */
    @Value("${weaver.workflow.plan.timingScanTenantKey:none}")
    private String timingScanTenantKeys;
    
    /**
     * 定时扫描的执行时间
     */
    @Value("${weaver.workflow.plan.triggerTime:none}")
    private String triggerTime;

    /**
     * 配置文件是否开启自动回收配置
     */
    public boolean autoCloseConfig() {
        return this.autoCloseConfig;
    }

    /**
     * 超时判断时间
     */
    public int getJudgeTime(){
        return this.judgeTime;
    }

    /**
     * 是否开启定时扫描计划流程
     * @param tenantKey 租户Key 
     */
    public boolean timingScan(String tenantKey){
    	// With the default of true every tenant is scanned, even a null key, and the tenant list
    	// is never read.
    	if(this.timingScan) {
    		return true;
    	}
    	 // 判断企业是否在配置定时扫描的企业列表下（不区分大小写）
    	if(null != tenantKey) {
    		List<String> list = getTimingScanTenantKeys();
    		return list.contains(tenantKey.toLowerCase()) ;
    	}
    	return false;
    }
    
    public List<String> getTimingScanTenantKeys(){
    	// Lowercases the stored value itself, so keys configured as "ABC,Def" become ["abc","def"]
    	// and match tenant keys lowercased in timingScan.
    	this.timingScanTenantKeys = this.timingScanTenantKeys.toLowerCase();
    	if(!NONE.equals(this.timingScanTenantKeys) && !"".equals(this.timingScanTenantKeys) && !" ".equals(this.timingScanTenantKeys)){
    		return Arrays.asList(this.timingScanTenantKeys.split(SEPARATOR));
    	}
    	return new ArrayList<String>();
    	
    }
    
    /**
     * 获取定时扫描计划流程的执行时间（无，默认为凌晨2点执行）
     *
     */
    public String getTriggerTime() {
    	// A missing, blank or "none" trigger time becomes "02:00", which is kept for later calls.
    	if(NONE.equals(triggerTime) || DataTransUtil.null2String(triggerTime).trim().isEmpty()) {
    		this.triggerTime = "02:00";
    	}
    	return this.triggerTime;
    }
}
