package com.cybezo.reefreef;

public interface MyApplication_GeneratedInjector {
  /**
   * SingletonC implements this, so the root component can inject members into MyApplication.
   */
  void injectMyApplication(MyApplication myApplication);
}
