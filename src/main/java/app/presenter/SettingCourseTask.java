/*
 * Loads and saves the course list for the settings screen, each as one CourseFacade call on
 * AsyncTask's thread pool. Loading hands the data list to updateCourses, and saving shows a saved
 * toast on success.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.CourseFacade;
import resources.ResourceIds;

import java.util.List;

public class SettingCourseTask extends BasePresenter<SettingActivity> {

	private final SettingActivity activity;
	private final CourseFacade courseRepository;

	public SettingCourseTask(SettingActivity activity) {
		super(activity);
		this.activity = activity;
		courseRepository = new CourseFacade(activity);
	}

	public void loadCourses() {
		new ProgressTask<>(new ApiResponseHandler<List<Course>>(activity) {
			@Override
			public ApiResponse<List<Course>> request() {
				return courseRepository.listCourses();
			}

			@Override
			public void onSuccess(ApiResponse<List<Course>> response) {
				activity.updateCourses(response.getData());
			}
		}, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * The whole list is saved in one call; on success only a toast is shown and the courses are
	 * not reloaded.
	 */
	public void saveCourses(final List<Course> courses) {
		new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
			@Override
			public ApiResponse<Void> request() {
				return courseRepository.saveCourses(courses);
			}

			@Override
			public void onSuccess(ApiResponse<Void> response) {
				Toast.makeText(activity, ResourceIds.savedMessage, Toast.LENGTH_LONG).show();
			}
		}, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
}
