/*
 * Exposes course reads and a bulk save, each wrapped as an ApiTask and handed to the inherited
 * taskRunner, which also supplies the CourseDao captured in the constructor. The two reads go
 * through run; only saveCourses goes through runInTransaction.
 */
package app.service;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

import app.dao.CourseDao;
import app.dao.TaskRunner;

public class CourseController extends BaseService {
    private final CourseDao courseService;

    public CourseController() {
        // The DAO is fetched once here, so taskRunner must already be set by BaseService when this
        // constructor body runs.
        this.courseService = taskRunner.getCourseDao();
    }

    public ApiResponse<List<Course>> getCourses() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Course>>>() {

            @Override
            public ApiResponse<List<Course>> execute() {
                List<Course> list = courseService.findAll();
                return ApiResponse.success(list);
            }
        });
    }

    /**
     * Unlike getCourses, the map comes back bare rather than inside an ApiResponse.
     */
    public Map<Integer, Course> getCourseMap() {
        return taskRunner.run(new TaskRunner.ApiTask<Map<Integer, Course>>() {
            @Override
            public Map<Integer, Course> execute() {
                return courseService.findAllAsMap();
            }
        });
    }

    public ApiResponse<Void> saveCourses(final List<Course> courses) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                courseService.saveAll(courses);
                return ApiResponse.success();
            }
        });
    }
}
