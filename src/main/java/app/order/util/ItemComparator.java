package app.order.util;

import com.dormevo.pos.bean.Item;

import java.util.Comparator;

/**
 * Orders items by name, ignoring case, the order in which the item searches list them.
 */
public class ItemComparator implements Comparator<Item> {

    @Override
    public int compare(Item item1, Item item2) {
        return item1.getName().compareToIgnoreCase(item2.getName());
    }
}
