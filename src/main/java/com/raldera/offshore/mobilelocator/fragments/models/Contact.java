/*
 * A plain data holder for a number entry. The six-argument constructor fills every field, the
 * two-argument one sets only the state name and icon value, and the empty one sets none, so ints
 * stay 0 and Strings stay null until the setters run.
 */
package com.raldera.offshore.mobilelocator.fragments.models;

public class Contact {

    public int _mobilenumber;
    public String _operatorname;
    public String _statename;
    public int _iconval ;
    /**
     * The coordinates are kept as Strings, not numbers, so callers must convert them before doing
     * any arithmetic.
     */
    public String _lat;
    public String _lang;


    public Contact(int Mobilenumber, String Operatorname, String statename, int iconval,String Lat,String Lang) {
        this._mobilenumber = Mobilenumber;
        this._operatorname = Operatorname;
        this._statename = statename;
        this._iconval = iconval;
        this._lat = Lat;
        this._lang = Lang;

    }

    /**
     * Leaves _mobilenumber at 0 and the other Strings null, so their getters return those
     * defaults.
     */
    public Contact( String statename, int iconval) {
        this._statename = statename;
        this._iconval = iconval;

    }

    public Contact(){ }

    public int getIconVal() {
        return this._iconval;
    }

    public String getLang() {
        return this._lang;
    }

    public String getLat() {
        return this._lat;
    }

    public int getMobilenumber() {
        return this._mobilenumber;
    }

    public String getOperatorname() {
        return this._operatorname;
    }

    public String getStatename() {
        return this._statename;
    }

    public void setIconVal(int val) {
        this._iconval = val;
    }

    public void setLang(String lang) {
        this._lang = lang;
    }

    public void setLat(String lat) {
        this._lat = lat;
    }

    public void setMobilenumber(int number) {
        this._mobilenumber = number;
    }

    public void setOperatorname(String name) {
        this._operatorname = name;
    }

    public void setStatename(String name) {
        this._statename = name;
    }

}
