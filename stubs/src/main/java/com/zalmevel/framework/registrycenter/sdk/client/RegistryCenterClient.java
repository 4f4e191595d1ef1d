// Stand-in for the platform registry center client; not this product's code.
package com.zalmevel.framework.registrycenter.sdk.client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the instances announced as online for service routing in-process. */
public final class RegistryCenterClient {

    private static final List<Instance> ONLINE = new CopyOnWriteArrayList<>();

    private RegistryCenterClient() {
    }

    public static void serviceRouteOnline(Instance instance) {
        ONLINE.removeIf(i -> i.getPort() == instance.getPort() && String.valueOf(i.getIp()).equals(instance.getIp()));
        ONLINE.add(instance);
    }

    public static List<Instance> getServiceRouteOnlineInstances() {
        return new ArrayList<>(ONLINE);
    }
}
