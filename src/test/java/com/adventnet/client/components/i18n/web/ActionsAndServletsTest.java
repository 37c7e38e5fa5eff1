/*
 * Drives the module's .do actions and its servlets end to end over HTTP through WebModule, then
 * checks the rows they leave behind through the same persistence look-up the module uses. Every
 * test starts its own translation and gives it a description made unique with System.nanoTime().
 * It then finds that translation by description or by the ids read back from it, so the database,
 * which is shared by all tests in the JVM, never has to be empty. The one test that changes an
 * account puts it back in a finally block.
 */
package com.adventnet.client.components.i18n.web;

import static com.adventnet.client.components.i18n.web.WebModule.call;
import static com.adventnet.client.components.i18n.web.WebModule.newTranslation;
import static com.adventnet.client.components.i18n.web.WebModule.publishedWithDraft;
import static com.adventnet.client.components.i18n.web.WebModule.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.client.util.LookUpUtil;

import java.util.Iterator;

import org.junit.Test;

/** Jobs 1 to 9 of shared/JOBS.md: the actions and servlets, called over HTTP. */
public class ActionsAndServletsTest {
    /**
     * The LOCALE_ID that I18nCurrUserLocale records for the translator, which is the translation
     * the actions treat as that translator's current one.
     */
    private static Object currentLocale(long translatorId) throws Exception {
        return value("I18nCurrUserLocale", "TRANSLATOR_ID", translatorId, "LOCALE_ID");
    }

    @Test
    public void newTranslationBecomesCurrentAndIsListed() throws Exception {
        // A first translation is made through the action too, so the test can show that the second
        // one gets an ID_NO of its own.
        Long first = newTranslation("translator1", 2, "first" + System.nanoTime());
        String description = "second" + System.nanoTime();
        WebModule.Response response = call("/newTranslation.do?LANG_ID=4&description=" + description, "translator1");
        // The action's page doesn't give the new LOCALE_ID, so it is found through the unique
        // description.
        Long second = (Long) value("I18nCreatedBy", "DESCRIPTION", description, "LOCALE_ID");
        assertEquals(200, response.status);
        // The listing row must show the language name for LANG_ID 4 next to the description, not
        // the raw id.
        assertTrue(response.body, response.body.contains("<td>Hindi</td><td>" + description + "</td>"));
        assertNotNull(value("I18nLocale", "LOCALE_ID", second, "ID_NO"));
        assertFalse(value("I18nLocale", "LOCALE_ID", first, "ID_NO").equals(value("I18nLocale", "LOCALE_ID", second, "ID_NO")));
        // translator1 signs in as TRANSLATOR_ID 1, which is why currentLocale(1) below reads this
        // translator's current translation.
        assertEquals(1L, value("I18nCreatedBy", "LOCALE_ID", second, "TRANSLATOR_ID"));
        // The newest translation is the current one, even though the first was made by the same
        // translator just before.
        assertEquals(second, currentLocale(1));
    }

    @Test
    public void editTranslationSwitchesTheCurrentOneAndForwards() throws Exception {
        Long first = newTranslation("translator1", 1, "switch" + System.nanoTime());
        // After this call the second translation is current, so the edit below must really switch
        // back to the first.
        newTranslation("translator1", 2, "other" + System.nanoTime());
        WebModule.Response response = call("/editTranslation.do?locale_id=" + first + "&fwd_path=/messages.cc", "translator1");
        assertEquals(first, currentLocale(1));
        // The forward to fwd_path serves the messages view, whose page opens with its name in an
        // h1.
        assertTrue(response.body, response.body.contains("<h1>messages</h1>"));
    }

    @Test
    public void editCommentsDescribesTheTranslation() throws Exception {
        Long localeId = newTranslation("translator1", 1, "before" + System.nanoTime());
        String description = "after" + System.nanoTime();
        WebModule.Response response = call("/editComments.do?locale_id=" + localeId + "&description=" + description, "translator1");
        assertEquals(description, value("I18nCreatedBy", "LOCALE_ID", localeId, "DESCRIPTION"));
        assertTrue(response.body, response.body.contains(description));
    }

