/*
 * Bundles the lists for an inventory view into one plain container: category and location Fields,
 * InventoryVendor, InventoryItem and InventoryAnalysis rows. It is not Parcelable, so it cannot be
 * put into an Intent or Bundle the way the row classes can, and every list stays null until its
 * setter runs.
 */
package com.dormevo.pos.bean;

import java.util.List;

public class InventoryDTO {

    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * the getter.
     */
    private List<Field> categorys;
    private List<Field> locations;
    private List<InventoryVendor> vendors;
    private List<InventoryItem> items;
    /**
     * Holds a list of InventoryAnalysis rows despite the singular name.
     */
    private List<InventoryAnalysis> analysis;

    public List<Field> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<Field> categorys) {
        this.categorys = categorys;
    }

    public List<Field> getLocations() {
        return locations;
    }

    public void setLocations(List<Field> locations) {
        this.locations = locations;
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
    }

    public List<InventoryItem> getItems() {
        return items;
    }

    public void setItems(List<InventoryItem> items) {
        this.items = items;
    }

    public List<InventoryAnalysis> getAnalysis() {
        return analysis;
    }

    public void setAnalysis(List<InventoryAnalysis> analysis) {
        this.analysis = analysis;
    }
}
