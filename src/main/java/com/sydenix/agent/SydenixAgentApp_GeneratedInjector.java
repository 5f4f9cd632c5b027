/*
 * Contract, implemented by the singleton component, for injecting the SydenixAgentApp application.
 */
package com.sydenix.agent;

public interface SydenixAgentApp_GeneratedInjector {
  void injectSydenixAgentApp(SydenixAgentApp sydenixAgentApp);
}
