/*
 * Holds an int amount together with its display string and a description, all set once through the
 * constructor. The class offers getters only, so callers cannot change the values through it.
 */
package com.ixrorix.mjzdksxx.bean.personal;

public class PlayExceptionalBiBean {

    int mExceptionalBi;
    String mExceptionalBiString;
    String mExceptionalDescription;

    public PlayExceptionalBiBean(int exceptionalBi, String exceptionalBiString,String exceptionalDescription) {
        this.mExceptionalBi = exceptionalBi;
        this.mExceptionalBiString = exceptionalBiString;
        this.mExceptionalDescription = exceptionalDescription;
    }

    public int getExceptionalBi() {
        return mExceptionalBi;
    }

    public String getExceptionalBiString() {
        return mExceptionalBiString;
    }

    public String getExceptionalDescription() {
        return mExceptionalDescription;
    }
}
