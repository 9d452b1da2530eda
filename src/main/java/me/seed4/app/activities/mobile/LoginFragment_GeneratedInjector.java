/*
 * One-method interface through which a component injects a LoginFragment's fields.
 */
package me.seed4.app.activities.mobile;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
