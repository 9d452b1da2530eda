/*
 * One-method interface through which a component injects a RegistrationFragment's fields.
 */
package me.seed4.app.activities.mobile;

public interface RegistrationFragment_GeneratedInjector {
  void injectRegistrationFragment(RegistrationFragment registrationFragment);
}
