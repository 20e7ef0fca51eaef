/*
 * Holds one contact row: a number, a name and a Bitmap image, set by a constructor that takes them
 * in that order.
 */
package com.raldera.offshore.mobilelocator.fragments.models;

import android.graphics.Bitmap;

public class Contact_All {
    public Bitmap image ;
    public String cname ;
    public String cno ;

    public Contact_All(String cno, String cname, Bitmap image){
        this.cno = cno;
        this.cname = cname;
        this.image = image;
    }

}
