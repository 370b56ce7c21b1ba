package com.xiaomi.bn.utils.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.TYPE})
public @interface ViewMapping {

  /**
   * Get the view ID.
   *
   * @return The Id of the view.
   */
  int ID();
}
