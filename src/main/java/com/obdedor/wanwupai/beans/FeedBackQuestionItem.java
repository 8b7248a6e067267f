/*
 * Serializable pair of a display name and a numeric id, held in public fields.
 */
package com.obdedor.wanwupai.beans;

import java.io.Serializable;

public class FeedBackQuestionItem implements Serializable {

    public String name;
    public int id;

}
