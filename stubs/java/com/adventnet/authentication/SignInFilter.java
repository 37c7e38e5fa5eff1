/* Stand-in for a sign-in service that cannot be had: HTTP Basic sign-in against users.properties on every path. */
package com.adventnet.authentication;

import com.adventnet.authentication.util.AuthUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A request with credentials is signed in when they match, else refused; one without is refused with a challenge,
 * except on the paths of the init-param publicPaths, which go on with nobody signed in.
 */
public class SignInFilter implements Filter {
    private List<String> publicPaths;

    public void init(FilterConfig config) {
        publicPaths = Arrays.asList(config.getInitParameter("publicPaths").trim().split("\\s*,\\s*"));
    }

    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) resp;
        String header = request.getHeader("Authorization");
        try {
            boolean allowed;
            if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
                String[] login = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
                allowed = AuthUtil.signIn(login[0], login.length > 1 ? login[1] : null);
            } else {
                allowed = publicPaths.contains(request.getRequestURI().substring(request.getContextPath().length()));
            }
            if (!allowed) {
                response.setHeader("WWW-Authenticate", "Basic realm=\"i18n\"");
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
            chain.doFilter(req, resp);
        } finally {
            AuthUtil.signOut();
        }
    }

    public void destroy() {
    }
}
