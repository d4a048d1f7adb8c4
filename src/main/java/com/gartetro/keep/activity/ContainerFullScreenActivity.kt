/*
 * Same container screen, but with an immersive sliding status bar theme.
 */
package com.gartetro.keep.activity

import com.gartetro.keep.commonui.ext.applyImmersiveSlidingTheme

class ContainerFullScreenActivity : ContainerActivity() {

    override fun setupStatusBar() {
        applyImmersiveSlidingTheme()
    }
}
