/*
 * Single-method test that maps any object to a boxed Boolean.
 */
package app.runtime;

public interface Predicate2 {
  public Boolean test(Object value);
}
