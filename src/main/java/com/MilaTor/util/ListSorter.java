package com.MilaTor.util;

import java.lang.reflect.Field;
import java.util.Comparator;

/**
 * A general Comparator for <i>some</i> primitive datatypes and for fields
 * whose type implements Comparable.
 *****************************************************************************/
public class ListSorter implements Comparator
{
  protected Class classType;
  protected Field sortField;       // NOTE!!! All fields must be public!!!
  protected boolean ascend;
  protected int nullsCompareReturn;
  
  /**
   * Construct a comparator to implement a ordering.
   * <pre>
   * Terminology:
   * a<b>Class</b> - the bean we will be ordering the collection of.
   * a<b>Forward</b> - ascending or descending order ('true' is ascending or forward ordering).
   * a<b>NullsFirst</b> - nulls will be returned 'first' in the list as though 'smaller' than
   *                      the lowest value. Other possible fields (such as 'last' or nulls
   *                      being 'larger' than the highest value) are implying no other 
   *                      possibilities.
   * a<b>fryDaMan</b> - Throws a NoSuchFieldException if the given classes fieldName cannot
   *                      be found as public.
   * </pre>
   **/
  public ListSorter(Class aClass, String fieldName, boolean aForward,
                    boolean nullsFirst) throws NoSuchFieldException 
  {
    classType = aClass;
    
    // getField finds public fields only, inherited ones included, and throws NoSuchFieldException
    // otherwise.
    sortField = aClass.getField(fieldName);
    
    ascend = aForward;
    nullsCompareReturn = nullsFirst ? -1 : 1; 
    
    // find out if the field type can be compared...

    boolean isComparable = false;
    Class fieldType = sortField.getType();
    // Primitive fields pass because Field.get returns them boxed in wrapper types, which implement
    // Comparable.
    if (fieldType.isPrimitive() || Comparable.class.isAssignableFrom(fieldType))
      isComparable = true;
    else 
    {
      // Other interfaces declared directly on the field type are matched by name suffix.
      Class list[] = fieldType.getInterfaces();
      if (list.length > 0)
      {
        int i = 0;
        while (i < list.length)
        {
          if (list[i].getName().endsWith("Comparable"))
          {
            isComparable = true;
            break;
          }
          i++;
        }
      }        
    }


    if (!isComparable)
      throw new IllegalArgumentException("The data type of the given field (" +
        fieldType.getName() + ") is not comparable and is therefore unsortable.");
  }

  /**
   * This Comparator uses a single field to compare objects.
   *
   * [With the exception of 'Primitives' (such as int, or double), the datatype
   * that we sort <u>MUST</u> implement <code>Comparable</code>.]
   **/
  public int compare(Object left, Object right) 
  {
    int ret = 0;
    try
    {
      // left and right must be instances of classType, or Field.get throws
      // IllegalArgumentException.
      Object leftField  = sortField.get(left);
      Object rightField = sortField.get(right);

      // Two nulls compare equal.
      if (leftField != null || rightField != null)
      {
        if (leftField == null)
          ret = nullsCompareReturn;
        else {
          if (rightField == null)
            ret = nullsCompareReturn * -1;
          else
            ret = ((Comparable)leftField).compareTo(rightField);
        }
      }
    }
    catch (IllegalAccessException e) 
    { /* a field that can't be read leaves no order to sort by */
      throw new IllegalStateException(e);
    }
    // The sign flip also applies to nulls, so nulls-first puts them last in descending order.
    return ret * ((ascend) ? 1 : -1);
  }
}
