package com.meldelia.wuhujiang.youai;

import com.baidu.gamesdk.BDGameApplication;

/**
 * All application-level setup comes from BDGameApplication; none is added here.
 */
public class MainApplication extends BDGameApplication {

}
