/*
 * Keeps one child page on screen and switches it as the schedule id changes: a non-empty id
 * selects ScheduleFragment, an empty id selects PlanListFragment. The id starts from
 * ScheduleIdStore and is changed through updateScheduleId by three sources: the join-check result
 * observed on ScheduleViewModel, account logout, and PlanChangedEvent posted on EventBus. Sign-in
 * and becoming visible while online both trigger a new join check. currentFragment is the one
 * piece of state shared by showFragment and dispatchVisibility, so page tracking always goes to
 * whichever child was last shown.
 */
package com.gartetro.keep.plan.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.common.utils.NetworkUtils
import com.gartetro.keep.commonui.framework.fragment.LazyOnCreateFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.lazyload.LazyLoadFragment
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.helper.PlanChangedEvent
import com.gartetro.keep.plan.viewmodel.ScheduleViewModel
import com.gartetro.keep.workouts.schedule.ScheduleIdStore
import de.greenrobot.event.EventBus

/**
 * Shows one child: the schedule page when a schedule id is known, otherwise the plan list. Children
 * restored after recreation are reused by type, and only the selected one stays shown.
 */
class PlanHostFragment : LazyOnCreateFragment(), LazyLoadFragment {

    /**
     * Nullable, so the listener steps below are skipped when no AccountService is found; the
     * listener is attached only between onCreateView and onDestroyView.
     */
    private val accountService: AccountService? = KRouter.getService(AccountService::class.java)

    private val accountListener = object : AccountListener {
        override fun onLogout(info: Meta) {
            // A logout whose type is -1 leaves the page as it is; any other type clears the id,
            // which switches to the plan list.
            if (-1 != info.type) {
                updateScheduleId("")
            }
        }

        override fun onSignedIn(info: Meta) {
            // The answer comes back through observeJoinResult rather than here.
            viewModel.loadScheduleCheckJoin()
        }
    }


    private lateinit var viewModel: ScheduleViewModel

    private var scheduleFragment: ScheduleFragment? = null
    private var planListFragment: PlanListFragment? = null
    private var currentFragment: Fragment? = null
    /**
     * An empty id selects the plan list and a non-empty one selects the schedule page.
     */
    private var currentScheduleId: String = ""

    override fun getLayoutId() = R.layout.fragment_plan

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        accountService?.addListener(accountListener)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        accountService?.removeListener(accountListener)
        super.onDestroyView()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        observeJoinResult()
    }

    override fun initParams() {
        viewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)
        currentScheduleId = ScheduleIdStore.scheduleId
        // Children restored after recreation are adopted into the fields, so the create methods
        // return them instead of instantiating a second copy.
        childFragmentManager.fragments.forEach {
            if (it is ScheduleFragment) scheduleFragment = it else if (it is PlanListFragment) planListFragment = it
        }
        val selected = selectChildFragment()
        // This primes currentFragment with the unselected child so that showFragment hides it if
        // it was restored as added; for example, selecting the schedule page sets it to
        // planListFragment, and if that child is null nothing is hidden.
        currentFragment = if (selected === scheduleFragment) planListFragment else scheduleFragment
        showFragment(selected)
    }

    override fun loadData() {}

    private fun observeJoinResult() {
        viewModel.getScheduleCheckJoinData().result.observe(this, Observer {
            // A successful result carrying data stores the new id first, so a later error can fall
            // back to it.
            if (it?.isSuccess == true && it.data != null) {
                it.data?.let { entity ->
                    val scheduleId = entity.data.id
                    ScheduleIdStore.saveScheduleId(scheduleId)
                    updateScheduleId(scheduleId)
                }
            }
            if (it?.isError == true) {
                // On error the last stored id is used, which often leaves the page unchanged.
                updateScheduleId(ScheduleIdStore.scheduleId)
            }
        })
    }

    private fun updateScheduleId(scheduleId: String) {
        // The child is swapped only on a real change, but visibility is dispatched on every call,
        // so each join-check result re-tracks the current page.
        if (currentScheduleId != scheduleId) {
            currentScheduleId = scheduleId
            showFragment(selectChildFragment())
            // The new child is made now, so the visibility below reaches it.
            childFragmentManager.executePendingTransactions()
        }
        dispatchVisibility(true)
    }

    private fun selectChildFragment(): Fragment? {
        return if (!TextUtils.isEmpty(currentScheduleId)) {
            createScheduleFragment()
        } else {
            createPlanListFragment()
        }
    }

    private fun showFragment(fragment: Fragment?) {
        // Null comes from the create methods when there is no context; nothing is shown or hidden
        // then.
        if (fragment == null) {
            return
        }
        val previous = currentFragment
        currentFragment = fragment
        childFragmentManager.beginTransaction().also {
            // Only an added child can be hidden, and the child being shown is never hidden.
            if (previous != null && previous !== fragment && previous.isAdded) {
                it.hide(previous)
            }
            if (fragment.isAdded) {
                it.show(fragment)
            } else {
                // Both children use this same tag; initParams finds restored children by type, not
                // by tag.
                it.add(R.id.fragment_container, fragment, "tag.fragment")
            }
        }.commit()
    }

    private fun createPlanListFragment(): Fragment? {
        return context?.let {
            if (planListFragment == null) {
                // The child receives this host's arguments and is cached, so later calls return
                // the same instance.
                planListFragment = Fragment.instantiate(it, PlanListFragment::class.java.name, arguments) as PlanListFragment
            }
            return planListFragment
        }
    }

    private fun createScheduleFragment(): Fragment? {
        return context?.let {
            if (scheduleFragment == null) {
                scheduleFragment = Fragment.instantiate(it, ScheduleFragment::class.java.name, arguments) as ScheduleFragment
            }
            return scheduleFragment
        }
    }

    /**
     * EventBus delivers this between onCreate and onDestroy; clearing the id switches to the plan
     * list.
     */
    fun onEvent(planChangedEvent: PlanChangedEvent) {
        updateScheduleId("")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            // When offline, nothing is reloaded and the child is not told it became visible.
            if (NetworkUtils.isConnected(context)) {
                viewModel.loadScheduleCheckJoin()
            }
        } else {
            dispatchVisibility(false)
        }
    }

    private fun dispatchVisibility(isVisible: Boolean) {
        currentFragment?.also {
            // Each child type has its own tracking call; any other type gets none.
            if (it is ScheduleFragment) {
                it.trackPageView(isVisible)
            } else if (it is PlanListFragment) {
                it.trackPageExposure(isVisible)
            }
        }
    }

}
