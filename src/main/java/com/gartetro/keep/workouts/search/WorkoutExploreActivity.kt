/*
 * Explore screen that shows WorkoutSearchFragment in contentFrame, with a filter dropdown and an
 * order dropdown added on top of it. The selected state of the filter and defaultOrder labels
 * records which panel is open. Opening one panel first collapses the other, so at most one is
 * shown. Both toggle areas stay unclickable until the orders LiveData first emits, and again
 * during each toggle until the show or hide completes, which keeps taps from starting overlapping
 * transactions or animations. The view model's filter count and order name drive the header
 * labels.
 */
package com.gartetro.keep.workouts.search

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.model.training.workout.SearchOrder
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.ActivityNavigator

/**
 * <p>
 *     小课程探索页面。
 * </p>
 */
@Page
class WorkoutExploreActivity : BaseActivity() {

    private lateinit var viewModel: WorkoutSearchViewModel

    companion object WorkoutExploreLauncher {

        fun start(context: Context) {
            ActivityNavigator.startActivity(context, WorkoutExploreActivity::class.java)
        }

    }

    /**
     * Created once and reused across toggles; isAdded decides whether hiding needs an animation.
     */
    private val filterFragment = FilterDropdownFragment()
    private val orderFragment = OrderDropdownFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(WorkoutSearchViewModel::class.java)
        // Loading starts before the observers are attached; LiveData delivers its latest value to
        // an observer when it becomes active, so an early result is not lost.
        viewModel.loadOptions()
        setupViews()
        showDefaultFragment()
    }

    private fun setupViews() {
        val customTitleBarItem = findViewById<CustomTitleBarItem>(R.id.customTitleBarItem)
        customTitleBarItem.leftIcon.setOnClickListener {
            finish()
        }

        customTitleBarItem.rightIcon.setOnClickListener {
            // 跳转到搜索界面
            WorkoutSearchActivity.start(this)
        }

        findViewById<FrameLayout>(R.id.filterToggleClickArea).setOnClickListener {
            toggleFilterPanel()
        }

        findViewById<FrameLayout>(R.id.orderToggleClickArea).setOnClickListener {
            toggleOrderPanel()
        }

        // Stays disabled until the observer below sees the first list of orders; the list contents
        // are not used.
        disableToggleAreas()

        viewModel.getOrders().observe(this as LifecycleOwner, Observer<List<SearchOrder>> {
            enableToggleAreas()

        })

        // A count of 3 gives the filter string followed by "(3)"; zero or a negative count shows
        // the plain string.
        viewModel.getFilterCountData().observe(this as LifecycleOwner, Observer<Int> {
            if (it > 0) {
                findViewById<TextView>(R.id.filter).apply {
                    text = "${getString(R.string.filter)}($it)"
                }
            } else {
                findViewById<TextView>(R.id.filter).apply {
                    text = getString(R.string.filter)
                }
            }
        })

        viewModel.getOrderNameData().observe(this as LifecycleOwner, Observer<String> {
            findViewById<TextView>(R.id.defaultOrder).apply {
                text = it
            }

        })
    }

    private fun showDefaultFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentFrame, WorkoutSearchFragment())
            .commit()
    }

    /**
     * Selected means the panel is open: hiding re-enables the areas when the collapse ends, and
     * showFilterPanel re-enables them itself.
     */
    private fun toggleFilterPanel() {
        disableToggleAreas()
        if (findViewById<TextView>(R.id.filter).isSelected) {
            hideFilterPanel {
                enableToggleAreas()
            }
        } else {
            showFilterPanel()
        }

    }

    private fun toggleOrderPanel() {
        disableToggleAreas()
        if (findViewById<TextView>(R.id.defaultOrder).isSelected) {
            hideOrderPanel {
                enableToggleAreas()
            }
        } else {
            showOrderPanel()
        }
    }

    /**
     * The two areas are always switched together, so both panels are blocked at once.
     */
    private fun disableToggleAreas() {
        findViewById<FrameLayout>(R.id.filterToggleClickArea).isClickable = false
        findViewById<FrameLayout>(R.id.orderToggleClickArea).isClickable = false
    }

    private fun enableToggleAreas() {
        findViewById<FrameLayout>(R.id.filterToggleClickArea).isClickable = true
        findViewById<FrameLayout>(R.id.orderToggleClickArea).isClickable = true
    }

    /**
     * The label is marked selected first. The filter fragment is added only after the order panel
     * has collapsed, or at once if that panel was not added.
     */
    private fun showFilterPanel() {
        findViewById<TextView>(R.id.filter).isSelected = true
        hideOrderPanel {
            supportFragmentManager.beginTransaction()
                .add(R.id.contentFrame, filterFragment)
                .commit()
            enableToggleAreas()
        }

    }

    /**
     * The selected flag clears immediately, but onHidden runs only after the animation; it runs
     * synchronously when the fragment is not added.
     */
    private fun hideFilterPanel(onHidden: () -> Unit) {
        findViewById<TextView>(R.id.filter).isSelected = false
        if (filterFragment.isAdded) {
            filterFragment.animateOut(supportFragmentManager, onHidden)
        } else {
            onHidden()
        }
    }

    /**
     * Mirrors showFilterPanel: the filter panel collapses first, then the order fragment is added.
     */
    private fun showOrderPanel() {
        findViewById<TextView>(R.id.defaultOrder).isSelected = true
        hideFilterPanel {
            supportFragmentManager.beginTransaction()
                .add(R.id.contentFrame, orderFragment)
                .commit()
            enableToggleAreas()
        }

    }

    private fun hideOrderPanel(onHidden: () -> Unit) {
        findViewById<TextView>(R.id.defaultOrder).isSelected = false
        if (orderFragment.isAdded) {
            orderFragment.animateOut(supportFragmentManager, onHidden)
        } else {
            onHidden()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_workout_explore

    /**
     * An open order panel is handled first, then the filter panel; only with neither open does
     * back leave the screen. Each label is deselected only when its collapse finishes.
     */
    override fun onBackPressed() {
        if (findViewById<TextView>(R.id.defaultOrder).isSelected) {
            orderFragment.animateOut(supportFragmentManager) {
                findViewById<TextView>(R.id.defaultOrder).isSelected = false
            }

        } else if (findViewById<TextView>(R.id.filter).isSelected) {
            filterFragment.animateOut(supportFragmentManager) {
                findViewById<TextView>(R.id.filter).isSelected = false
            }

        } else {
            super.onBackPressed()
        }
    }
}
