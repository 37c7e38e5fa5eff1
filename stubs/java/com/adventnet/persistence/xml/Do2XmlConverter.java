/* Stand-in for a framework that cannot be had: its DataObject to XML converter, as far as the i18n module calls it. */
package com.adventnet.persistence.xml;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.io.OutputStream;
import java.util.Iterator;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public final class Do2XmlConverter {
    private Do2XmlConverter() {
    }

    /** Writes the rows under the root element, one element named after its table a row, its values as attributes. */
    public static void transform(DataObject data, OutputStream out, String root) throws Exception {
        XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
        xml.writeStartDocument("UTF-8", "1.0");
        xml.writeStartElement(root);
        for (String table : data.getTableNames()) {
            for (Iterator rows = data.getRows(table); rows.hasNext(); ) {
                Row row = (Row) rows.next();
                xml.writeEmptyElement(table);
                for (String column : row.getColumns()) {
                    if (row.get(column) != null) {
                        xml.writeAttribute(column, String.valueOf(row.get(column)));
                    }
                }
            }
        }
        xml.writeEndElement();
        xml.writeEndDocument();
        xml.flush();
    }
}
