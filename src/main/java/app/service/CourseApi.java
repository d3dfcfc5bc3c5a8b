/*
 * Exposes course reads and a bulk course save. Each call wraps one CourseDao operation in a
 * DbTransaction.Task, hands it to the inherited taskRunner and returns what the runner returns.
 */
package app.service;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

import app.dao.CourseDao;
import dao.DbTransaction;

public class CourseApi extends BaseService {

    /**
     * This initializer runs after BaseService's constructor, so taskRunner must already be
     * non-null by then or construction fails.
     */
    private final CourseDao courseService = taskRunner.getCourseDao();

    public ApiResponse<List<Course>> getCourses() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Course>>>() {
            @Override
            public ApiResponse<List<Course>> execute() {
                return ApiResponse.success(courseService.findAll());
            }
        });
    }

    /**
     * Returns the DAO's map directly, without an ApiResponse wrapper.
     */
    public Map<Integer, Course> getCourseMap() {
        return taskRunner.run(new DbTransaction.Task<Map<Integer, Course>>() {
            @Override
            public Map<Integer, Course> execute() {
                return courseService.findMap();
            }
        });
    }

    public ApiResponse<Void> saveCourses(final List<Course> courses) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                courseService.saveAll(courses);
                return ApiResponse.success();
            }
        });
    }
}
