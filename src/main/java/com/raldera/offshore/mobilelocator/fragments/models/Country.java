package com.raldera.offshore.mobilelocator.fragments.models;

public class Country {
    /**
     * Both start empty, but the constructor always overwrites them, null included.
     */
    public String isd = "", country = "";
    public Country(String isdd , String name){
        isd = isdd;
        country=name;
    }
}
