/*
 * Serves a search page for a report: the request names a report class, a record class and a report
 * id, and the report is built through its int constructor. A GET draws only the search form, while
 * a POST also reads each criteria parameter from the request and turns it into a bound value with
 * addCriteria. It then calls the record class's getForCriteria with those values and prints the
 * records it returns as a table below the form. Each failure is logged to standard error and
 * leaves theReport null, so the page shows an error message instead of the form.
 */
package com.MilaTor.util.reporting;

import com.MilaTor.dates.SaneDate;
import com.MilaTor.db.BaseDBBizObj;
import com.MilaTor.servlet.BaseServlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Finder extends BaseServlet {

    /**
     * This method processes the request and builds the GUI.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {

        // HTML output stuff...
        setContentType(resp);
        PrintWriter WebMsg = getPrintWriter(resp);

        // Retrieve the parameters that define the finder screen and records...
        String sReportClass = req.getParameter("RptCls");
        String sDataArgClass = req.getParameter("DataCls");
        // A missing or non-numeric RptID throws NumberFormatException here, before any output is
        // written.
        int iReportId = Integer.parseInt( req.getParameter("RptID") );
        // Reflection stuff...
        Method mGet = null;
        Class cData = null;
        Class cReport = null;
        Vector vData = null;
        MHReport theReport = null;
        // A POST means the form was submitted and records must be fetched; doPost forwards here
        // unchanged, so getMethod still reports POST.
        boolean bGetData = req.getMethod().equalsIgnoreCase("POST");

        // build the Report object...
        try {
            // Passing false for initialization keeps the named class's static initializers from
            // running before the type check; a class that is not an MHReport subtype is handled as
            // if it were not found.
            cReport = Class.forName(sReportClass, false, Finder.class.getClassLoader());
            if (!MHReport.class.isAssignableFrom(cReport)) {
                throw new ClassNotFoundException(sReportClass);
            }
            if (bGetData) {
                // The record class is only needed when fetching, and it must extend BaseDBBizObj.
                cData = Class.forName(sDataArgClass, false, Finder.class.getClassLoader());
                if (!BaseDBBizObj.class.isAssignableFrom(cData)) {
                    throw new ClassNotFoundException(sDataArgClass);
                }
            }

            try {
                // The report class needs a public constructor taking an int, which receives the
                // report id; any failure here leaves theReport null.
                Constructor cConstructor = cReport.getConstructor(
                                                                    new Class[] {int.class});
                try {
                    theReport = (MHReport) cConstructor.newInstance(
                                                                new Object[] { new Integer(iReportId)});
                } catch (InstantiationException e) {
                    reportException(e);
                } catch (IllegalAccessException e) {
                    reportException(e);
                } catch (InvocationTargetException e) {
                    reportException(e);
                }

            } catch (NoSuchMethodException e) {
                reportException(e);
            }

        } catch (ClassNotFoundException e) {
            reportException(e);
        }
        Vector vRetVals = null;
        if (bGetData && theReport != null) {

            // Build the args for the call to the getter method...
            String GetCriteria =null, GetOrderBy = null;
            StringBuffer sCriteria = new StringBuffer();

            // Sized for every parameter as an upper bound; it is cut down to the criteria count
            // after the loop.
            Object[] aPreps = new Object[theReport.vParameters.size()];

            int iCtr = 0;
            vData = new Vector();
                // define variables for the parameters and loop through...
                MHReportParameter theParam;
                Enumeration e_params = theReport.vParameters.elements();
            try {
                while (e_params.hasMoreElements()) {
                    theParam = (MHReportParameter) e_params.nextElement();

                     // Argument parameters choose which public fields of the record class become
                     // result columns, and all other parameters become search criteria.
                     if (theParam.argument == true ) {
                         Field f = cData.getField(theParam.name);
                         vData.addElement(f);
                     } else {
                         // The submitted value overwrites default_value on the report itself, so
                         // the redrawn form shows what the user typed.
                         theParam.default_value = req.getParameter(theParam.name);
                         sCriteria.append( theParam.name + "=? AND ");
                         // A refused value (an unhandled type or a bad date) nulls the buffer,
                         // which leaves GetCriteria null and leads to the error page; bad numeric
                         // text instead throws NumberFormatException, caught below.
                         if (!addCriteria(aPreps, theParam, iCtr)) { sCriteria = null; break; } // exits while loop if error is found
                         iCtr++;
                     }
                }
                // trim the trailing " AND " (5 chars); no criteria when a value was refused
                if (sCriteria != null) {
                    // For example, parameters A and B give "A=? AND B=? AND ", which becomes "A=?
                    // AND B=?"; with no criteria the result is an empty string, not null, so the
                    // search still runs.
                    GetCriteria = sCriteria.length() == 0 ? "" : sCriteria.toString().substring(0, sCriteria.length()-5);
                }
                // only the criteria parameters are bound
                Object[] aCriteria = new Object[iCtr];
                System.arraycopy(aPreps, 0, aCriteria, 0, iCtr);
                aPreps = aCriteria;

            } catch (NoSuchFieldException e1) {
               reportException(e1);
            } catch (NumberFormatException e1) {
               reportException(e1);
            }




            // Null when a value was refused or an exception skipped the assignment above.
            if (GetCriteria == null) {
                theReport = null;
            } else {

                // set up for the call to getter method:
                Object oInstance = null;

                // get the call to getter method, and call it...
                Field f = null;
                try {
                    // getDeclaredField finds only a field declared on the record class itself.
                    // Because it is read with a null instance, it has to be static, and its value
                    // is passed to the getter as a String.
                    f = cData.getDeclaredField("cRecSource");
                    try {
                        mGet = cData.getMethod(
                                                "getForCriteria",
                                                new Class[] {
                                                    Class.class,
                                                    String.class,
                                                    String.class,
                                                    String.class,
                                                    Object[].class
                                                }
                        );

                    try {
                        // The call has no target instance, so getForCriteria must be static.
                        // GetOrderBy is always null at this point, and the criteria values go in
                        // the same order as their "?" markers.
                        vRetVals = (Vector) mGet.invoke(oInstance,
                                                    new Object[] {
                                                                    cData,
                                                                    (String) f.get(oInstance),
                                                                    GetCriteria,
                                                                    GetOrderBy,
                                                                    aPreps
                                                    });
                    } catch (InvocationTargetException e) {
                        reportException(e);
                    } catch (IllegalAccessException e) {
                        reportException(e);
                    }
                      } catch (NoSuchMethodException e) {
                        reportException(e);
                    }

                } catch (NoSuchFieldException e) {
                    reportException(e);
                }
                // A failed call leaves vRetVals null, which is handled like any other failure.
                if (vRetVals == null) {
                    theReport = null;
                }

            }

         }


         // Add page beginning stuff...
        WebMsg.println(getPageBeginning());

        if (theReport == null) {
            WebMsg.println("<BR><CENTER><H3><FONT COLOR=Red>Error describing the search!</FONT></H3></CENTER>");
        } else {
            WebMsg.println("<H3>" + theReport.description + "</H3><BR><HR><BR><BR>");
            WebMsg.println("<FORM NAME=\"frmFinder\" METHOD=\"POST\" ACTION=\"Finder\">");
            // The hidden fields carry the class names and id back in the POST, so the submitted
            // search rebuilds the same report.
            WebMsg.println("<INPUT TYPE=Hidden NAME=\"RptCls\" VALUE=\"" + escapeHtml(sReportClass) + "\">");
            WebMsg.println("<INPUT TYPE=Hidden NAME=\"DataCls\" VALUE=\"" + escapeHtml(sDataArgClass)  + "\">");
            WebMsg.println("<INPUT TYPE=Hidden NAME=\"RptID\" VALUE=\"" + iReportId + "\">");

            ReportGUIBuilder theGUI_Gen = new ReportGUIBuilder(theReport);
            String sGUI = theGUI_Gen.getHTMLGUI();

            WebMsg.println(sGUI);
            WebMsg.println("<BR><CENTER><INPUT TYPE=Submit VALUE=\" Search \"></CENTER>");
            WebMsg.println("</FORM><BR>");


            if (bGetData) {
                // vRetVals cannot be null here, because a null result already cleared theReport.
                if (vRetVals.size() == 0) {
                   WebMsg.println("<I><FONT COLOR=Red>No matching records were found...</FONT></I>");
                } else {
                  WebMsg.println("<TABLE BORDER=1 CELLPADDING=5>");
                  String sHdr = "<TR>";
                  // Column headers are the field names of the argument parameters, in the report's
                  // parameter order.
                  Enumeration e2 = vData.elements();
                  while (e2.hasMoreElements()) {
                      Field f = (Field) e2.nextElement();
                      sHdr += "<TH>" + f.getName() + "</TH>";
                  }
                  WebMsg.println(sHdr + "</TR>");
                    Enumeration en = vRetVals.elements();
                Object oRec;
                try {
                  while (en.hasMoreElements()) {
                    oRec = en.nextElement();
                    WebMsg.println("<TR>");
                    // Print it all out here...
                    for (int idx = 0; idx < vData.size(); idx++) {
                        // Each cell reads the same Field from the current record; String.valueOf
                        // prints a null field value as "null".
                        WebMsg.println("   <TD>" + escapeHtml(String.valueOf(((Field) vData.elementAt(idx)).get(oRec))) + "</TD>");
                    }
                    WebMsg.println("</TR>");
                  }
               } catch (IllegalAccessException e) {
                   reportException(e);
            }
                    WebMsg.println("</TABLE>");
                }
            }

        }


      // Add page ending stuff...
        WebMsg.println("</BODY></HTML>");

      // Clean up the message printwriter...
        WebMsg.close();
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        // Sharing one method lets doGet tell a submitted search from a first visit by the request
        // method alone.
        doGet(req, resp);
    }

    /**
     * Stores the submitted text, converted by JDBC type, in slot iIdex and returns false only for
     * a bad date or an unhandled type. Bad numeric text throws NumberFormatException to the
     * caller, for example "4x" with INTEGER. BIT gives true only for "true" in any case, so "1" or
     * null gives false; character types store the raw string, null included.
     */
    private boolean addCriteria (Object aPreps[], MHReportParameter theParam, int iIdex) {
        boolean okFlag = true;
        switch (theParam.data_type) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            aPreps[iIdex] = theParam.default_value;
            break;

        case Types.DECIMAL:
        case Types.NUMERIC:
        case Types.DOUBLE:
            aPreps[iIdex] = new Double(theParam.default_value);
            break;
        case Types.FLOAT:
            aPreps[iIdex] = new Float(theParam.default_value);
            break;
        case Types.INTEGER:
            aPreps[iIdex] = new Integer(theParam.default_value);
            break;
        case Types.DATE:
            try {
                aPreps[iIdex] = new SaneDate(theParam.default_value);
            } catch (Exception e) {
                reportException(e);
                okFlag = false;
            }
            break;
        case Types.BIT:
            aPreps[iIdex] = Boolean.valueOf(theParam.default_value);
            break;
        default:
           reportException(new Exception("Unhandled parameter type: Finder.addCriteria()"));
            okFlag = false;
            break;
        }
        return okFlag;
    }


    /**
     * Encodes a value for use as HTML text or attribute content.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // Replaces the five HTML-special characters, so "a<b" becomes "a&lt;b"; a null input
        // returns null.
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
         * Prints out the stack trace of the incoming exception to System.err.
         */
        private static void reportException(Exception e) {

            // The trace is first collected in memory, so it prints as a single string.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            e.printStackTrace(new PrintWriter(os, true));
            System.err.println(os.toString());
}
}
