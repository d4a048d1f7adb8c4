/*
 * Handles the user deep link. It reads the user id and preload id from the intent and asks
 * UserPageHeaderViewModel for the profile header. When the header arrives, it shows either the PGC
 * or the UGC fragment, handing over the id and the header through the intent extras.
 */
package com.gartetro.social.userpage

import android.os.Bundle
import androidx.lifecycle.Observer
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import java.io.Serializable

@Route(value = ["keepintl://user"], interceptors = ["UserPageInterceptor"])
class UserPageActivity : BaseActivity() {
    private var userId: String? = null
    private var pageId: Int? = null // 预加载 ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadIntentExtras()
        initViewModel()
    }

    private fun loadIntentExtras() {
        userId = intent.getStringExtra("id")
        // getIntExtra returns -1 when the extra is missing, so pageId is never null after this
        // line.
        pageId = intent.getIntExtra("pre_load_id", -1)
    }

    private fun initViewModel() {
        // With no id in the intent, no header is requested and no fragment is ever shown.
        userId?.let { id ->
            val viewModel = UserPageHeaderViewModel()
            viewModel.setPreLoadId(pageId ?: -1)
            viewModel.getHeaderLoader()?.observe(this, Observer { response ->
                response.data?.let { data ->
                    if (data.isPgc) {
                        intent.putExtra("id", id)
                        // The header travels to the fragment as a Serializable extra, so the data
                        // object must actually implement Serializable or this cast throws.
                        intent.putExtra("intent.key.header.data", (data as Serializable))
                        showFragment(UserPagePGCFragment.newInstance(this, intent.extras))
                    } else if (data.isUgc) {
                        intent.putExtra("id", id)
                        intent.putExtra("intent.key.header.data", (data as Serializable))
                        showFragment(UserPageUGCFragment.newInstance(this, intent.extras))
                    }
                }
            })
            viewModel.loadHeader(id)
        }
    }


    companion object
}
