/*
 * Hosts the data center screen: one ViewPager of period pages, rebuilt with a fresh adapter
 * whenever the data type changes. Route parameters for type and period are injected first, mapped
 * to indices by DataCenterRouteHelper, and passed to setupPager, which installs the adapter and
 * selects the page. A type pop window under the title bar lets the user switch type while keeping
 * the current page index. EventBus handlers cache detail and summary events per type, and a
 * WorkoutConstants event reloads every adapter built so far.
 */
package com.gartetro.keep.intl.datacenter

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.chenenyu.router.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.DurationUtils
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.uilib.FragmentPagerStateAdapter
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.model.person.StatsDetailContent
import com.gartetro.keep.domain.workout.common.WorkoutConstants
import com.gartetro.keep.intl.datacenter.event.DataCenterDetailEvent
import com.gartetro.keep.intl.datacenter.event.DataCenterEvent
import com.gartetro.keep.intl.datacenter.helper.DataCenterPageHelper
import com.gartetro.keep.intl.datacenter.helper.DataCenterRouteHelper
import com.gartetro.keep.intl.datacenter.ui.DataCenterFragment
import com.gartetro.keep.intl.datacenter.ui.DataCenterTypePopWindow
import com.gartetro.keep.intl.datacenter.ui.DataCenterUnSendLogItem
import com.gartetro.keep.utils.ActivityNavigator
import de.greenrobot.event.EventBus

@Route("keepintl://datacenter")
class DataCenterActivity : BaseCompatActivity() {

