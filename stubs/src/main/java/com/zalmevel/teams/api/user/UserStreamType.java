// Stand-in for the platform tenant service's user stream (invite / apply) type; not this product's code.
package com.zalmevel.teams.api.user;

public enum UserStreamType {
    invite,
    apply
}
