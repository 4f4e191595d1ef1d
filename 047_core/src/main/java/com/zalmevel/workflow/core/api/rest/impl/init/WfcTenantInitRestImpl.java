/*
 * Initializes a tenant for sharding by looking up the user by id and registering that user's
 * tenant key with ShardingTenantKeyService. The result is a boolean that tells the caller whether
 * this succeeded.
 */
package com.zalmevel.workflow.core.api.rest.impl.init;

import com.zalmevel.shardingspare.services.ShardingTenantKeyService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.init.WfcTenantInitRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service( "workflow_WfcTenantInitRest" )
public class WfcTenantInitRestImpl implements WfcTenantInitRest {

    private static Logger log = LoggerFactory.getLogger( WfcTenantInitRestImpl.class );

    @Autowired
    ShardingTenantKeyService shardingTenantKeyService;


    @Override
    public boolean doInit( long userId ) {
        // Any exception is caught, so callers get false instead of an error. This includes the
        // NullPointerException raised if getUser returns null. Only the exception's toString is
        // logged, not its stack trace.
        try {
            WeaUser user = OrgUtil.getUser( userId );
            shardingTenantKeyService.addNewTenantKey( user.getTenantKey() );
        } catch ( Exception e ) {
            log.error( "initFlowData Error {}", e.toString() );
            return false;
        }

        return true;
    }
}
