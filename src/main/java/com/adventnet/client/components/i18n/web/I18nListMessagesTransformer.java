/*
 * Renders cells in the messages table: the key column is shown JavaScript-escaped, and every other
 * column shows the message text resolved for its row. The row's MESSAGE_KEY value selects the text
 * through I18N.getMsg, and MESSAGE_STRING is used when there is no key.
 */
package com.adventnet.client.components.i18n.web;

import com.adventnet.client.components.table.web.DefaultTransformer;
import com.adventnet.client.components.web.TransformerContext;
import com.adventnet.client.util.web.JSUtil;
import com.adventnet.i18n.I18N;

import java.util.HashMap;

/**
 * The <code>I18nListMessagesTransformer</code> class renders the message key
 * escaped and the other columns with the message for that key
 */

public class I18nListMessagesTransformer extends DefaultTransformer {
  
    /**
     * Overriding the renderCell() of DefaultTransformer
     * to fetch the message string based on the key correspondingly.
     * @param tableContext - TransformerContext for the corresponding data
     */
     @Override
     public void renderCell(TransformerContext tableContext) throws Exception {
         // The default rendering runs first so the rendered-attribute map is filled in. This
         // method then only replaces its VALUE entry.
         super.renderCell(tableContext);
         Object data = tableContext.getPropertyValue();
         HashMap columnProperties = tableContext.getRenderedAttributes();          
         String colname = tableContext.getPropertyName();
         // Only the MESSAGE_KEY column is escaped, and it returns early so the lookup below never
         // replaces the key with its text.
         if(colname != null && colname.equals("MESSAGE_KEY")) {
             // message key column 
             data = JSUtil.getEscapedString(data);
             columnProperties.put("VALUE",data);
             return;
         }
         // The key is read from the same row through its column index, so this works for any
         // non-key column.
         Object index =  tableContext.getPropertyIndex("MESSAGE_KEY");
         Object keyValue = tableContext.getAssociatedIndexedValue(index);
         if(keyValue != null) {
             // not default message column
             String msgKey = (String)keyValue;            
             // The message is resolved with an empty argument array, so any placeholders in it are
             // left unfilled.
             data =  I18N.getMsg(msgKey,new Object[] {});
         }
         else {
             // default message column
             data = tableContext.getAssociatedPropertyValue("MESSAGE_STRING");
         }
         columnProperties.put("VALUE",data);
     }
}
