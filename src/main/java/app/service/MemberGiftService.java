/*
 * Maintains member gift entries. add, replace, delete, update, clear and list each run one
 * taskRunner.query task on the gift DAO, and all of them except clear finish by returning the gift
 * DAO's list(). listWithDetails instead loads the gifts with loadAll. It then fills in each gift
 * item's department name and course name from a department list and a course map read in the same
 * task.
 */
package app.service;

import app.dao.CourseDao;
import dao.DbTransaction;
import app.dao.DepartmentDao;
import db.MemberGiftDao;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.product.bean.ApiResponse;
import app.order.util.OrderItemUtils;

import java.util.List;
import java.util.Map;

public class MemberGiftService extends BaseService {
    /**
     * The three DAOs are obtained once from the inherited taskRunner; department and course are
     * used only by listWithDetails.
     */
    private final MemberGiftDao memberGift = taskRunner.memberGiftDao();
    private final DepartmentDao department = taskRunner.departmentDao();
    private final CourseDao course = taskRunner.courseDao();

    public ApiResponse<List<MemberGift>> add(final MemberGift gift) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberGift>>>() {
            @Override
            public ApiResponse<List<MemberGift>> execute() {
                memberGift.add(gift);
                return ApiResponse.success(memberGift.list());
            }
        });
    }

    /**
     * removed is deleted before added is inserted, so an entry present in both lists is removed
     * first and then added back, not the other way round.
     */
    public ApiResponse<List<MemberGift>> replace(final List<MemberGift> added, final List<MemberGift> removed) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberGift>>>() {
            @Override
            public ApiResponse<List<MemberGift>> execute() {
                memberGift.deleteAll(removed);
                memberGift.addAll(added);
                return ApiResponse.success(memberGift.list());
            }
        });
    }

    public ApiResponse<List<MemberGift>> delete(final int id) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberGift>>>() {
            @Override
            public ApiResponse<List<MemberGift>> execute() {
                memberGift.delete(id);
                return ApiResponse.success(memberGift.list());
            }
        });
    }

    /**
     * Returns no list, unlike the other methods that change gifts.
     */
    public ApiResponse<Void> clear() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                memberGift.clear();
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<MemberGift>> list() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberGift>>>() {
            @Override
            public ApiResponse<List<MemberGift>> execute() {
                return ApiResponse.success(memberGift.list());
            }
        });
    }

    public ApiResponse<List<MemberGift>> listWithDetails() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberGift>>>() {
            @Override
            public ApiResponse<List<MemberGift>> execute() {
                List<MemberGift> gifts = memberGift.loadAll();
                List<Department> departments = department.list();
                // Courses are read once into a map keyed by id, so each gift needs a map lookup
                // instead of a separate query.
                Map<Integer, Course> coursesById = course.mapById();
                for (MemberGift gift : gifts) {
                    Item item = gift.getItem();
                    Category category = gift.getCategory();
                    item.setDepartmentName(OrderItemUtils.getDepartmentName(departments, item.getDepartmentId()));
                    // Course id 0 skips the course lookup, and the course name is taken from the
                    // gift's category: an item with course id 0 in category Drinks gets course
                    // name Drinks.
                    if (item.getCourseId() == 0) {
                        item.setCourseName(category.getName());
                        continue;
                    }
                    // fall back to the category name when the course no longer exists
                    Course course = coursesById.get(item.getCourseId());
                    // A course id of 7 found in the map gives the item that course's name. If 7 is
                    // absent, the item is reset to course id 0 and given the category name, as in
                    // the branch above. The local Course variable shadows the course DAO field for
                    // the rest of the loop body.
                    if (course != null) {
                        item.setCourseId(course.getId());
                        item.setCourseName(course.getName());
                    } else {
                        item.setCourseId(0);
                        item.setCourseName(category.getName());
                    }
                }
                return ApiResponse.success(gifts);
            }
        });
    }

    public ApiResponse<List<MemberGift>> update(final MemberGift gift) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberGift>>>() {
            @Override
            public ApiResponse<List<MemberGift>> execute() {
                memberGift.update(gift);
                return ApiResponse.success(memberGift.list());
            }
        });
    }
}
