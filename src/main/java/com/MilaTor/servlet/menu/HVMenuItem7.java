package com.MilaTor.servlet.menu;

import java.util.Vector;

	/**
	* A Holder class for HVMenuItem items.  When used in conjunction with the menu.js file,
	* an HV Horizontal menu can be built.
	* It is used to fill in the properties of each item within the menu that are
	* declared for each position, as defined by the menu.js file.
	*<BR>
	*<PRE>
	* new Array (
	*            MI_String text,               // The text to show on the menu item
	*            MI_String URL,                // The URL to be opened
	*            MI_String image,              // The image for the menu item to show
	*            MI_Number imageWidth,         // The image width for the menu item to show
	*            MI_Number imageHeight,        // The image widthe for the menu item to show
	*            MI_String styleOver,          // The style to be used by default when the mouse is over the menu item
	*            MI_String styleOut,           // The style to be used by default when the mouse is out of the menu item
	*            MI_String styleTarget,        // The style to be used by default when the mouse is over the target menu item
	*            MI_String onClick,            // The JS to run when the menu is clicked
	*            MI_String onMouseOver,        // The JS to run when the mouse is over the menu
	*            MI_String onMouseOut,         // The JS to run when the mouse is out of the menu
	*            MI_Number overX,              // The mouseover image's 'Left' value when mouse is over it
	*            MI_Number overY,              // The mouseover image's 'Top' value when mouse is over it
	*            MI_Number outX,               // The mouseout image's 'Left' value when mouse is over it
	*            MI_Number outY,               // The mouseout image's 'Top' value when mouse is over it
	*            MI_String tooltip,            // The tooltip for the menu item
	*            MI_String StatusText,         // The status text that is shown in the status bar for the menu item
	*            MI_Boolean HTML,              // Whether the menu item is HTML code instead of a regular string. Useful for using tables and images in menu items
	*            MI_String Separator,          // If "true" this menu item is a line in the menu instead of a menu item... Allows you to seperate your menu with lines
	*            Children,                     // The number of children this menu has, only needed if menu item is a parent menu
	*            MI_String customFullMenuLink, // The URL to open if someone click the "View Full Menu..." console-like menu when maxItems is exceeded
	*            MI_Number subdue              // If set to 1 menu item will be subdued
	* })...
	*</PRE>
	* @see HVMenuItem
 */
public class HVMenuItem7
	{

	String cCaption=null;
	String cHREF=null;
	String cImage=null;
	String cStatusText=null;
	int Height;
	int Width;
	Vector vChildren=null;

	/**
	* HVMenuItem7 constructor.  This MUST be used to create the top most HVMenuItem7
	* ie, the one that holds all the others in it.
	* @param pCaption Caption the HVMenuItem gets
	* @param pHREF HREF hyperlink for the HVMenuItem
	* @param pImage Logo for the HVMenuItem
	* @param pHeight The HVMenuItem container's height. Sub elements will follow this setting.
	* @param pWidth The HVMenuItem container's width.   Sub elements will follow this setting.
	*/
	public HVMenuItem7(String pCaption, String pHREF, String pImage, int pHeight, int pWidth)
		{
		cCaption = pCaption;
		cHREF = pHREF;
		cImage = pImage;

		Height = pHeight;
		Width = pWidth;
		vChildren = null;
		}

	/**
	* HVMenuItem7 constructor. This will initialize a
	* HVMenuItem's captions, Tooltips and href URL hyperlinks.
	* @param pCaption Caption the HVMenuItem gets
	* @param pHREF HREF hyperlink for the HVMenuItem
	* @param pRollover Tooltip message for the HVMenuItem
	*/
	public HVMenuItem7(String pCaption, String pHREF, String pRollover)
		{
		cCaption = pCaption;
		cHREF = pHREF;
		cImage = pRollover;

		vChildren = null;
		Width=0;
		Height=0;
		}


	/**
	 * Adds a sub item to this item, creating the Vector of children if necessary.
	 *
	 * @param pHVMenuItem  The item that becomes a child of this one.
	 */
	public void addChild(HVMenuItem7 pHVMenuItem)
		{
		if(vChildren==null)
			vChildren = new Vector();
		vChildren.add(pHVMenuItem);
		}


	/**
	* Returns a String representation of the new HVMenuItem
	* The data taken from this toString method will represent the
	* HVMenuItem's horizontal properties.
	* Sample output:
	* <BR>new Array("Caption","","",3,167,"","","","","","","",-1,-1,-1,"","");
	* @return stringBuffer of the current Horizonta Menu item
	*/
	public String toString()
		{
		StringBuffer sb = new StringBuffer(128);
		sb.append("new Array(\"").append(cCaption).append("\",");
		if (cHREF == null)
			sb.append("\"\"");
		else
			sb.append("\"").append(cHREF).append("\"");
		sb.append(",");
		if (cImage == null)
			sb.append("\"\"");
		else
			sb.append("\"").append(cImage).append("\"");
		sb.append(",");
		sb.append(vChildren == null ? 0 : vChildren.size());
		if (Height != 0)
			sb.append(",").append(Height).append(",").append(Width);
		sb.append(",\"\",\"\",\"\",\"\",\"\",");
		sb.append("\"\",-1,-1,-1,\"\",");
		if (cStatusText == null)
			sb.append("\"\"");
		else
			sb.append("\"").append(cStatusText).append("\"");
		sb.append(");");
		return sb.toString();
		}

	/**
	 * Returns the javascript array declarations of the given items and their children,
	 * one line per item, named by the prefix and the item's position
	 * (Menu1, Menu1_1, Menu1_2, Menu2, ...).
	 * @param vItems the HVMenuItem7 objects to render
	 * @param leveldelim the name prefix, "Menu" if null
	 * @return the javascript declarations
	 */
	 public static String generateMenu(Vector vItems, String leveldelim)
	 	{
		StringBuffer sb=new StringBuffer();
		if(null==leveldelim) leveldelim = "Menu";
		for (int itemCount = 0; itemCount < vItems.size(); itemCount++)
			{
			HVMenuItem7 n = (HVMenuItem7) vItems.elementAt(itemCount);
 			sb.append(leveldelim).append(itemCount+1)
				.append("=").append(n.toString())
				.append("\n");
			// Count of children of each item
			if(n.vChildren != null)
			 	sb.append(generateMenu(n.vChildren, leveldelim+(itemCount+1)+"_"));
			}
		return sb.toString();
		}

	}
