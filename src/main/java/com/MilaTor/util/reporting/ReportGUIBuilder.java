/*
 * Builds the HTML input controls for an MHReport's parameters, in parameter order. Argument
 * parameters become hidden inputs placed after the table, and every other parameter gets a table
 * row with its prompt and a control. The control comes from HTMLCtl by JDBC type, or from a
 * getHTMLInput(String, String) method on the class named in gui_creator_class. The public border,
 * padding and bold-prompt fields are read when getHTMLGUI runs, so they must be set before that
 * call.
 */
package com.MilaTor.util.reporting;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Types;
import java.util.Enumeration;

public class ReportGUIBuilder {


    public MHReport Report = null;
    public int TblBorder = 0;
    public int TblCellPadding = 5;
    public boolean BoldedPrompt = true;

    public ReportGUIBuilder (MHReport theReport) {
        Report = theReport;
    }

    public String getHTMLGUI() {

        String sRet = "";

        if (Report == null) {
            sRet = "<B>Error: Report not specified!</B>";
        } else {
            // Define the StringBuffers to hold the built string:
            StringBuffer sBuf = null;
            // Both buffers exist only when there are parameters; with none, the loop below never
            // touches them.
            StringBuffer sArgs = null;

            // build the table...
            if (Report.vParameters.size() > 0) {
                sBuf = new StringBuffer ("<TABLE BORDER=" +
                                            TblBorder +
                                            " CELLPADDING=" +
                                            TblCellPadding + ">\n");
                sArgs = new StringBuffer("");
            }

            MHReportParameter theParam;
            Object oTemp = null;

            Enumeration e_params = Report.vParameters.elements();
            while (e_params.hasMoreElements()) {
                    theParam = (MHReportParameter) e_params.nextElement();
                    if (theParam.argument == true) {
                        // Argument values do not have controls on the page...
                        sArgs.append("<INPUT TYPE=Hidden NAME=\"" + theParam.name +
                                     "\" VALUE=\"" + ((theParam.default_value == null) ? "" : escapeHtml(theParam.default_value)) +
                                     "\">");
                    } else {
                        sBuf.append("<TR>\n" +
                                    "   <TD>" +
                                    ((BoldedPrompt) ? "<B>" : "") +
                                     theParam.prompt + ((BoldedPrompt) ? "</B>" : "") +
                                    "</TD>\n" +
                                    "   <TD>");
                        // Create the HTML element...
                        if (theParam.gui_creator_class == null) {
                            sBuf.append(HTMLCtl(theParam.name,
                                         theParam.data_type,
                                         theParam.maxlength,
                                         theParam.default_value));
                        } else {
                            // call the creator class to get the custom contol...
                            try {
                                // The trimmed class name is loaded with initialization. A load or
                                // call failure is only logged, leaving the cell empty while the
                                // row is still closed.
                                Class cCreator = Class.forName(theParam.gui_creator_class.trim());
                                try {
                                    Method mHtml = cCreator.getMethod("getHTMLInput",
                                            new Class[] { String.class,
                                                          String.class
                                                        });

                                    try {
                                        // The call has no target instance, so getHTMLInput must be
                                        // static; it receives the parameter name and its current
                                        // value.
                                        sBuf.append(
                                            (String) mHtml.invoke(oTemp,
                                                                new Object[] { theParam.name,
                                                                               theParam.default_value
                                                                              })
                                                                     );
                                    } catch (IllegalAccessException ex) {
                                        System.err.println(ex);
                                    } catch (InvocationTargetException ex) {
                                        System.err.println(ex);
                                    }


                                } catch (NoSuchMethodException e) {
                                    System.err.println(e);
                                }
                            } catch (ClassNotFoundException e) {
                                System.err.println(e);
                            }
                        }
                    sBuf.append("</TD>\n</TR>\n");
                }

            }

            // A report with no parameters renders nothing, not even an empty table.
            if (Report.vParameters.size() == 0) {
                sRet = "";
            } else {
                // The table is closed before the hidden inputs are added, so they sit outside it.
                sRet = sBuf.toString() + "</TABLE>\n" + sArgs.toString();
            }


            }

        return sRet;

    }


    /**
     * Only BIT gets a checkbox, which is checked only when the default is exactly "1"; every other
     * type gets a text box. A size of 80 gives SIZE=50 MAXLENGTH=80, 20 gives SIZE=20
     * MAXLENGTH=20, and a null or non-positive size sets neither.
     */
    private static String HTMLCtl(String sName, int iType, Integer iSize, String sDefault) {
        String sRet = null;
        switch (iType) {
        case Types.BIT:
            sRet = "<INPUT TYPE=Checkbox NAME=\"" + sName + "\"" +
                   (("1".equals(sDefault)) ? " CHECKED>" : ">");
            break;
        default:
            sRet = "<INPUT TYPE=Text NAME=\"" + sName + "\"";
            if ( (iSize != null) && (iSize.intValue() > 0)) {
                sRet += " SIZE=" + (( iSize.intValue() > 50) ? "50" : iSize.toString() ) +
                        " MAXLENGTH=" + iSize.toString();
            }
            sRet += " VALUE=\"" + ((sDefault == null) ? "" : escapeHtml(sDefault)) + "\">";
            break;
        }
        return sRet;
    }

    /**
     * Encodes a value for use as HTML text or attribute content.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

        /**
             *  Tries to load the named class, printing the error if it cannot be found.
             */
            public static void tryLoad(String s) {
                // Class.forName runs the class's static initializers; a missing class is printed
                // to standard output, not standard error.
                try {
                    Class.forName(s);
                }
                catch (ClassNotFoundException ex) {
                    System.out.println(ex);
                }
            }
}
