package com.obtavio.actiplans.mobilecore.model;

/**
 * The signed-in account, stored in the account_settings file; null there means not signed in.
 */
public class AccountSettingsData {
    private String serverContext;
    private String username;
    private String password;
    private String serverAddress;
    private User user;

    private AccountSettingsData() {
    }

    /**
     * serverAddress is protocol://host[:port] without a trailing slash; serverContext is the path
     * after it, "" when there is none.
     */
    public AccountSettingsData(String serverContext, String username, String password, String serverAddress) {
        this.serverContext = serverContext;
        this.username = username;
        this.password = password;
        this.serverAddress = serverAddress;
    }

    public String getServerContext() {
        return serverContext;
    }

    public void setServerContext(String serverContext) {
        this.serverContext = serverContext;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
