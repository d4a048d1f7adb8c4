/*
 * Connects BaseSearchActivity's automatic search to WorkoutSearchViewModel. onCreate puts
 * SearchResultFragment into contentFrame and gets the activity-scoped view model, and the cancel
 * text closes the screen. performSearch forwards each keyword to searchByKeyword.
 */
package com.gartetro.keep.workouts.search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.ActivityNavigator

/**
 *
 *     搜索动作页面，是搜索页面。
 *
 */
class SearchActivity : BaseSearchActivity() {

    /**
     * Assigned in onCreate. Searches are delivered later on the main thread by the polling stream,
     * so they cannot run before this assignment.
     */
    private lateinit var viewModel: WorkoutSearchViewModel

    companion object SearchLauncher {

        fun start(context: Context) {
            ActivityNavigator.startActivity(context, SearchActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().replace(R.id.contentFrame, SearchResultFragment()).commit()
        // Scoped to this activity, so fragments that request WorkoutSearchViewModel from this
        // activity get the same instance.
        viewModel = ViewModelProviders.of(this).get(WorkoutSearchViewModel::class.java)

        val cancelSearch = findViewById<TextView>(R.id.cancelSearch)
        cancelSearch.setOnClickListener { finish() }
    }

    override fun performSearch(keyword: String) {
        viewModel.searchByKeyword(keyword)
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    /**
     * Looked up in activity_search, the layout returned by getLayoutId.
     */
    override fun getClearButton(): View {
        return findViewById<ImageView>(R.id.deleteInput)
    }

    override fun getSearchInput(): EditText {
        return findViewById<EditText>(R.id.editText)
    }
}
