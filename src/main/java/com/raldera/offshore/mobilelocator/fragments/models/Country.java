/*
 * Pairs a country name with its ISD code; the constructor overwrites both empty defaults.
 */
package com.raldera.offshore.mobilelocator.fragments.models;

public class Country {
    public String isd = "", country = "";
    public Country(String isd, String name){
        this.isd = isd;
        country=name;
    }
}
