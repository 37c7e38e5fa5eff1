/* Stand-in for a sign-in service that cannot be had: the signed-in user's credential. */
package com.adventnet.authentication;

public class Credential {
    private final String loginName;
    private final String serviceName;

    public Credential(String loginName, String serviceName) {
        this.loginName = loginName;
        this.serviceName = serviceName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
