/*
 * Builds an information panel that shows an arrow icon beside a block of instruction markup, using
 * the info style of the well panel. The constructor styles the panel and then passes the text,
 * after StringUtil.convertCarriageReturnsToBR, with the direction to getLayout. getLayout
 * assembles a one- or two-row HTML table, which becomes the panel's content.
 */
package arc.gui.gwt.widget;

import arc.mf.client.util.StringUtil;

public class InstructionPanel extends WellPanel {

    public enum ArrowDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT;
    }
    
    public InstructionPanel(String html, ArrowDirection arrow) {
        
        // Styling and margin are applied before the content is set. The info variant is defined in
        // WellPanel's static style registration.
        applyInfoStyling();
        setMargin(12);
        
        HTML table = getLayout(StringUtil.convertCarriageReturnsToBR(html), arrow);
        setContent(table);
    
    }
    
    private HTML getLayout(String html, ArrowDirection arrow) {

        StringBuilder sb = new StringBuilder();
        // The lower-cased enum name becomes the icon class suffix. For example, LEFT gives
        // fa-arrow-left. A null direction throws here, before any markup is built.
        String dir = arrow.toString().toLowerCase();
        
        sb.append("<table>");

        // UP and DOWN stack the arrow and the text in two rows, with the arrow above or below the
        // text. LEFT and RIGHT place them in two cells of one row. In every case the arrow's 5px
        // margin is on the side that faces the text.
        switch (arrow) {
        case UP:
            sb.append("<tr>");
            sb.append("<td><div style=\"text-align: center; cursor: default; width: 100%; height: 14px; font-size: 14px; line-height: 14px; margin-bottom:5px;\" class=\"arc_01_base_widget_1 fa fa-arrow-" + dir + "\" align=\"center\"></div></td>");
            sb.append("</tr>");
            sb.append("<tr>");
            // The markup is inserted into the cell exactly as given, so any tags in it are
            // rendered.
            sb.append("<td>" + html + "</td>");
            sb.append("</tr>");
            break;
        case DOWN:
            sb.append("<tr>");
            sb.append("<td>" + html + "</td>");
            sb.append("</tr>");
            sb.append("<tr>");
            sb.append("<td><div style=\"text-align: center; cursor: default; width: 100%; height: 14px; font-size: 14px; line-height: 14px; margin-top:5px;\" class=\"arc_01_base_widget_1 fa fa-arrow-" + dir + "\" align=\"center\"></div></td>");
            sb.append("</tr>");
            break;
        case LEFT:
            sb.append("<tr>");
            sb.append("<td><span style=\"cursor: default; width: 14px; height: 14px; font-size: 14px; line-height: 14px; margin-right:5px;\" class=\"arc_01_base_widget_1 fa fa-arrow-" + dir + "\"></span></td>");
            sb.append("<td>" + html + "</td>");
            sb.append("</tr>");
            break;
        case RIGHT:
            sb.append("<tr>");
            sb.append("<td>" + html + "</td>");
            sb.append("<td><span style=\"cursor: default; width: 14px; height: 14px; font-size: 14px; line-height: 14px; margin-left:5px;\" class=\"arc_01_base_widget_1 fa fa-arrow-" + dir + "\"></span></td>");
            sb.append("</tr>");
            break;
        // No current ArrowDirection value reaches this branch. A value added to the enum later
        // would produce an empty table.
        default:
            break;
        }
        
        sb.append("</table>");
        return new HTML(sb.toString());
    }
}
