package com.MilaTor.net.ConnectionPool;

import com.MilaTor.util.LinkedList;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class attempts to give the caller a simple and fast interface to
 * accessing a Queue of database connections.
 * <p>
 * The following sequence should be followed when using this class..
 *
 * 1. Get MHdbQueue from MHdbPool
 *    <pre>
 *        pool = MHdbPool.getInstance().getQueue(
 *                GetDriver (),
 *                GetURL (),
 *                "uid",
 *                "pwd");
 *    </pre>
 * 2. Use MHdbQueue to get connection
 *    <pre>
 *     cn = pool.getConnection ();
 *    </pre>
 * 3. Do Some stuff with connection
 *    <pre>
 *     st = cn.cn.createStatement ();
 *     rs = st.executeQuery ( "select count(*) from Inventory" );
 *     rs.... etc...
 *    </pre>
 * 4. Close any reference to created objects (rs,st)
 * 5. Free connection
 *    <pre>
 *       cn.freeConnection();
 *    </pre>
 */
public class MHdbQueue extends LinkedList
{
   /** Database Driver (Class) */
   String Driver;
   /** Database Connection String */
   String ConnURL;
   /** User ID for Connection */
   String SQLUserID;

    /**
     * Password, paired with SQLUserID.
     */
   String SQLPassword;

    /**
     * Either (SQLUserID/SQLPassword) OR props should be initialized.
     */
   private Properties props;

   private int iCreatedConnections = 0;

    /**
     * A count of the number of found lost or leaked connections in the
     * system.  They are detected in the MHdbConn finalize method.
     */
   private int iLeaks = 0;
   private int iRequests = 0;

    /**
     * Constructor
     */
    public MHdbQueue (String sDriver, String sURL, String sUID, String sPWD)
    {
        Driver = sDriver;
        // A null props selects the user/password constructor of MHdbConn.
        props = null;
        ConnURL = sURL;
        SQLUserID = sUID;
        SQLPassword = sPWD;
        try
        {
            // Loading the driver class lets it register with DriverManager. A missing driver is
            // only logged, and connecting fails later.
            Class.forName (sDriver);
        }
        catch (ClassNotFoundException cnf)
        {
            logError ( "ClassNotFoundException: MHdbQueue()", cnf );
        }
    }

    /**
     * Constructor
     */
    public MHdbQueue (String sDriver, String sURL, Properties props)
    {
        Driver = sDriver;
        this.props = props;
        ConnURL = sURL;
        try
        {
            Class.forName (sDriver);
        }
        catch (ClassNotFoundException cnf)
        {
            logError ( "ClassNotFoundException: MHdbQueue()", cnf );
        }
    }


   public MHdbConn getConnection ()
   throws SQLException
   {
      MHdbConn cConn = null;

      iRequests ++;
      // Idle connections come off the head. A handle that cannot be reset is dropped and a new one
      // is opened.
      cConn = (MHdbConn) takeHeadItem();
      if ( cConn != null )
         if ( !cConn.takeConnection() )
            cConn = null;

      if ( cConn == null )
      {
        // Counted before connecting, so failed attempts are included. A failure propagates the
        // SQLException to the caller.
        iCreatedConnections++;
        if ( props == null )
            cConn = new MHdbConn ( ConnURL, SQLUserID, SQLPassword, this );
        else
            cConn = new MHdbConn ( ConnURL, props, this );

        // Since we created this connection, I don't know of any reason
        // to check the connection again.
        cConn.takeConnection();
      }

      return cConn;
   }

    /**
     * Closes and removes every connection in the queue.
     * <p>
     * This can be used to free some resources should you have a lot of
     * connection pool queues and you encounter high memory consumption.
     */
   public void dumpPool()
   {
      // Every lastUsed is below Long.MAX_VALUE, so all queued connections are closed.
      purgeStaleConnections( Long.MAX_VALUE );
   }


   protected void purgeStaleConnections( long lCutoff )
   {
       synchronized (this)
       {
           Enumeration e = elements();
           MHdbConn cn;
           while ( e.hasMoreElements() )
           {
              cn = (MHdbConn) e.nextElement();
              // Relies on the queue being ordered oldest first: freed handles go to the tail, so
              // the first recent one ends the scan.
              if ( cn.lastUsed < lCutoff )
              {
                 // The enumerated item is the head, so taking the head removes exactly this
                 // connection.
                 takeHeadItem();
                 try
                 {
                    cn.cn.close();
                 }
                 catch (SQLException sql)
                 {
                    // If this fails, I don't know what to do with it.  I just..
                    // pretend it did not happen.
                 }
                 finally
                 {
                    // Clearing cn tells MHdbConn.finalize there is nothing left to close.
                    cn.cn = null;
                    cn = null;
                 }
              }
              else
                 break;
           }
       }
   }

    /**
     * This method is called by the {@link MHdbConn#finalize()} method.
     * It increments a counter (iLeaks) and logs the leak via logError.
     * @param e exception to record
     */
    protected void logLeakedConnection (Exception e)
    {
        iLeaks++;
        logError ( "Connection Handle Leaked. URL: " + ConnURL, e );
    }

   protected String getStatus ()
   {
      StringBuffer stars = new StringBuffer ( 10 );
      // The password is shown only as stars of the same length.
      if ( SQLPassword != null )
         for (int x = 0; x < SQLPassword.length (); x++) stars.append ( '*' );
      StringBuffer sb = new StringBuffer(2048);
      sb.append ( "<TABLE Border=1 CellPadding=4>" )
        .append ( "<TR><TH Align=Left>Driver</TH><TD>" ).append ( Driver).append("</TD></TR>" )
        .append ( "<TR><TH Align=Left>Connection URL</TH><TD>" ).append ( ConnURL ).append ( "</TD></TR>" )
        .append ( "<TR><TH Align=Left>UserID/Password</TH><TD>" ).append ( SQLUserID ).append ( " / " ).append ( stars.toString () ).append ( "</TD></TR>\n" )
        .append ( "<TR><TH Align=Left>Created Connections</TH><TD>" ).append ( iCreatedConnections ).append ( "</TD></TR>\n" )
        .append ( this.iLeaks > 0 ? "<TR><TH Align=Left>Leaked Connections</TH><TD>" + this.iLeaks + "</TD></TR>\n" : "")
        .append ( "<TR><TH ALIGN=LEFT>Requests</TH><TD>" ).append ( iRequests ).append("</TD></TR>" );

      MHdbConn cn;
      Enumeration e = elements();
      while ( e.hasMoreElements () )
      {
         cn = (MHdbConn) e.nextElement();
         sb.append ( "<TR><TD ColSpan=2>" ).append ( cn.getStatus () ).append ( "</TD></TR>\n" );
      }
      sb.append ( "</TABLE>" );

      return sb.toString();
   }
}
