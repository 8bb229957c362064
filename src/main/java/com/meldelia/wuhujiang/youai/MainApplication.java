package com.meldelia.wuhujiang.youai;

import com.dorteno.mobile.bolosdk.ext.baidu.BaiduApplication;

/**
 * All application-level setup comes from BaiduApplication; none is added here.
 */
public class MainApplication extends BaiduApplication {

}
