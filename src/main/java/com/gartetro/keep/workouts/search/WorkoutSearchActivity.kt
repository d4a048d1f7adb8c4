/*
 * Search screen for workouts, opened from the explore screen's right title icon, that connects
 * BaseSearchActivity's automatic search to WorkoutSearchViewModel. onCreate places
 * SearchResultFragment in contentFrame and gets the activity-scoped view model, and the cancel
 * text closes the screen. Each keyword reaching performSearch is passed to searchByKeyword, and
 * the input and clear views come from activity_workout_search.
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
 * <p>
 *     小课程搜索页面。
 * </p>
 */
class WorkoutSearchActivity : BaseSearchActivity() {

    private lateinit var viewModel: WorkoutSearchViewModel

    companion object WorkoutSearchLauncher {

        fun start(context: Context) {
            ActivityNavigator.startActivity(context, WorkoutSearchActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transaction is committed before the view model is fetched, but the fragment is
        // attached only later, so both obtain the same activity-scoped instance.
        supportFragmentManager.beginTransaction().replace(R.id.contentFrame, SearchResultFragment()).commit()
        viewModel = ViewModelProviders.of(this).get(WorkoutSearchViewModel::class.java)

        val cancelSearch = findViewById<TextView>(R.id.cancelSearch)
        cancelSearch.setOnClickListener { finish() }
    }

    /**
     * Called from the polling stream on the main thread with non-blank text only.
     */
    override fun performSearch(keyword: String) {
        viewModel.searchByKeyword(keyword)
    }

    override fun getLayoutId(): Int = R.layout.activity_workout_search

    override fun getSearchInput(): EditText {
        return findViewById<EditText>(R.id.editText)
    }

    override fun getClearButton(): View {
        return findViewById<ImageView>(R.id.deleteInput)
    }
}
