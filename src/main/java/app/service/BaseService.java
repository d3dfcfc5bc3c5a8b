package app.service;

import dao.TaskRunner;

public class BaseService {
    protected final TaskRunner taskRunner = new TaskRunner();
    protected String tag = getClass().asSubclass(getClass()).getSimpleName();
}