    @Test
    public void editTranslatorDetailsChangesThePasswordOnlyWhenOneIsGiven() throws Exception {
        // The display name, email and password of translator2 stay changed for every later test,
        // so finally puts them back and signs in with the new password to do it.
        try {
            // This call signs in with the seed password and then sets the password to changed.
            call("/editTranslatorDetails.do?displayname=Second&email=second@example.org&pword=changed", "translator2");
            assertEquals("Second", value("I18nTranslator", "TRANSLATOR_ID", 2L, "DISPLAYNAME"));
            assertEquals("second@example.org", value("I18nTranslator", "TRANSLATOR_ID", 2L, "EMAIL"));
            // The seed password is refused straight after the change, so the new password takes
            // effect at once.
            assertEquals(401, call("/myaccount.cc", "translator2").status);
            WebModule.Response unchanged = call("/editTranslatorDetails.do?displayname=Two&email=two@example.org&pword=", "translator2", "changed");
            assertEquals(200, unchanged.status);
            assertEquals("Two", value("I18nTranslator", "TRANSLATOR_ID", 2L, "DISPLAYNAME"));
            assertEquals(200, call("/myaccount.cc", "translator2", "changed").status);
        } finally {
            call("/editTranslatorDetails.do?displayname=Translator+Two&email=translator2@example.com&pword=translator2pw", "translator2", "changed");
        }
    }

    @Test
    public void makePublicReplacesThePublicCopyAndReloadsIt() throws Exception {
        Long localeId = newTranslation("translator1", 3, "public" + System.nanoTime());
        // Working-copy strings are written straight to the table, because no action writes them.
        WebModule.addLocalMsg(localeId, 1, "first-text");
        assertEquals("Successfully published.", call("/makePublic.do?locale_id=" + localeId, "translator1").body);
        // The messages view shows the published string at once, so publishing also reloads the
        // public copy.
        assertTrue(call("/messages.cc", "translator1").body.contains("<td>first-text</td>"));
        WebModule.addLocalMsg(localeId, 2, "second-text");
        // A second publish after a second string. The public copy must then hold 2 rows, not 1 + 2
        // = 3, so the publish replaces the old copy rather than adding to it.
        call("/makePublic.do?locale_id=" + localeId, "translator1");
        DataObject publicCopy = LookUpUtil.getPersistence().get("I18nPublicLocalMsg", new Criteria(new Column("I18nPublicLocalMsg", "LOCALE_ID"), localeId, 0));
        int rows = 0;
        // The loop counts rows by advancing the iterator in its update step.
        for (Iterator it = publicCopy.getRows("I18nPublicLocalMsg"); it.hasNext(); it.next()) {
            rows++;
        }
        assertEquals(2, rows);
        assertNotNull(value("I18nLocale", "LOCALE_ID", localeId, "PUBLISHED_ON"));
        assertTrue(call("/messages.cc", "translator1").body.contains("<td>second-text</td>"));
    }

    @Test
    public void downloadGivesThePublicCopyUnlessSignedIn() throws Exception {
        String description = "download" + System.nanoTime();
        // Message 1 is published and message 2 exists only in the working copy, so the two
        // downloads below can be told apart.
        Long idNo = publishedWithDraft(1, description);
        // With a null user no Authorization header is sent, and the download path answers anyway.
        WebModule.Response published = call("/downloadTranslation.do?id_no=" + idNo, null);
        assertEquals("attachment; filename=translation.xml", published.connection.getHeaderField("Content-Disposition"));
        assertTrue(published.body, published.body.contains("<data><I18nLocale "));
        assertTrue(published.body, published.body.contains("PUBLICLOCALMSG_STRING=\"published-" + description + "\""));
        // Nobody is signed in, so the unpublished string must not leak into the file.
        assertFalse(published.body, published.body.contains("draft-"));
        WebModule.Response working = call("/downloadTranslation.do?id_no=" + idNo, "translator1");
        // Signed in as the owner, the download gives the working copy, whose strings are in
        // LOCALMSG_STRING.
        assertTrue(working.body, working.body.contains("LOCALMSG_STRING=\"draft-" + description + "\""));
    }

