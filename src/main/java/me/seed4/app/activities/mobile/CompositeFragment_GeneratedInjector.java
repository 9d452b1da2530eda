/*
 * Interface the fragment component implements to fill CompositeFragment's injected fields.
 */
package me.seed4.app.activities.mobile;

public interface CompositeFragment_GeneratedInjector {
  void injectCompositeFragment(CompositeFragment compositeFragment);
}
