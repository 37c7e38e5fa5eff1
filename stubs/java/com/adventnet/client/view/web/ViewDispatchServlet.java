/* Stand-in for a framework that cannot be had: its view dispatch, which serves each view /NAME.cc as a plain HTML page. */
package com.adventnet.client.view.web;

import com.adventnet.client.components.table.web.DefaultTransformer;
import com.adventnet.client.components.table.web.TableDatasetModel;
import com.adventnet.client.components.table.web.TableViewModel;
import com.adventnet.client.components.web.TransformerContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Reads the view NAME from WEB-INF/views.properties (NAME.controller, NAME.sql, NAME.transformer), lets its controller
 * make the model, and writes the request attributes that the controller set, then the model.
 */
public class ViewDispatchServlet extends HttpServlet {
    private final Properties views = new Properties();

    public void init() throws ServletException {
        try (InputStream in = getServletContext().getResourceAsStream("/WEB-INF/views.properties")) {
            views.load(in);
        } catch (IOException e) {
            throw new ServletException(e);
        }
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getServletPath();
        String name = path.substring(1, path.length() - ".cc".length());
        String controller = views.getProperty(name + ".controller");
        if (controller == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        ViewContext viewCtx = new ViewContext(request, views.getProperty(name + ".sql"));
        List<String> attributesBefore = Collections.list(request.getAttributeNames());
        String transformer = views.getProperty(name + ".transformer");
        StringBuilder page = new StringBuilder("<html><body><h1>").append(escape(name)).append("</h1>");
        try {
            ((DefaultViewController) Class.forName(controller).getDeclaredConstructor().newInstance()).updateViewModel(viewCtx);
            for (String attribute : Collections.list(request.getAttributeNames())) {
                if (!attributesBefore.contains(attribute)) {
                    page.append("<h2>").append(escape(attribute)).append("</h2>");
                    writeValues(page, attribute, request.getAttribute(attribute));
                }
            }
            Object model = viewCtx.getViewModel();
            if (model instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) model).entrySet()) {
                    page.append("<h2>").append(escape(entry.getKey())).append("</h2>");
                    writeValues(page, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else if (model instanceof TableViewModel) {
                writeTable(page, ((TableViewModel) model).getTableModel(),
                        transformer == null ? null : (DefaultTransformer) Class.forName(transformer).getDeclaredConstructor().newInstance());
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write(page.append("</body></html>").toString());
    }

    /** A list as a table, a row each element, an Object[] written element by element; anything else as its text. */
    private static void writeValues(StringBuilder page, String id, Object value) {
        if (!(value instanceof List)) {
            page.append("<p id=\"").append(escape(id)).append("\">").append(escape(value)).append("</p>");
            return;
        }
        page.append("<table id=\"").append(escape(id)).append("\">");
        for (Object element : (List<?>) value) {
            page.append("<tr>");
            for (Object cell : element instanceof Object[] ? (Object[]) element : new Object[] {element}) {
                page.append("<td>").append(escape(cell)).append("</td>");
            }
            page.append("</tr>");
        }
        page.append("</table>");
    }

    private static void writeTable(StringBuilder page, TableDatasetModel table, DefaultTransformer transformer) throws Exception {
        page.append("<table id=\"view\"><tr>");
        for (int column = 0; column < table.getColumnCount(); column++) {
            page.append("<th>").append(escape(table.getColumnName(column))).append("</th>");
        }
        page.append("</tr>");
        for (int row = 0; row < table.getRowCount(); row++) {
            page.append("<tr>");
            for (int column = 0; column < table.getColumnCount(); column++) {
                Object value = table.getValueAt(row, column);
                if (transformer != null) {
                    TransformerContext cell = new TransformerContext(table, row, column);
                    transformer.renderCell(cell);
                    value = cell.getRenderedAttributes().get("VALUE");
                }
                page.append("<td>").append(escape(value)).append("</td>");
            }
            page.append("</tr>");
        }
        page.append("</table>");
    }

    private static String escape(Object value) {
        return value == null ? "" : StringEscapeUtils.escapeHtml(String.valueOf(value));
    }
}
