/*
 * One-method interface through which a component injects ProfileStepFragment's fields.
 */
package me.seed4.app.activities.tv;

public interface ProfileStepFragment_GeneratedInjector {
  void injectProfileStepFragment(ProfileStepFragment profileStepFragment);
}
