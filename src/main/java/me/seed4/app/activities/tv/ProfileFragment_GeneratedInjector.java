/*
 * One-method interface through which a component injects ProfileFragment's fields.
 */
package me.seed4.app.activities.tv;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
