package com.MilaTor.io;

import java.io.File;
import java.io.IOException;

/**
 * This class contains a set of useful File functions.
 */

public class FileUtils
{
   /**
    * Private, so the class is used only through its static methods.
    */
   private FileUtils ( )
   {
      
   }
   
   /**
    * Is the Path name passed as an argument write-able?  The file is 
    * created as a temporary file with the prefix "TmpTest".
    * @param sPathName System Directory
    * @return true if the path is write-able
    */
   public static boolean isPathWritable (String sPathName)
   {
      if ( sPathName == null )
         throw new IllegalArgumentException ( );
      return isPathWritable(new File(sPathName));
   }
   
   /**
    * Is the Path name passed as an argument write-able?  The file is 
    * created as a temporary file with the prefix "TmpTest".
    * @param Path System Directory
    * @return true if the path is write-able
    */
   public static boolean isPathWritable (File Path)
   {
      boolean bRetVal = false;

      if ( Path == null )
         throw new IllegalArgumentException ( );
      // A file or a missing path is rejected with an exception rather than reported as not
      // writable.
      if ( !Path.isDirectory() )
         throw new IllegalArgumentException ( "Argument not a directory!" );

      try
      {
         // Writability is proven by creating and deleting a real file. The suffix gets no dot, so
         // names end in "TMP". The delete result is not checked.
         File.createTempFile("TmpTest", "TMP", Path).delete();
         bRetVal = true;
      }
      catch (IOException e)
      {
         // Ignore IOException and treat as non-writable
      }
      
      return bRetVal;
   }
}
