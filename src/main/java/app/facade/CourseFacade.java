/*
 * Lists and saves course definitions, going to the server CourseService when isEnableServer is set
 * and to the local CourseController otherwise.
 */
package app.facade;

import android.content.Context;

import app.service.CourseController;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class CourseFacade extends BaseFacade {
    private final com.dormevo.core.business.service.CourseService businessService;
    private final CourseController localService;

    public CourseFacade(Context context) {
        super(context);
        this.localService = new CourseController();
        this.businessService = new com.dormevo.core.business.service.CourseService(context);
    }

    public ApiResponse<List<Course>> listCourses() {
        if (settings.isEnableServer()) {
            return businessService.fetchCourses();
        }
        return localService.getCourses();
    }

    /**
     * Saves the whole list in one call; on the server this is sent as updateCourses, and both
     * paths return a Void response.
     */
    public ApiResponse<Void> saveCourses(List<Course> courses) {
        if (settings.isEnableServer()) {
            return businessService.updateCourses(courses);
        }
        return localService.saveCourses(courses);
    }
}
