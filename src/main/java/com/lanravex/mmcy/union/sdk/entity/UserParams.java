/*
 * Immutable once built: all three fields are final and have getters only. The constructor checks
 * nothing, so null or empty values pass straight through.
 */
package com.lanravex.mmcy.union.sdk.entity;

/**
 * The player's name, address and phone, sent by UnionUser.collect.
 */
public class UserParams {
    private final String name;
    private final String address;
    private final String phone;

    public UserParams(String name, String address, String phone) {
        this.name = name;
        this.address = address;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
