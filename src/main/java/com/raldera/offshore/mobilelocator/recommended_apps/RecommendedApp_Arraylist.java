package com.raldera.offshore.mobilelocator.recommended_apps;

/**
 * One recommended app: its name, the link a tap opens, and its icon's drawable name.
 */
public class RecommendedApp_Arraylist {
    public String name, link, icon;

    public RecommendedApp_Arraylist(String name, String link, String icon) {
        this.name = name;
        this.link = link;
        this.icon = icon;
    }
}
