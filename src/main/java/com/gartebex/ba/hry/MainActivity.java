/*
 * Game activity whose createPlatform supplies an HryPlatform initialised with this activity.
 */
package com.gartebex.ba.hry;

import com.game.main.BaseGameActivity;
import com.game.main.BaseSDKPlatform;

public class MainActivity extends BaseGameActivity {

    @Override
    public BaseSDKPlatform createPlatform() {
        return new HryPlatform().init(this);
    }
}
