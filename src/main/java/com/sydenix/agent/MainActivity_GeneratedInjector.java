/*
 * Contract, implemented by the activity component, for injecting a MainActivity.
 */
package com.sydenix.agent;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
