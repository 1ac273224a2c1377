/*
 * Mutable holder for the user, server and role values a game passes in. Every setter stores its
 * argument and returns the same instance, so calls chain, e.g. new
 * GameInfo().setServerId(3).setRoleLevel(10). No setter validates or converts anything, so unset
 * strings stay null and unset numbers stay 0.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * 游戏传入的用户、区服与角色信息，setter 可链式调用
 */
public class GameInfo {

    /**
     * The identity strings gameUid, channelOid, token and accountId start as null until their
     * setters are called.
     */
    private String gameUid;
    private String channelOid;
    private String token;
    private String accountId;
    /**
     * As a primitive, 0 is both the default and a possible real id, so an unset server cannot be
     * told apart from server 0.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String partyName;
    /**
     * balance and vipLevel are stored exactly as given; negative values are accepted.
     */
    private int balance;
    private int vipLevel;
    /**
     * Kept as a long with no unit conversion here; getRoleCreateTime returns whatever the caller
     * passed.
     */
    private long roleCreateTime;

    public String getGameUid() {
        return gameUid;
    }

    public GameInfo setGameUid(String gameUid) {
        this.gameUid = gameUid;
        return this;
    }

    public String getChannelOid() {
        return channelOid;
    }

    public GameInfo setChannelOid(String channelOid) {
        this.channelOid = channelOid;
        return this;
    }

    public String getToken() {
        return token;
    }

    public GameInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public String getAccountId() {
        return accountId;
    }

    public GameInfo setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public int getServerId() {
        return serverId;
    }

    public GameInfo setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public GameInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public GameInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public GameInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public GameInfo setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getPartyName() {
        return partyName;
    }

    public GameInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public int getBalance() {
        return balance;
    }

    public GameInfo setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public GameInfo setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public GameInfo setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
        return this;
    }
}
