package com.gartetro.camera

interface OnTitleActionListener {
    /** 0: the album list was closed from the title, 1: the album list was asked for. */
    fun onTitleTabSelected(index: Int)

    fun onNextClicked()
}
