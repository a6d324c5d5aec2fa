package com.MilaTor.net.ConnectionPool;

import com.MilaTor.MHBase;
import com.MilaTor.dates.SaneDate;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Properties;

/**
 * This class while part of the MHdbPool package, can be used alone.
 * This class is basically a wrapper around a JDBC Connection.  If
 * A connection is passed in, and no DBPool parent is passed, then
 * the freeConnection() method closes the connection.
 * 
 * @See java.sql.Connection
 */
public class MHdbConn extends MHBase
{
    /** A standard jdbc connection handle.  The Assumption is that if the users
     * gets this handle, the state is default for the connection. ie: Not in
     * a transaction and not using a named Savepoint.
     */
    public Connection cn;
   /**
    * MHdbQueue reads this to decide which idle connections to close.
    */
   protected long lastUsed;

   private final MHdbQueue dbParentQueue;

   private final long created;

    /**
     * Is this connection handle actively in use?  If it is, and this 
     * displays status information, the last used time is not updated.
     * The last Used time is update if the connection is reserved and then
     * freed.
     */
   private boolean isBusy = true;


   /** The number of times we have reused this connection handle */
   private int iUsed = 0;

   /** The number of times we revived this connection handle */
   private int iResurrected = 0;

    /**
     * At times we come across connections and its hard to tell if they
     * are in the correct state.  This is a hint to the freeConnection()
     * method to immediately dispose of the connection rather then trying
     * to reinsert it into the pool.
     */
   private boolean suspect = false;

   /** Do we turn on Stack Trace tracking? */
   private final static boolean StackTrace = false;

   /** Display debug warnings (if any)? */
   private static final boolean DebugWarnings = false;

   private Exception eStack = null;
   private String cWarning;

   /**
    * A constructor that is used when a connection has already been opened
    * for the user.  If this is used, then freeing the connection closes
    * this handle rather than attempting to reinsert it into the pool.
    * @param userConnection a connection to the database
    */
    public MHdbConn (Connection userConnection)
    {
        // With no parent queue, freeConnection closes this handle instead of requeuing it.
        cn = userConnection;
        created = System.currentTimeMillis();
        dbParentQueue = null;
    }

    /**
     * The main use constructor where the package manages the queue of
     * available connections.  The fact that the parent queue is included
     * is an indication to the instance level codes to try and reinsert
     * the connection into the queue for reuse.
     * @param sURL Connection String
     * @param sUID User ID
     * @param sPWD Users Password
     * @param dbParentQueue ParentQueue
     * @throws SQLException if the connection fails
     */
    public MHdbConn (String sURL,
                   String sUID,
                   String sPWD,
                   MHdbQueue dbParentQueue)
            throws SQLException
    {
        this.dbParentQueue = dbParentQueue;

        created = System.currentTimeMillis();

        SQLException eError = null;
        try
        {
            // On failure the error is logged with a timestamp and rethrown, so the caller never
            // receives an instance.
            cn = DriverManager.getConnection(sURL, sUID , sPWD);
        }
        catch (SQLException eSQL)
        {
            SaneDate sDate = new SaneDate ( );
            Time tTime = new Time ( System.currentTimeMillis() );
            System.err.println(
                sDate + " " + tTime + " Error Connecting to JDBC URL [" + sURL + "]" );
            eError = eSQL;
            eSQL.printStackTrace ( System.err );
        }

        if ( eError != null )
            throw ( eError );
    }

    /**
     * The main use constructor where the package manages the queue of
     * available connections, using driver properties for the connection.
     * @param sURL Connection String
     * @param props Connection properties
     * @param dbParentQueue ParentQueue
     * @throws SQLException if the connection fails
     */
    public MHdbConn (final String sURL,
                   Properties props,
                   MHdbQueue dbParentQueue)
            throws SQLException
    {
        this.dbParentQueue = dbParentQueue;

        created = System.currentTimeMillis();

        SQLException eError = null;
        try
        {
            // Same failure handling as the user/password constructor; props supply the driver
            // settings.
            cn = DriverManager.getConnection(sURL, props);
        }
        catch (SQLException eSQL)
        {
            SaneDate sDate = new SaneDate ( );
            Time tTime = new Time ( System.currentTimeMillis() );
            System.err.println(
                sDate + " " + tTime + " Error Connecting to JDBC URL [" + sURL + "]" );
            eError = eSQL;
            eSQL.printStackTrace ( System.err );
        }

        if ( eError != null )
            throw ( eError );
    }


    public void markSuspect()
    {
      suspect = true;
    }


