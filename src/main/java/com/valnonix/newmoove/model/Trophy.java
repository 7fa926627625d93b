/*
 * Stores a trophy name, six earned flags that all start false, and a fixed share text.
 */
package com.valnonix.newmoove.model;

import java.io.Serializable;
import java.util.Arrays;

public class Trophy implements Serializable {

    private String name;
    private boolean[] earned = new boolean[6];

    public Trophy() {
        Arrays.fill(earned,false);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the array itself, so a caller that writes to it changes this trophy.
     */
    public boolean[] getEarned() {
        return earned;
    }

    public void setEarned(boolean[] earned) {
        this.earned = earned;
    }

    /**
     * Returns a constant template with a %@ placeholder, which nothing here fills in.
     */
    public String getShareText() {
        return "Gratulation! Du hast 100 verbrannt und bist jetzt %@" ;
    }
}
