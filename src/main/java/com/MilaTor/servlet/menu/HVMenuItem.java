package com.MilaTor.servlet.menu;

import java.util.Properties;
import java.util.Vector;

	/**
	* A Holder class for HVMenuItem items.  Creates a javascript implementation of
	* a Horizontal menu used in conjuction with the library files
	* menu.js, menu_itembg.gif, menu_items.js, xp.js
	* from www.milonic.com.
	* These menuitem express a heriarchical structure.
	* <p>
	* A Menu structure is represented using a tree of HVMenuItem instances.
	* generateMenu produces the javascript needed to display the menus,
	* generateHtmlMenu produces an HTML list of links.
	* </p><p>
	* An example to usage:
	* </p>
	* <PRE>
	* // create the menu structure
	*  Vector vMenu = new Vector(5);
	*  vMenu.addElement( new HVMenuItem("Alpha", "", ""));
	*  HVMenuItem n = new HVMenuItem("Beta", "javascript:window.alert(/The Thing/)",
	*                            "menu_itembg.gif", 0, 166);
	*  n.set508Link("someotherurl.html");
	*  vMenu.addElement( n );
	*  System.out.println(HVMenuItem.generateHtmlMenu(vMenu));
	* </PRE>
	*/
public class HVMenuItem
	{

	String cCaption=null;
	String cHREF=null;
	String cImage=null;
	String c508HREF=null;
	int Height;
	int Width;
	private Vector vChildren=null;

	public HVMenuItem()
		{
		}

	/*
	* HVMenuItem constructor.  This MUST be used to create the top most HVMenuItem
	* ie, the one that holds all the others in it.
	* @param pCaption Caption the HVMenuItem gets
	* @param pHREF HREF hyperlink for the HVMenuItem
	* @param pImage Logo for the HVMenuItem
	* @param pHeight The HVMenuItem container's height. Sub elements will follow this setting.
	* @param pWidth The HVMenuItem container's width.   Sub elements will follow this setting.
	*/
	public HVMenuItem(String pCaption, String pHREF, String pImage, int pHeight, int pWidth)
		{
		cCaption = pCaption;
		cHREF = pHREF;
		cImage = pImage;

		Height = pHeight;
		Width = pWidth;
		}

	/*
	* HVMenuItem constructor. This will initialize a
	* HVMenuItem's captions, Tooltips and href URL hyperlinks.
	* <PRE>
	* public HVMenuItem(String pCaption, String pHREF, String pRollover)
	* </PRE>
	* @param pCaption Caption the HVMenuItem gets
	* @param pHREF HREF hyperlink for the HVMenuItem
	* @param pRollover Tooltip message for the HVMenuItem
	*/
	public HVMenuItem(String pCaption, String pHREF, String pRollover)
		{
		cCaption = pCaption;
		cHREF = pHREF;
		cImage = pRollover;

		vChildren = null;
		Width=0;
		Height=0;
		}


	/**
	 * Build a horizontal menu structure using HVMenuItem objects using a Properties object.
	 * The top level item is declared using the prefix "menu", its children as "menu.itemN".
	 * The children of "menu.itemN" are declared using the prefix "menu_N", and so on,
	 * such as:</P>
	 * <PRE>
	 * menu.width=xx
	 * menu.height=xx
	 * menu.caption=xxxx
	 * menu.URL=xxxx
	 * menu.image=xxxx
	 * menu.childCount=x (may be zero or blank)
	 * menu.item1.caption=xxxx
	 * menu.item1.URL=xxxx
	 * menu.item1.image=xxxx
	 * menu.item1.childCount=x (may be zero or blank)
	 * menu_1.width=xx
	 * menu_1.height=xx
	 * menu_1.item1.caption=xxxx
	 * menu_1.item1.URL=xxxx
	 * menu_1.item1.image=xxxx
	 * menu_1.item1.childCount=x (may be zero or blank)
	 * </PRE>
	 *
	 * @param props the Properties object
	 * @param defaultWidth the default cell width
	 * @param defaultHeight the default cell height
	 */

	public HVMenuItem(Properties props, int defaultWidth, int defaultHeight)
		{
		createMenuFromProperties(null, props, null, defaultWidth, defaultHeight );
		}

	/** this handles the recurrsion **/
	private void createMenuFromProperties(HVMenuItem thisii, Properties props, String prefix, int defaultWidth, int defaultHeight)
		{

		if(null==prefix) prefix = "menu";
		int width = Integer.parseInt(props.getProperty(prefix+".width",String.valueOf(defaultWidth)));
		int height = Integer.parseInt(props.getProperty(prefix+".height",String.valueOf(defaultHeight)));
		if(null==thisii)
			{
			cCaption = props.getProperty(prefix+".caption",null);
			cHREF = props.getProperty(prefix+".URL",null);
			cImage =  props.getProperty(prefix+".image",null);

			Width = width;
			Height = height;
			thisii = this;
			}

		// now the children
		int childCount = childCountProperty(props, prefix+".childCount");
		for(int ich=1; ich<=childCount; ich++)
			{
			HVMenuItem thisnode = new HVMenuItem(
			props.getProperty(prefix+".item"+ich+".caption",null),
			props.getProperty(prefix+".item"+ich+".URL",null),
			props.getProperty(prefix+".item"+ich+".image",null),
			height, width
			);

			thisii.addChild(thisnode);
			int cct = childCountProperty(props, prefix+".item"+ich+".childCount");
			if(cct > 0)
				{
				// build recursive region prefix
				props.put(prefix+"_"+ich+".childCount",props.getProperty(prefix+".item"+ich+".childCount","0"));
				createMenuFromProperties(thisnode, props, prefix+"_"+ich, width, height );
				}
							}
		}

	/** reads a childCount property, which may be missing, zero or blank **/
	static int childCountProperty(Properties props, String key)
		{
		String count = props.getProperty(key,"").trim();
		return count.length()==0 ? 0 : Integer.parseInt(count);
		}

	/**
	* Assigns an alternate HREF link for use in 508 compliant environments
	* @param pHREF The URL of the 508 link
	*/
	public void set508Link(String pHREF)
		{
		c508HREF=pHREF;
		}




	/**
	 * addChild is a shortcut to getChildren().add(HVMenuItem)
	 * Uses getChildren() to create the Vector of children if necessary
	 * @param child the object to add
	 */
	public void addChild(HVMenuItem child)
		{
		getChildren().add(child);
		}

	/** @return the number of children added to this */
	public int getChildCount()
		{
		return vChildren == null ? 0 : vChildren.size();
		}

	/** @return a vector of children for this HVMenuItem **/
	public Vector getChildren()
		{
		if(vChildren==null)
			vChildren = new Vector();
		return vChildren;
		}

	/**
	* Returns a String representation of the new HVMenuItem
	* The data taken from this toString method will represent the
	* HVMenuItem's horizontal properties.
	* Sample output:
	* <BR>new Array("Caption","","",3,167);
	* @return stringBuffer of the current Horizonta Menu item
	*/
	public String toString()
		{
		StringBuffer sb = new StringBuffer(128);
		sb.append("new Array(\"").append(cCaption).append("\",");
		if (cHREF == null)
			sb.append("\"\"");
		else
			sb.append('"').append(cHREF).append('"');
		sb.append(",");
		if (cImage == null)
			sb.append("\"\"");
		else
			sb.append('"').append(cImage).append('"');
		sb.append(",");
		sb.append(vChildren == null ? 0 : vChildren.size());
		if (Height != 0)
			sb.append(",").append(Height).append(",").append(Width);
		sb.append(");");
		return sb.toString();
		}


/**
	* converts this item to a block of HTML
	* @param accessKey the access key of the link, may be null
	* @return the HTML link for this item
	*/
	public String toHtml(String accessKey)
		{
		StringBuffer sb=new StringBuffer(256);
		sb.append("<A CLASS=A508Menu ");
		if(cHREF == null)
			{
			sb.append("NAME=\"#");
			if(null == accessKey)
				sb.append(cCaption);
			else
				sb.append(accessKey);
			sb.append('"');
			}
		else
			{
			if(c508HREF == null)
				sb.append("HREF=\"").append(cHREF).append('"');
			else
				sb.append("HREF=\"").append(c508HREF).append('"');
			}
		if(accessKey != null)
			sb.append(" accesskey=\"").append(accessKey).append('"');
		sb.append(">").append(cCaption).append("</A>");
		return sb.toString();
		}




	/**
	 * Returns the javascript array declarations of the given items and their children,
	 * one line per item, named by the prefix and the item's position
	 * (Menu1, Menu1_1, Menu1_2, Menu2, ...).
	 * @param vItems the HVMenuItem objects to render
	 * @param leveldelim the name prefix, "Menu" if null
	 * @return the javascript declarations
	 */
	 public static String generateMenu(Vector vItems, String leveldelim)
	 	{
		StringBuffer sb=new StringBuffer();
		if(null==leveldelim) leveldelim = "Menu";
		for (int itemCount = 0; itemCount < vItems.size(); itemCount++)
			{
			HVMenuItem n = (HVMenuItem) vItems.elementAt(itemCount);
			sb.append(leveldelim).append(itemCount+1)
				.append("=").append(n.toString())
				.append('\n');
			// Count of children of each item
			if(n.getChildCount()>0)
				sb.append(generateMenu(n.getChildren(), leveldelim+(itemCount+1)+"_"));
			}
		return sb.toString();
		}

	/**
	 * Returns the items and their children as nested HTML lists of links.
	 * Items with an empty caption are skipped; top level items get their
	 * position as access key.
	 * @param vItems the HVMenuItem objects to render
	 * @return the HTML lists
	 */
	 public static String generateHtmlMenu(Vector vItems)
	 	{
		return generateHtmlMenu(vItems, 0);
		}
	 private static String generateHtmlMenu(Vector vItems, int iLevel)
	 	{
		StringBuffer sb=new StringBuffer();
		sb.append("<UL>");
		for (int itemCount = 0; itemCount < vItems.size(); itemCount++)
			{
			HVMenuItem n = (HVMenuItem) vItems.elementAt(itemCount);
			if(n.cCaption!=null && n.cCaption.length()!=0)
				{
				sb.append("<LI CLASS=\"508List_Level_")
					.append(iLevel)
					.append("\">")
					.append(n.toHtml(iLevel==0 ?  Integer.toString(itemCount+1) : null))
					.append('\n');
				// Count of children of each item
				if(n.getChildCount()>0)
				 	sb.append(HVMenuItem.generateHtmlMenu(n.getChildren(), iLevel+1));
				}
			}
		sb.append("</UL>");
		return sb.toString();
		}

	}
