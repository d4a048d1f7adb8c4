package com.gartetro.yoga.main.mvp

import com.gartetro.keep.home.mvp.model.HomeBaseModel

/**
  *首页空白页;
 */

class HomeEmptyModel : HomeBaseModel(HomeBaseModel.ItemType.EMPTY_VIEW) {
}
