/*
 * Checks how the menu item classes turn a tree of items into JavaScript array declarations and
 * into nested HTML lists. Items are built either in code with addChild or from Properties keyed by
 * path, where menu.itemN names a child of the root and menu_1 the children of its first item;
 * HVMenuItem9 also skips items whose SecurityConstraint a HVMenuPrivilegeChecker rejects.
 */
package com.MilaTor.servlet.menu;

import static org.junit.Assert.assertEquals;

import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class HVMenuTest {

    /**
     * Two children under the root: Reports, with one child Sales that requires manager, and Admin,
     * which requires admin and has an empty childCount.
     */
    private static Properties menuProperties() {
        Properties props = new Properties();
        props.setProperty("menu.caption", "Top");
        props.setProperty("menu.childCount", "2");
        props.setProperty("menu.item1.caption", "Reports");
        props.setProperty("menu.item1.URL", "reports.html");
        props.setProperty("menu.item1.childCount", "1");
        props.setProperty("menu_1.item1.caption", "Sales");
        props.setProperty("menu_1.item1.URL", "sales.html");
        props.setProperty("menu_1.item1.SecurityConstraint", "manager");
        props.setProperty("menu.item2.caption", "Admin");
        props.setProperty("menu.item2.URL", "admin.html");
        props.setProperty("menu.item2.SecurityConstraint", "admin");
        // An empty childCount is read as no children; Admin is written with a child count of 0.
        props.setProperty("menu.item2.childCount", "");
        return props;
    }

    @Test
    public void menuBuiltInCodeAsJavascriptAndHtml() {
        Vector items = new Vector();
        HVMenuItem file = new HVMenuItem("File", null, "file.gif", 20, 100);
        file.addChild(new HVMenuItem("Open", "open.html", null));
        HVMenuItem help = new HVMenuItem("Help", "help.html", "");
        help.set508Link("help508.html");
        items.add(file);
        items.add(help);
        items.add(new HVMenuItem("", "hidden.html", ""));
        // Arrays are named Menu plus the 1-based position, with _n added per level; the fourth
        // field is the child count, the two numbers follow only when given to the constructor, and
        // a null URL or image is written as an empty string.
        assertEquals("Menu1=new Array(\"File\",\"\",\"file.gif\",1,20,100);\n"
                + "Menu1_1=new Array(\"Open\",\"open.html\",\"\",0);\n"
                + "Menu2=new Array(\"Help\",\"help.html\",\"\",0);\n"
                + "Menu3=new Array(\"\",\"hidden.html\",\"\",0);\n", HVMenuItem.generateMenu(items, null));
        // The HTML list uses the 508 link in place of the URL when one is set, gives top-level
        // items accesskeys by position, writes a NAME anchor instead of HREF for an item with no
        // URL, and leaves out the item with an empty caption.
        assertEquals("<UL><LI CLASS=\"508List_Level_0\"><A CLASS=A508Menu NAME=\"#1\" accesskey=\"1\">File</A>\n"
                + "<UL><LI CLASS=\"508List_Level_1\"><A CLASS=A508Menu HREF=\"open.html\">Open</A>\n</UL>"
                + "<LI CLASS=\"508List_Level_0\"><A CLASS=A508Menu HREF=\"help508.html\" accesskey=\"2\">Help</A>\n</UL>",
                HVMenuItem.generateHtmlMenu(items));

        Vector items7 = new Vector();
        HVMenuItem7 top = new HVMenuItem7("Go", "go.html", null, 10, 50);
        top.addChild(new HVMenuItem7("Away", null, "tip"));
        items7.add(top);
        // HVMenuItem7 uses the prefix given, M here, and after the child count and any numbers
        // writes eleven more fields: six empty strings, three -1 values and two empty strings.
        assertEquals("M1=new Array(\"Go\",\"go.html\",\"\",1,10,50,\"\",\"\",\"\",\"\",\"\",\"\",-1,-1,-1,\"\",\"\");\n"
                + "M1_1=new Array(\"Away\",\"\",\"tip\",0,\"\",\"\",\"\",\"\",\"\",\"\",-1,-1,-1,\"\",\"\");\n",
                HVMenuItem7.generateMenu(items7, "M"));
    }

    @Test
    public void menuFromProperties() {
        // The numbers passed as 120, 22 are written as 22,120 and are copied to every item of the
        // tree.
        HVMenuItem menu = new HVMenuItem(menuProperties(), 120, 22);
        // Plain HVMenuItem ignores SecurityConstraint, so Sales and Admin both appear.
        assertEquals("Menu1=new Array(\"Top\",\"\",\"\",2,22,120);\n"
                + "Menu1_1=new Array(\"Reports\",\"reports.html\",\"\",1,22,120);\n"
                + "Menu1_1_1=new Array(\"Sales\",\"sales.html\",\"\",0,22,120);\n"
                + "Menu1_2=new Array(\"Admin\",\"admin.html\",\"\",0,22,120);\n",
                HVMenuItem.generateMenu(new Vector(java.util.Collections.singletonList(menu)), null));
    }

    @Test
    public void menu9SkipsItemsTheCheckerRefuses() {
        HVMenuPrivilegeChecker managersOnly = new HVMenuPrivilegeChecker() {
            public boolean checkConstraint(String constraint) {
                return "manager".equals(constraint);
            }
        };
        Vector items = new Vector();
        items.add(HVMenuItem9.createMenuFromProperties(null, menuProperties(), null, 120, 22, managersOnly));
        String js = HVMenuItem.generateMenu(items, null);
        // The manager-only checker drops Admin, leaving Top, Reports and Sales; the trailing
        // newline adds no element to the split, so the count is 3.
        assertEquals(js, 3, js.split("\n").length);
        // HVMenuItem9 items print through HVMenuItem.generateMenu but carry further fields after
        // the two numbers.
        assertEquals(true, js.contains("Menu1_1_1=new Array(\"Sales\",\"sales.html\",\"\",0,22,120,\"\""));

        items.set(0, HVMenuItem9.createMenuFromProperties(null, menuProperties(), null, 120, 22, null));
        // A null checker keeps all four items.
        assertEquals(4, HVMenuItem.generateMenu(items, null).split("\n").length);

        Properties locked = menuProperties();
        locked.setProperty("menu.SecurityConstraint", "admin");
        HVMenuItem9 given = new HVMenuItem9("Mine", null, null);
        // When the root itself fails its constraint, the item passed in comes back as the result
        // and gets no children.
        assertEquals(given, HVMenuItem9.createMenuFromProperties(given, locked, null, 1, 1, managersOnly));
        assertEquals(0, given.getChildCount());
    }
}
