/*
 * Keeps the courses as id, name and minutes rows. findAll reads them in id order, and findMap,
 * with the four aliases that call it, re-keys that list by id for lookups. saveAll rewrites the
 * table wholesale: it deletes every row, then inserts each course with the id it carries.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Course;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rest_course, the courses items are served in, with the minutes each takes.
 */
public class CourseDao extends BaseDao {

    public CourseDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Course> findAll() {
        List<Course> list = new ArrayList<>();
        // The column is minutes while the bean's setter is setMinute. Positions here are the
        // indices read below.
        Cursor c = db.rawQuery("select id, name, minutes from rest_course order by id", null);
        while (c.moveToNext()) {
            Course course = new Course();
            course.setId(c.getInt(0));
            course.setName(c.getString(1));
            course.setMinute(c.getInt(2));
            list.add(course);
        }
        c.close();
        return list;
    }

    /**
     * The courses keyed by id.
     */
    public Map<Integer, Course> findMap() {
        // A HashMap keeps no order; findAll is the way to get courses in id order.
        Map<Integer, Course> map = new HashMap<>();
        for (Course course : findAll()) {
            map.put(course.getId(), course);
        }
        return map;
    }

    public Map<Integer, Course> findAllAsMap() {
        return findMap();
    }

    public Map<Integer, Course> listCourseMap() {
        return findMap();
    }

    public Map<Integer, Course> getCourseMap() {
        return findMap();
    }

    public Map<Integer, Course> mapById() {
        return findMap();
    }

    /**
     * Replaces every course with the given list, which keeps the courses' ids.
     */
    public void saveAll(List<Course> courses) {
        // Deleting first means any course left out of the list is removed, and an empty list
        // clears the table.
        db.delete("rest_course", null, null);
        for (Course course : courses) {
            ContentValues values = new ContentValues();
            // Writing the id keeps each course's id the same across the rewrite.
            values.put("id", course.getId());
            values.put("name", course.getName());
            values.put("minutes", course.getMinute());
            db.insert("rest_course", null, values);
        }
    }
}
