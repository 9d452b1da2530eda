/*
 * Declares the entry point Hilt calls to inject a LoginFragment.
 */
package me.seed4.app.activities.tv;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
