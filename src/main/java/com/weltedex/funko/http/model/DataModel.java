/*
 * Flat holder of string values, one per named slot: accessory1, accessory2, beard, beardColor,
 * bottoms, eyelash, glasses, hair, hairColor, outfits and skin. It also holds a list of pet
 * strings. It has only getters and setters, so unset slots stay null and no value is checked.
 */
package com.weltedex.funko.http.model;

import java.util.ArrayList;
import java.util.List;

public class DataModel {
    private String accessory1;
    private String accessory2;
    private String beard;
    private String beardColor;
    private String bottoms;
    private String eyelash;
    private String glasses;
    private String hair;
    private String hairColor;
    private String outfits;
    /**
     * Starts as an empty list, so on a fresh object getPets returns a list rather than null until
     * setPets replaces it.
     */
    private List<String> pets = new ArrayList<>();
    private String skin;

    public String getAccessory1() {
        return accessory1;
    }

    public String getAccessory2() {
        return accessory2;
    }

    public String getBeard() {
        return beard;
    }

    public String getBeardColor() {
        return beardColor;
    }

    public String getBottoms() {
        return bottoms;
    }

    public String getEyelash() {
        return eyelash;
    }

    public String getGlasses() {
        return glasses;
    }

    public String getHair() {
        return hair;
    }

    public String getHairColor() {
        return hairColor;
    }

    public String getOutfits() {
        return outfits;
    }

    /**
     * Returns the stored list itself, so callers that add to or remove from it change this object.
     */
    public List<String> getPets() {
        return pets;
    }

    public String getSkin() {
        return skin;
    }

    public void setAccessory1(String accessory1) {
        this.accessory1 = accessory1;
    }

    public void setAccessory2(String accessory2) {
        this.accessory2 = accessory2;
    }

    public void setBeard(String beard) {
        this.beard = beard;
    }

    public void setBeardColor(String beardColor) {
        this.beardColor = beardColor;
    }

    public void setBottoms(String bottoms) {
        this.bottoms = bottoms;
    }

    public void setEyelash(String eyelash) {
        this.eyelash = eyelash;
    }

    public void setGlasses(String glasses) {
        this.glasses = glasses;
    }

    public void setHair(String hair) {
        this.hair = hair;
    }

    public void setHairColor(String hairColor) {
        this.hairColor = hairColor;
    }

    public void setOutfits(String outfits) {
        this.outfits = outfits;
    }

    /**
     * Stores the given reference as is. Passing null drops the empty default, and getPets then
     * returns null.
     */
    public void setPets(List<String> pets) {
        this.pets = pets;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }
}
