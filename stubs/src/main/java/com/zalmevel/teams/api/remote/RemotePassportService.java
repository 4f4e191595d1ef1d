// Stand-in for the platform passport (account) service's RPC interface; not this product's code.
package com.zalmevel.teams.api.remote;

public interface RemotePassportService {
}
