/*
 * Gives each service its own task runner and its runtime class name as tag.
 */
package app.service;

import app.dao.TaskRunner;

public class BaseService {
    protected final TaskRunner taskRunner = new TaskRunner();
    protected String tag = getClass().asSubclass(getClass()).getSimpleName();
}
