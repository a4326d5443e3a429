package com.solrovex.minecraftmods.models;

import java.io.Serializable;

/**
 * One mod of the list. It travels to MoreActivity as an intent extra, so it is Serializable.
 */
public class Mod implements Serializable {
    private String title;
    private String image;
    private String views;
    private String rates;
    private String url;

    public Mod(String title, String image, String views, String rates, String url) {
        this.title = title;
        this.image = image;
        this.views = views;
        this.rates = rates;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getViews() {
        return views;
    }

    public String getRates() {
        return rates;
    }

    public String getUrl() {
        return url;
    }
}
