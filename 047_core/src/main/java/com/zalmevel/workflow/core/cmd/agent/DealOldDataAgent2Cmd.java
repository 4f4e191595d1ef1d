/*
 * Fills in department and sub-company ids for the user ids in four older agent tables, one batch
 * per call. execute tries the tables in order 1 to 4 and moves to the next only when dealData
 * finds nothing to process. Each call therefore updates at most one batch in one table and tells
 * the caller to call again.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DealOldDataAgent2Cmd extends AbstractAgentCmd<WeaResult<Object>>{

    public DealOldDataAgent2Cmd( WeaUser user) {
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        int table = 1;
        int num = dealData(table);
        if( num== -1){
            table  = 2;
            num = dealData(table);
            if( num== -1){
                table  = 3;
                num = dealData(table);
                if( num== -1){
                    table  = 4;
                    num = dealData(table);
                }
            }
        }
        // The success message appears only when all four tables return -1; otherwise the message
        // reports the table just processed and its remainder, which can be 0.
        return WeaResult.success(num== -1? I18nUtil.getMsg(177927,"执行成功",user): I18nUtil.getMsg(181980,"未执行完，当前执行表{0}，剩余数量{1},再调一次接口",user,String.valueOf(table),String.valueOf(num)));
    }

    // 每次最多处理101条并返回剩余数量，无待处理数据时返回-1
    private int dealData(int type) {
        List<Long> ids  = new ArrayList<>();
        if(type == 1){
            ids = agentSetDao.getOldBeAgentUserId();
        }else if(type == 2){
            ids = agentSetDao.getOldBeAgentBackUserId();
        }else if(type == 3){
            ids = agentSetDao.getOldAgentUserId();
        }else if(type == 4){
            ids = agentSetDao.getOldAgentBackUserId();
        }
        List<HashMap> updUsers = new ArrayList<>();
        // Example: with 250 ids, entries build up to i = 100, the 101 users are written and 149 is
        // returned; with 40 ids the write happens at i = 39 and 0 is returned.
        for(int i=0;i<ids.size();i++){
            WeaUser user = null;
            try {
                // Lookup failures are swallowed, leaving the user null so the row is written with
                // -1 for both ids.
                user = OrgUtil.getUser(ids.get(i));
            }catch (Exception e){
             }
            long departMentId = -1;
            long subCompanyId = -1;
            if(user != null){
                if(user.getDepartMentId() != null && user.getDepartMentId()>0){
                    departMentId = user.getDepartMentId();
                }
                WeaSubCompany subCompany = null;
                try {
                    subCompany = OrgUtil.getUserSubCompany(user.getUserId());
                }catch (Exception e){
                 }
                // Only positive ids are kept; a missing or non-positive department or sub-company
                // id stays -1.
                if(subCompany != null && subCompany.getSubCompanyId() > 0){
                    subCompanyId = subCompany.getSubCompanyId();
                }
            }
            HashMap<String , Long> updUser = new HashMap<>();
            updUser.put("userid",ids.get(i));
            updUser.put("userdeptid",departMentId);
            updUser.put("usersubcomid",subCompanyId);
            updUsers.add(updUser);
            if(updUsers.size() > 0 && (i == 100 || i== ids.size()-1)){
                if(type == 1){
                    agentSetDao.updOldBeAgentUserId(updUsers);
                }else if(type == 2){
                    agentSetDao.updOldBeAgentBackUserId(updUsers);
                }else if(type == 3){
                    agentSetDao.updOldAgentUserId(updUsers);
                }else if(type == 4){
                    agentSetDao.updOldAgentBackUserId(updUsers);
                }
                return ids.size()>101?ids.size()-101:0;
            }
        }
        // Reached only when the list is empty, which includes any type outside 1 to 4.
        return -1;
    }
}
