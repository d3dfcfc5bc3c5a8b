/*
 * Bundles several collections in one object: printer, location, modifier group, kitchen note,
 * kitchen display, category, course and department data. Each field has a getter and setter,
 * starts null, and keeps the collection it is given rather than a copy, so changes made through
 * one holder show wherever that collection is shared.
 */
package com.dormevo.pos.bean;

import java.util.List;
import java.util.Map;

public class MgtItemDTO {

    /**
     * Keyed by Integer with text values; this class sets no rule for what the keys refer to or
     * whether entries must exist.
     */
    private Map<Integer, String> itemPrinters;
    private List<Field> locationList;
    private List<ModifierGroup> modifierGroupList;
    private Map<Integer, String> kitchenNoteGroups;
    private List<KitchenNote> kitchenNoteList;
    private List<KitchenDisplay> kitchenDisplayList;
    private List<Category> categoryList;
    /**
     * Courses are kept in a map keyed by Integer rather than in a list, so lookups go by key and
     * iteration order follows whatever map type is supplied.
     */
    private Map<Integer, Course> courseMap;
    private List<Department> departmentList;

    public Map<Integer, String> getItemPrinters() {
        return itemPrinters;
    }

    public void setItemPrinters(Map<Integer, String> itemPrinters) {
        this.itemPrinters = itemPrinters;
    }

    public List<Field> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<Field> locationList) {
        this.locationList = locationList;
    }

    public List<ModifierGroup> getModifierGroupList() {
        return modifierGroupList;
    }

    public void setModifierGroupList(List<ModifierGroup> modifierGroupList) {
        this.modifierGroupList = modifierGroupList;
    }

    public Map<Integer, String> getKitchenNoteGroups() {
        return kitchenNoteGroups;
    }

    public void setKitchenNoteGroups(Map<Integer, String> kitchenNoteGroups) {
        this.kitchenNoteGroups = kitchenNoteGroups;
    }

    public List<KitchenNote> getKitchenNoteList() {
        return kitchenNoteList;
    }

    public void setKitchenNoteList(List<KitchenNote> kitchenNoteList) {
        this.kitchenNoteList = kitchenNoteList;
    }

    public List<KitchenDisplay> getKitchenDisplayList() {
        return kitchenDisplayList;
    }

    public void setKitchenDisplayList(List<KitchenDisplay> kitchenDisplayList) {
        this.kitchenDisplayList = kitchenDisplayList;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public Map<Integer, Course> getCourseMap() {
        return courseMap;
    }

    public void setCourseMap(Map<Integer, Course> courseMap) {
        this.courseMap = courseMap;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<Department> departmentList) {
        this.departmentList = departmentList;
    }
}
