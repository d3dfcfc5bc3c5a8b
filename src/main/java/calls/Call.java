/*
 * Declares a cloneable call whose getResponse returns a Response2.
 */
package calls;

public interface Call extends Cloneable {

    Response2 getResponse();
}
