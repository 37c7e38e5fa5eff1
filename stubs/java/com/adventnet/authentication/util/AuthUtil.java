/* Stand-in for a sign-in service that cannot be had: the accounts of users.properties, signed in over HTTP Basic. */
package com.adventnet.authentication.util;

import com.adventnet.authentication.Credential;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class AuthUtil {
    public static final String SERVICE_NAME = "i18n";
    private static final ThreadLocal<Credential> CURRENT = new ThreadLocal<Credential>();
    private static final Properties PASSWORDS = new Properties();

    static {
        try (InputStream in = AuthUtil.class.getResourceAsStream("/users.properties")) {
            PASSWORDS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private AuthUtil() {
    }

    /** The user signed in for this request, else null. */
    public static Credential getUserCredential() {
        return CURRENT.get();
    }

    /** From now on, the password asked of this login. */
    public static void changePassword(String loginName, String serviceName, String password) {
        PASSWORDS.setProperty(loginName, password);
    }

    /** Signs the login in for this thread's request when the password is its own; false otherwise. */
    public static boolean signIn(String loginName, String password) {
        boolean matches = password != null && password.equals(PASSWORDS.getProperty(loginName));
        CURRENT.set(matches ? new Credential(loginName, SERVICE_NAME) : null);
        return matches;
    }

    public static void signOut() {
        CURRENT.remove();
    }
}
