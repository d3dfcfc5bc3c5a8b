/*
 * Declares a factory method that hands out a Connection over values of type T.
 */
package app.datastore;

public interface ConnectionFactory<T> {
    Connection<T> createConnection();
}
