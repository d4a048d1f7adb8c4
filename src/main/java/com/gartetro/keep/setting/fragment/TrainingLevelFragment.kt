/*
 * Shows the user's training level: a cover image chosen by app flags, a header with the current
 * and next level, and a list of all levels. initView sets up the views and title bar, then
 * registers an observer on TrainingLevelViewModel's result. loadData asks the view model to load,
 * and each successful result rebinds both the header and the list. The adapter is created once
 * with an empty list and refilled on every result.
 */
package com.gartetro.keep.setting.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.person.TrainingLevelEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.setting.account.TrainingLevelViewModel
import com.gartetro.keep.setting.language.TrainingLevelAdapter
import com.gartetro.keep.setting.mvp.model.TrainingLevelHeaderModel
import com.gartetro.keep.setting.mvp.model.TrainingLevelItemModel
import com.gartetro.keep.setting.mvp.presenter.TrainingLevelHeaderPresenter
import kotlinx.android.synthetic.main.fragment_training_level.*

class TrainingLevelFragment : LazyFragment() {
    companion object {
        fun newInstance(context: Context, bundle: Bundle?): TrainingLevelFragment {
            return Fragment.instantiate(context,
                    TrainingLevelFragment::class.java.name,
                    bundle) as TrainingLevelFragment
        }
    }

    private lateinit var adapter: TrainingLevelAdapter
    private lateinit var viewModel: TrainingLevelViewModel

    // observeLevelData assigns the lateinit viewModel, which loadData depends on.
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initViews()
        initTitleBar()
        observeLevelData()
    }

    private fun initViews() {
        // isWomen is checked before isYoga, so the women cover wins if both flags are set; if
        // neither is set, the training cover is used.
        val coverRes = if (AppEnvironment.isWomen) {
            R.drawable.bg_level_top_women
        } else if (AppEnvironment.isYoga) {
            R.drawable.bg_level_top_yoga
        } else {
            R.drawable.bg_level_top_training
        }
        imgLevelCover.setImageResource(coverRes)
        toolbarTrainingLevel.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes the height change run once. If it stayed
                // attached, the requestLayout below would trigger another pass that adds the
                // status bar height again.
                toolbarTrainingLevel.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Below Lollipop, the toolbar keeps the height from its layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // grow the toolbar by the status bar height
                    val height = ViewUtils.getStatusBarHeight(context)
                    toolbarTrainingLevel.layoutParams.height += height
                    toolbarTrainingLevel.requestLayout()
                }
            }
        })
        recycleViewTrainingLevel.layoutManager = LinearLayoutManager(context)
        adapter = TrainingLevelAdapter()
        // The adapter starts with an empty list; only bindLevels fills it.
        adapter.setData(ArrayList())
        recycleViewTrainingLevel.adapter = adapter
    }

    private fun initTitleBar() {
        titleBarTrainingLevel.leftIcon.setOnClickListener {
            activity?.finish()
        }
    }

    private fun observeLevelData() {
        // ViewModelProviders.of(this) scopes the view model to this fragment. Observing with this
        // as the lifecycle owner stops updates once the fragment is destroyed.
        viewModel = ViewModelProviders.of(this).get(TrainingLevelViewModel::class.java)
        viewModel.getLevelDataProxy().getResult().observe(this, Observer<Resource<TrainingLevelEntity>> { resource ->
            if (resource != null && resource.isSuccess() && resource.data != null) {
                val levelData = resource.data!!.data
                bindHeader(levelData)
                bindLevels(levelData)
            }
        })
    }

    private fun bindHeader(data: TrainingLevelEntity.TrainingLevelData) {
        // A new header model and presenter are built on every result, both bound to the same
        // layoutTrainingLevelHeader view. timeToNextLevel feeds nextLevelDistance.
        val headerModel = TrainingLevelHeaderModel()
        headerModel.curLevelPicture = data.curLevelPicture
        headerModel.curLevelName = data.curLevelName
        headerModel.nextLevelName = data.nextLevelName
        headerModel.nextLevelDistance = data.timeToNextLevel
        headerModel.progress = data.levelProgressRate
        val headerView = TrainingLevelHeaderPresenter(layoutTrainingLevelHeader)
        headerView.bind(headerModel)
    }

    private fun bindLevels(data: TrainingLevelEntity.TrainingLevelData) {
        val levels = ArrayList<TrainingLevelItemModel>()
        data.levels.forEachIndexed { index, levelItem ->
            val itemModel = TrainingLevelItemModel()
            itemModel.levelItemData = levelItem
            // Achieved levels get full progress and the others none. A level whose name equals
            // curLevelName takes levelProgressRate instead, such as 0.4, even if it is marked
            // achieved, and every level with that name does so.
            itemModel.progress = if (levelItem.isAchieved) 1.0f else 0.0f
            if (data.curLevelName == levelItem.name) {
                itemModel.progress = data.levelProgressRate
            }
            // With 3 levels, only index 2 satisfies 2 >= 3 - 1, so only the final item is marked
            // last.
            itemModel.isLast = index >= data.levels.size - 1
            levels.add(itemModel)
        }
        adapter.setData(levels)
        // The whole list is redrawn on each result rather than updated item by item.
        adapter.notifyDataSetChanged()
    }

    override fun loadData() {
        // Throws UninitializedPropertyAccessException if it runs before observeLevelData has
        // assigned viewModel.
        viewModel.loadTrainingLevel()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_training_level
    }
}