   /**
    * Returns false when a reused handle cannot be reset to auto-commit. The caller then drops it
    * and opens a new one.
    */
   protected boolean takeConnection()
   {
      isBusy = true;
      boolean bRetVal = true;

      // A reused handle is reset to auto-commit mode before it is
      // handed out again.
      lastUsed = System.currentTimeMillis();
      iUsed++;
      // The first take is of a freshly opened connection, which starts in JDBC's default
      // auto-commit state, so only reuses are reset.
      if ( iUsed > 1 )
         try
         {
            cn.setAutoCommit( true );
         }
         catch (SQLException e)
         {
            logError ( "SQLException MHdbConn.takeConnection()", e );
            // Left not busy so finalize does not report the dropped handle as a leak.
            isBusy = false;
            bRetVal = false;
         }

      return bRetVal;
   }

   /**
    * When the user is done with this connection, it should be freed via
    * this method.  This method attempts to reinsert the connection back
    * into the queue.
    */
   public void freeConnection()
   {
      if ( dbParentQueue == null )
      {
         // In this case, the original connection object was passed signaling
         // that the user created this connection.  This means we have no
         // method to put ourselves back into the queue.  Since we know
         // we came from a single use connection source, we can assume
         // the calling code does not plan on reusing this connection
         try
         {
            cn.close ();
         }
         catch (SQLException e)
         {
         }
         return;
      }

      // Set before requeuing so the purge thread measures idle time from the release.
      lastUsed = System.currentTimeMillis();
      try
      {
         // Warnings from the last user are cleared before reuse. If this throws, the handle is
         // closed and not requeued.
         cn.clearWarnings();
         // A handle marked suspect is closed and never returns to the queue.
         if ( suspect )
            cn.close();
         else
            dbParentQueue.addToTail(this);
      }
      catch (SQLException e)
      {
         logError ( "MHdbConn.freeConnection()", e);
         try
         {
            cn.close ();
         }
         catch (SQLException e2)
         {
         }
      }

      // Cleared last, so a freed handle that is later garbage collected does not count as a leak.
      isBusy = false;
   }


   /**
    * HTML status. Created shows the time of day only; Last Accessed is whole seconds since
    * lastUsed.
    */
   protected String getStatus ()
   {
      StringBuffer Buf = new StringBuffer (256);
      Time tTime = new Time ( created );
      Buf.append ( "<Table Border=1><TR><TH Align=Left>Created</TH><TD>" ).append (tTime).append("</TD></TR>" )
         .append ( "<TR><TH Align=Left>Busy</TH><TD>").append ( isBusy ? "Yes" : "No").append ("</TD></TR>" )
         .append ( eStack == null ? "" : "<TR><TH Align=Left>Stack</TH><TD>" + exceptionToStackTrace ( eStack ) + "</TD></TR>" )
         .append ( "<TR><TH Align=Left># Times Used/Resurrected</TH><TD>" ).append (iUsed).append ( " / " ).append ( iResurrected ).append ("</TD></TR>" )
         .append ( "<TR><TH Align=Left>Warning</TH><TD>" ).append (cWarning ).append (" &nbsp;</TD></TR>" )
         .append ( "<TR><TH Align=Left>Last Accessed</TH><TD>" ).append ( (System.currentTimeMillis () - lastUsed) / 1000).append ("&nbsp;seconds</TD></TR>" )
         .append ( "</TABLE>\n" );

      return Buf.toString();
   }


    /**
     * At some point the {@link java.sql.Connection} reference becomes
     * eligible for garbage collection.  Connection handles are a
     * precious resource and should be controlled in a manner preventing
     * handle "leaks".  If we notice that we have a connection that is
     * active during Garbage collection it implies some code forgot to
     * free the connection handle.
     *
     * Such a connection is logged via
     * {@link MHdbQueue#logLeakedConnection(Exception)} and rolled back;
     * the connection is then closed.
     *
     * @throws Throwable
     */
    protected void finalize () throws Throwable
    {
        // cn is null once the queue purged this handle, so it is not closed twice.
        if ( cn != null )
        {
            // Still busy at collection means the handle was taken and never freed, so uncommitted
            // work is rolled back before closing.
            if ( isBusy )
            {
                // A standalone connection has no queue to count the leak.
                if ( dbParentQueue != null )
                    dbParentQueue.logLeakedConnection ( eStack );
                try
                {
                    cn.rollback();
                }
                catch (SQLException e1)
                {
                }
            }

            try
            {
                cn.close();
            }
            catch (SQLException e)
            {
            }
        }

        super.finalize();
    }

}
