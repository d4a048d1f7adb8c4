/*
 * Shows the post screen for one SocialMeta. start packs the meta into a bundle and opens a
 * container activity hosting this fragment, onCreate reads it back, and onViewCreated hands it to
 * a PostPresenter built on the inflated view. Activity results go to the presenter first and reach
 * the base class only when the presenter returns true.
 */
package com.gartetro.social.post

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gartetro.framework.annotation.Page
import com.gartetro.framework.services.SocialMeta
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.social.R
import java.util.HashMap

@Page
class EntryPostFragment : Fragment() {

    private var presenter: PostPresenter? = null

    private var socialMeta: SocialMeta? = null

    private var viewCache: HashMap<*, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments; start always supplies a bundle,
        // but it may lack the meta, leaving socialMeta null.
        val arguments = this.arguments!!
        socialMeta = arguments.getParcelable("social_meta")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = PostPresenter(view)
        // Runs after onCreate, so socialMeta has already been read, possibly as null.
        presenter?.setSocialMeta(socialMeta)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_entrypost, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Comparing with true covers a null presenter: before onViewCreated the result is null and
        // the base class handles the result.
        if (true == presenter?.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun start(context: Context, meta: SocialMeta?) {
            val bundle = Bundle()
            // A null meta leaves the bundle empty rather than storing a null entry.
            meta?.let {
                bundle.putParcelable("social_meta", it)
            }
            ActivityNavigator.startContainerWithArgs(context, EntryPostFragment::class.java, bundle)
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
