/*
 * A singly linked list of objects built on a sentinel head node whose value is null, with the real
 * items starting at head.llNext. addToHead, addToTail and takeHeadItem keep a tail pointer that
 * sits on the sentinel whenever the list is empty. Adding at the tail and taking at the head gives
 * queue order, while adding and taking at the head gives stack order. The add, take, size, clear
 * and isEmpty methods lock on the list itself.
 */
package com.MilaTor.util;

import com.MilaTor.MHBase;

import java.util.Enumeration;

  /**
   * A basic singly linked list. Can be used as a stack or queue.
   */
  public class LinkedList extends MHBase
  {
    static class LinkItem
    {
       Object oValue;
       LinkItem   llNext = null;
       LinkItem(Object o){oValue=o;}; // the constructor...
    }

    /**
     * Sentinel node that is never removed, so linking and unlinking at the front need no
     * empty-list case.
     */
    private final LinkItem head = new LinkItem(null);
    /**
     * Points at the last real item, or at head when the list is empty.
     */
    private LinkItem  tail = head;
    
    /**
     * Adds some object to the head of this linked list.
     */
    public void addToHead(Object o)
    {
      LinkItem newItem = new LinkItem(o);

      synchronized(this)
      {
        newItem.llNext = head.llNext;
        head.llNext = newItem;
        // The first item added to an empty list is also its last; without moving tail, a later
        // addToTail would overwrite head.llNext and lose this item.
        if (tail == head)
          tail = newItem;
      }
    }

    public void addToTail(Object o)
    {
      LinkItem li = new LinkItem(o);
      
      synchronized(this)
      {
        tail.llNext = li;
        tail = li;
      }
    }
  
    /**
     * Returns the item at the head of this list and removes it, 
     * or returns null if there are no objects in the list.
     */
    public Object takeHeadItem()
    {
      Object retObj = null;
      
      synchronized(this)
      {
        LinkItem ll = head.llNext;
        if (ll != null)
        {
          head.llNext = ll.llNext;
          retObj = ll.oValue;
          // Taking the last item would leave tail on an unlinked node, so it is reset to head to
          // keep later addToTail calls attached to the list.
          if (head.llNext==null) tail=head;
        }
      }
      return retObj;    
    }
  
    /**
     * Returns the size of the list. The only way to find the size is to 
     * iterate down the list.
     */
    public int size()
    {
      int i = 0;
      
      synchronized(this)
      {
        LinkItem ll = head.llNext;
        while (ll != null)
        {
          i++;
          ll = ll.llNext;
        }
      }
      return i;
    }
  
    public void clear()
    {
      synchronized(this)
      {
        head.llNext = null;
        tail = head;
      }
    }
  
    class llEnumeration implements Enumeration
    {
      LinkItem liCurrent;
      llEnumeration() { 
        // Starts at the first real item, past the sentinel; the enumeration takes no lock and
        // follows the links as they are when it advances.
        liCurrent = LinkedList.this.head.llNext;
      }
      public boolean hasMoreElements() { return (liCurrent != null); }
      public Object nextElement() 
      {
        Object o = liCurrent.oValue; 
        liCurrent = liCurrent.llNext;
        return o;
      }
    }
  
    public Enumeration elements ()
    { return new llEnumeration(); }
  
    public boolean isEmpty()
    {
      boolean b;
      
      synchronized(this)
      {
        b = (head.llNext == null);
      }
      return b;
    }
  
  /**
   * Queues 0..9 at the tail and expects 0..9 back, then pushes 0..9 at the head and expects 9..0;
   * a null take and a size of 0 mark an emptied list.
   */
  public static void main(String[] args)
  {
    LinkedList ll = new LinkedList();
    for (int i=0; i<10; i++)
      ll.addToTail(new Integer(i));
      
    if (ll.size() != 10)
    {
      logError("size() returned: "+ll.size());
      logError("Failure in size()!");
    }
    
    Enumeration e = ll.elements();
    int i = 0;
    while (e.hasMoreElements())
    {
      if (((Integer)e.nextElement()).intValue() != i)
        logError("Some kind of error in the enumeration!");
      i++;
    };
    Integer ii;
    for (i=0; i<10; i++)
    {
      ii = (Integer)ll.takeHeadItem();
      if (ii.intValue() != i)
        logError("Incorrect value ["+ii+"] returned from takeHeadItem()!");
    }
    ii = (Integer)ll.takeHeadItem();
    
    if (ii != null) logError("Elements left on list when there shoudn't be any!");
    if (ll.size() != 0) logError("Non-Zero Size when size should be 0!");
    
    for (i=0; i<10; i++)
      ll.addToHead(new Integer(i));
    if (ll.size() != 10) logError("Incorrect value for size()! Check addToHead()!");
    
    for (i=9; i>= 0; i--)
    {
      ii = (Integer)ll.takeHeadItem();
      if (ii.intValue() != i)
        logError("Incorrect value ["+ii.intValue()+"] returned. Check addToHead()!");
    }
    ii = (Integer)ll.takeHeadItem();
    if (ii != null) logError("non Empty List when list should be empty!");
    if (ll.size() != 0) logError("Size non-zero when it should be 0!");
  }
}
