package com.MilaTor.net.ConnectionPool;

import com.MilaTor.MHBase;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 *
 * The <code>MHdbPool</code> class is a singleton. This utility class
 * creates Database connections using the JDBC API.  The connection
 * objects can be reused where a need exists to close, reset,
 * and reuse persistent JDBC Connections.
 * The connection pool itself is a "factory".
 *
 * A background daemon thread periodically closes connections that
 * have sat unused in their queue for longer than the timeout.
 */

public class MHdbPool extends MHBase implements Runnable
{
   /** Instance of the class (Singleton pattern) 
    */ static MHdbPool oInstance = new MHdbPool();


    /**
     * A HashTable of all the Active Queues.  The key is the driver, URL,
     * user ID and password concatenated.
     */
   private final Hashtable htPools = new Hashtable (16);

    /**
     * A Count of the total number of times the pool was hit to get a
     * connection handle.
     */
   private int iRequestCount = 0;

   private final Thread t;
   private boolean bRun = true;


    /**
     * Amount of time between thread iterations when the system checks
     * for extra connections that can be closed.
     */
   private static final int iCheckInterval = 30 * 1000;

    /**
     * Maximum Timeout. Amount of time to keep connection in a queue
     * without pruning.
     */
   private static final int iTimeout = 180 * 1000;

    /**
     * Class Constructor called only when the Object is Initialized
     * statically.
     */
    private MHdbPool()
    {
        // The thread is only created here. The static block starts it after oInstance is assigned.
        t = new Thread(this);
    }

    static
    {
        // Daemon, so the purge thread does not keep the JVM alive.
        oInstance.t.setDaemon(true);
        oInstance.t.start();
    }

    /**
     * Instance Access Utility to allow other Classes to get this
     * singleton class.
     */
    public static MHdbPool getInstance ()
    {
        return oInstance;
    }

    /**
     * Returns a connection to the database as defined by the URL as
     * opposed to a database context. This utility is not a substitute 
     * for a connection pool but can help cut down on the number
     * of actual network attempts to get a JDBC Connection Handle.
     *
     * At the heart, the utility maintains a list of Queues (a 
     * distinct queue for each URL provided). Each of these Queues
     * manage a collection of JDBC connections.  The code returns
     * the first available connection in the queue.  If the queue
     * is empty, a request is made to the JDBC API to create a new
     * connection.
     */
    public MHdbConn getConnection(final String sDriver,
                            final String sURL,
                            final String sUID,
                            final String sPWD)
            throws SQLException
   {
      MHdbQueue oPool;

      // The StringBuffer is used to create a connection key.  All of the
      // elements used to make this key are passed in so there is no data
      // missed.  No trimming is done to the keys for this reason.
      iRequestCount++;
      // iRequestCount counts getConnection calls only, not getQueue. The key joins driver, URL,
      // user ID and password with no separator, and a null part appears as "null".
      StringBuffer sb = new StringBuffer();
      sb.append ( sDriver ).append(sURL).append(sUID).append(sPWD);

      // One lookup at a time, so two callers of a new key share one queue.
      synchronized ( this )
      {
         oPool = (MHdbQueue) htPools.get ( sb.toString() );

         if ( oPool == null )
         {
            oPool = new MHdbQueue ( sDriver, sURL, sUID, sPWD );
            htPools.put ( sb.toString(), oPool );
         }
      }

      return oPool.getConnection();
   }


    /**
     * Same Interface as <code>getConnection</code> except the queue
     * is returned and not the Connection.
     */
    public synchronized MHdbQueue getQueue (final String sDriver,
                               final String sURL,
                               final String sUID,
                               final String sPWD)
    {
        MHdbQueue oPool;

        StringBuffer sb = new StringBuffer();
        sb.append ( sDriver ).append(sURL).append(sUID).append(sPWD);

        oPool = (MHdbQueue) htPools.get ( sb.toString() );

        if ( oPool == null )
        {
            oPool = new MHdbQueue ( sDriver, sURL, sUID, sPWD );
            htPools.put ( sb.toString(), oPool );
        }

        return oPool;
    }

    public synchronized MHdbQueue getQueue (final String Driver,
                               final String URL,
                               Properties props)
    {
        MHdbQueue oPool;

        StringBuffer sb = new StringBuffer();
        // Only user and password from props enter the key. Queues that differ in other properties
        // share one queue, built with the first props seen.
        sb.append ( Driver )
            .append( URL )
            .append( props.get("user") )
            .append( props.get("password") );

        oPool = (MHdbQueue) htPools.get ( sb.toString() );

        if ( oPool == null )
        {
            oPool = new MHdbQueue ( Driver, URL, props );
            htPools.put ( sb.toString(), oPool );
        }

        return oPool;
    }

   public void run ()
   {
      long lCutoff;
      try
      {
         while ( bRun && !t.isInterrupted ())
         {
            try
            {
               // Sleeps first, so the first purge runs 30 seconds after startup.
               Thread.sleep ( iCheckInterval );
               // Connections idle longer than 180 seconds are closed, e.g. at t=600 s the cutoff
               // is 420 s.
               lCutoff = System.currentTimeMillis() - iTimeout ;
               Enumeration e = htPools.elements();

               while (!t.isInterrupted () && e.hasMoreElements ())
               {
                  // Close all the Connections that have been sitting
                  // unused since before the cutoff.
                  ((MHdbQueue)e.nextElement ()).purgeStaleConnections( lCutoff );
               }
            }
            catch (InterruptedException ie)
            {
               // An interrupt ends the purge thread for good, since it is started only once.
               // getStatus then shows "No!".
               logError ( "MHdbPool.run() Interrupted Exception", ie );
               bRun = false;
            }
         }
      }
      catch (Exception ex)
      {
         // Any other exception also stops the purge thread.
         bRun = false;
         logError ( "MHdbPool.run()", ex );
      }

      return;
   }


    /**
     * Reports the state of the pool thread and of every queue as HTML.
     * @return HTML
     */
    public String getStatus()
    {
        MHdbQueue oPool = null;
        StringBuffer SB = new StringBuffer(2048);
        SB.append ( "<TABLE Border=1 CellPadding=4>" )
          .append ( "<TR><TH  ALIGN=LEFT>Thread Running?</TH><TD>" ).append ( (t.isAlive() ? "Yes" : "No!" )).append("</TD></TR>" )
          .append ( "<TR><TH ALIGN=LEFT>Thread Run Interval</TH><TD>" ).append ( iCheckInterval / 1000).append("&nbsp;seconds</TD></TR>" )
          .append ( "<TR><TH ALIGN=LEFT>Connection Timeout</TH><TD>" ).append ( iTimeout / 1000).append("&nbsp;seconds</TD></TR>" )
          .append ( "<TR><TH ALIGN=LEFT>Connection Requests</TH><TD>" ).append ( iRequestCount ).append("</TD></TR>" );

        Enumeration e = htPools.elements();
        while ( e.hasMoreElements () )
        {
           oPool = (MHdbQueue) e.nextElement ();
           SB.append ( "<TR><TD Colspan=2>" ).append ( oPool.getStatus() ).append ( "</TD></TR>\n" );
        }
        SB.append("</TABLE>");
        return SB.toString();
    }
}
