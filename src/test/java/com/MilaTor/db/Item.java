/*
 * Bean that BeanSerializerTest stores, with private m_ fields behind getters and setters named
 * after the item columns id, title and qty.
 */
package com.MilaTor.db;

/** A bean that BeanSerializer stores in the item table. */
public class Item {
    private int m_id;
    private String m_title;
    private int m_qty;

    public int getId() {
        return m_id;
    }

    public void setId(int id) {
        m_id = id;
    }

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    public int getQty() {
        return m_qty;
    }

    public void setQty(int qty) {
        m_qty = qty;
    }

    /**
     * Joins title and qty with a colon, as in red pen:6, so the tests can compare beans as
     * strings; a null title would print as null.
     */
    public String toString() {
        return m_title + ":" + m_qty;
    }
}
