package common;

import android.text.TextUtils;

import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts the item id lists of promotions and item pickers between arrays, lists and the names
 * shown for them.
 */
public class IdListConverter {

    public static List<Long> toIdList(long[] ids) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        return list;
    }

    public static List<Long> toList(long[] ids) {
        return toIdList(ids);
    }

    public static long[] toIdArray(List<Long> ids) {
        long[] array = new long[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            array[i] = ids.get(i);
        }
        return array;
    }

    public static long[] toArray(List<Long> ids) {
        return toIdArray(ids);
    }

    /**
     * The names of the ids joined by ", " in list order, e.g. ids 3 and 7 with names Tea and Cake
     * give "Tea, Cake"; an id without a name is left out.
     */
    public static String toNameText(List<Long> ids, Map<Long, String> names) {
        List<String> parts = new ArrayList<>();
        for (Long id : ids) {
            String name = names.get(id);
            if (name != null) {
                parts.add(name);
            }
        }
        return TextUtils.join(", ", parts);
    }

    public static String toNames(List<Long> ids, Map<Long, String> names) {
        return toNameText(ids, names);
    }

    /**
     * The ids of the picked items, in list order, as the item picker takes them.
     */
    public static long[] convert(List<Item> items) {
        long[] ids = new long[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        return ids;
    }
}
