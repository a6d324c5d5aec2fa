package com.MilaTor.servlet.menu;

import java.util.Properties;

/** This class extends the HVMenuItem code and is for use when the library
  is used with the newer milonic 9 menu functions.
  **/
public class HVMenuItem9 extends HVMenuItem
	{
	public HVMenuItem9(String pCaption, String pHREF, String pImage, int pHeight, int pWidth)
		{
		super(pCaption,pHREF,pImage,pHeight,pWidth);
		}

	public HVMenuItem9(String pCaption, String pHREF, String pImage)
		{
		super(pCaption,pHREF,pImage);
		}

	/** this handles the recurrsion for this class.
		Note that the checker may be null in which case all items
		will be created....
		Items whose SecurityConstraint property is rejected by the checker are skipped.
	  **/
	public static HVMenuItem9 createMenuFromProperties(HVMenuItem9 thisii, Properties props, String prefix, int defaultWidth, int defaultHeight, HVMenuPrivilegeChecker checker)
		{

		if(null==prefix) prefix = "menu";
		if(null!=checker)
			{
			String cst=null;
			if(null!=(cst=props.getProperty(prefix+".SecurityConstraint", null)))
				{
				if(!checker.checkConstraint(cst))
					return thisii;
				}
			}
		int width = Integer.parseInt(props.getProperty(prefix+".width",String.valueOf(defaultWidth)));
		int height = Integer.parseInt(props.getProperty(prefix+".height",String.valueOf(defaultHeight)));
		if(null==thisii)
			{
			thisii = new HVMenuItem9(
				props.getProperty(prefix+".caption",null),
				props.getProperty(prefix+".URL",null),
				props.getProperty(prefix+".image",null),
				height, width
				);
			}

		// now the children
		int childCount = childCountProperty(props, prefix+".childCount");
		for(int ich=1; ich<=childCount; ich++)
			{
			String cst=null;
			if(null != checker)
				if(null!=(cst=props.getProperty(prefix+".item"+ich+".SecurityConstraint", null)))
					if(!checker.checkConstraint( cst))
						continue; // skip this privileged item!

			int itemWidth = Integer.parseInt(props.getProperty(prefix+".item"+ich+".width",String.valueOf(width)));
			HVMenuItem9 thisnode = new HVMenuItem9(
				props.getProperty(prefix+".item"+ich+".caption",null),
				props.getProperty(prefix+".item"+ich+".URL",null),
				props.getProperty(prefix+".item"+ich+".image",null),
				height, itemWidth
				);
			thisii.addChild(thisnode);
			int cct = childCountProperty(props, prefix+".item"+ich+".childCount");
			if(cct > 0)
				{
				// build recursive region prefix
				props.put(prefix+"_"+ich+".childCount",props.getProperty(prefix+".item"+ich+".childCount","0"));
				createMenuFromProperties(thisnode, props, prefix+"_"+ich, itemWidth, height, checker );
				}
			}
		return thisii;
		}

	/*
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
			sb.append('"').append(cHREF).append('"');
		sb.append(",");
		if (cImage == null)
			sb.append("\"\"");
		else
			sb.append('"').append(cImage).append('"');
		sb.append(",");
		sb.append(getChildCount());
		if (Height != 0)
			sb.append(",").append(Height).append(",").append(Width);
		sb.append(",\"\",\"\",\"\",\"\",\"\",");
		sb.append("\"\",-1,-1,-1,\"\",");
		sb.append("\"\"");
		sb.append(");");
		return sb.toString();
		}
	}
