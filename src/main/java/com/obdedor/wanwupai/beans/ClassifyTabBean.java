/*
 * Holds the id, name and image of one class as the server sends them; all three are text,
 * including the id.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

/**
 * A class of the category tab (getclass).
 */
public class ClassifyTabBean implements Serializable {
    String classid;
    String classname;
    String classimg;

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getClassimg() {
        return classimg;
    }
}
