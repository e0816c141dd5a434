/*
 * AspectJ around-closure that, when the advice proceeds, runs the body of AppApplication.onCreate
 * using the application and join point held in its state array.
 */
package com.zalvenor.dldjk;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppApplication$AjcClosure1 extends AroundClosure {
  public AppApplication$AjcClosure1(Object[] args) {
    super(args);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;

    AppApplication.onCreate_aroundBody0((AppApplication) state[0], (JoinPoint) state[1]);
    return null;
  }
}