    @Test
    public void publishTranslationGivesTheMessagesOfTheCopy() throws Exception {
        String description = "xml" + System.nanoTime();
        Long idNo = publishedWithDraft(3, description);
        String published = call("/publishTranslation?id_no=" + idNo, null).body;
        // The prefix stops at published_on because that value is a publish time that differs on
        // every run.
        assertTrue(published, published.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TRANSLATION id_no=\"" + idNo
                + "\" lang_id=\"3\" locale_name=\"3\" language_name=\"Japanese\" language_code=\"ja_JP\" language_country=\"Japan\" language_region=\"Asia\" published_on=\""));
        // Only message 1 (common.ok) may close the document, because message 2 was never
        // published.
        assertTrue(published, published.endsWith("<MESSAGE localmsg=\"published-" + description
                + "\" msgstr=\"OK\" msgid=\"1\" msgkey=\"common.ok\"></MESSAGE></TRANSLATION>"));
        String working = call("/publishTranslation?id_no=" + idNo, "translator1").body;
        // Signed in, the working copy also carries message 2, common.cancel.
        assertTrue(working, working.contains("<MESSAGE localmsg=\"draft-" + description + "\" msgstr=\"Cancel\" msgid=\"2\" msgkey=\"common.cancel\">"));
    }

    @Test
    public void availableTranslationsNameTranslatorAndLanguage() throws Exception {
        newTranslation("translator2", 3, "available" + System.nanoTime());
        // This is a public path, so no credentials are sent.
        String body = call("/availableTranslations", null).body;
        assertTrue(body, body.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><translations><translation "));
        assertTrue(body, body.contains("<translation translator_name=\"translator2\" lang_name=\"Japanese\"/>"));
    }

    @Test
    public void fetchPublishedOnPostsTheTimeBackToTheServer() throws Exception {
        Long idNo = publishedWithDraft(2, "fetch" + System.nanoTime());
        // PUBLISHED_ON is read before the call so its text form can be matched exactly in the form
        // the servlet writes.
        Object publishedOn = value("I18nLocale", "ID_NO", idNo, "PUBLISHED_ON");
        String body = call("/fetchPublishedOn?id_no=" + idNo + "&server=localhost&port=9090&context=app", null).body;
        // The form action is built from the server, port and context parameters, and its hidden
        // mod_time field carries the stored publish time.
        assertTrue(body, body.contains("<form name=\"toparentform\" action=\"http://localhost:9090/app/components/jsp/i18n/i18nautoupdateparentform.jsp\">"
                + "<input type=\"hidden\" name=\"mod_time\" value=\"" + publishedOn + "\"/>"));
    }

    @Test
    public void signInIsRequiredExceptOnThePublicPaths() throws Exception {
        String description = "refused" + System.nanoTime();
        // The action path is not public, so a call without credentials must be refused before the
        // action runs.
        WebModule.Response refused = call("/newTranslation.do?LANG_ID=1&description=" + description, null);
        assertEquals(401, refused.status);
        assertEquals("Basic realm=\"i18n\"", refused.connection.getHeaderField("WWW-Authenticate"));
        // Nothing was created, which shows the refusal came before the action.
        assertNull(value("I18nCreatedBy", "DESCRIPTION", description, "LOCALE_ID"));
        // Credentials, once given, are checked even on a public path, so wrong ones give 401 there
        // too.
        assertEquals(401, call("/availableTranslations", "translator1", "wrong").status);
        assertEquals(200, call("/availableTranslations", null).status);
    }
}
