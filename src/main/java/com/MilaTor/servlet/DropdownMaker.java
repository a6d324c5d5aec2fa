package com.MilaTor.servlet;

import java.util.ArrayList;

/**
	This class builds an HTML Dropdown.
	Use addOption to create the values.

	Options may be selected programmatically after
	a call to setCurrentValue or setSelectedIndex.

	Javascript OnChange may be turned on via setOnChange.

	Example:
	<PRE>
	{@code
	DropdownMaker dropdown = new DropdownMaker();
	dropdown.setName("FormElementName");
	dropdown.addOption("1","January");
	dropdown.addOption("2","February");
	dropdown.setCurrentValue(request.getParameter("FormElementName"));

	// add the dropdown to the output
	out.print(dropdown.getDropdown());

	}
	</PRE>
  */
public class DropdownMaker
	{
	/** this is the name of the field created for use on the server **/
	private String m_name=null;
	/** this is the name of the field created for use on the client **/
	private String m_id=null;
	/** this value will be used to select something programaticaly **/
	private String m_cur=null;
	/** this specifies a class for the select **/
	private String m_class=null;
	/** this specifies the javascript onChange method **/
	private String m_onchange=null;
	/** specifies the style of the rendered select **/
	private String m_style=null;
	/** private flag to indicate processing state **/
	private boolean m_selected=false;
	/** this makes sure that the values cannot be changed **/
	private boolean m_readonly=false;
	/** the index of the selected option, -1 if none **/
	private int i_selected=-1;

	// these should be considered read only!
	/** the list of values for each option **/
	ArrayList alValue = new ArrayList(64);
	/** the list of display values for each option **/
	ArrayList alDisplay = new ArrayList(64);


	/**
	  *  Sets the name this control will use if asked for HTML.
	  *  The id defaults to "ID" followed by the name if not yet set.<BR>
	  *  @param name the name of the control
	  *  @throws IllegalArgumentException if the name is null or empty
	  */
	public void setName(String name)
		{
		if(null==name || name.trim().length()==0)
			throw new java.lang.IllegalArgumentException("empty or null name");
		m_name=name;
		if(null==m_id) m_id="ID"+name;
		}


	/**
	  *  get the name this control will use if asked for HTML.<BR>
	  *  @return the name used for this value
	  */
	public String getName(){return m_name;}

	/**
	  *  Sets the id this control will use if asked for HTML.<BR>
	  *  @param id the id
	  */
	public void setID(String id){m_id=id;}

	/**
	  *  Gets the id this control will use if asked for HTML.<BR>
	  *  @return the id used for this
	  */
	public String getID(){return m_id;}


	/**
	  *  Set the class this control will use if asked for HTML.<BR>
	  *  @param theClass the class
	  */
	public void setClass(String theClass){m_class=theClass;}

	/**
	  *  Sets the style this control will use if asked for HTML.<BR>
	  *  @param style the style
	  */
	public void setStyle(String style){m_style=style;}

	/**
	  *  Is there any Options to set?
	  *  @return the number of selection options in this object
	  */
	public int getOptionCount(){return alValue.size();}

	/**
		Set the value to use to select the current
		option.
		@param cur the value for an option of the menu
		*/
	public void setCurrentValue(String cur){m_cur=cur;}

	/**
		Set the value to use to select the current
		option.
		@param cur the value for an option of the menu
		*/
	public void setCurrentValue(int cur){m_cur=Integer.toString(cur);}

	/**
		Set an onChange javascript
		@param js the JavaScript to use
		*/
	public void setOnChange(String js){m_onchange=js;}


	/**
		Add an option to the control
		@param val The VALUE that the control will take
		@param disp The displayed value
		*/
	public void addOption(String val, String disp)
		{
		if(val.equals(m_cur))
			{
			m_selected=true;
			i_selected=alValue.size();
			}
		alValue.add(val);
		alDisplay.add(disp);
		}

	/**
		Add an option to the control
		@param val The VALUE that the control will take
		*/
	public void addOption(String val)
		{
		addOption(val,val);
		}

	/**
		Add an option to the control
		@param val the selection value
		@param disp The displayed value
		*/
	public void addOption(int val, String disp)
		{
		addOption(Integer.toString(val),disp);
		}


	/**
		Change readonly state of control
		@param readonly true if the control can take no input
		*/
	public void setReadOnly(boolean readonly){m_readonly=readonly;}

	/** convenience method re-routes toString to getDropdown() **/
	public String toString()
		{
		return getDropdown();
		}

	/**
		generate the control
		@throws IllegalStateException if the name has not been set
		@return the HTML representing the control
		*/
	public String getDropdown()
		{
		m_selected=false;
		i_selected=-1;

		StringBuffer sc = new StringBuffer(64*(alValue.size()+1) );
		if(null==m_name)
			throw new IllegalStateException(
								"Name not set");
		// Start tag
		sc.append("<SELECT NAME=\"")
			.append(m_name).append("\" ID=\"")
			.append(m_id).append("\"");
		if (m_onchange != null)
			sc.append(" onchange=\"").append(m_onchange).append("\"");
		if (m_class != null)
			sc.append(" CLASS=\"").append(m_class).append("\"");
		if (m_style != null)
			sc.append(" STYLE=\"").append(m_style).append("\"");

		if(m_readonly)
			sc.append(" READONLY=\"readonly\"");

		sc.append(">");
		// Fill with options
		int o_size=alValue.size();
		for(int iSel=0; iSel < o_size; iSel++)
			{
			String sCur = (String)alValue.get(iSel);
			sc.append("<OPTION VALUE=\"").append(escapeHtml(sCur)).append("\"");

			if( !m_selected)
				{
				if(sCur.equals(m_cur))
					{
					m_selected=true;
					i_selected=iSel;
					sc.append(" SELECTED");
					}
				}
			// browsers ignore READONLY on a SELECT, so only the selected option stays open
			if(m_readonly && i_selected!=iSel)
				sc.append(" DISABLED");
			sc.append(">").append(escapeHtml((String)alDisplay.get(iSel)));
			}
		sc.append("</SELECT>");
		return sc.toString();
		}

	/** encodes text for use as HTML element content or attribute value **/
	private static String escapeHtml(String s)
		{
		if(null==s)
			return null;
		StringBuffer sb = new StringBuffer(s.length()+16);
		for(int i=0; i<s.length(); i++)
			{
			char c = s.charAt(i);
			switch(c)
				{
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


	/** check whether an option is selected <BR>
		@return true if an option has been selected
	**/
	public boolean getIsSelected(){return m_selected;}

	/** get the VALUE of the currently selected option <BR>
		@return the click option's VALUE or null if no option is selected
		*/
	public String getSelectedValue()
		{
		String retVal = null;
		if(0<=i_selected)
			retVal=(String)alValue.get(i_selected);
		return retVal;
		}

	/** set the selected option using the corresponding VALUE index
		@param index the index to perform the setting
		@throws IndexOutOfBoundsException
	  */
	public void setSelectedIndex(int index)
		{
		if(index<0 || index>=alValue.size())
			throw new IndexOutOfBoundsException("index="+index+" limit="+alValue.size());
		i_selected=index;
		m_selected=true;
		m_cur=(String)alValue.get(index);
		}

	}
