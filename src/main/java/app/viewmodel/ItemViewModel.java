package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The retail item manager's data, shared by MgrItemRetailActivity and its fragments: the
 * categories with their items, the locations and the item printers, as RetailItemTasks loads them.
 */
public class ItemViewModel extends ViewModel {
    private final MutableLiveData<List<Category>> categories = new MutableLiveData<>();
    private final MutableLiveData<List<Field>> locations = new MutableLiveData<>();
    private final MutableLiveData<Map<String, String>> printerMap = new MutableLiveData<>();
    private final MutableLiveData<List<String>> printerNames = new MutableLiveData<>();
    private final MutableLiveData<List<Integer>> printerIds = new MutableLiveData<>();

    public LiveData<List<Category>> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> list) {
        categories.setValue(list);
    }

    public LiveData<List<Field>> getLocations() {
        return locations;
    }

    public void setLocations(List<Field> list) {
        locations.setValue(list);
    }

    /**
     * Names and ids are taken from the same map, so index i of both lists names one printer. The
     * name map is keyed by the id as text, as the items' printer id lists hold it.
     */
    public void setItemPrinters(Map<Integer, String> printers) {
        Map<String, String> names = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> entry : printers.entrySet()) {
            names.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        printerMap.setValue(names);
        printerNames.setValue(new ArrayList<>(printers.values()));
        printerIds.setValue(new ArrayList<>(printers.keySet()));
    }

    public LiveData<Map<String, String>> getPrinterMap() {
        return printerMap;
    }

    public LiveData<List<String>> getPrinterNames() {
        return printerNames;
    }

    public LiveData<List<Integer>> getPrinterIds() {
        return printerIds;
    }
}
