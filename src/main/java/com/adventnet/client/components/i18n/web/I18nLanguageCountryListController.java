/*
 * Builds the language-picker model: every I18nLanguageCountry row is grouped by region, and each
 * language is annotated with how many of its locales have been published. The region map becomes
 * the view model, and a flat list of id-and-name pairs is set as the langs_list request attribute.
 * The count runs one extra query for each language row.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.client.view.web.DefaultViewController;
import com.adventnet.client.view.web.ViewContext;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class I18nLanguageCountryListController extends DefaultViewController{
  public void updateViewModel(ViewContext viewCtx) throws Exception {
    Table tb = new Table("I18nLanguageCountry");
    SelectQueryImpl sqimpl = new SelectQueryImpl(tb);
    Column col1 = new Column("I18nLanguageCountry","LANG_ID");
    Column col2 = new Column("I18nLanguageCountry","LANGUAGE_NAME");
    Column col3 = new Column("I18nLanguageCountry","COUNTRY_NAME");
    Column col4 = new Column("I18nLanguageCountry","REGION");
    sqimpl.addSelectColumn(col1);
    sqimpl.addSelectColumn(col2);
    sqimpl.addSelectColumn(col3);
    sqimpl.addSelectColumn(col4);
    DataObject dobj=LookUpUtil.getPersistence().get(sqimpl);
    Iterator rows= dobj.getRows("I18nLanguageCountry");
    // The map goes from region to a list of {lang_id, language name, country name, published
    // count} arrays. Rows with a null region share the null key, which HashMap allows.
    HashMap region_lang_map = new HashMap();
    ArrayList langs_list = new ArrayList();
    while(rows.hasNext()){
      Row row=(Row)rows.next();
      String region=(String)row.get("REGION");
      ArrayList language_list= (ArrayList)region_lang_map.get(region);
      // A region's list is created the first time that region appears and reused for its later
      // rows.
      if(language_list == null){
        language_list = new ArrayList();
        region_lang_map.put(region,language_list);
      }
      Long lang_id =(Long)row.get("LANG_ID");
      String languageName=(String)row.get("LANGUAGE_NAME");
      String countryName=(String)row.get("COUNTRY_NAME");
      Integer count = fetchCountOfTranslationsForLanguage(lang_id);
      language_list.add(new Object[] {lang_id,languageName,countryName,count});
      // langs_list gets one entry for every row in the same iteration order, whatever the region.
      langs_list.add(new Object[] {lang_id,languageName});
    }
    viewCtx.getRequest().setAttribute("langs_list",langs_list);
    viewCtx.setViewModel(region_lang_map);
  }
  /**
   * Counts the I18nLocale rows for this language whose PUBLISHED_ON is non-null. For example,
   * three locales of which two have a publish time give 2, and a language with no locales gives 0.
   */
  private Integer fetchCountOfTranslationsForLanguage(Long lang_id) throws Exception {
    Table tb = new Table("I18nLocale");
    SelectQueryImpl sqimpl = new SelectQueryImpl(tb);
    Column col1 = new Column("I18nLocale","LANG_ID");
    Column col2 = new Column("I18nLocale","LOCALE_ID");
    Column col3 = new Column("I18nLanguageCountry","LANG_ID");
    Column col4 = new Column("I18nLocale","PUBLISHED_ON");
    sqimpl.addSelectColumn(col1);
    sqimpl.addSelectColumn(col2);
    sqimpl.addSelectColumn(col3);
    sqimpl.addSelectColumn(col4);
    Join join =  new Join("I18nLocale","I18nLanguageCountry",new String[] {"LANG_ID"},new String[] {"LANG_ID"},1);
    sqimpl.addJoin(join);
    Criteria crit =  new Criteria(new Column("I18nLocale","LANG_ID"),lang_id,0);
    sqimpl.setCriteria(crit);
    DataObject ldobj = LookUpUtil.getPersistence().get(sqimpl);
    // This iterates the PUBLISHED_ON values of the fetched I18nLocale rows, so null entries stand
    // for unpublished locales and are skipped by the test below.
    Iterator it = ldobj.get("I18nLocale","PUBLISHED_ON");
    int size = 0;
    while(it.hasNext()) {
      Long value =  (Long)it.next();
      if(value != null) {
        size++;
      }
    }
    // The int is autoboxed to the Integer return type.
    return size;
  }  
}
