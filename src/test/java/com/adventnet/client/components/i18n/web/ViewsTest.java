/*
 * Opens the .cc views over HTTP and reads the returned HTML with regular expressions, comparing it
 * with translations and strings the tests add through WebModule. The view page puts each request
 * attribute in a p or table whose id is the attribute name, and the table model in a table with id
 * view. The database keeps growing across tests, so a test either compares a count before and
 * after its own change or picks out its own rows by their unique description.
 */
package com.adventnet.client.components.i18n.web;

import static com.adventnet.client.components.i18n.web.WebModule.addLocalMsg;
import static com.adventnet.client.components.i18n.web.WebModule.call;
import static com.adventnet.client.components.i18n.web.WebModule.newTranslation;
import static com.adventnet.client.components.i18n.web.WebModule.publishedWithDraft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Jobs 10 to 14 of shared/JOBS.md: the .cc views, opened over HTTP. */
public class ViewsTest {
    /** The cells of each row of the page's view table. */
    private static List<List<String>> rows(String page) {
        // Parsing starts at the view table so that the attribute tables written above it are
        // skipped. The page must contain that table, because indexOf gives -1 otherwise and
        // substring(-1) throws.
        List<List<String>> rows = new ArrayList<List<String>>();
        // Only rows made of td cells match, so the th header row is left out. [^<]* works because
        // cell text is HTML-escaped and holds no raw "<".
        Matcher row = Pattern.compile("<tr>((?:<td>[^<]*</td>)+)</tr>").matcher(page.substring(page.indexOf("<table id=\"view\">")));
        while (row.find()) {
            List<String> cells = new ArrayList<String>();
            for (Matcher cell = Pattern.compile("<td>([^<]*)</td>").matcher(row.group(1)); cell.find(); ) {
                cells.add(cell.group(1));
            }
            rows.add(cells);
        }
        return rows;
    }

    private static int publishedGerman() throws Exception {
        // German is LANG_ID 2 in Germany, and its fourth cell is the count of its published
        // translations.
        Matcher german = Pattern.compile("<tr><td>2</td><td>German</td><td>Germany</td><td>(\\d+)</td></tr>")
                .matcher(call("/languages.cc", "translator1").body);
        // Fails the test when the German row is missing instead of letting group(1) throw.
        assertTrue(german.find());
        return Integer.parseInt(german.group(1));
    }

    @Test
    public void languagesByRegionCountThePublishedTranslations() throws Exception {
        int before = publishedGerman();
        publishedWithDraft(2, "german" + System.nanoTime());
        newTranslation("translator1", 2, "unpublished" + System.nanoTime());
        // A published and an unpublished German translation together raise the count by exactly 1,
        // so only published ones are counted.
        assertEquals(before + 1, publishedGerman());
        String page = call("/languages.cc", "translator1").body;
        assertTrue(page, page.contains("<h2>Asia</h2><table id=\"Asia\"><tr><td>3</td><td>Japanese</td><td>Japan</td>"));
        assertTrue(page, page.contains("<table id=\"langs_list\"><tr><td>1</td><td>French</td></tr><tr><td>2</td><td>German</td></tr>"));
    }

    @Test
    public void modulesAreListedOnceEach() throws Exception {
        String page = call("/modules.cc", "translator1").body;
        // Either order is accepted because the listing order is not fixed. Because the regex
        // matches the whole table, a module listed twice fails it. The dispatched page has no line
        // breaks, so .* spans all of it.
        assertTrue(page, page.matches(".*<table id=\"modulelist\">(<tr><td>admin</td></tr><tr><td>common</td></tr>|<tr><td>common</td></tr><tr><td>admin</td></tr>)</table>.*"));
    }

    @Test
    public void messagesShowThePublishedStringElseTheDefault() throws Exception {
        // newTranslation makes this the translator's current translation, and that is the one the
        // messages view shows.
        Long localeId = newTranslation("translator1", 1, "messages" + System.nanoTime());
        addLocalMsg(localeId, 4, "Utilisateurs");
        call("/makePublic.do?locale_id=" + localeId, "translator1");
        // Message 5 is added after publishing, so it exists only in the working copy.
        addLocalMsg(localeId, 5, "Parametres");
        String page = call("/messages.cc", "translator1").body;
        assertTrue(page, page.contains("<tr><td>admin.users</td><td>Utilisateurs</td></tr>"));
        // Message 5 is not published, so its default string Settings is shown instead of the
        // working copy's text.
        assertTrue(page, page.contains("<tr><td>admin.settings</td><td>Settings</td></tr>"));
    }

    @Test
    public void myTranslationsShowPercentAndAreNumberedInTheLastColumn() throws Exception {
        String empty = "empty" + System.nanoTime();
        newTranslation("translator1", 3, empty);
        String half = "half" + System.nanoTime();
        Long localeId = newTranslation("translator1", 4, half);
        // Two strings give 40, which matches a five-message catalogue: 2 / 5 = 40%. The empty
        // translation gives 0.
        addLocalMsg(localeId, 1, "a");
        addLocalMsg(localeId, 2, "b");
        List<List<String>> rows = rows(call("/myaccount.cc", "translator1").body);
        String percents = "";
        for (int i = 0; i < rows.size(); i++) {
            List<String> row = rows.get(i);
            assertEquals(String.valueOf(i + 1), row.get(row.size() - 1));
            // Percentages are collected in row order, so "0 40 " also checks that the empty
            // translation is listed before the half one.
            percents += row.get(3).equals(empty) || row.get(3).equals(half) ? row.get(5) + " " : "";
        }
        assertEquals("0 40 ", percents);
    }

    @Test
    public void otherTranslationsArePublishedOnesOfOthersNumberedInTheFirstColumn() throws Exception {
        String others = "others" + System.nanoTime();
        // translator1 publishes a Japanese translation with one string, the one translator2 must
        // see.
        publishedWithDraft(3, others);
        String own = "own" + System.nanoTime();
        Long ownLocale = newTranslation("translator2", 3, own);
        // translator2's own published translation must not show up in its list of others.
        call("/makePublic.do?locale_id=" + ownLocale, "translator2");
        String page = call("/otherTranslations.cc?lang_id=3", "translator2").body;
        assertTrue(page, page.contains("<p id=\"language\">Japanese</p>"));
        assertTrue(page, page.contains("<table id=\"langs_list\"><tr><td>1</td><td>French</td></tr>"));
        assertFalse(page, page.contains(own));
        List<List<String>> rows = rows(page);
        String found = "";
        for (int i = 0; i < rows.size(); i++) {
            // In this view the row number comes first, column 1 holds the translator's display
            // name, column 3 the description and column 5 the percentage.
            assertEquals(String.valueOf(i + 1), rows.get(i).get(0));
            found += rows.get(i).get(3).equals(others) ? rows.get(i).get(1) + " " + rows.get(i).get(5) : "";
        }
        // The percentage comes from the one published string, 1 / 5 = 20, not from the two strings
        // of the working copy.
        assertEquals("Translator One 20", found);
        // Without lang_id the view falls back to French, the first entry of langs_list.
        assertTrue(call("/otherTranslations.cc", "translator2").body.contains("<p id=\"language\">French</p>"));
    }
}