    private var unsendLogItem: DataCenterUnSendLogItem? = null
    private var viewPager: ViewPager? = null
    private var modeText: TextView? = null
    private var modeImage: ImageView? = null
    private var coverLayout: RelativeLayout? = null
    private var titleBar: CustomTitleBarItem? = null
    @InjectParam(key = "type")
    private var dataType: String? = null
    @InjectParam(key = "period")
    private var period: String? = null
    private var allAdapter: DataCenterPagerAdapter? = null
    private var trainingAdapter: DataCenterPagerAdapter? = null
    private var yogaAdapter: DataCenterPagerAdapter? = null
    private var runningAdapter: DataCenterPagerAdapter? = null
    private var cyclingAdapter: DataCenterPagerAdapter? = null
    private var hikingAdapter: DataCenterPagerAdapter? = null
    private var typePopWindow: DataCenterTypePopWindow? = null
    /**
     * Latest detail event per type (six) and page position (three), filled only by onEvent; an
     * event whose type or position falls outside these bounds throws
     * ArrayIndexOutOfBoundsException.
     */
    private val detailEvents = Array<Array<DataCenterDetailEvent?>>(6, { arrayOfNulls(3) })
    /**
     * One summary content per type index, written only for events whose config is the all-type
     * variant.
     */
    private val singleDataContents = arrayOfNulls<StatsDetailContent>(6)
    /**
     * Selected type index, 0 to 5, matching the cases in setupPager; reportPageEvent reads it, so
     * it must be updated before a page event is reported.
     */
    private var dataCenterType = 0
    private var popWindowShown: Boolean = false
    /**
     * Scroll index from the launching intent, handed only to the first adapter; setupPager resets
     * it to 0 afterwards.
     */
    private var dailyScrollIndex = 0
    /**
     * Timestamp from the intent, or the current time when absent; unlike the scroll index it is
     * kept for every later type switch.
     */
    private var dailyTimestamp: Long = 0

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_center)
        // greenrobot EventBus delivers events to the public onEvent methods below; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
        // Must run before initViews, which reads dataType and period to choose the starting type
        // and page.
        Router.injectParams(this)
        this.initViews()
        this.initListeners()
    }

    override fun onResume() {
        super.onResume()
        // Safe to dereference only because initViews has already run in onCreate; the item is
        // refreshed on every return to the foreground.
        unsendLogItem!!.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun goSend(view: View) {
        ActivityNavigator.startActivity(this, LocalLogSendActivity::class.java)
    }

    fun onEvent(event: DataCenterDetailEvent) {
        // A later event for the same type and position replaces the earlier one.
        detailEvents[event.config().dataCenterType][event.config().position] = event
    }

    fun onEvent(singleDataChangeEvent: DataCenterEvent) {
        if (singleDataChangeEvent.config().isTypeAll) {
            singleDataContents[singleDataChangeEvent.config().dataCenterType] = singleDataChangeEvent.content()
        }
    }

    /**
     * Reloads only adapters created so far (null ones are skipped); through POSITION_NONE each
     * reload rebuilds all their fragments.
     */
    fun onEvent(event: WorkoutConstants) {
        allAdapter?.reload()
        trainingAdapter?.reload()
        yogaAdapter?.reload()
        runningAdapter?.reload()
        cyclingAdapter?.reload()
        hikingAdapter?.reload()
    }

    private fun initViews() {
        unsendLogItem = findViewById(R.id.data_center_unsend_item)
        viewPager = findViewById(R.id.data_center_pager)
        modeText = findViewById<TextView>(R.id.select_data_mode_txt)
        modeImage = findViewById<ImageView>(R.id.select_data_mode_img)
        coverLayout = findViewById(R.id.cover)
        titleBar = findViewById<CustomTitleBarItem>(R.id.data_center_title_bar)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout_data_center)

        titleBar!!.getLeftIcon().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        val dataCenterIntent = intent
        dailyScrollIndex = dataCenterIntent.getIntExtra("dailyScrollIndex", 0)
        dailyTimestamp = dataCenterIntent.getLongExtra("dailyTimestamp", DurationUtils.currentTime())
        // Missing route parameters fall back to the "all" type and "daily" period.
        dataCenterType = DataCenterRouteHelper.getTypeIndex(dataType ?: "all")
        val pageIndex = DataCenterRouteHelper.getPeriodIndex(period ?: "daily")
        setupPager(dataCenterType, pageIndex)
        // Keeps every page alive beside the current one; for example, with three pages the limit
        // is 2, so no page fragment is destroyed while swiping.
        viewPager!!.setOffscreenPageLimit(DataCenterPageHelper.getPageCount() - 1)
        tabLayout.setupWithViewPager(viewPager)

        initTypePopWindow()
        // The page listener is attached later in initListeners, and setupPager's setCurrentItem
        // ran before it, so the first page must be reported here by hand.
        reportPageEvent(viewPager!!.getCurrentItem())
    }

    private fun initListeners() {
        // When isWomen is set, the selector gets no click listener and its arrow is hidden, so the
        // type stays at whatever the route chose.
        if (!AppEnvironment.isWomen) {
            modeText?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    togglePopWindow(titleBar)
                }
            })
        } else {
            modeImage?.setVisibility(View.GONE)
        }
        viewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                reportPageEvent(position)
            }
        })
    }

    private fun initTypePopWindow() {
        typePopWindow = DataCenterTypePopWindow(this, object : DataCenterTypePopWindow.TypeSelectListener {
            override fun onTypeSelected(dataType: Int) {
                dataCenterType = dataType
                // Reuses the current page index, so switching type keeps the same period page
                // selected.
                this@DataCenterActivity.setupPager(dataType, viewPager!!.getCurrentItem())
                typePopWindow!!.dismiss()
                // setAdapter resets the pager to item 0 and setCurrentItem raises onPageSelected
                // only when the index changes, so a switch while on page 0 would report nothing
                // without this call.
                if (viewPager!!.getCurrentItem() == 0) {
                    this@DataCenterActivity.reportPageEvent(0)
                }
            }

            override fun onDismiss() {
                // This is the only place popWindowShown is cleared, so togglePopWindow's dismiss
                // branch depends on this callback.
                popWindowShown = false
                coverLayout!!.setVisibility(View.GONE)
                animateArrow(false)
            }
        })
        typePopWindow!!.setCurrentType(dataCenterType)
    }

    /**
     * Type indices map 0 all, 1 running, 2 cycling, 3 training, 4 hiking, 5 yoga; each call builds
     * a new adapter and replaces the one stored for that type. An index outside 0 to 5 leaves the
     * pager unchanged.
     */
    private fun setupPager(dataCenterType: Int, pageIndex: Int) {
        when (dataCenterType) {
            0 -> {
                modeText!!.setText(R.string.intl_all)
                allAdapter = DataCenterPagerAdapter(supportFragmentManager, 0)
                // The setters run before setAdapter so that fragments created by the pager already
                // see the timestamp and scroll index.
                allAdapter!!.setDailyTimestamp(dailyTimestamp)
                allAdapter!!.setDailyScrollIndex(dailyScrollIndex)
                viewPager!!.setAdapter(allAdapter)
                viewPager!!.setCurrentItem(pageIndex)
            }
            1 -> {
                modeText!!.setText(R.string.running)
                runningAdapter = DataCenterPagerAdapter(supportFragmentManager, 1)
                runningAdapter!!.setDailyTimestamp(dailyTimestamp)
                runningAdapter!!.setDailyScrollIndex(dailyScrollIndex)
                viewPager!!.setAdapter(runningAdapter)
                viewPager!!.setCurrentItem(pageIndex)
            }
            2 -> {
                modeText!!.setText(R.string.cycling)
                cyclingAdapter = DataCenterPagerAdapter(supportFragmentManager, 2)
                cyclingAdapter!!.setDailyTimestamp(dailyTimestamp)
                cyclingAdapter!!.setDailyScrollIndex(dailyScrollIndex)
                viewPager!!.setAdapter(cyclingAdapter)
                viewPager!!.setCurrentItem(pageIndex)
            }
            3 -> {
                modeText!!.setText(R.string.training)
                trainingAdapter = DataCenterPagerAdapter(supportFragmentManager, 3)
                trainingAdapter!!.setDailyTimestamp(dailyTimestamp)
                trainingAdapter!!.setDailyScrollIndex(dailyScrollIndex)
                viewPager!!.setAdapter(trainingAdapter)
                viewPager!!.setCurrentItem(pageIndex)
            }
            4 -> {
                modeText!!.setText(R.string.hiking)
                hikingAdapter = DataCenterPagerAdapter(supportFragmentManager, 4)
                hikingAdapter!!.setDailyTimestamp(dailyTimestamp)
                hikingAdapter!!.setDailyScrollIndex(dailyScrollIndex)
                viewPager!!.setAdapter(hikingAdapter)
                viewPager!!.setCurrentItem(pageIndex)
            }
            5 -> {
                modeText!!.setText(R.string.yoga)
                yogaAdapter = DataCenterPagerAdapter(supportFragmentManager, 5)
                yogaAdapter!!.setDailyTimestamp(dailyTimestamp)
                yogaAdapter!!.setDailyScrollIndex(dailyScrollIndex)
                viewPager!!.setAdapter(yogaAdapter)
                viewPager!!.setCurrentItem(pageIndex)
            }
        }
        // Ensures only the first adapter scrolls to the intent's position; later type switches
        // open their daily page at index 0.
        dailyScrollIndex = 0
    }

    private fun togglePopWindow(view: View?) {
        if (popWindowShown) {
            typePopWindow!!.dismiss()
        } else {
            // Opening sets the flag and shows the cover; closing is left to the pop window's
            // onDismiss callback, which undoes both.
            animateArrow(true)
            popWindowShown = true
            typePopWindow!!.show(view!!)
            coverLayout!!.setVisibility(View.VISIBLE)
        }
    }

    private fun animateArrow(shouldOpen: Boolean) {
        val animation = AnimationUtils.loadAnimation(this, if (shouldOpen) R.anim.select_data_mode_open else R.anim.select_data_mode_close)
        // Keeps the arrow in the animation's end state instead of snapping back when it finishes.
        animation.setFillAfter(true)
        modeImage!!.startAnimation(animation)
        animation.startNow()
    }

    private fun reportPageEvent(pageIndex: Int) {
        // The config comes from the current type and page index, so dataCenterType must already
        // hold the new type.
        DataCenterPageHelper.getTypeConfig(dataCenterType, pageIndex).reportEvent("page_training_history")
    }

    /**
     * Builds one DataCenterFragment per period page for a single fixed type index, passing the
     * type config plus the daily scroll index and timestamp in its arguments.
     */
    private class DataCenterPagerAdapter constructor(fm: FragmentManager,
                                                     private val fragmentType: Int) : FragmentPagerStateAdapter(fm) {
        private var dailyTimestamp: Long = 0
        private var dailyScrollIndex: Int = 0

        /**
         * Values are copied into the bundle when the fragment is created, so a setter called
         * afterwards affects only fragments created later.
         */
        override fun createFragment(position: Int): Fragment {
            val dataCenterFragment = DataCenterFragment()
            val bundle = Bundle()
            bundle.putSerializable("typeConfig", DataCenterPageHelper.getTypeConfig(fragmentType, position))
            bundle.putInt("dailyScrollIndex", dailyScrollIndex)
            bundle.putLong("dailyTimestamp", dailyTimestamp)
            dataCenterFragment.setArguments(bundle)
            return dataCenterFragment
        }

        override fun getCount(): Int {
            return DataCenterPageHelper.getPageCount()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return DataCenterPageHelper.getPageTitle(position)
        }

        fun setDailyTimestamp(timestamp: Long) {
            dailyTimestamp = timestamp
        }

        fun setDailyScrollIndex(dailyScrollIndex: Int) {
            this.dailyScrollIndex = dailyScrollIndex
        }

        /**
         * Together with getItemPosition returning POSITION_NONE, this discards every current
         * fragment and creates new ones through createFragment.
         */
        fun reload() {
            notifyDataSetChanged()
        }

        override fun getItemPosition(`object`: Any): Int {
            // 这步能保证全刷新页面，不让FragmentPagerAdapter复用fragment
            return PagerAdapter.POSITION_NONE
        }
    }
}
