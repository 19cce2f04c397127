/*
 * Holds the current user's id, phone, name and account as plain strings with getters and setters.
 * All four start as null, and nothing is checked on set.
 */
package com.dravevel.android.panzhihuamanager.entity;

/**
 * 当前用户
 */
public class Me {
    private String id;
    private String phone;
    private String name;
    private String account;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
