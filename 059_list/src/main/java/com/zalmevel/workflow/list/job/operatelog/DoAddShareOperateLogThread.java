/*
 * Runnable task that writes share operate logs through the request list share service, looked up
 * for the stored user. One constructor stores a flat source list and the other stores sources
 * grouped by target key. Execute checks which one was given: the flat list produces a single call,
 * and the map produces one call per entry with a target rebuilt from that entry's key.
 */
package com.zalmevel.workflow.list.job.operatelog;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.services.RequestListShareService;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DoAddShareOperateLogThread extends LocalRunnable {

	
	/**
	 * shareSourceMap stays null here, which sends execute down the single-call path.
	 */
	public DoAddShareOperateLogThread(List<RequestShareTargetEntity> shareTargetList,List<RequestShareSourceEntity> shareSourceList,boolean delete,WeaUser user){
		this.shareTargetList = shareTargetList ;
		this.shareSourceList = shareSourceList ;
		this.delete = delete ;
		this.user = user ;
	}
	
	
    /**
     * shareSourceList stays null here; a non-null map selects the per-target path in execute.
     */
    public DoAddShareOperateLogThread(List<RequestShareTargetEntity> shareTargetList,Map<String, List<RequestShareSourceEntity>> shareSourceMap,boolean delete,WeaUser user){
        this.shareTargetList = shareTargetList ;
        this.shareSourceMap = shareSourceMap ;
        this.delete = delete ;
        this.user = user ;
    }
	
	private WeaUser user ; 
	private List<RequestShareTargetEntity> shareTargetList ;
	private List<RequestShareSourceEntity> shareSourceList ;
	private Map<String, List<RequestShareSourceEntity>> shareSourceMap;
	private boolean delete ;
	
	
	@Override
	public void execute() throws Exception {
        if(shareSourceMap == null){
            getRequestListShareService().addShareOperateLog(shareTargetList, shareSourceList, delete);
        }else{
            for(Map.Entry<String, List<RequestShareSourceEntity>> entry : shareSourceMap.entrySet()){
                //目标类型 _ 目标id
                String[] targetIdAndType = entry.getKey().split("_");
                // Keys must hold "type_id": "3_1001" gives type 3 via getIntValue and id 1001 via
                // getLongValue, and a key without "_" throws ArrayIndexOutOfBoundsException; 0 and
                // 100 are fixed for every target built here.
                RequestShareTargetEntity targetList = new RequestShareTargetEntity(DataTransUtil.getIntValue(targetIdAndType[0]), DataTransUtil.getLongValue(targetIdAndType[1]), 0, 100);
                // Each call gets a one-element target list, so every target is logged only with
                // its own sources.
                getRequestListShareService().addShareOperateLog(Collections.singletonList(targetList), entry.getValue(), delete);
            }
        }
	}
	
	/**
	 * The service is fetched anew on each call, bound to the user captured at construction.
	 */
	private RequestListShareService getRequestListShareService(){
		return ServiceUtil.getService(RequestListShareServiceImpl.class, user) ;
	}

}
