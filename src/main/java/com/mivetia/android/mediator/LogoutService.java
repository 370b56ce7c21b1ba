package com.mivetia.android.mediator;

/**
 * 登出服务
 */
public interface LogoutService {

     /**
      * 用户登出
      */
     void logout();
}
