// Stand-in for the e-builder service's server registry client; not this product's code.
package com.zalmevel.ebuilder.common.remote;

import com.zalmevel.publishkit.api.entry.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/** Keeps the registered e-builder servers in memory; none is registered until {@link #register} is called. */
@Component
public class ServerRpcService {

    private final List<Server> servers = new CopyOnWriteArrayList<>();

    public void register(Server server) {
        servers.add(server);
    }

    public List<Server> getServers() {
        return new ArrayList<>(servers);
    }
}
