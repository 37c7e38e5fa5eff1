/* Stand-in for a framework that cannot be had: its i18n service, as far as the i18n module calls it. */
package com.adventnet.i18n;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.client.util.LookUpUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class I18N {
    /** The public strings of each locale, by message key. */
    private static final Map<Long, Map<String, String>> MESSAGE_MAPS = new ConcurrentHashMap<Long, Map<String, String>>();

    private I18N() {
    }

    /** The TRANSLATOR_ID of the signed-in user, null when nobody is signed in. */
    public static Long getTranslatorId() {
        Credential credential = AuthUtil.getUserCredential();
        if (credential == null) {
            return null;
        }
        return (Long) firstValue("I18nTranslator", "TRANSLATOR_ID", new Criteria(new Column("I18nTranslator", "USERNAME"), credential.getLoginName(), 0));
    }

    /** The signed-in translator's current locale, null when there is none. */
    public static Long getLocaleID() {
        Long translatorId = getTranslatorId();
        if (translatorId == null) {
            return null;
        }
        return (Long) firstValue("I18nCurrUserLocale", "LOCALE_ID", new Criteria(new Column("I18nCurrUserLocale", "TRANSLATOR_ID"), translatorId, 0));
    }

    /** The number of messages to translate. */
    public static int getCmapSize() {
        SelectQuery query = new SelectQueryImpl(new Table("I18nMessage"));
        query.addSelectColumn(new Column("I18nMessage", "MESSAGE_ID"));
        try {
            int size = 0;
            for (Iterator rows = DataAccess.get(query).getRows("I18nMessage"); rows.hasNext(); rows.next()) {
                size++;
            }
            return size;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** (Re)loads the locale's public strings into the message map. */
    public static void initPublicMessageMap(Long localeId) throws SQLException {
        SelectQuery query = new SelectQueryImpl(new Table("I18nPublicLocalMsg"));
        query.addSelectColumn(new Column("I18nPublicLocalMsg", "PUBLICLOCALMSG_STRING"));
        query.addSelectColumn(new Column("I18nMessage", "MESSAGE_KEY"));
        query.addJoin(new Join("I18nPublicLocalMsg", "I18nMessage", new String[] {"MESSAGE_ID"}, new String[] {"MESSAGE_ID"}, 1));
        query.setCriteria(new Criteria(new Column("I18nPublicLocalMsg", "LOCALE_ID"), localeId, 0));
        DataObject rows = DataAccess.get(query);
        Map<String, String> messages = new HashMap<String, String>();
        Iterator strings = rows.get("I18nPublicLocalMsg", "PUBLICLOCALMSG_STRING");
        for (Iterator keys = rows.get("I18nMessage", "MESSAGE_KEY"); keys.hasNext(); ) {
            messages.put((String) keys.next(), (String) strings.next());
        }
        MESSAGE_MAPS.put(localeId, messages);
    }

    /** The current locale's public string for the key, else its default string, formatted with the arguments. */
    public static String getMsg(String key, Object[] args) throws SQLException {
        Long localeId = getLocaleID();
        if (localeId != null && !MESSAGE_MAPS.containsKey(localeId)) {
            initPublicMessageMap(localeId);
        }
        String message = localeId == null ? null : MESSAGE_MAPS.get(localeId).get(key);
        if (message == null) {
            message = (String) firstValue("I18nMessage", "MESSAGE_STRING", new Criteria(new Column("I18nMessage", "MESSAGE_KEY"), key, 0));
        }
        if (message == null) {
            return key;
        }
        return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
    }

    private static Object firstValue(String table, String column, Criteria criteria) {
        try {
            return LookUpUtil.getPersistence().get(table, criteria).getFirstValue(table, column);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
