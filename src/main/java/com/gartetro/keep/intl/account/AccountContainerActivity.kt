/*
 * Hosts the account screens in one container and swaps fragments by an integer type. The companion
 * launch call puts a replace flag, the type and any extra bundle into the intent. On creation the
 * activity shows type 0 without a back-stack entry. Each later intent that carries the replace
 * flag shows the requested type and adds it to the back stack. The fragment shown last is kept so
 * that activity results can be forwarded to it.
 */
package com.gartetro.keep.intl.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.utils.ActivityNavigator

class AccountContainerActivity : BaseCompatActivity() {
    companion object {
        fun launch(context: Context, fragmentType: Int, bundle: Bundle? = null) {
            val intent = Intent()
            intent.putExtra("replace_fragment", true)
            intent.putExtra("fragment_type", fragmentType)
            bundle?.let { intent.putExtras(it) }
            ActivityNavigator.startActivityWithIntent(context, AccountContainerActivity::class.java, intent)
        }
    }

    /**
     * Gets the forwarded onActivityResult calls, and is replaced each time showFragment builds a
     * fragment.
     */
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_container)
        // The splash is the root screen, so it gets no back-stack entry, and pressing back on a
        // later screen returns to it.
        showFragment(0, null, false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The stored intent must be updated first, because replaceFragmentFromIntent reads the
        // activity's intent and not this parameter.
        setIntent(intent)
        replaceFragmentFromIntent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun showFragment(fragmentType: Int, bundle: Bundle? = null, addToBackStack: Boolean? = true) {
        if (isFinishing) {
            return
        }

        // Types 1 and 2 both create EmailAuthFragment. Any type outside 0 to 3 gives null and
        // leaves the screen unchanged, for example the -1 default when fragment_type is missing.
        val fragment: Fragment? = when (fragmentType) {
            0 -> {
                LoginSplashFragment()
            }
            1 -> {
                EmailAuthFragment()
            }
            2 -> {
                EmailAuthFragment()
            }
            3 -> {
                BornFragment()
            }
            else -> {
                null
            }
        }
        if (fragment != null) {
            currentFragment = fragment
            if (bundle != null) {
                fragment.arguments = bundle
            }
            val transaction = supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
            if (true == addToBackStack) {
                transaction.addToBackStack(null)
            }
            transaction.commit()
        }
    }

    private fun replaceFragmentFromIntent() {
        if (intent.getBooleanExtra("replace_fragment", false)) {
            val fragmentType = intent.getIntExtra("fragment_type", -1)
            // The whole extras bundle becomes the fragment's arguments, including the
            // replace_fragment and fragment_type entries. For example, type 3 shows BornFragment
            // and pushes it on the back stack.
            showFragment(fragmentType, intent.extras)
        }
    }
}
