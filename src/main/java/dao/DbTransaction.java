package dao;

/**
 * Unit of database work that a service hands to TaskRunner, which runs it with or without a
 * transaction around it.
 */
public class DbTransaction {

    public interface Task<T> {
        T execute();
    }
}
