/*
 * Starts the web module once per JVM in an embedded Jetty on a free port and calls its paths with
 * GET and optional HTTP Basic sign-in. It also gives the tests helpers that start translations
 * through the real action, write working-copy strings straight to the table, and read single
 * column values. setParentLoaderPriority(true) makes the webapp load classes from the test
 * classpath first. Classes such as LookUpUtil are therefore loaded once, and the tests read the
 * same persistence state the servlets write.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** The web module started from src/main/webapp in embedded Jetty, as jetty:run starts it, and called over HTTP. */
final class WebModule {
    /**
     * Null until the first call to base(), then the server's root URL for the rest of the JVM's
     * life.
     */
    private static String base;

    static final class Response {
        final int status;
        final String body;
        final HttpURLConnection connection;

        /**
         * Reading the status sends the request. From 400 up getInputStream throws, so the error
         * stream is read instead. That stream can be null when there is no body, which leaves the
         * body empty. The body is always decoded as UTF-8, and the connection is kept so tests can
         * read headers.
         */
        Response(HttpURLConnection connection) throws Exception {
            this.connection = connection;
            this.status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                for (int b; (b = in.read()) != -1; ) {
                    bytes.write(b);
                }
            }
            this.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private WebModule() {
    }

    /**
     * synchronized so that concurrent first calls start only one server. Port 0 lets the system
     * pick a free port, which is read back from the first connector. The server is never stopped.
     */
    static synchronized String base() throws Exception {
        if (base == null) {
            Server server = new Server(0);
            // The relative path is resolved against the working directory, so the tests must run
            // from the project root.
            WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
            webapp.setParentLoaderPriority(true);
            server.setHandler(webapp);
            server.start();
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        return base;
    }

    /** Calls the path signed in as user with the seed password, or with nobody signed in when user is null. */
    static Response call(String path, String user) throws Exception {
        // With a null user the password argument is unused, because the three-argument call sends
        // no header then.
        return call(path, user, user + "pw");
    }

    static Response call(String path, String user, String password) throws Exception {
        // The path is appended as it is, without URL encoding, so query values must already be
        // URL-safe, as the letters, digits and '+' used by the tests are.
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        if (user != null) {
            String login = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            connection.setRequestProperty("Authorization", "Basic " + login);
        }
        return new Response(connection);
    }

    /** Starts a translation through its job and answers its LOCALE_ID. */
    static Long newTranslation(String user, int langId, String description) throws Exception {
        // The action's response is ignored. The LOCALE_ID is found by description, so the
        // description must be unique, or the first matching row is returned.
        call("/newTranslation.do?LANG_ID=" + langId + "&description=" + description, user);
        return (Long) value("I18nCreatedBy", "DESCRIPTION", description, "LOCALE_ID");
    }

    /** A working-copy string, which no job writes. */
    static void addLocalMsg(Long localeId, long messageId, String text) throws Exception {
        Row row = new Row("I18nLocalMsg");
        row.set("LOCALE_ID", localeId);
        row.set("MESSAGE_ID", messageId);
        row.set("LOCALMSG_STRING", text);
        WritableDataObject data = new WritableDataObject();
        data.addRow(row);
        DataAccess.add(data);
    }

    /** A translation by translator1 with a published string and an unpublished one; answers its ID_NO. */
    static Long publishedWithDraft(int langId, String description) throws Exception {
        // The order matters: publishing after string 1 and before string 2 leaves string 1 in both
        // copies and string 2 only in the working copy.
        Long localeId = newTranslation("translator1", langId, description);
        addLocalMsg(localeId, 1, "published-" + description);
        call("/makePublic.do?locale_id=" + localeId, "translator1");
        addLocalMsg(localeId, 2, "draft-" + description);
        // ID_NO, not LOCALE_ID, is the id that the download, publish and fetch servlets take.
        return (Long) value("I18nLocale", "LOCALE_ID", localeId, "ID_NO");
    }

    static Object value(String table, String column, Object value, String wanted) throws Exception {
        // One equality lookup on the given column, answering the wanted column of the first row
        // that matches.
        return LookUpUtil.getPersistence().get(table, new Criteria(new Column(table, column), value, 0)).getFirstValue(table, wanted);
    }
}
