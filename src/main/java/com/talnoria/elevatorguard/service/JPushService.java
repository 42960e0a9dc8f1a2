package com.talnoria.elevatorguard.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送所需的通用服务
 */
public class JPushService extends JCommonService {
}
